/*
 * Keeps the ordered list of wizard steps drawn as icons in the timeline and remembers which one is
 * selected. The activity first fills the list with classifier and default steps. When a template
 * arrives, the list is replaced by the classifier steps, the template's steps and SEND. Every
 * change calls notifyDataSetChanged, so all rows rebind. Taps on icons that are not selected go to
 * onClick, and the selected icon takes no taps.
 */
package ru.alsatia.reception.createmessage.wizard.base.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_timeline.view.*
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseAdapter
import ru.alsatia.reception.createmessage.model.api.TemplateResponse
import ru.alsatia.reception.createmessage.wizard.base.model.WizardStep

/**
 * адаптер с таймлайном для направления и управления пользователем при вводе сообщений
 * (мастер добавления сообщений). Рисует иконки шагов мастера сверху.
 */
class WizardTimeLineAdapter(context: Context, private val onClick: (WizardStep) -> Unit) : BaseAdapter<WizardStep, WizardTimeLineAdapter.TimelineViewHolder>(context) {

	/**
	 * bind compares steps by equality; null leaves every icon unselected.
	 */
	var selectedItem: WizardStep? = null
		set(value) {
			field = value
			notifyDataSetChanged()
		}
	//============================================================================================
	//Public
	//============================================================================================

	fun addClassifierItems() {
		// Appends after whatever is already listed, so the call order sets the timeline order.
		add(listOf(WizardStep.SUBCATEGORY, WizardStep.TOPIC))
		notifyDataSetChanged()
	}

	fun addDefaultItems() {
		add(listOf(WizardStep.ADDRESS, WizardStep.PHOTO, WizardStep.SEND))
		notifyDataSetChanged()
	}

	fun addItemsFromTemplate(templateResponse: TemplateResponse) {
		// Clearing drops the default tail; for example, template steps ADDRESS, ATTRIBUTES give
		// SUBCATEGORY, TOPIC, ADDRESS, ATTRIBUTES, SEND.
		clear()
		addClassifierItems()
		templateResponse.wizard.steps.forEach({ item -> add(item) })
		add(WizardStep.SEND)
		notifyDataSetChanged()
	}

	//============================================================================================
	//Override
	//============================================================================================

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder {
		return TimelineViewHolder(inflater.inflate(R.layout.item_timeline, parent, false))
	}

	override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
		holder.bind(getItem(position))
	}

	//============================================================================================
	//Inner
	//============================================================================================

	inner class TimelineViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){

		fun bind(wizardStep: WizardStep) {
			//иконка для шага мастера
			val iconId = when (wizardStep) {
				// This when is an expression with no else, so WizardStep must be fully covered and
				// a new step value needs an icon here to compile.
				WizardStep.SUBCATEGORY -> R.drawable.ic_categories
				WizardStep.TOPIC -> R.drawable.ic_topic
				WizardStep.ADDRESS -> R.drawable.ic_address
				WizardStep.PARK_DISTRICT -> R.drawable.ic_search_district
				WizardStep.ATTRIBUTES -> R.drawable.ic_anketa
				WizardStep.PHOTO -> R.drawable.ic_photo
				WizardStep.DESCRIPTION -> R.drawable.ic_description
				WizardStep.SEND -> R.drawable.ic_send_message
			}

			//ид шага этой строки
			val stepId = getItem(adapterPosition)

			with(itemView) {
				ivIcon.setImageResource(iconId)

				// isSelected is set on every bind, so a recycled view doesn't keep an earlier
				// highlight.
				ivIcon.isSelected = stepId == selectedItem

				if (stepId == selectedItem) {
					// Clearing the listener also removes one left from an earlier binding of this
					// recycled view.
					setOnClickListener(null)
					return
				}

				setOnClickListener {
					// The listener captures this binding's stepId and passes it to the activity's
					// moveTo.
					onClick(stepId)
				}
			}
		}
	}
}
