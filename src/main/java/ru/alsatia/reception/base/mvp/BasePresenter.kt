package ru.alsatia.reception.base.mvp

import android.content.Context
import ru.alsatia.reception.R
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.network.services.ApiService

@Deprecated("use MVVM with BaseViewModel")
open class BasePresenter<V : BaseView>(protected val context: Context, protected val api: ApiService) {

    //region Variables
    protected var view: V? = null
    //endregion

    /**
     * Отобразит текст возникшей ошибки на экране пользователя
     * и спрячет спиннер загрузки
     */
    protected val defaultError: (String) -> Unit = { error: String ->
        UiLog.e("BasePresenter", error)
        if (error.startsWith(ERROR_PREFIX)) {
            view?.onShowError(context.getString(R.string.unable_to_connect_server))
        } else {
            view?.onShowError(error)
        }
        view?.onHideLoading()
    }

    //region Attachment
    /**
     * Add a view to presenter
     *
     * @param view to attach
     */
    fun attachView(view: V) {
        this.view = view
    }

    /**
     * Detach a view from presenter
     */
    fun detachView() {
        view = null
    }
    //endregion

    companion object {
        const val ERROR_PREFIX = "Unable to resolve"
    }
}
