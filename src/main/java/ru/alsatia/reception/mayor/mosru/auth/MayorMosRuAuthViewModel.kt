/*
 * Links a profile by sending the entered login and password, wrapped with the stored session id,
 * through the idea service, then tells the screen it succeeded with a one-time true event.
 */
package ru.alsatia.reception.mayor.mosru.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.base.mvvm.OneTimeEvent
import ru.alsatia.reception.mayor.mosru.auth.model.api.MosRuAuthBody
import ru.alsatia.reception.mayor.mosru.auth.model.api.MosRuLoginPasswordBody
import ru.alsatia.reception.network.SessionStorage
import ru.alsatia.reception.network.services.IdeaService

class MayorMosRuAuthViewModel : BaseViewModel() {

	@Inject
	lateinit var ideaService: IdeaService
	@Inject
	lateinit var sessionStorage: SessionStorage

	val authEvent: LiveData<OneTimeEvent<Boolean>>
		get() = authEventLiveData
	private val authEventLiveData = MutableLiveData<OneTimeEvent<Boolean>>()

	init {
		// Fills both lateinit services at construction; auth reads them, so they must be injected
		// before it runs.
		RecApplication.appComponent.inject(this)
	}

	fun auth(login: String, password: String) {
		val sessionId = sessionStorage.sessionId
		val body = MosRuLoginPasswordBody(login, password)
		request(
			ideaService.linkProfile(
				MosRuAuthBody(
					sessionId,
					body
				)
			)
		) {
			// In the callback given to request, loading is cleared before the true event is
			// posted.
			setLoading(false)
			authEventLiveData.value = OneTimeEvent(true)
		}
	}
}
