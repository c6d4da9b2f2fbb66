/*
 * Wires the app's object graph with Dagger. A Builder collects the context, network and presenter
 * modules, and the component turns their factory methods into cached providers. Its inject calls
 * then push those shared objects into activities, fragments, view models, map masters, services
 * and the application itself. Data flows from the application Context into session and debug
 * storage, then into the auth interceptor, one OkHttpClient, one Retrofit and the per-area service
 * interfaces built from it. All providers are created in dependency order before any inject call.
 * A nested video component reuses the parent's Context provider and keeps its own player objects.
 */
package ru.alsatia.reception.dagger;

import android.content.Context;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import ru.alsatia.reception.RecApplication;
import ru.alsatia.reception.RecApplication_MembersInjector;
import ru.alsatia.reception.addresses.viewmodels.AddressesViewModel;
import ru.alsatia.reception.addresses.viewmodels.AddressesViewModel_MembersInjector;
import ru.alsatia.reception.auth.SessionInjection;
import ru.alsatia.reception.auth.SessionInjection_MembersInjector;
import ru.alsatia.reception.auth.activities.AuthActivity;
import ru.alsatia.reception.auth.activities.AuthActivity_MembersInjector;
import ru.alsatia.reception.auth.viewmodel.AuthSmsViewModel;
import ru.alsatia.reception.auth.viewmodel.AuthSmsViewModel_MembersInjector;
import ru.alsatia.reception.auth.viewmodel.AuthViewModel;
import ru.alsatia.reception.auth.viewmodel.AuthViewModel_MembersInjector;
import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.basekit.activities.BaseKitActivity_MembersInjector;
import ru.alsatia.reception.createmessage.classifier.categories.fragments.CategoriesFragment;
import ru.alsatia.reception.createmessage.classifier.categories.fragments.CategoriesFragment_MembersInjector;
import ru.alsatia.reception.createmessage.classifier.categories.presenters.CategoriesPresenter;
import ru.alsatia.reception.createmessage.classifier.place.fragments.PlaceFragment;
import ru.alsatia.reception.createmessage.classifier.place.fragments.PlaceFragment_MembersInjector;
import ru.alsatia.reception.createmessage.classifier.search.fragments.SearchPlaceFragment;
import ru.alsatia.reception.createmessage.classifier.search.fragments.SearchPlaceFragment_MembersInjector;
import ru.alsatia.reception.createmessage.wizard.base.WizardViewModel;
import ru.alsatia.reception.createmessage.wizard.base.WizardViewModel_MembersInjector;
import ru.alsatia.reception.dagger.module.ContextModule;
import ru.alsatia.reception.dagger.module.ContextModule_ProvideContextFactory;
import ru.alsatia.reception.dagger.module.ContextModule_ProvideDebugSettingsStorageFactory;
import ru.alsatia.reception.dagger.module.ContextModule_ProvideFlsManagerFactory;
import ru.alsatia.reception.dagger.module.ContextModule_ProvideSessionStorageFactory;
import ru.alsatia.reception.dagger.module.ContextModule_ProvideUserProfileStorageFactory;
import ru.alsatia.reception.dagger.module.NetworkModule;
import ru.alsatia.reception.dagger.module.NetworkModule_ProvideApiServiceFactory;
import ru.alsatia.reception.dagger.module.NetworkModule_ProvideAuthInterceptorFactory;
import ru.alsatia.reception.dagger.module.NetworkModule_ProvideAuthServiceFactory;
import ru.alsatia.reception.dagger.module.NetworkModule_ProvideCityServiceFactory;
import ru.alsatia.reception.dagger.module.NetworkModule_ProvideFlsServiceFactory;
import ru.alsatia.reception.dagger.module.NetworkModule_ProvideIdeaServiceFactory;
import ru.alsatia.reception.dagger.module.NetworkModule_ProvideLoggingInterceptorFactory;
import ru.alsatia.reception.dagger.module.NetworkModule_ProvideNetworkFactory;
import ru.alsatia.reception.dagger.module.NetworkModule_ProvideOkHttpClientFactory;
import ru.alsatia.reception.dagger.module.NetworkModule_ProvideProfileServiceFactory;
import ru.alsatia.reception.dagger.module.NetworkModule_ProvideSoesgServiceFactory;
import ru.alsatia.reception.dagger.module.NetworkModule_ProvideSubscriptionsServiceFactory;
import ru.alsatia.reception.dagger.module.NetworkModule_ProvideToolsServiceFactory;
import ru.alsatia.reception.dagger.module.NetworkModule_ProvideUiNetworkInterceptorFactory;
import ru.alsatia.reception.dagger.module.PresenterModule;
import ru.alsatia.reception.dagger.module.PresenterModule_ProvideCategoriesPresenterFactory;
import ru.alsatia.reception.dagger.module.PresenterModule_ProvideDirectionsPresenterFactory;
import ru.alsatia.reception.dagger.module.PresenterModule_ProvideInfoPagePresenterFactory;
import ru.alsatia.reception.debug.DebugSettingsStorage;
import ru.alsatia.reception.debug.fragments.DebugInfoFragment;
import ru.alsatia.reception.debug.fragments.DebugInfoFragment_MembersInjector;
import ru.alsatia.reception.evaluate.categories.EvaluateCategoriesViewModel;
import ru.alsatia.reception.evaluate.categories.EvaluateCategoriesViewModel_MembersInjector;
import ru.alsatia.reception.infopages.fragments.InfoPageFragment;
import ru.alsatia.reception.infopages.fragments.InfoPageFragment_MembersInjector;
import ru.alsatia.reception.infopages.presenters.InfoPagePresenter;
import ru.alsatia.reception.kit.ads.Ads;
import ru.alsatia.reception.kit.ads.Ads_MembersInjector;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.kit.tools.Query_MembersInjector;
import ru.alsatia.reception.mainpage.MainActivity;
import ru.alsatia.reception.mainpage.MainActivity_MembersInjector;
import ru.alsatia.reception.mainpage.MainFragment;
import ru.alsatia.reception.mainpage.MainFragment_MembersInjector;
import ru.alsatia.reception.map.fragments.ObjectListFragment;
import ru.alsatia.reception.map.fragments.ObjectListFragment_MembersInjector;
import ru.alsatia.reception.map.google.masters.NewAddressMaster;
import ru.alsatia.reception.map.google.masters.NewFavoriteAddressMaster;
import ru.alsatia.reception.map.google.masters.NewIdeasAddressMaster;
import ru.alsatia.reception.map.google.masters.NewMapMaster_MembersInjector;
import ru.alsatia.reception.map.google.masters.NewMessageMapMaster;
import ru.alsatia.reception.map.google.masters.NewMessageMapMaster_MembersInjector;
import ru.alsatia.reception.map.google.masters.NewMetroMapMaster;
import ru.alsatia.reception.map.google.masters.NewObjectsMaster;
import ru.alsatia.reception.map.google.masters.NewOdhMaster;
import ru.alsatia.reception.map.google.masters.NewVirtualMaster;
import ru.alsatia.reception.map.metro.MetroViewModel;
import ru.alsatia.reception.map.metro.MetroViewModel_MembersInjector;
import ru.alsatia.reception.map.search.pagination.masters.CityPaginationAddressMaster;
import ru.alsatia.reception.map.search.pagination.masters.ObjectPaginationSearchMaster;
import ru.alsatia.reception.map.search.pagination.masters.ServerPaginationSearchMaster_MembersInjector;
import ru.alsatia.reception.mayor.details.IdeaDetailsViewModel;
import ru.alsatia.reception.mayor.details.IdeaDetailsViewModel_MembersInjector;
import ru.alsatia.reception.mayor.directiondetails.IdeaDirectionViewModel;
import ru.alsatia.reception.mayor.directiondetails.IdeaDirectionViewModel_MembersInjector;
import ru.alsatia.reception.mayor.directions.MayorDirectionsViewModel;
import ru.alsatia.reception.mayor.directions.MayorDirectionsViewModel_MembersInjector;
import ru.alsatia.reception.mayor.fragments.MayorIdeasDirectionsFragment;
import ru.alsatia.reception.mayor.fragments.MayorIdeasDirectionsFragment_MembersInjector;
import ru.alsatia.reception.mayor.mosru.auth.MayorMosRuAuthViewModel;
import ru.alsatia.reception.mayor.mosru.auth.MayorMosRuAuthViewModel_MembersInjector;
import ru.alsatia.reception.mayor.mvp.presenters.DirectionListPresenter;
import ru.alsatia.reception.mayor.myideas.IdeasOwnViewModel;
import ru.alsatia.reception.mayor.myideas.IdeasOwnViewModel_MembersInjector;
import ru.alsatia.reception.mayor.newidea.IdeasCreatingViewModel;
import ru.alsatia.reception.mayor.newidea.IdeasCreatingViewModel_MembersInjector;
import ru.alsatia.reception.mayor.profile.IdeasProfileViewModel;
import ru.alsatia.reception.mayor.profile.IdeasProfileViewModel_MembersInjector;
import ru.alsatia.reception.mymessages.details.IssueDetailsViewModel;
import ru.alsatia.reception.mymessages.details.IssueDetailsViewModel_MembersInjector;
import ru.alsatia.reception.mymessages.issues.viewmodels.IssuesViewModel;
import ru.alsatia.reception.mymessages.issues.viewmodels.IssuesViewModel_MembersInjector;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.network.interceptors.AuthInterceptor;
import ru.alsatia.reception.network.interceptors.UiNetworkInterceptor;
import ru.alsatia.reception.network.services.ApiService;
import ru.alsatia.reception.network.services.AuthService;
import ru.alsatia.reception.network.services.CityService;
import ru.alsatia.reception.network.services.FlsService;
import ru.alsatia.reception.network.services.IdeaService;
import ru.alsatia.reception.network.services.ProfileService;
import ru.alsatia.reception.network.services.SoesgService;
import ru.alsatia.reception.network.services.SubscriptionsService;
import ru.alsatia.reception.network.services.ToolsService;
import ru.alsatia.reception.photos.uploader.PhotoUploader;
import ru.alsatia.reception.photos.uploader.PhotoUploader_MembersInjector;
import ru.alsatia.reception.push.ReceptionFirebaseMessagingService;
import ru.alsatia.reception.push.ReceptionFirebaseMessagingService_MembersInjector;
import ru.alsatia.reception.regions.RegionsViewModel;
import ru.alsatia.reception.regions.RegionsViewModel_MembersInjector;
import ru.alsatia.reception.subscriptions.SubscriptionsViewModel;
import ru.alsatia.reception.subscriptions.SubscriptionsViewModel_MembersInjector;
import ru.alsatia.reception.support.SupportFragment;
import ru.alsatia.reception.support.viewmodel.SupportViewModel;
import ru.alsatia.reception.support.viewmodel.SupportViewModel_MembersInjector;
import ru.alsatia.reception.tutorial.fragments.TutorialStepFragment;
import ru.alsatia.reception.tutorial.fragments.TutorialStepFragment_MembersInjector;
import ru.alsatia.reception.userprofile.fls.FlsViewModel;
import ru.alsatia.reception.userprofile.fls.FlsViewModel_MembersInjector;
import ru.alsatia.reception.userprofile.fls.fragments.FlsListFragment;
import ru.alsatia.reception.userprofile.fls.managers.FlsManager;
import ru.alsatia.reception.userprofile.viewmodel.UserProfileStorage;
import ru.alsatia.reception.userprofile.viewmodel.UserProfileViewModel;
import ru.alsatia.reception.userprofile.viewmodel.UserProfileViewModel_MembersInjector;
import ru.alsatia.reception.videos.activities.VideoActivity;
import ru.alsatia.reception.videos.activities.VideoNotifierActivity;
import ru.alsatia.reception.videos.activities.VideoNotifierActivity_MembersInjector;
import ru.alsatia.reception.videos.di.VideoModule;
import ru.alsatia.reception.videos.di.VideoModule_ProvideDataSourceFactoryFactory;
import ru.alsatia.reception.videos.di.VideoModule_ProvideDefaultExtractorsFactoryFactory;
import ru.alsatia.reception.videos.di.VideoModule_ProvideLoadControlFactory;
import ru.alsatia.reception.videos.di.VideoModule_ProvideTrackSelectorFactory;
import ru.alsatia.reception.videos.di.VideoModule_ProvidesDefaultBandwidthMeterFactory;
import ru.alsatia.reception.videos.di.VideoModule_ProvidesDefaultHttpDataSourceFactoryFactory;
import ru.alsatia.reception.videos.di.VideoModule_ProvidesUserAgentFactory;
import ru.alsatia.reception.videos.di.VideoRootComponent;
import ru.alsatia.reception.videos.fragments.VideoFragment;
import ru.alsatia.reception.videos.fragments.VideoFragment_MembersInjector;
import ru.alsatia.reception.videos.tools.CacheDataSourceFactory;
import ru.alsatia.reception.videos.tools.CacheDataSourceFactory_Factory;
import ru.alsatia.reception.wizard.fragments.WizardFragmentAttributes;
import ru.alsatia.reception.wizard.fragments.WizardFragmentAttributes_MembersInjector;
import ru.alsatia.reception.wizard.fragments.WizardFragmentObject;
import ru.alsatia.reception.wizard.fragments.WizardFragmentObject_MembersInjector;

/**
 * Implements AppComponent by holding one provider per shared dependency. Every provider field is
 * wrapped in DoubleCheck, so each object is built once, on the first get, and the same instance
 * goes to every later injection for the life of this component. The place and search presenters
 * are the exception: they have no provider and are built fresh on each injection.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Kept after initialize because the place and search presenters are made by calling this module
   * directly at each injection. It is the same module object the builder held, or the default the
   * builder created when none was set.
   */
  private PresenterModule presenterModule;

  /**
   * Root of the graph. Storages, the auth interceptor, presenters, map masters, view models and
   * the video subcomponent all read the Context from this one cached provider.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Shared by the auth interceptor, the base-kit activities, the debug info fragment and the
   * application object, so all of them hold the same instance.
   */
  private Provider<DebugSettingsStorage> provideDebugSettingsStorageProvider;

  /**
   * Used only as one of the three interceptors passed to the OkHttpClient factory; no injection
   * target receives it directly.
   */
  private Provider<UiNetworkInterceptor> provideUiNetworkInterceptorProvider;

  /**
   * The same cached interceptor object is passed to the OkHttpClient factory and is also handed to
   * MainFragment.
   */
  private Provider<HttpLoggingInterceptor> provideLoggingInterceptorProvider;

  /**
   * The most widely shared object here. The auth interceptor, AuthActivity, the debug and tutorial
   * fragments, several view models, the push service, Query, Ads, the application and
   * SessionInjection all receive this single instance.
   */
  private Provider<SessionStorage> provideSessionStorageProvider;

  /**
   * Built from the Context, session storage and debug settings storage, so those providers must
   * already be assigned when this one is created.
   */
  private Provider<AuthInterceptor> provideAuthInterceptorProvider;

  /**
   * Single HTTP client combining the UI, logging and auth interceptors. Every service below
   * reaches the network through it by way of the Retrofit provider.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * Despite its name, this holds the Retrofit instance. Each service provider creates its
   * interface from this one Retrofit, so all services share its configuration and its
   * OkHttpClient.
   */
  private Provider<Retrofit> provideNetworkProvider;

  /**
   * General API used by the activities, map and pagination masters, several fragments, the push
   * service, the photo uploader, and all five presenters (three cached, two made per injection).
   */
  private Provider<ApiService> provideApiServiceProvider;

  /**
   * Reaches FlsViewModel directly and also indirectly through FlsManager, which is built from this
   * same cached service.
   */
  private Provider<FlsService> provideFlsServiceProvider;

  /**
   * Built only from FlsService. MainActivity, WizardFragmentAttributes and FlsViewModel receive
   * the same manager.
   */
  private Provider<FlsManager> provideFlsManagerProvider;

  /**
   * Unlike the place and search presenters, this presenter and the two below are cached. Every
   * CategoriesFragment injected by this component therefore receives one shared presenter object.
   */
  private Provider<CategoriesPresenter> provideCategoriesPresenterProvider;

  /**
   * Shared by every InfoPageFragment injected through this component.
   */
  private Provider<InfoPagePresenter> provideInfoPagePresenterProvider;

  /**
   * Shared by every MayorIdeasDirectionsFragment injected through this component.
   */
  private Provider<DirectionListPresenter> provideDirectionsPresenterProvider;

  /**
   * Only SupportViewModel receives this service. Like the other services it is first created when
   * its consumer is injected, not when the component is built.
   */
  private Provider<ToolsService> provideToolsServiceProvider;

  /**
   * Only UserProfileViewModel receives this service.
   */
  private Provider<ProfileService> provideProfileServiceProvider;

  /**
   * Built only from the Context. AuthViewModel and UserProfileViewModel receive the same instance.
   */
  private Provider<UserProfileStorage> provideUserProfileStorageProvider;

  /**
   * Only SubscriptionsViewModel receives this service.
   */
  private Provider<SubscriptionsService> provideSubscriptionsServiceProvider;

  /**
   * Shared by IssuesViewModel, IssueDetailsViewModel and WizardViewModel.
   */
  private Provider<SoesgService> provideSoesgServiceProvider;

  /**
   * Shared by the regions, metro, addresses and evaluate-categories view models.
   */
  private Provider<CityService> provideCityServiceProvider;

  /**
   * Shared by RegionsViewModel, MayorDirectionsViewModel and all the idea view models, including
   * the mos.ru auth one.
   */
  private Provider<IdeaService> provideIdeaServiceProvider;

  /**
   * Consumed only by AuthViewModel and AuthSmsViewModel.
   */
  private Provider<AuthService> provideAuthServiceProvider;

  /**
   * Private, so instances come only from Builder.build, which has already checked or defaulted
   * every module that initialize reads.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Entry point for callers. The returned builder still needs a ContextModule before build
   * succeeds.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns every cached provider in dependency order. A factory captures the provider objects
   * passed to create at that moment, so a provider must be assigned before any later line passes
   * it on. Moving the session storage line below the auth interceptor line, for example, would
   * hand that factory a null field. Nothing is built here: DoubleCheck defers each object to its
   * first get.
   */
  private void initialize(final Builder builder) {
    // The Context comes from the required context module. Every other entry derives from it or
    // from the network module.
    this.provideContextProvider = DoubleCheck.provider(ContextModule_ProvideContextFactory.create(builder.contextModule));
    this.provideDebugSettingsStorageProvider = DoubleCheck.provider(ContextModule_ProvideDebugSettingsStorageFactory.create(builder.contextModule, provideContextProvider));
    // Both interceptors depend on nothing but the network module, so they can be created before
    // the session storage they sit beside.
    this.provideUiNetworkInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideUiNetworkInterceptorFactory.create(builder.networkModule));
    this.provideLoggingInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideLoggingInterceptorFactory.create(builder.networkModule));
    this.provideSessionStorageProvider = DoubleCheck.provider(ContextModule_ProvideSessionStorageFactory.create(builder.contextModule, provideContextProvider));
    // Draws on three earlier providers, so this line must stay below the Context, debug settings
    // and session storage lines.
    this.provideAuthInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideAuthInterceptorFactory.create(builder.networkModule, provideContextProvider, provideSessionStorageProvider, provideDebugSettingsStorageProvider));
    // The order of the three interceptor providers here follows the factory's parameters. The
    // order in which the client runs them is decided inside the network module's provide method.
    this.provideOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(builder.networkModule, provideUiNetworkInterceptorProvider, provideLoggingInterceptorProvider, provideAuthInterceptorProvider));
    // Retrofit waits on the client, and each service line after it waits on Retrofit, so the
    // client, Retrofit and service lines keep this relative order.
    this.provideNetworkProvider = DoubleCheck.provider(NetworkModule_ProvideNetworkFactory.create(builder.networkModule, provideOkHttpClientProvider));
    this.provideApiServiceProvider = DoubleCheck.provider(NetworkModule_ProvideApiServiceFactory.create(builder.networkModule, provideNetworkProvider));
    this.provideFlsServiceProvider = DoubleCheck.provider(NetworkModule_ProvideFlsServiceFactory.create(builder.networkModule, provideNetworkProvider));
    // FlsManager is built from FlsService, so this line must follow the FlsService line.
    this.provideFlsManagerProvider = DoubleCheck.provider(ContextModule_ProvideFlsManagerFactory.create(builder.contextModule, provideFlsServiceProvider));
    // Each presenter provider takes the Context and ApiService providers, both assigned above.
    this.provideCategoriesPresenterProvider = DoubleCheck.provider(PresenterModule_ProvideCategoriesPresenterFactory.create(builder.presenterModule, provideContextProvider, provideApiServiceProvider));
    // Copied here so the per-injection presenter calls can reach the module later. Its position
    // among these lines does not matter, because no factory in this method receives the field.
    this.presenterModule = builder.presenterModule;
    this.provideInfoPagePresenterProvider = DoubleCheck.provider(PresenterModule_ProvideInfoPagePresenterFactory.create(builder.presenterModule, provideContextProvider, provideApiServiceProvider));
    this.provideDirectionsPresenterProvider = DoubleCheck.provider(PresenterModule_ProvideDirectionsPresenterFactory.create(builder.presenterModule, provideContextProvider, provideApiServiceProvider));
    this.provideToolsServiceProvider = DoubleCheck.provider(NetworkModule_ProvideToolsServiceFactory.create(builder.networkModule, provideNetworkProvider));
    this.provideProfileServiceProvider = DoubleCheck.provider(NetworkModule_ProvideProfileServiceFactory.create(builder.networkModule, provideNetworkProvider));
    // Depends only on Context, so it only needs to follow the first line.
    this.provideUserProfileStorageProvider = DoubleCheck.provider(ContextModule_ProvideUserProfileStorageFactory.create(builder.contextModule, provideContextProvider));
    this.provideSubscriptionsServiceProvider = DoubleCheck.provider(NetworkModule_ProvideSubscriptionsServiceFactory.create(builder.networkModule, provideNetworkProvider));
    this.provideSoesgServiceProvider = DoubleCheck.provider(NetworkModule_ProvideSoesgServiceFactory.create(builder.networkModule, provideNetworkProvider));
    this.provideCityServiceProvider = DoubleCheck.provider(NetworkModule_ProvideCityServiceFactory.create(builder.networkModule, provideNetworkProvider));
    this.provideIdeaServiceProvider = DoubleCheck.provider(NetworkModule_ProvideIdeaServiceFactory.create(builder.networkModule, provideNetworkProvider));
    // Last network service; nothing later in initialize reads it.
    this.provideAuthServiceProvider = DoubleCheck.provider(NetworkModule_ProvideAuthServiceFactory.create(builder.networkModule, provideNetworkProvider));
  }

  /**
   * Each public inject overload forwards to the private helper for the exact static type passed
   * in. Overloads are chosen at compile time, so a subclass passed through a variable of its
   * parent's type gets only the parent's fields.
   */
  @Override
  public void inject(VideoNotifierActivity videoNotifierActivity) {
    injectVideoNotifierActivity(videoNotifierActivity);
  }

  /**
   * MainActivity gets the same two base fields as VideoNotifierActivity, plus its FlsManager.
   */
  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  /**
   * AuthActivity gets the same two base fields, plus session storage.
   */
  @Override
  public void inject(AuthActivity authActivity) {
    injectAuthActivity(authActivity);
  }

  /**
   * The map master overloads differ only in type. All but the message map master fill the same API
   * and Context pair.
   */
  @Override
  public void inject(NewObjectsMaster objectsMaster) {
    injectNewObjectsMaster(objectsMaster);
  }

  @Override
  public void inject(NewAddressMaster addressMaster) {
    injectNewAddressMaster(addressMaster);
  }

  @Override
  public void inject(NewFavoriteAddressMaster addressMaster) {
    injectNewFavoriteAddressMaster(addressMaster);
  }

  @Override
  public void inject(NewIdeasAddressMaster addressMaster) {
    injectNewIdeasAddressMaster(addressMaster);
  }

  @Override
  public void inject(NewMessageMapMaster messageMapMaster) {
    injectNewMessageMapMaster(messageMapMaster);
  }

  @Override
  public void inject(NewMetroMapMaster metroMapMaster) {
    injectNewMetroMapMaster(metroMapMaster);
  }

  @Override
  public void inject(NewOdhMaster odhMaster) {
    injectNewOdhMaster(odhMaster);
  }

  @Override
  public void inject(NewVirtualMaster virtualMaster) {
    injectNewVirtualMaster(virtualMaster);
  }

  /**
   * Both pagination masters end up with only the API, through a shared injector.
   */
  @Override
  public void inject(CityPaginationAddressMaster cityPaginationAddressMaster) {
    injectCityPaginationAddressMaster(cityPaginationAddressMaster);
  }

  @Override
  public void inject(ObjectPaginationSearchMaster objectPaginationSearchMaster) {
    injectObjectPaginationSearchMaster(objectPaginationSearchMaster);
  }

  /**
   * The fragment overloads each set one or two fields: a presenter, a service, a storage or the
   * logging interceptor.
   */
  @Override
  public void inject(CategoriesFragment categoriesFragment) {
    injectCategoriesFragment(categoriesFragment);
  }

  @Override
  public void inject(WizardFragmentObject wizardFragmentObject) {
    injectWizardFragmentObject(wizardFragmentObject);
  }

  @Override
  public void inject(PlaceFragment placeFragment) {
    injectPlaceFragment(placeFragment);
  }

  @Override
  public void inject(ObjectListFragment objectListFragment) {
    injectObjectListFragment(objectListFragment);
  }

  @Override
  public void inject(SearchPlaceFragment searchPlaceFragment) {
    injectSearchPlaceFragment(searchPlaceFragment);
  }

  @Override
  public void inject(InfoPageFragment infoPageFragment) {
    injectInfoPageFragment(infoPageFragment);
  }

  @Override
  public void inject(MayorIdeasDirectionsFragment mayorIdeasDirectionsFragment) {
    injectMayorIdeasDirectionsFragment(mayorIdeasDirectionsFragment);
  }

  @Override
  public void inject(WizardFragmentAttributes wizardFragmentAttributes) {
    injectWizardFragmentAttributes(wizardFragmentAttributes);
  }

  @Override
  public void inject(DebugInfoFragment debugInfoFragment) {
    injectDebugInfoFragment(debugInfoFragment);
  }

  @Override
  public void inject(TutorialStepFragment tutorialStepFragment) {
    injectTutorialStepFragment(tutorialStepFragment);
  }

  @Override
  public void inject(MainFragment mainFragment) {
    injectMainFragment(mainFragment);
  }

  /**
   * Every view model overload starts with the Context held through BaseViewModel and then sets its
   * own services and storages.
   */
  @Override
  public void inject(SupportViewModel supportViewModel) {
    injectSupportViewModel(supportViewModel);
  }

  @Override
  public void inject(UserProfileViewModel userProfileViewModel) {
    injectUserProfileViewModel(userProfileViewModel);
  }

  @Override
  public void inject(SubscriptionsViewModel subscriptionsViewModel) {
    injectSubscriptionsViewModel(subscriptionsViewModel);
  }

  @Override
  public void inject(IssuesViewModel issuesViewModel) {
    injectIssuesViewModel(issuesViewModel);
  }

  @Override
  public void inject(FlsViewModel flsViewModel) {
    injectFlsViewModel(flsViewModel);
  }

  @Override
  public void inject(RegionsViewModel regionsViewModel) {
    injectRegionsViewModel(regionsViewModel);
  }

  @Override
  public void inject(MetroViewModel metroViewModel) {
    injectMetroViewModel(metroViewModel);
  }

  @Override
  public void inject(AddressesViewModel addressesViewModel) {
    injectAddressesViewModel(addressesViewModel);
  }

  @Override
  public void inject(IssueDetailsViewModel issueDetailsViewModel) {
    injectIssueDetailsViewModel(issueDetailsViewModel);
  }

  @Override
  public void inject(MayorDirectionsViewModel mayorDirectionsViewModel) {
    injectMayorDirectionsViewModel(mayorDirectionsViewModel);
  }

  @Override
  public void inject(AuthViewModel authViewModel) {
    injectAuthViewModel(authViewModel);
  }

  @Override
  public void inject(AuthSmsViewModel authSmsViewModel) {
    injectAuthSmsViewModel(authSmsViewModel);
  }

  @Override
  public void inject(EvaluateCategoriesViewModel  evaluateCategoriesViewModel) {
    injectEvaluateCategoriesViewModel(evaluateCategoriesViewModel);
  }

  @Override
  public void inject(WizardViewModel wizardViewModel) {
    injectWizardViewModel(wizardViewModel);
  }

  @Override
  public void inject(IdeaDetailsViewModel ideaDetailsViewModel) {
    injectIdeaDetailsViewModel(ideaDetailsViewModel);
  }

  @Override
  public void inject(IdeaDirectionViewModel ideaDirectionViewModel) {
    injectIdeaDirectionViewModel(ideaDirectionViewModel);
  }

  @Override
  public void inject(IdeasProfileViewModel ideasProfileViewModel) {
    injectIdeasProfileViewModel(ideasProfileViewModel);
  }

  @Override
  public void inject(IdeasCreatingViewModel ideasCreatingViewModel) {
    injectIdeasCreatingViewModel(ideasCreatingViewModel);
  }

  @Override
  public void inject(IdeasOwnViewModel ideasOwnViewModel) {
    injectIdeasOwnViewModel(ideasOwnViewModel);
  }

  @Override
  public void inject(MayorMosRuAuthViewModel mayorMosRuAuthViewModel) {
    injectMayorMosRuAuthViewModel(mayorMosRuAuthViewModel);
  }

  /**
   * The push service receives the same session storage and API as the screens, so state it writes
   * through them is visible to those screens while the component lives.
   */
  @Override
  public void inject(ReceptionFirebaseMessagingService pushService) {
    injectReceptionFirebaseMessagingService(pushService);
  }

  @Override
  public void inject(PhotoUploader photoUploader) {
    injectPhotoUploader(photoUploader);
  }

  @Override
  public void inject(Query query) {
    injectQuery(query);
  }

  @Override
  public void inject(Ads ads) {
    injectAds(ads);
  }

  /**
   * The application object passes itself here and receives two storages, building them if nothing
   * has asked for them yet.
   */
  @Override
  public void inject(RecApplication recApplication) {
    injectRecApplication(recApplication);
  }

  @Override
  public void inject(SessionInjection sessionInjection) {
    injectSessionInjection(sessionInjection);
  }

  /**
   * Each call builds a new video component with its own cached player objects. Only the Context
   * provider is shared with this component, and passing null throws in the subcomponent's
   * constructor.
   */
  @Override
  public VideoRootComponent plusVideoRootComponent(VideoModule videoModule) {
    return new VideoRootComponentImpl(videoModule);
  }

  /**
   * Sets fields through the injector of the class that declares them: the base-kit injector first,
   * then the video notifier one. Both values come from cached providers, so repeated injections
   * hand over the same storage and API objects.
   */
  private VideoNotifierActivity injectVideoNotifierActivity(VideoNotifierActivity instance) {
    BaseKitActivity_MembersInjector.injectDebugSettingsStorage(instance, provideDebugSettingsStorageProvider.get());
    VideoNotifierActivity_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
    return instance;
  }

  /**
   * Fills members from base to derived: base-kit debug settings, the video notifier API, then
   * MainActivity's FlsManager. If nothing has been built yet, the first get on the debug settings
   * provider builds the Context, and the ApiService get then builds the session storage, auth
   * interceptor, OkHttpClient and Retrofit. The FlsManager get adds FlsService and the manager
   * itself.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    BaseKitActivity_MembersInjector.injectDebugSettingsStorage(instance, provideDebugSettingsStorageProvider.get());
    VideoNotifierActivity_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
    MainActivity_MembersInjector.injectFlsManager(instance, provideFlsManagerProvider.get());
    return instance;
  }

  /**
   * Same two base fields as MainActivity, then session storage in place of the FLS manager.
   */
  private AuthActivity injectAuthActivity(AuthActivity instance) {
    BaseKitActivity_MembersInjector.injectDebugSettingsStorage(instance, provideDebugSettingsStorageProvider.get());
    VideoNotifierActivity_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
    AuthActivity_MembersInjector.injectSessionStorage(instance, provideSessionStorageProvider.get());
    return instance;
  }

  /**
   * The object, address, favorite address, ideas address, metro, ODH and virtual masters all use
   * the NewMapMaster injectors for the API and the application Context.
   */
  private NewObjectsMaster injectNewObjectsMaster(NewObjectsMaster instance) {
    NewMapMaster_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
    NewMapMaster_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    return instance;
  }

  private NewAddressMaster injectNewAddressMaster(NewAddressMaster instance) {
    NewMapMaster_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
    NewMapMaster_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    return instance;
  }

  private NewFavoriteAddressMaster injectNewFavoriteAddressMaster(NewFavoriteAddressMaster instance) {
    NewMapMaster_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
    NewMapMaster_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    return instance;
  }

  private NewIdeasAddressMaster injectNewIdeasAddressMaster(NewIdeasAddressMaster instance) {
    NewMapMaster_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
    NewMapMaster_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    return instance;
  }

  /**
   * Unlike the other map masters, this one uses its own injector and receives only the API; no
   * Context is set here.
   */
  private NewMessageMapMaster injectNewMessageMapMaster(NewMessageMapMaster instance) {
    NewMessageMapMaster_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
    return instance;
  }

  private NewMetroMapMaster injectNewMetroMapMaster(NewMetroMapMaster instance) {
    NewMapMaster_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
    NewMapMaster_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    return instance;
  }

  private NewOdhMaster injectNewOdhMaster(NewOdhMaster instance) {
    NewMapMaster_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
    NewMapMaster_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    return instance;
  }

  private NewVirtualMaster injectNewVirtualMaster(NewVirtualMaster instance) {
    NewMapMaster_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
    NewMapMaster_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    return instance;
  }

  /**
   * Both pagination masters get only the API, through the ServerPaginationSearchMaster injector.
   */
  private CityPaginationAddressMaster injectCityPaginationAddressMaster(CityPaginationAddressMaster instance) {
    ServerPaginationSearchMaster_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
    return instance;
  }

  private ObjectPaginationSearchMaster injectObjectPaginationSearchMaster(ObjectPaginationSearchMaster instance) {
    ServerPaginationSearchMaster_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
    return instance;
  }

  /**
   * Receives the cached CategoriesPresenter, so two CategoriesFragment instances injected by this
   * component share one presenter.
   */
  private CategoriesFragment injectCategoriesFragment(CategoriesFragment instance) {
    CategoriesFragment_MembersInjector.injectPresenter(instance, provideCategoriesPresenterProvider.get());
    return instance;
  }

  /**
   * The object wizard fragment gets only the API; its attributes counterpart gets the FLS manager
   * instead.
   */
  private WizardFragmentObject injectWizardFragmentObject(WizardFragmentObject instance) {
    WizardFragmentObject_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
    return instance;
  }

  private PlaceFragment injectPlaceFragment(PlaceFragment instance) {
    // Calls the module directly with cached Context and ApiService values, so each PlaceFragment
    // injection gets a new presenter. If the module returns null, checkNotNull throws a
    // NullPointerException carrying the given message instead of storing null.
    PlaceFragment_MembersInjector.injectPresenter(instance, Preconditions.checkNotNull(presenterModule.providePlacePresenter(provideContextProvider.get(), provideApiServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method"));
    return instance;
  }

  private ObjectListFragment injectObjectListFragment(ObjectListFragment instance) {
    ObjectListFragment_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
    return instance;
  }

  private SearchPlaceFragment injectSearchPlaceFragment(SearchPlaceFragment instance) {
    // Same per-injection pattern as the place presenter: a new search presenter each time, and a
    // null result is rejected with the same message.
    SearchPlaceFragment_MembersInjector.injectPresenter(instance, Preconditions.checkNotNull(presenterModule.provideSearchPresenter(provideContextProvider.get(), provideApiServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method"));
    return instance;
  }

  private InfoPageFragment injectInfoPageFragment(InfoPageFragment instance) {
    // Cached presenter, shared across InfoPageFragment injections.
    InfoPageFragment_MembersInjector.injectPresenter(instance, provideInfoPagePresenterProvider.get());
    return instance;
  }

  private MayorIdeasDirectionsFragment injectMayorIdeasDirectionsFragment(MayorIdeasDirectionsFragment instance) {
    // Cached presenter, shared across MayorIdeasDirectionsFragment injections.
    MayorIdeasDirectionsFragment_MembersInjector.injectPresenter(instance, provideDirectionsPresenterProvider.get());
    return instance;
  }

  private WizardFragmentAttributes injectWizardFragmentAttributes(WizardFragmentAttributes instance) {
    // Receives the same FlsManager that MainActivity and FlsViewModel hold.
    WizardFragmentAttributes_MembersInjector.injectFlsManager(instance, provideFlsManagerProvider.get());
    return instance;
  }

  /**
   * The debug screen receives both storages, the very instances the auth interceptor was built
   * from.
   */
  private DebugInfoFragment injectDebugInfoFragment(DebugInfoFragment instance) {
    DebugInfoFragment_MembersInjector.injectSessionStorage(instance, provideSessionStorageProvider.get());
    DebugInfoFragment_MembersInjector.injectDebugSettingsStorage(instance, provideDebugSettingsStorageProvider.get());
    return instance;
  }

  /**
   * The tutorial step fragment receives only session storage.
   */
  private TutorialStepFragment injectTutorialStepFragment(TutorialStepFragment instance) {
    TutorialStepFragment_MembersInjector.injectSessionStorage(instance, provideSessionStorageProvider.get());
    return instance;
  }

  private MainFragment injectMainFragment(MainFragment instance) {
    // Gets the logging interceptor instance that is also passed to the OkHttpClient factory,
    // together with the shared API.
    MainFragment_MembersInjector.injectLoggingInterceptor(instance, provideLoggingInterceptorProvider.get());
    MainFragment_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
    return instance;
  }

  /**
   * The view model helpers set the BaseViewModel Context first, then their own collaborators. Each
   * helper call assigns one field, so the order among them carries no dependency.
   */
  private SupportViewModel injectSupportViewModel(SupportViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    SupportViewModel_MembersInjector.injectTools(instance, provideToolsServiceProvider.get());
    SupportViewModel_MembersInjector.injectSessionStorage(instance, provideSessionStorageProvider.get());
    return instance;
  }

  /**
   * Beyond the Context, this view model holds ProfileService, UserProfileStorage and session
   * storage. Both storages are the same objects AuthViewModel receives.
   */
  private UserProfileViewModel injectUserProfileViewModel(UserProfileViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    UserProfileViewModel_MembersInjector.injectProfile(instance, provideProfileServiceProvider.get());
    UserProfileViewModel_MembersInjector.injectUserProfileStorage(instance, provideUserProfileStorageProvider.get());
    UserProfileViewModel_MembersInjector.injectSessionStorage(instance, provideSessionStorageProvider.get());
    return instance;
  }

  /**
   * Subscriptions view model: Context plus its single dedicated service.
   */
  private SubscriptionsViewModel injectSubscriptionsViewModel(SubscriptionsViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    SubscriptionsViewModel_MembersInjector.injectSubscriptions(instance, provideSubscriptionsServiceProvider.get());
    return instance;
  }

  /**
   * IssuesViewModel shares one SoesgService with IssueDetailsViewModel and WizardViewModel, and
   * alone among them also receives session storage.
   */
  private IssuesViewModel injectIssuesViewModel(IssuesViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    IssuesViewModel_MembersInjector.injectSoesg(instance, provideSoesgServiceProvider.get());
    IssuesViewModel_MembersInjector.injectSessionStorage(instance, provideSessionStorageProvider.get());
    return instance;
  }

  /**
   * FlsService reaches this view model twice: directly, and inside the FlsManager that was built
   * from the same cached service.
   */
  private FlsViewModel injectFlsViewModel(FlsViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    FlsViewModel_MembersInjector.injectFlsService(instance, provideFlsServiceProvider.get());
    FlsViewModel_MembersInjector.injectFlsManager(instance, provideFlsManagerProvider.get());
    return instance;
  }

  /**
   * The only view model given both CityService and IdeaService.
   */
  private RegionsViewModel injectRegionsViewModel(RegionsViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    RegionsViewModel_MembersInjector.injectCity(instance, provideCityServiceProvider.get());
    RegionsViewModel_MembersInjector.injectIdea(instance, provideIdeaServiceProvider.get());
    return instance;
  }

  /**
   * The metro, addresses and evaluate-categories view models each receive just the shared
   * CityService beyond the Context.
   */
  private MetroViewModel injectMetroViewModel(MetroViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    MetroViewModel_MembersInjector.injectCity(instance, provideCityServiceProvider.get());
    return instance;
  }

  private AddressesViewModel injectAddressesViewModel(AddressesViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    AddressesViewModel_MembersInjector.injectCity(instance, provideCityServiceProvider.get());
    return instance;
  }

  /**
   * Issue details needs only the shared SoesgService beyond the Context.
   */
  private IssueDetailsViewModel injectIssueDetailsViewModel(IssueDetailsViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    IssueDetailsViewModel_MembersInjector.injectSoesg(instance, provideSoesgServiceProvider.get());
    return instance;
  }

  /**
   * Mayor directions view model receives the shared IdeaService.
   */
  private MayorDirectionsViewModel injectMayorDirectionsViewModel(MayorDirectionsViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    MayorDirectionsViewModel_MembersInjector.injectIdea(instance, provideIdeaServiceProvider.get());
    return instance;
  }

  /**
   * AuthService plus both storages. If no network service has been requested yet, the AuthService
   * get here builds the whole chain from session storage through Retrofit.
   */
  private AuthViewModel injectAuthViewModel(AuthViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    AuthViewModel_MembersInjector.injectAuth(instance, provideAuthServiceProvider.get());
    AuthViewModel_MembersInjector.injectSessionStorage(instance, provideSessionStorageProvider.get());
    AuthViewModel_MembersInjector.injectUserProfileStorage(instance, provideUserProfileStorageProvider.get());
    return instance;
  }

  /**
   * The SMS step shares AuthService and session storage with AuthViewModel but does not receive
   * profile storage.
   */
  private AuthSmsViewModel injectAuthSmsViewModel(AuthSmsViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    AuthSmsViewModel_MembersInjector.injectAuth(instance, provideAuthServiceProvider.get());
    AuthSmsViewModel_MembersInjector.injectSessionStorage(instance, provideSessionStorageProvider.get());
    return instance;
  }

  private EvaluateCategoriesViewModel injectEvaluateCategoriesViewModel(EvaluateCategoriesViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    EvaluateCategoriesViewModel_MembersInjector.injectCity(instance, provideCityServiceProvider.get());
    return instance;
  }

  /**
   * The wizard view model receives the same SoesgService as the issue screens.
   */
  private WizardViewModel injectWizardViewModel(WizardViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    WizardViewModel_MembersInjector.injectSoesg(instance, provideSoesgServiceProvider.get());
    return instance;
  }

  /**
   * The idea details, direction, profile, creating and own-ideas view models each receive only the
   * shared IdeaService beyond the Context.
   */
  private IdeaDetailsViewModel injectIdeaDetailsViewModel(IdeaDetailsViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    IdeaDetailsViewModel_MembersInjector.injectIdeaService(instance, provideIdeaServiceProvider.get());
    return instance;
  }

  private IdeaDirectionViewModel injectIdeaDirectionViewModel(IdeaDirectionViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    IdeaDirectionViewModel_MembersInjector.injectIdeaService(instance, provideIdeaServiceProvider.get());
    return instance;
  }

  private IdeasProfileViewModel injectIdeasProfileViewModel(IdeasProfileViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    IdeasProfileViewModel_MembersInjector.injectIdeaService(instance, provideIdeaServiceProvider.get());
    return instance;
  }

  private IdeasCreatingViewModel injectIdeasCreatingViewModel(IdeasCreatingViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    IdeasCreatingViewModel_MembersInjector.injectIdeaService(instance, provideIdeaServiceProvider.get());
    return instance;
  }

  private IdeasOwnViewModel injectIdeasOwnViewModel(IdeasOwnViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    IdeasOwnViewModel_MembersInjector.injectIdeaService(instance, provideIdeaServiceProvider.get());
    return instance;
  }

  /**
   * The one idea-side view model that also receives session storage.
   */
  private MayorMosRuAuthViewModel injectMayorMosRuAuthViewModel(MayorMosRuAuthViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    MayorMosRuAuthViewModel_MembersInjector.injectIdeaService(instance, provideIdeaServiceProvider.get());
    MayorMosRuAuthViewModel_MembersInjector.injectSessionStorage(instance, provideSessionStorageProvider.get());
    return instance;
  }

  /**
   * Session storage and the API arrive here under the injector names storage and api. If the
   * service is injected before any screen, these gets create the objects.
   */
  private ReceptionFirebaseMessagingService injectReceptionFirebaseMessagingService(ReceptionFirebaseMessagingService instance) {
    ReceptionFirebaseMessagingService_MembersInjector.injectStorage(instance, provideSessionStorageProvider.get());
    ReceptionFirebaseMessagingService_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
    return instance;
  }

  /**
   * The photo uploader receives only the shared API.
   */
  private PhotoUploader injectPhotoUploader(PhotoUploader instance) {
    PhotoUploader_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
    return instance;
  }

  /**
   * Query and Ads each receive only session storage.
   */
  private Query injectQuery(Query instance) {
    Query_MembersInjector.injectSessionStorage(instance, provideSessionStorageProvider.get());
    return instance;
  }

  private Ads injectAds(Ads instance) {
    Ads_MembersInjector.injectSessionStorage(instance, provideSessionStorageProvider.get());
    return instance;
  }

  /**
   * Calling this forces creation of the Context, debug settings storage and session storage, since
   * their providers build on the first get.
   */
  private RecApplication injectRecApplication(RecApplication instance) {
    RecApplication_MembersInjector.injectDebugSettingsStorage(instance, provideDebugSettingsStorageProvider.get());
    RecApplication_MembersInjector.injectSessionStorage(instance, provideSessionStorageProvider.get());
    return instance;
  }

  /**
   * Receives the same Context and session storage as the view models.
   */
  private SessionInjection injectSessionInjection(SessionInjection instance) {
    SessionInjection_MembersInjector.injectApplicationContext(instance, provideContextProvider.get());
    SessionInjection_MembersInjector.injectSessionStorage(instance, provideSessionStorageProvider.get());
    return instance;
  }

  /**
   * This overload and the two below accept their targets but set no fields on them.
   */
  @Override
  public void inject(SupportFragment supportFragment) {
  }

  @Override
  public void inject(FlsListFragment flsListFragment) {
  }

  @Override
  public void inject(VideoActivity videoActivity) {
  }

  /**
   * Collects modules before construction. Only the context module is mandatory; the other two fall
   * back to instances made with their no-argument constructors.
   */
  public static final class Builder {
    private ContextModule contextModule;

    private NetworkModule networkModule;

    private PresenterModule presenterModule;

    private Builder() {
    }

    /**
     * Example: builder().contextModule(m).build() finds networkModule and presenterModule null,
     * creates both with default constructors, and returns a component reading m. Omitting
     * contextModule throws an IllegalStateException naming ContextModule instead.
     */
    public AppComponent build() {
      if (contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Passing null throws a NullPointerException at once, so build can treat a non-null field as
     * set. A second call replaces the earlier module.
     */
    public Builder contextModule(ContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    /**
     * Optional. A module supplied here replaces the default that build would otherwise create.
     */
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * Optional. The module set here is kept by the component and used for the per-injection place
     * and search presenters as well as the cached ones.
     */
    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }
  }

  /**
   * Video subcomponent, an inner class so it can read the parent's Context provider. Its own
   * providers are cached per instance, so two video components produce separate track selectors,
   * load controls and data source factories.
   */
  private final class VideoRootComponentImpl implements VideoRootComponent {
    /**
     * Kept for initialize; rejected at construction if null.
     */
    private final VideoModule videoModule;

    /**
     * Handed straight to VideoFragment.
     */
    private Provider<TrackSelector> provideTrackSelectorProvider;

    /**
     * Handed straight to VideoFragment.
     */
    private Provider<LoadControl> provideLoadControlProvider;

    /**
     * Handed straight to VideoFragment.
     */
    private Provider<DefaultExtractorsFactory> provideDefaultExtractorsFactoryProvider;

    /**
     * Used to build both the HTTP and the default data source factories, so both receive the same
     * meter instance.
     */
    private Provider<DefaultBandwidthMeter> providesDefaultBandwidthMeterProvider;

    /**
     * User agent string built from the Context and fed to the HTTP data source factory.
     */
    private Provider<String> providesUserAgentProvider;

    /**
     * Built from the user agent and bandwidth meter, then used only to build the default data
     * source factory.
     */
    private Provider<DefaultHttpDataSourceFactory> providesDefaultHttpDataSourceFactoryProvider;

    /**
     * Combines the Context, bandwidth meter and HTTP factory, and is used only to build the cache
     * factory.
     */
    private Provider<DefaultDataSourceFactory> provideDataSourceFactoryProvider;

    /**
     * Built from the Context and the default data source factory. VideoFragment receives this
     * factory rather than the plain one.
     */
    private Provider<CacheDataSourceFactory> cacheDataSourceFactoryProvider;

    private VideoRootComponentImpl(VideoModule videoModule) {
      // The null check runs before initialize, so no factory is ever created around a null module.
      this.videoModule = Preconditions.checkNotNull(videoModule);
      initialize();
    }

    /**
     * Follows the same ordering rule as the parent: the meter and user agent come before the HTTP
     * factory, which comes before the default data source factory, which comes before the cache
     * factory.
     */
    @SuppressWarnings("unchecked")
    private void initialize() {
      this.provideTrackSelectorProvider = DoubleCheck.provider(VideoModule_ProvideTrackSelectorFactory.create(videoModule));
      this.provideLoadControlProvider = DoubleCheck.provider(VideoModule_ProvideLoadControlFactory.create(videoModule));
      this.provideDefaultExtractorsFactoryProvider = DoubleCheck.provider(VideoModule_ProvideDefaultExtractorsFactoryFactory.create(videoModule));
      this.providesDefaultBandwidthMeterProvider = DoubleCheck.provider(VideoModule_ProvidesDefaultBandwidthMeterFactory.create(videoModule));
      // Reads the enclosing component's Context provider, so the user agent is derived from the
      // same cached application Context.
      this.providesUserAgentProvider = DoubleCheck.provider(VideoModule_ProvidesUserAgentFactory.create(videoModule, DaggerAppComponent.this.provideContextProvider));
      this.providesDefaultHttpDataSourceFactoryProvider = DoubleCheck.provider(VideoModule_ProvidesDefaultHttpDataSourceFactoryFactory.create(videoModule, providesUserAgentProvider, providesDefaultBandwidthMeterProvider));
      this.provideDataSourceFactoryProvider = DoubleCheck.provider(VideoModule_ProvideDataSourceFactoryFactory.create(videoModule, DaggerAppComponent.this.provideContextProvider, providesDefaultBandwidthMeterProvider, providesDefaultHttpDataSourceFactoryProvider));
      // This factory comes from the class's own Factory rather than a module method, yet it is
      // still wrapped in DoubleCheck and so cached per subcomponent.
      this.cacheDataSourceFactoryProvider = DoubleCheck.provider(CacheDataSourceFactory_Factory.create(DaggerAppComponent.this.provideContextProvider, provideDataSourceFactoryProvider));
    }

    /**
     * The only injection target this subcomponent serves.
     */
    @Override
    public void inject(VideoFragment videoFragment) {
      injectVideoFragment(videoFragment);
    }

    /**
     * Sets four player collaborators. The bandwidth meter, user agent, HTTP factory and default
     * factory are never handed over directly; they are only used to build the cache factory.
     */
    private VideoFragment injectVideoFragment(VideoFragment instance) {
      VideoFragment_MembersInjector.injectTrackSelector(instance, provideTrackSelectorProvider.get());
      VideoFragment_MembersInjector.injectLoadControl(instance, provideLoadControlProvider.get());
      VideoFragment_MembersInjector.injectDefaultExtractorsFactory(instance, provideDefaultExtractorsFactoryProvider.get());
      VideoFragment_MembersInjector.injectCacheDataSourceFactory(instance, cacheDataSourceFactoryProvider.get());
      return instance;
    }
  }
}
