/*
 * Dagger module that builds presenters from the application Context and ApiService. PlacePresenter
 * and SearchPlacePresenter carry no scope, so each injection point gets a new instance. The
 * categories, info page and direction list presenters are singletons, so every screen that injects
 * one shares that instance and whatever state it holds.
 */
package ru.alsatia.reception.dagger.module

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.alsatia.reception.createmessage.classifier.categories.presenters.CategoriesPresenter
import ru.alsatia.reception.createmessage.classifier.place.presenters.PlacePresenter
import ru.alsatia.reception.createmessage.classifier.search.presenters.SearchPlacePresenter
import ru.alsatia.reception.infopages.presenters.InfoPagePresenter
import ru.alsatia.reception.mayor.mvp.presenters.DirectionListPresenter
import ru.alsatia.reception.network.services.ApiService

@Module
class PresenterModule {

    /**
     * Unscoped, so this provides a fresh presenter per injection and no state carries over between
     * screens.
     */
    @Provides
    fun providePlacePresenter(
            context: Context,
            api: ApiService
    ): PlacePresenter = PlacePresenter(context, api)

    @Provides
    fun provideSearchPresenter(
            context: Context,
            api: ApiService
    ): SearchPlacePresenter = SearchPlacePresenter(context, api)

    /**
     * Singleton, so one instance lasts for the component's lifetime and is reused each time it is
     * injected.
     */
    @Provides
    @Singleton
    fun provideCategoriesPresenter(
            context: Context,
            api: ApiService
    ): CategoriesPresenter = CategoriesPresenter(context, api)

    @Provides
    @Singleton
    fun provideInfoPagePresenter(
            context: Context,
            api: ApiService
    ): InfoPagePresenter = InfoPagePresenter(context, api)

    @Provides
    @Singleton
    fun provideDirectionsPresenter(
            context: Context,
            apiService: ApiService
    ): DirectionListPresenter = DirectionListPresenter(context, apiService)

}
