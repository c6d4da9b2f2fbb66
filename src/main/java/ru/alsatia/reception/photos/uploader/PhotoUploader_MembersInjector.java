/*
 * Sets PhotoUploader's api field from a Provider<ApiService>. injectMembers asks the provider for
 * an instance on every call and passes it to injectApi, which can also be called directly with a
 * ready ApiService. create and the constructor only store the provider.
 */
package ru.alsatia.reception.photos.uploader;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.services.ApiService;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PhotoUploader_MembersInjector implements MembersInjector<PhotoUploader> {
  private final Provider<ApiService> apiProvider;

  public PhotoUploader_MembersInjector(Provider<ApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<PhotoUploader> create(Provider<ApiService> apiProvider) {
    return new PhotoUploader_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(PhotoUploader instance) {
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(PhotoUploader instance, ApiService api) {
    instance.api = api;
  }
}
