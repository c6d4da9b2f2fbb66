package ru.alsatia.reception.base.mvp

/**
 * Base view with error and loading callbacks.
 */
interface BaseView {

    //region UI Listeners
    /**
     * Показать текст ошибки пользователю
     * @param error text содержит понятную для пользователя ошибку
     */
    fun onShowError(error: String)

    /**
     * Покажать спинер загрузки
     */
    fun onShowLoading()

    /**
     * Скрыть спинер загрузки
     */
    fun onHideLoading()
    //endregion
}
