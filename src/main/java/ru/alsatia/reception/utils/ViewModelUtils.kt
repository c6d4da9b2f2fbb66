/*
 * Gives fragments and activities their view models through ViewModelProviders, optionally via
 * singleVMF so that every owner asking for the same class shares one instance. The fragment
 * helpers also pass the model to initDefaultError and, in getViewModel, to initDefaultLoading
 * before using or returning it; the activity helper attaches neither.
 */
package ru.alsatia.reception.utils

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.base.mvvm.BaseViewModel

// Factory that keeps one instance per view model class, keyed by its simple name.
val singleVMF: ViewModelProvider.NewInstanceFactory = object : ViewModelProvider.NewInstanceFactory() {
    // This map lives as long as the process. ViewModelProvider calls create only when its own
    // store lacks the class, so a later fragment or activity gets the instance made for the first
    // owner.
    val instances: MutableMap<String, ViewModel> = mutableMapOf()
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (!instances.containsKey(modelClass.simpleName))
            instances[modelClass.simpleName] = super.create(modelClass)
        return instances[modelClass.simpleName] as T
    }
}

fun <ViewModel : BaseViewModel> BaseFragment.withViewModel(viewModelClass: Class<ViewModel>,
                                                           useSingleInstance: Boolean = false,
                                                           action: ViewModel.() -> Unit) {
    // A null factory makes ViewModelProviders use its default one, so each owner gets its own
    // instance.
    val model = ViewModelProviders.of(this, if (useSingleInstance) singleVMF else null).get(viewModelClass)
    // The error hook is attached before action runs, so whatever action triggers is already
    // covered.
    initDefaultError(model)
    model.action()
}


fun <ViewModel : BaseViewModel> BaseFragment.getViewModel(viewModelClass: Class<ViewModel>,
                                                          useSingleInstance: Boolean = false,
                                                          isHandlingError: Boolean = true,
                                                          loader: View? = null): ViewModel {
    val model = ViewModelProviders.of(this, if (useSingleInstance) singleVMF else null).get(viewModelClass)
    // The error hook is on by default; the loading hook is attached only when a loader view is
    // supplied.
    if (isHandlingError) {
        initDefaultError(model)
    }

    if (loader != null) {
        initDefaultLoading(model, loader)
    }

    return model
}

fun <ViewModel : BaseViewModel> AppCompatActivity.getViewModel(viewModelClass: Class<ViewModel>,
                                                               useSingleInstance: Boolean = false): ViewModel {
    return ViewModelProviders.of(this, if (useSingleInstance) singleVMF else null).get(viewModelClass)
}
