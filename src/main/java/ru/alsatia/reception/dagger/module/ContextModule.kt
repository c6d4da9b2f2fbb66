/*
 * Dagger module that holds the application Context passed to its constructor and provides it,
 * along with singleton session, user profile and debug settings storages built on that Context.
 * FlsManager is built from FlsService, which another module supplies.
 */
package ru.alsatia.reception.dagger.module

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.alsatia.reception.debug.DebugSettingsStorage
import ru.alsatia.reception.network.SessionStorage
import ru.alsatia.reception.network.services.FlsService
import ru.alsatia.reception.userprofile.fls.managers.FlsManager
import ru.alsatia.reception.userprofile.viewmodel.UserProfileStorage

@Module
class ContextModule(private val applicationContext: Context) {

    @Provides
    @Singleton
    fun provideContext(): Context = applicationContext

    @Provides
    @Singleton
    fun provideFlsManager(api: FlsService): FlsManager = FlsManager(api)

    @Provides
    @Singleton
    fun provideSessionStorage(context: Context): SessionStorage = SessionStorage(context)

    @Provides
    @Singleton
    fun provideUserProfileStorage(context: Context): UserProfileStorage = UserProfileStorage(context)

    @Provides
    @Singleton
    fun provideDebugSettingsStorage(context: Context): DebugSettingsStorage = DebugSettingsStorage(context)

}
