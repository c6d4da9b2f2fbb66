/*
 * Base for wizard page fragments: each one is a WizardPage, and once its activity is created it
 * fetches the WizardViewModel scoped to the hosting BaseWizardActivity, so it shares step and
 * template state with that activity and with the other pages.
 */
package ru.alsatia.reception.createmessage.wizard.base.ui

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.createmessage.wizard.base.WizardViewModel
import ru.alsatia.reception.createmessage.wizard.base.model.WizardPage

/**
 * Базовый фрагмент для использования в мастере добавления сообщения
 */
abstract class BaseWizardFragment : BaseFragment(), WizardPage {

	//============================================================================================
	//Properties
	//============================================================================================

	//WizardViewModel используется для взаимодействия с другими фрагментами мастера
	protected lateinit var wizardViewModel: WizardViewModel

	//----------------------------------------------------------------------------------------------
	//Override
	//----------------------------------------------------------------------------------------------

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		// Only a BaseWizardActivity host assigns wizardViewModel; under any other activity it
		// stays unset and reading it throws.
		super.onActivityCreated(savedInstanceState)
		(activity as? BaseWizardActivity<*,*>)?.let { activity ->
			wizardViewModel = ViewModelProviders.of(activity).get(WizardViewModel::class.java)
		}
	}
}
