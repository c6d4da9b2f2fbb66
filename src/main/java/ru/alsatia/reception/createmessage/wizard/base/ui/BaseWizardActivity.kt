/*
 * Hosts the message-creation wizard: it makes the pages controller through the subclass, fills a
 * horizontal timeline of step icons and observes the WizardViewModel for step changes and a loaded
 * template. When the current step changes, the timeline marks it and the subclass's loadPage shows
 * that step's page. When a template arrives, the controller builds pages from it and the timeline
 * list is replaced with the template's steps. Both the "next" menu item and a timeline tap go
 * through moveTo, which asks the controller's whereCanWeGoTo for a target step; a null answer
 * shows the current page's error message instead. The controller must be assigned in onCreate
 * before the observers are registered, since both callbacks use it.
 */
package ru.alsatia.reception.createmessage.wizard.base.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.keyboardsurfer.android.widget.crouton.Crouton
import kotlinx.android.synthetic.main.activity_wizard.*
import ru.alsatia.reception.R
import ru.alsatia.reception.base.ProjectBaseActivity
import ru.alsatia.reception.createmessage.model.api.TemplateResponse
import ru.alsatia.reception.createmessage.wizard.base.WizardPagesController
import ru.alsatia.reception.createmessage.wizard.base.WizardViewModel
import ru.alsatia.reception.createmessage.wizard.base.model.WizardPage
import ru.alsatia.reception.createmessage.wizard.base.model.WizardStep
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.utils.getViewModel
import ru.alsatia.reception.utils.showCrouton

/**
 * активити поддержки мастера добавления сообщения
 */
abstract class BaseWizardActivity<WP : WizardPage, WPC : WizardPagesController<WP>> : ProjectBaseActivity() {

	override fun getLayoutId() = R.layout.activity_wizard

	/**
	 * Lazily obtained on first access, which in onCreate happens only after the controller is
	 * assigned.
	 */
	protected val wizardViewModel by lazy { getViewModel(WizardViewModel::class.java) }

	//контроллер страниц мастера
	protected lateinit var wizardPagesController: WPC

	//адаптер для RecyclerView
	private val adapter by lazy {
		// A tapped icon is a request, not a jump: it passes through moveTo, so the controller can
		// still refuse it.
		WizardTimeLineAdapter(applicationContext) { wizardStep ->
			moveTo(wizardStep)
		}
	}

	//текущий шаг мастера
	private val currentStep: WizardStep?
		get() = wizardViewModel.currentStep.value

	//============================================================================================
	//Override
	//============================================================================================

	override fun onCreate(savedInstanceState: Bundle?) {
		super<ProjectBaseActivity>.onCreate(savedInstanceState)
		rvTimeLine.show()
		//настроим RecyclerView
		initAdapter()

		//==========================================================================================
		//Обработаем выбор классификатора
		//==========================================================================================
		//в мастере создания сообщения сперва идет классификатор
		//создадим для него страницы
		//и добавим их в адаптер
		wizardPagesController = createWizardPagesController()
		// The timeline starts as SUBCATEGORY, TOPIC, ADDRESS, PHOTO, SEND, and keeps that default
		// tail until a template replaces it.
		wizardPagesController.buildClassifierPages()

		adapter.addClassifierItems()
		adapter.addDefaultItems()

		//==========================================================================================
		//Обработаем смену шагов
		//==========================================================================================
		wizardViewModel.currentStep.observe(this, Observer { wizardStep ->
			onPageChanged(wizardStep)
		})

		//==========================================================================================
		//Обработаем появление шаблона
		//==========================================================================================
		wizardViewModel.templateEtc.observe(this, Observer { templateResponse ->
			onTemplateLoaded(templateResponse)
		})
	}

	//----------------------------------------------------------------------------------------------
	//Menu
	//----------------------------------------------------------------------------------------------

	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		menuInflater.inflate(R.menu.menu_next, menu)
		// The menu is inflated before delegating, so the base class's return value still decides
		// whether the menu is displayed.
		return super.onCreateOptionsMenu(menu)
	}

	override fun onOptionsItemSelected(item: MenuItem?): Boolean {
		// A null item matches no id and is handed to the base class.
		return when (item?.itemId) {
			R.id.item_menu_next -> {
				//при [нажатии на кнопку далее]
				//возьмем из модели данных следующий шаг
				moveTo()
				// The click counts as handled even when the controller refuses the move.
				true
			}
			else -> super.onOptionsItemSelected(item)
		}
	}

	/**
	 * [смена текущего шага мастера]
	 * обновим адаптер, загрузим страницу для соответствующего шага
	 */
	private fun onPageChanged(wizardStep: WizardStep) {
		// The setter calls notifyDataSetChanged, so every timeline icon rebinds and the highlight
		// moves.
		adapter.selectedItem = wizardStep

		loadPage(wizardStep)
	}

	/**
	 * [был загружен шаблон]
	 * @param templateResponse - шаблон
	 * обновим контроллер страниц, добавим в адаптер шаги из шаблона
	 */
	private fun onTemplateLoaded(templateResponse: TemplateResponse) {
		// Pages and timeline are both rebuilt from the same template so that the icons match the
		// pages that exist.
		wizardPagesController.buildPages(templateResponse)

		adapter.addItemsFromTemplate(templateResponse)
	}

	/**
	 * [перейти на следующий шаг]
	 */
	private fun moveTo(wantedStep: WizardStep? = null) {
		// Without a current step there is nothing to move from, so the request is dropped
		// silently.
		if (currentStep == null)
			return

		// wantedStep is null for the "next" button and is the tapped step for a timeline tap; a
		// null result means the move is refused.
		val nextStep = wizardPagesController.whereCanWeGoTo(currentStep!!, wantedStep)

		// Nothing is redrawn here; the page and the highlight change in onPageChanged when
		// currentStep emits.
		if (nextStep != null) wizardViewModel.goTo(nextStep)
		else showCantGoError()
	}

	/**
	 * [сообщение об ошибке невозможности перехода на другой шаг]
	 */
	private fun showCantGoError() {
		if (currentStep == null) return

		// Croutons still on screen are cancelled first, so repeated refused moves don't queue up
		// messages.
		Crouton.cancelAllCroutons()

		val page = wizardPagesController.getWizardPage(currentStep!!)

		// With no page for the step, or no message on it, nothing is shown.
		val errorMessage = page?.cantGoErrorMessage ?: return

		showCrouton(errorMessage)
	}

	//============================================================================================
	//Private
	//============================================================================================

	/**
	 * [настроим адаптер]
	 */
	private fun initAdapter() {
		// Not reversed, so steps read left to right in adapter order.
		rvTimeLine.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
		rvTimeLine.adapter = adapter
	}

	//============================================================================================
	//Abstract
	//============================================================================================

	abstract fun createWizardPagesController(): WPC

	/**
	 * Called from onPageChanged on each currentStep value; subclasses show the page for that step.
	 */
	abstract fun loadPage(wizardStep: WizardStep)

}
