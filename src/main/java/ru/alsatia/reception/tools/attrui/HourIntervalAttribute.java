/*
 * Lets the user pick an hour range "from-to" in a dialog and shows it as a formatted text row.
 * Each click builds a new TimeIntervalControl and limits its hours from the date attribute named
 * by dependsOn and from the category. It then seeds the control with the current value. On confirm
 * it writes "from-to" through the template helper, updates the text and refreshes the listener.
 */
package ru.alsatia.reception.tools.attrui;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Calendar;

import org.joda.time.DateTime;

import ru.alsatia.reception.R;
import ru.alsatia.reception.createmessage.TemplateHelperController;
import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.tools.TimeIntervalControl;
import ru.alsatia.reception.tools.ui.CustomTextView;
import ru.alsatia.reception.tools.ui.CustomTextViewUnderLine;

public class HourIntervalAttribute extends BaseAttribute<CustomTextView> {

    /**
     * Set from outside by setCategory and read only by checkIfMfc when the dialog opens, so it
     * must be set before a click to take effect.
     */
    private String category;

    public HourIntervalAttribute(Activity activity, Attribute attribute,
                                 TemplateHelperController templateHelper) {
        super(activity, attribute, templateHelper);
    }

    @Override
    protected CustomTextView initRow() {
        return new CustomTextViewUnderLine(activity);
    }

    @Override
    public void fillData() {
        if (!TextUtils.isEmpty(attribute.value)) {
            // A value like "9-17" is shown as the formatted interval; a value without a dash
            // leaves the row text unchanged.
            String[] parts = attribute.value.split("-");
            if (parts.length > 1) {
                row.setText(getTimeIntervalVal(parts[0], parts[1]));
            }
        } else {
            row.setText(R.string.set_value);
        }
        row.setOnClickListener(view -> {
            if (!isEnabled) return;

            TimeIntervalControl timerInterval = new TimeIntervalControl(activity);
            if (!TextUtils.isEmpty(attribute.dependsOn)) {
                Attribute dependAttr = templateHelper.getAttribute(attribute.dependsOn);
                if (dependAttr != null && dependAttr.value != null) {
                    String[] parts = dependAttr.value.split("-");
                    // Only a date with three dash-separated parts changes the limits; anything
                    // else keeps the dialog defaults.
                    if (parts.length == 3) {
                        DateTime currentDT = new DateTime(); // проверка по текущей дате если в аттрибуте стоит сегодняшняя дата
                        int currentYear = currentDT.getYear();
                        int currentMonth = currentDT.getMonthOfYear();
                        int currentDay = currentDT.getDayOfMonth();

                        int year = Integer.valueOf(parts[0]);
                        int month = Integer.valueOf(parts[1]);
                        int day = Integer.valueOf(parts[2]);
                        Calendar currentTime = Calendar.getInstance();
                        int toTimeValue = currentTime.get(Calendar.HOUR_OF_DAY);
                        // For mfc categories the hours are kept within 8..19, so at 06:00 the max
                        // becomes 8 and at 21:00 it becomes 19. When the dependent date is today
                        // the max is the clamped current hour, otherwise 19.
                        if (checkIfMfc()) {
                            toTimeValue = (toTimeValue < 8) ? 8 : toTimeValue;
                            toTimeValue = (toTimeValue > 19) ? 19 : toTimeValue;

                            timerInterval.setMinValue(8);
                            if (currentYear == year && currentMonth == month && currentDay == day) {
                                timerInterval.setMaxValue(toTimeValue);
                            } else {
                                timerInterval.setMaxValue(19);
                            }

                        } else {
                            // Other categories only cap the max at the current hour when the date
                            // is today; the minimum keeps its default.
                            if (currentYear == year && currentMonth == month && currentDay == day) {
                                timerInterval.setMaxValue(toTimeValue);
                            }
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(attribute.value)) {
                try {
                    // Restores the stored range, e.g. "9-17" sets from 9 and to 17; a malformed
                    // value is caught and the dialog keeps its defaults.
                    String[] parts = attribute.value.split("-");
                    timerInterval.setFromValue(Integer.valueOf(parts[0]));
                    timerInterval.setToValue(Integer.valueOf(parts[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            timerInterval.setOnButtonClick((dialog, which) -> {
                String fromVal = timerInterval.getFromValue();
                String toVal = timerInterval.getToValue();
                templateHelper.setAttrValue(attribute.id, fromVal + "-" + toVal);
                ((CustomTextView) row).setText(getTimeIntervalVal(fromVal, toVal));
                if (listener != null) {
                    listener.doRefresh();
                }
            });
            timerInterval.showDialog();
        });
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     *
     * @return true if category contains mfc
     */
    private boolean checkIfMfc() {
        return category != null && category.contains("mfc");
    }


    private String getTimeIntervalVal(String first, String second) {
        return String.format(activity.getString(R.string.time_interval), first, second);
    }
}
