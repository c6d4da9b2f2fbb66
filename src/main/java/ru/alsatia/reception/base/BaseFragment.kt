/*
 * Gives every screen fragment shared behaviour: it inflates the layout whose id the subclass
 * supplies and logs a stats event once the activity is created. It can wire a view model's error
 * and loading LiveData to an alert and to a view's visibility, scoped to the view lifecycle. It
 * also adjusts the toolbar of the hosting BaseKitActivity. extendToolbarTitle caches the title
 * TextView and its original size, and restoreToolbarTitle reads that cache, so restoring only has
 * an effect after extending has found a title.
 */
package ru.alsatia.reception.base

import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer

import com.google.gson.JsonObject

import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.base.mvvm.OneTimeEvent
import ru.alsatia.reception.basekit.activities.BaseKitActivity
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.tools.statistics.Stats
import ru.alsatia.reception.utils.showAlert

abstract class BaseFragment : androidx.fragment.app.Fragment(),
        BaseKitActivity.OnFragmentBackListener,
        Stats.StatsCompatible {

    private var toolbarTitle: TextView? = null
    private var defaultTitleSize: Float = 0F

    override fun getEvent(): String
            = javaClass.simpleName

    override fun getStatsParams(): JsonObject?
            = null

    /**
     * With a null parent, the root view's XML layout params are not resolved against the
     * container, and the view is not attached; the fragment manager adds it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UsePropertyAccessSyntax")
        return inflater.inflate(getLayoutId(), null)
    }

    abstract fun getLayoutId(): Int

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The event name is the subclass's simple class name, and the params are null unless a
        // subclass overrides getStatsParams.
        Stats.log(this)
    }

    /**
     * Устанавливаем обзервер на вью-модель для отображения ошибок
     * в случае, если в реализации ошибка не обрабатывается
     * @param viewModel - проверяемая вью-модель
     */
    fun initDefaultError(viewModel: BaseViewModel)
            = viewModel.error.observe(viewLifecycleOwner, Observer<OneTimeEvent<String>> {
                // An alert appears only when the event carries a non-null message, and it can be
                // dismissed by the user.
                it.value?.let { message ->
                    showAlert(
                            context,
                            message,
                            cancelable = true
                    )
                }
            })

    /**
     * Each boolean the loading LiveData emits is passed to setVisible on the given view, so it
     * shows while loading is true.
     */
    fun initDefaultLoading(
            viewModel: BaseViewModel,
            loadingView: View
    ) = viewModel.loading.observe(viewLifecycleOwner, Observer(loadingView::setVisible))

    fun getBaseKitActivity(): BaseKitActivity<*>?
            = activity as? BaseKitActivity<*>

    val baseKitActivity: BaseKitActivity<*>?
        @JvmName("baseKitActivity") get() = getBaseKitActivity()

    /**
     * By default the fragment reports false to BaseKitActivity; subclasses override this to handle
     * the back press themselves.
     */
    override fun onBackPressed()
            = false

    protected fun setHomeArrow(visible: Boolean) {
        getBaseKitActivity()
                ?.supportActionBar
                ?.setDisplayHomeAsUpEnabled(visible)
    }

    protected fun setTitle(title: String) {
        getBaseKitActivity()
                ?.title = title
    }

    /**
     * В Support Toolbar нет методов, с помощью которых можно было бы менять размер шрифта
     * и вообще указывать на разрешение лейбла быть многострочным и быть уверенным, что текст
     * не обрежется троеточиями
     *
     * Поэтому берем на себя необычную роль: получить TextView лейбл,
     * разрешить ему занимать 2 строки
     * Если ОС <5.0 - то уменьшаем шрифт, для помещения в платформенного размера Actionbar
     */
    protected fun extendToolbarTitle() {
        @Suppress("UsePropertyAccessSyntax")
        getBaseKitActivity()
                ?.getToolbar()
                ?.let { toolbar ->
                    val count = toolbar.childCount
                    // Scans the toolbar's direct children in order and takes the first TextView as
                    // the title label.
                    for (i in 0 until count) {
                        val child = toolbar.getChildAt(i)
                        if (child is TextView) {
                            toolbarTitle = child

                            toolbarTitle?.apply {
                                setSingleLine(false)
                                setLines(2)

                                // The size is cached in pixels before any shrinking, so
                                // restoreToolbarTitle can put back the exact value; for example,
                                // 20px becomes 16px with the 0.8 coefficient.
                                defaultTitleSize = textSize
                                // Shrinking applies only below API 21; on newer versions the title
                                // just gets two lines at its original size.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    setTextSize(
                                            TypedValue.COMPLEX_UNIT_PX,
                                            defaultTitleSize * SMALLER_SIZE_COEFF
                                    )
                                }
                            }
                            // Stops at the first TextView, so any later text children are left
                            // unchanged.
                            break
                        }
                    }
                }
    }

    /**
     * Does nothing if no title was cached; otherwise it returns the label to a single line at the
     * cached pixel size.
     */
    protected fun restoreToolbarTitle() {
        toolbarTitle?.apply {
            setSingleLine()
            setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleSize)
        }
    }

    companion object {
        private const val SMALLER_SIZE_COEFF = 0.8f
    }
}
