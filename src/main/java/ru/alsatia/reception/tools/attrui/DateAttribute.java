/*
 * Binds a time-of-day attribute to a time entry row, showing a stored "H:M" value and writing
 * picked times back as "hours:minutes:00".
 */
package ru.alsatia.reception.tools.attrui;

import android.app.Activity;
import android.text.TextUtils;

import ru.alsatia.reception.createmessage.TemplateHelperController;
import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.tools.ui.CustomEnterDate;

public class DateAttribute extends BaseAttribute<CustomEnterDate> {

    public DateAttribute(Activity activity, Attribute attribute,
                         TemplateHelperController templateHelperController) {
        super(activity, attribute, templateHelperController);
    }

    @Override
    protected CustomEnterDate initRow() {
        return new CustomEnterDate(activity);
    }


    @Override
    public void fillData() {
        row.setIsTime(true);
        if (!TextUtils.isEmpty(attribute.value)) {
            try {
                String[] parts = attribute.value.split(":");
                // E.g. "09:30" gives 9 and 30, and "14" gives 14 and 0; a non-numeric part is
                // caught and leaves the row unset.
                row.setTime(Integer.valueOf(parts[0]), parts.length > 1 ? Integer.valueOf(parts[1]) : 0);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        row.setTimeSetListener((timePicker, hours, minutes) -> {
            // Numbers are not zero-padded, so 9 hours 5 minutes is stored as "9:5:00".
            templateHelper.setAttrValue(attribute.id, hours + ":" + minutes + ":00");
            if (listener != null) {
                listener.doRefresh();
            }
        });
    }
}
