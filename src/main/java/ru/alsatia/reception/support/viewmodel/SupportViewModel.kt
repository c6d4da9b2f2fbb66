/*
 * Backs the support screen: it validates feedback input, uploads attached photos, then posts a
 * FeedbackBody through ToolsService. Validation errors go out as OneTimeEvent strings on
 * checkFailed, and the reply string from the request goes to successMessage. Injection in init
 * must finish before anything touches sessionStorage or tools. Clearing the view model also
 * cancels photoUploader.
 */
package ru.alsatia.reception.support.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import javax.inject.Inject

import ru.alsatia.reception.R
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.base.mvvm.OneTimeEvent
import ru.alsatia.reception.network.SessionStorage
import ru.alsatia.reception.network.services.ServiceGroups
import ru.alsatia.reception.network.services.ToolsService
import ru.alsatia.reception.photos.uploader.PhotoUploader
import ru.alsatia.reception.support.model.FeedbackBody
import ru.alsatia.reception.support.model.UserInfo
import ru.alsatia.reception.support.tools.SupportFeedbackChecker

class SupportViewModel : BaseViewModel() {

    private val successMessageLiveData = MutableLiveData<String>()
    private val checkFailedLiveData = MutableLiveData<OneTimeEvent<String>>()
    private val photoUploader = PhotoUploader()

    /**
     * Checker for feedback.
     */
    private val checker = SupportFeedbackChecker()
    /**
     * User info.
     */
    private val userInfo: UserInfo

    /**
     * User storage.
     */
    @Inject lateinit var sessionStorage: SessionStorage
    /**
     * Tools service.
     */
    @Inject lateinit var tools: ToolsService

    init {
        // Must run before the next line: UserInfo.create reads sessionStorage, which as lateinit
        // would throw if still unset.
        RecApplication.appComponent.inject(this)
        userInfo = UserInfo.create(applicationContext, sessionStorage)

        // Photos that could not be uploaded are reported through onErrorOccurred with a localised
        // message.
        photoUploader.onNotUploadedListener = {
            val message = applicationContext.getString(R.string.photos_not_uploaded)
            onErrorOccurred(message)
        }
    }

    /**
     * Success [LiveData].
     */
    fun getSuccessMessage(): LiveData<String> = successMessageLiveData

    /**
     * Error [LiveData].
     */
    fun getCheckFailed(): LiveData<OneTimeEvent<String>> = checkFailedLiveData

    /**
     * Отправка результатов обратной связи.
     *
     * @param message  сообщение
     * @param userEmail адрес электронной почты для связи с пользователем
     * @param author  имя автора
     */
    fun sendFeedback(message: String, userEmail: String, author: String, photosPaths: List<String>) {
        // Returns at once while isLoading() is true, so repeated taps do not start a second
        // submission.
        if (isLoading()) return

        val errorId = checker.getError(message, userEmail, author)
        // A failed check only emits the message; loading is not set on this path, so the form can
        // be submitted again.
        if (errorId != 0) {
            checkFailedLiveData.value = OneTimeEvent(applicationContext.getString(errorId))
            return
        }

        setLoading(true)
        // The callback turns uploaded photos into their URLs, keeping the order they come back in,
        // and hands them to send.
        photoUploader.upload(photosPaths) { photos ->
            val photosUrls = photos.map { it.url }
            send(message, userEmail, author, photosUrls)
        }
    }

    /**
     * Отправка результатов обратной связи.
     *
     * @param message    сообщение
     * @param userEmail  адрес электронной почты для связи с пользователем
     * @param author     имя автора
     * @param attachmentsUrls вложения
     */
    private fun send(message: String, userEmail: String, author: String, attachmentsUrls: List<String>) {
        // The api_version field is filled from ServiceGroups.getAllGroups().
        val body = FeedbackBody(userInfo, message, userEmail, author, ServiceGroups.getAllGroups(), attachmentsUrls)
        request(tools.sendFeedback(body)) { result ->
            setLoading(false)
            successMessageLiveData.value = result
        }
    }

    override fun onCleared() {
        super.onCleared()
        photoUploader.cancel()
    }
}
