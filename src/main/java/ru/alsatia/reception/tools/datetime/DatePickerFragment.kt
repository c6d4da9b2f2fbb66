/*
 * Shows a bounded date picker dialog and passes the chosen date to a callback. create packs the
 * initial, minimum and maximum dates into the arguments; onCreateDialog reads them through the
 * lazy properties to seed and bound the DatePickerDialog, and onDateSet turns the picked fields
 * back into a Date.
 */
package ru.alsatia.reception.tools.datetime

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker

import androidx.fragment.app.DialogFragment

import java.util.Calendar
import java.util.Date

/**
 * Build instances with create(). onDateSelected lives only on this instance, not in
 * arguments, so a recreated fragment has no callback.
 */
class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    companion object {
        private const val ARG_SELECTED_DATE = "selectedBirthDate"
        private const val ARG_MIN_DATE = "minDate"
        private const val ARG_MAX_DATE = "maxDate"

        /**
         * Defaults give today as the initial date and a range from the epoch up to the moment
         * create runs.
         */
        fun create(
            selectedDate: Date = Date(),
            minDate: Date = Date(0),
            maxDate: Date = Date(),
            onDateSelected: ((Date) -> Unit)? = null
        ): DatePickerFragment {
            val datePickerFragment = DatePickerFragment()

            val args = Bundle()
            args.putSerializable(ARG_SELECTED_DATE, selectedDate)
            args.putSerializable(ARG_MIN_DATE, minDate)
            args.putSerializable(ARG_MAX_DATE, maxDate)
            datePickerFragment.arguments = args
            datePickerFragment.onDateSelected = onDateSelected

            return datePickerFragment
        }
    }

    var onDateSelected: ((Date) -> Unit)? = null

    /**
     * Read once, on first use; a missing or non-Date value becomes null.
     */
    private val selectedDate by lazy { arguments?.getSerializable(ARG_SELECTED_DATE) as? Date }
    private val minDate by lazy { arguments?.getSerializable(ARG_MIN_DATE) as? Date }
    private val maxDate by lazy { arguments?.getSerializable(ARG_MAX_DATE) as? Date }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val cal = Calendar.getInstance()
        cal.time = selectedDate
        val year = cal.get(Calendar.YEAR)
        // Calendar months are zero-based, as DatePickerDialog expects, so the value passes through
        // unchanged.
        val month = cal.get(Calendar.MONTH)
        val day = cal.get(Calendar.DAY_OF_MONTH)

        val dlg = DatePickerDialog(context!!, this, year, month, day)
        val dp = dlg.datePicker

        minDate?.also { dp.minDate = it.time }
        maxDate?.also { dp.maxDate = it.time }

        return dlg
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        val cal = Calendar.getInstance()
        // Only the date fields are set, so the result keeps the current time of day from
        // getInstance.
        cal.set(year, month, day)
        val date = cal.time
        onDateSelected?.invoke(date)
    }
}
