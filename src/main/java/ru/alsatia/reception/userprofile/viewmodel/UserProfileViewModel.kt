/*
 * Loads, caches and updates the signed-in user's profile and achievements, exposing them to the
 * screen through read-only LiveData plus one-shot events. Every profile load or edit that reaches
 * the server is passed through updateInStorageIfSuccess, so local storage is written before the
 * new profile is published through onUserProfileLoaded. Local reads go through userProfileStorage,
 * with the NO_PROFILE sentinel triggering a remote fetch. The update methods first ask
 * UserProfileChecker whether the form differs from the profile currently held, and skip the
 * request when it does not.
 */
package ru.alsatia.reception.userprofile.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.Single

import javax.inject.Inject

import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.base.mvvm.OneTimeEvent
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.network.SessionStorage
import ru.alsatia.reception.network.model.api.BaseResponse
import ru.alsatia.reception.network.services.ProfileService
import ru.alsatia.reception.userprofile.achievements.model.Achievement
import ru.alsatia.reception.userprofile.avatar.model.Avatar
import ru.alsatia.reception.userprofile.model.Special
import ru.alsatia.reception.userprofile.model.Subscriptions
import ru.alsatia.reception.userprofile.model.UserProfile
import ru.alsatia.reception.userprofile.model.api.AddressBody
import ru.alsatia.reception.userprofile.model.api.PersonalBody
import ru.alsatia.reception.userprofile.model.api.SpecialBody
import ru.alsatia.reception.userprofile.model.api.UpdateProfileBody

class UserProfileViewModel : BaseViewModel() {

    @Inject lateinit var profile: ProfileService
    @Inject lateinit var sessionStorage: SessionStorage
    /**
     * Injected fields are only usable after the init block below has run.
     */
    @Inject lateinit var userProfileStorage: UserProfileStorage

    private val userProfileLiveData = MutableLiveData<UserProfile>()
    private val achievementsLiveData = MutableLiveData<List<Achievement>>()
    private val eventsLiveData = MutableLiveData<OneTimeEvent<Event>>()
    /**
     * Compares the profile currently held in userProfile with proposed changes, so unchanged forms
     * cause no network call.
     */
    private val checker = UserProfileChecker()

    val userProfile: LiveData<UserProfile> = userProfileLiveData
    val achievements: LiveData<List<Achievement>> = achievementsLiveData
    val events: LiveData<OneTimeEvent<Event>> = eventsLiveData

    init {
        RecApplication.appComponent.inject(this)
    }

    /**
     * Without forceFetch the stored profile is used and the server is asked only when storage
     * holds NO_PROFILE. The event is picked from the flag alone, so a local-first load that fell
     * back to the server still reports USER_LOADED_FROM_LOCAL.
     */
    fun loadUserProfile(forceFetch: Boolean = false) {
        (if (forceFetch) loadRemotelySingle() else loadLocallyFirstSingle()).request {
            onUserProfileLoaded(it)
            eventsLiveData.value = OneTimeEvent(
                if (forceFetch) Event.USER_LOADED_FROM_REMOTE else Event.USER_LOADED_FROM_LOCAL
            )
        }
    }

    /**
     * Subscribes with subscribeSmart directly and handles failure itself instead of going through
     * request.
     */
    fun loadUserProfileQuietly() {
        isLoading = true
        addToDisposables(loadRemotelySingle().subscribeSmart(
            ::onUserProfileLoaded,
            {
                isLoading = false
                // Publishing null on failure lets observers see that no profile is available.
                userProfileLiveData.value = null
            }
        ))
    }

    /**
     * Returns true when the subscriptions are unchanged and no request was sent.
     */
    fun updateUserProfileSubscriptions(subscriptions: Subscriptions? = null, body: SpecialBody? = null): Boolean {
        // When no profile has been loaded yet there is nothing to compare against, so the request
        // is always sent and false is returned.
        userProfile.value?.let { user ->
            if (!checker.hasDifferenceInSubscriptions(user, subscriptions, body)) {
                // The same event as a real update is emitted, so the caller reacts identically
                // whether or not anything was sent.
                eventsLiveData.value = OneTimeEvent(Event.SUBSCRIPTIONS_UPDATED)
                return true
            }
        }

        val responseSingle = profile.updateProfile(
            UpdateProfileBody(
                subscriptions = subscriptions,
                special = body
            )
        )

        // The returned false only means a request was started, not that it succeeded.
        responseSingle.flatMap { updateInStorageIfSuccess(it) }.request(true) {
            onUserProfileLoaded(it)
            eventsLiveData.value = OneTimeEvent(Event.SUBSCRIPTIONS_UPDATED)
        }

        return false
    }

    fun updateUserAvatar(avatar: Avatar) {
        // Same skip-if-unchanged rule as for subscriptions, comparing only the avatar.
        userProfile.value?.let { user ->
            if (!checker.hasDiffInAvatars(user, avatar)) {
                eventsLiveData.value = OneTimeEvent(Event.AVATAR_UPDATED)
                return
            }
        }

        // Only the avatar URL is sent; the other parts of the body are left at their defaults.
        val responseSingle = profile.updateProfile(
            UpdateProfileBody(
                special = SpecialBody(avatar = avatar.url)
            )
        )

        responseSingle.flatMap { updateInStorageIfSuccess(it) }.request(true) {
            onUserProfileLoaded(it)
            eventsLiveData.value = OneTimeEvent(Event.AVATAR_UPDATED)
        }
    }

    fun updatePersonalAndAddress(personalBody: PersonalBody, addressBody: AddressBody) {
        userProfile.value?.let { user ->
            if (!checker.hasDifferenceInPersonal(user, personalBody, addressBody)) {
                eventsLiveData.value = OneTimeEvent(Event.PERSONAL_AND_ADDRESS_UPDATED)
                return
            }
        }

        val responseSingle = profile.updateProfile(
            UpdateProfileBody(
                personal = personalBody,
                address = addressBody
            )
        )

        responseSingle.flatMap { updateInStorageIfSuccess(it) }.request(true) {
            onUserProfileLoaded(it)
            eventsLiveData.value = OneTimeEvent(Event.PERSONAL_AND_ADDRESS_UPDATED)
        }
    }

    /**
     * Does nothing when no profile is loaded. Changes only local storage, sends no request and
     * does not republish userProfile.
     */
    fun updateUserLinked() {
        userProfileLiveData.value?.let { profile ->
            val special = profile.special
            // Same special data, with the linked flag set
            val linkedSpecial = Special(
                special.userExist,
                special.avatar,
                special.status,
                special.getGorodNews,
                special.issuesCount,
                special.profileProgress,
                special.achievementsCount,
                special.score,
                true,
                special.isVolunteer,
                special.ideaProfileLinked,
                special.ideaAgreementAccepted
            )
            // Rebuilt field by field because only the linked flag in special differs from the
            // stored profile.
            val profileToSave = UserProfile(
                profile.personal,
                profile.address,
                profile.subscriptions,
                linkedSpecial,
                profile.userExist
            )
            userProfileStorage.saveUser(profileToSave)
                .subscribe(
                    { eventsLiveData.value = OneTimeEvent(Event.USER_LINKED) },
                    { onErrorOccurred(it.message ?: "") }
                )
                .addToDisposables()
        }
    }

    /**
     * No difference check here, since a profile being created has nothing to compare against.
     */
    fun createProfile(personalBody: PersonalBody, addressBody: AddressBody) {
        val createProfileSingle = profile.createProfile(
            UpdateProfileBody(
                personal = personalBody,
                address = addressBody
            )
        )

        createProfileSingle.flatMap { updateInStorageIfSuccess(it) }.request(true) {
            onUserProfileLoaded(it)
            eventsLiveData.value = OneTimeEvent(Event.USER_CREATED)
        }
    }

    fun loadAchievements() {
        profile.getAchievements().request {
            // The !! asserts a non-null response; achievements are sorted ascending by score, e.g.
            // scores 30, 10, 20 become 10, 20, 30.
            achievementsLiveData.value = it!!.achievements.sortedBy { it.score }
            isLoading = false
        }
    }

    fun blockUser() {
        profile.block().request {
            // Clearing the session id happens before the event, so observers already find the
            // session gone.
            sessionStorage.sessionId = null
            eventsLiveData.value = OneTimeEvent(Event.USER_BLOCKED)
            isLoading = false
        }
    }

    /**
     * Inverted check: the confirmation email is sent only when the form matches the held profile
     * (or none is held); unsaved edits yield EMAIL_NOT_APPROVED_UPDATE_FIRST instead.
     */
    fun approveEmail(personalBody: PersonalBody, addressBody: AddressBody) {
        userProfile.value?.let { user ->
            if (checker.hasDifferenceInPersonal(user, personalBody, addressBody)) {
                eventsLiveData.value = OneTimeEvent(Event.EMAIL_NOT_APPROVED_UPDATE_FIRST)
                return
            }
        }

        profile.approveEmail().request {
            eventsLiveData.value = OneTimeEvent(Event.EMAIL_APPROVE_SENT)
            isLoading = false
        }
    }

    private fun loadLocallyFirstSingle(): Single<BaseResponse<UserProfile>> {
        return userProfileStorage.getUser().flatMap {
            // Identity comparison against the NO_PROFILE sentinel object, not structural equality.
            if (it === UserProfile.NO_PROFILE) {
                loadRemotelySingle()
            } else {
                // Wraps the stored profile with code 0 so both branches yield the same response
                // type as a server reply.
                Single.just(
                    BaseResponse(0, it)
                )
            }
        }
    }

    private fun loadRemotelySingle(): Single<BaseResponse<UserProfile>> {
        return profile.getProfile()
            .flatMap { updateInStorageIfSuccess(it) }
    }

    private fun updateInStorageIfSuccess(response: BaseResponse<UserProfile?>): Single<BaseResponse<UserProfile>> {
        // The cast is unchecked because generics are erased at runtime; the null check below
        // handles a missing result.
        @Suppress("UNCHECKED_CAST") response as BaseResponse<UserProfile>
        val userProfile = response.result
        return if (userProfile != null) {
            // toSingleDefault emits the response only after saving completes, so a storage error
            // fails the whole chain and nothing is published.
            userProfileStorage.saveUser(userProfile)
                .toSingleDefault(response)
        } else {
            // A response without a result passes through unsaved.
            Single.just(response)
        }
    }

    /**
     * Single place where a loaded profile is published; it also clears the loading flag.
     */
    private fun onUserProfileLoaded(userProfile: UserProfile) {
        isLoading = false
        userProfileLiveData.value = userProfile
    }

    /**
     * One-shot outcomes sent through events, wrapped in OneTimeEvent by every sender in this
     * class.
     */
    enum class Event {
        USER_LOADED_FROM_LOCAL,
        USER_LOADED_FROM_REMOTE,
        SUBSCRIPTIONS_UPDATED,
        AVATAR_UPDATED,
        PERSONAL_AND_ADDRESS_UPDATED,
        USER_LINKED,
        USER_BLOCKED,
        EMAIL_APPROVE_SENT,
        USER_CREATED,
        EMAIL_NOT_APPROVED_UPDATE_FIRST
    }
}
