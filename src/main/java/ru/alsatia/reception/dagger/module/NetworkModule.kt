/*
 * Dagger module that assembles the HTTP stack. Three interceptors feed one OkHttpClient, that
 * client backs one Retrofit instance, and every service interface is created from that Retrofit as
 * a singleton. The auth interceptor draws on the Context, SessionStorage and DebugSettingsStorage
 * from ContextModule, so both modules must be in the same component. The build type decides two
 * things: which host the base URL points to and whether HTTP bodies are logged.
 */
package ru.alsatia.reception.dagger.module

import android.content.Context

import dagger.Module
import dagger.Provides

import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import ru.alsatia.reception.BuildConfig
import ru.alsatia.reception.debug.DebugSettingsStorage
import ru.alsatia.reception.network.SessionStorage
import ru.alsatia.reception.network.interceptors.AuthInterceptor
import ru.alsatia.reception.network.interceptors.UiNetworkInterceptor
import ru.alsatia.reception.network.services.ApiService
import ru.alsatia.reception.network.services.AuthService
import ru.alsatia.reception.network.services.CityService
import ru.alsatia.reception.network.services.FlsService
import ru.alsatia.reception.network.services.IdeaService
import ru.alsatia.reception.network.services.ProfileService
import ru.alsatia.reception.network.services.SoesgService
import ru.alsatia.reception.network.services.SubscriptionsService
import ru.alsatia.reception.network.services.ToolsService
import ru.alsatia.reception.utils.isDebug
import ru.alsatia.reception.utils.isRelease

@Module
class NetworkModule {

    companion object {
        /**
         * The value is in seconds and is used for the connect, read and write timeouts alike, so a
         * stalled request can wait up to 60 s at each stage before failing.
         */
        private const val TIMEOUT = 60L

        /**
         * This is read once, when the Retrofit singleton is built, so the host cannot change while
         * the component lives.
         */
        fun getHost(): String {
            // Debug builds call the server set in BuildConfig.HOST. Other builds use
            // HTTPS on 443.
            return if (isDebug())
                BuildConfig.HOST
            else
                "https://gate.example:443"
        }
    }

    @Provides
    @Singleton
    fun provideUiNetworkInterceptor(): UiNetworkInterceptor {
        return UiNetworkInterceptor()
    }

    @Provides
    @Singleton
    fun provideLoggingInterceptor(): HttpLoggingInterceptor {
        val loggingInterceptor = HttpLoggingInterceptor()
        // Release builds log nothing. All other builds log headers and full request and response
        // bodies, including whatever the earlier interceptors have added.
        loggingInterceptor.level = if (isRelease())
            HttpLoggingInterceptor.Level.NONE
        else
            HttpLoggingInterceptor.Level.BODY

        return loggingInterceptor
    }

    /**
     * Application interceptors run in the order they are added. The UI interceptor sees each call
     * first, then the auth interceptor, and the logging interceptor last. What gets logged is
     * therefore the request after the first two have handled it, and the response before they see
     * it.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(
            uiNetworkInterceptor: UiNetworkInterceptor,
            loggingInterceptor: HttpLoggingInterceptor,
            authInterceptor: AuthInterceptor
    ): OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(uiNetworkInterceptor)
            .addInterceptor(authInterceptor)
            .addInterceptor(loggingInterceptor)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .build()

    @Provides
    @Singleton
    fun provideAuthInterceptor(
            applicationContext: Context,
            sessionStorage: SessionStorage,
            debugSettingsStorage: DebugSettingsStorage
    ): AuthInterceptor = AuthInterceptor(applicationContext, sessionStorage, debugSettingsStorage)

    /**
     * The RxJava2 adapter lets service methods return RxJava2 types, and Gson converts JSON
     * bodies. The base URL comes from getHost, so relative paths in every service resolve against
     * that host.
     */
    @Provides
    @Singleton
    fun provideNetwork(
            client: OkHttpClient
    ): Retrofit = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(getHost())
            .client(client)
            .build()

    /**
     * Each service is a proxy created from the same Retrofit, so all of them share one client, its
     * interceptors and timeouts, and the host.
     */
    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)

    @Provides
    @Singleton
    fun provideToolsService(retrofit: Retrofit): ToolsService = retrofit.create(ToolsService::class.java)

    @Provides
    @Singleton
    fun provideProfileService(retrofit: Retrofit): ProfileService = retrofit.create(ProfileService::class.java)

    @Provides
    @Singleton
    fun provideAuthService(retrofit: Retrofit): AuthService = retrofit.create(AuthService::class.java)

    @Provides
    @Singleton
    fun provideSoesgService(retrofit: Retrofit): SoesgService = retrofit.create(SoesgService::class.java)

    @Provides
    @Singleton
    fun provideFlsService(retrofit: Retrofit): FlsService = retrofit.create(FlsService::class.java)

    @Provides
    @Singleton
    fun provideCityService(retrofit: Retrofit): CityService = retrofit.create(CityService::class.java)

    @Provides
    @Singleton
    fun provideSubscriptionsService(retrofit: Retrofit): SubscriptionsService = retrofit.create(SubscriptionsService::class.java)

    @Provides
    @Singleton
    fun provideIdeaService(retrofit: Retrofit): IdeaService = retrofit.create(IdeaService::class.java)

}
