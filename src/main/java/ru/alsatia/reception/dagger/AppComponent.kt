/*
 * A Dagger component that holds the app-wide object graph, built from the context, network and
 * presenter modules. Most methods are members-injection methods: each takes an already created
 * object (an application, activity, fragment, view model, service or plain class) and fills its
 * @Inject fields and methods from the graph. Nothing is injected on its own; an object gets its
 * dependencies only when something passes it to the matching inject overload. One method makes a
 * child component for the video feature, which gets its own module and can use every binding of
 * this graph.
 */
package ru.alsatia.reception.dagger

import dagger.Component

import javax.inject.Singleton

import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.addresses.viewmodels.AddressesViewModel
import ru.alsatia.reception.auth.SessionInjection
import ru.alsatia.reception.auth.activities.AuthActivity
import ru.alsatia.reception.auth.viewmodel.AuthSmsViewModel
import ru.alsatia.reception.auth.viewmodel.AuthViewModel
import ru.alsatia.reception.createmessage.classifier.categories.fragments.CategoriesFragment
import ru.alsatia.reception.createmessage.classifier.place.fragments.PlaceFragment
import ru.alsatia.reception.createmessage.classifier.search.fragments.SearchPlaceFragment
import ru.alsatia.reception.createmessage.wizard.base.WizardViewModel
import ru.alsatia.reception.dagger.module.ContextModule
import ru.alsatia.reception.dagger.module.NetworkModule
import ru.alsatia.reception.dagger.module.PresenterModule
import ru.alsatia.reception.debug.fragments.DebugInfoFragment
import ru.alsatia.reception.evaluate.categories.EvaluateCategoriesViewModel
import ru.alsatia.reception.infopages.fragments.InfoPageFragment
import ru.alsatia.reception.kit.ads.Ads
import ru.alsatia.reception.kit.tools.Query
import ru.alsatia.reception.mainpage.MainActivity
import ru.alsatia.reception.mainpage.MainFragment
import ru.alsatia.reception.map.fragments.ObjectListFragment
import ru.alsatia.reception.map.google.masters.NewAddressMaster
import ru.alsatia.reception.map.google.masters.NewFavoriteAddressMaster
import ru.alsatia.reception.map.google.masters.NewIdeasAddressMaster
import ru.alsatia.reception.map.google.masters.NewMessageMapMaster
import ru.alsatia.reception.map.google.masters.NewMetroMapMaster
import ru.alsatia.reception.map.google.masters.NewObjectsMaster
import ru.alsatia.reception.map.google.masters.NewOdhMaster
import ru.alsatia.reception.map.google.masters.NewVirtualMaster
import ru.alsatia.reception.map.metro.MetroViewModel
import ru.alsatia.reception.map.search.pagination.masters.CityPaginationAddressMaster
import ru.alsatia.reception.map.search.pagination.masters.ObjectPaginationSearchMaster
import ru.alsatia.reception.mayor.details.IdeaDetailsViewModel
import ru.alsatia.reception.mayor.directiondetails.IdeaDirectionViewModel
import ru.alsatia.reception.mayor.directions.MayorDirectionsViewModel
import ru.alsatia.reception.mayor.fragments.MayorIdeasDirectionsFragment
import ru.alsatia.reception.mayor.mosru.auth.MayorMosRuAuthViewModel
import ru.alsatia.reception.mayor.myideas.IdeasOwnViewModel
import ru.alsatia.reception.mayor.newidea.IdeasCreatingViewModel
import ru.alsatia.reception.mayor.profile.IdeasProfileViewModel
import ru.alsatia.reception.mymessages.details.IssueDetailsViewModel
import ru.alsatia.reception.mymessages.issues.viewmodels.IssuesViewModel
import ru.alsatia.reception.photos.uploader.PhotoUploader
import ru.alsatia.reception.push.ReceptionFirebaseMessagingService
import ru.alsatia.reception.regions.RegionsViewModel
import ru.alsatia.reception.subscriptions.SubscriptionsViewModel
import ru.alsatia.reception.support.SupportFragment
import ru.alsatia.reception.support.viewmodel.SupportViewModel
import ru.alsatia.reception.tutorial.fragments.TutorialStepFragment
import ru.alsatia.reception.userprofile.fls.FlsViewModel
import ru.alsatia.reception.userprofile.fls.fragments.FlsListFragment
import ru.alsatia.reception.userprofile.viewmodel.UserProfileViewModel
import ru.alsatia.reception.videos.activities.VideoActivity
import ru.alsatia.reception.videos.activities.VideoNotifierActivity
import ru.alsatia.reception.videos.di.VideoModule
import ru.alsatia.reception.videos.di.VideoRootComponent
import ru.alsatia.reception.wizard.fragments.WizardFragmentAttributes
import ru.alsatia.reception.wizard.fragments.WizardFragmentObject

@Singleton
@Component(modules = [ContextModule::class, NetworkModule::class, PresenterModule::class])
interface AppComponent {

    fun inject(recApplication: RecApplication)

    fun inject(addressesViewModel: AddressesViewModel)

    fun inject(sessionInjection: SessionInjection)

    fun inject(authActivity: AuthActivity)

    fun inject(authSmsViewModel: AuthSmsViewModel)

    fun inject(authViewModel: AuthViewModel)

    fun inject(categoriesFragment: CategoriesFragment)

    fun inject(placeFragment: PlaceFragment)

    fun inject(searchPlaceFragment: SearchPlaceFragment)

    /**
     * The wizard view model is field-injected like the fragments, so its injected fields are unset
     * until it calls this method itself.
     */
    fun inject(wizardViewModel : WizardViewModel)

    fun inject(debugInfoFragment: DebugInfoFragment)

    fun inject(evaluateCategoriesViewModel: EvaluateCategoriesViewModel)

    fun inject(infoPageFragment: InfoPageFragment)

    /**
     * Ads and Query are plain classes, not Android components. Any instance created outside this
     * graph has empty injected fields until it is passed here.
     */
    fun inject(ads: Ads)

    fun inject(query: Query)

    fun inject(mainActivity: MainActivity)
    fun inject(mainFragment: MainFragment)

    fun inject(objectListFragment: ObjectListFragment)

    fun inject(addressMaster: NewAddressMaster)

    fun inject(favoriteAddressMaster: NewFavoriteAddressMaster)

    fun inject(ideasAddressMaster: NewIdeasAddressMaster)

    fun inject(messageMapMaster: NewMessageMapMaster)

    fun inject(metroMapMaster: NewMetroMapMaster)

    fun inject(objectsMaster: NewObjectsMaster)

    fun inject(odhMaster: NewOdhMaster)

    fun inject(virtualMaster: NewVirtualMaster)

    fun inject(metroViewModel: MetroViewModel)

    fun inject(cityPaginationAddressMaster: CityPaginationAddressMaster)

    fun inject(objectPaginationSearchMaster: ObjectPaginationSearchMaster)

    fun inject(ideaDetailsViewModel: IdeaDetailsViewModel)

    fun inject(ideaDirectionViewModel: IdeaDirectionViewModel)

    fun inject(directionsViewModel: MayorDirectionsViewModel)

    fun inject(mayorIdeasDirectionsFragment: MayorIdeasDirectionsFragment)

    fun inject(mayorMosRuAuthViewModel: MayorMosRuAuthViewModel)

    fun inject(ideasOwnViewModel: IdeasOwnViewModel)

    fun inject(ideasCreatingViewModel: IdeasCreatingViewModel)

    fun inject(ideaProfileViewModel: IdeasProfileViewModel)

    fun inject(issueDetailsViewModel: IssueDetailsViewModel)

    fun inject(issuesViewModel: IssuesViewModel)

    fun inject(photoUploader: PhotoUploader)

    /**
     * The messaging service is created by the system, not by Dagger, so it must inject itself
     * before it uses any injected field.
     */
    fun inject(receptionFirebaseMessagingService: ReceptionFirebaseMessagingService)

    fun inject(regionsViewModel: RegionsViewModel)

    fun inject(subscriptionsViewModel: SubscriptionsViewModel)

    fun inject(supportFragment: SupportFragment)
    /**
     * The fragment and its view model are injected separately; injecting one does not fill the
     * other.
     */
    fun inject(supportViewModel: SupportViewModel)

    fun inject(tutorialStepFragment: TutorialStepFragment)

    fun inject(flsViewModel: FlsViewModel)

    fun inject(flsListFragment: FlsListFragment)

    fun inject(userProfileViewModel: UserProfileViewModel)

    fun inject(videoActivity: VideoActivity)
    /**
     * Two activities from the same package each need their own overload, even though the video
     * feature also has a child component.
     */
    fun inject(videoNotifierActivity: VideoNotifierActivity)

    /**
     * This is a factory method for a subcomponent. The VideoModule instance goes into the child
     * graph, and each call returns a new child whose scoped bindings are not shared with other
     * children.
     */
    fun plusVideoRootComponent(videoModule: VideoModule) : VideoRootComponent

    /**
     * These two wizard fragments belong to a different package from the createmessage wizard, and
     * each is injected through its own overload.
     */
    fun inject(wizardFragmentAttributes: WizardFragmentAttributes)
    fun inject(objectFragment: WizardFragmentObject)
}
