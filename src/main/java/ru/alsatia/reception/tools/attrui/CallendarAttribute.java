/*
 * Binds a date attribute to a calendar view. An initial value in year-month-day form selects that
 * day, and each date the user picks is written back in yyyy-MM-dd form before the optional
 * listener refreshes.
 */
package ru.alsatia.reception.tools.attrui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;

import ru.alsatia.reception.createmessage.TemplateHelperController;
import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.tools.customviews.CustomCalendar;

public class CallendarAttribute extends BaseAttribute<CustomCalendar> {

    /**
     * Pattern used to store picked dates, e.g. 15 March 2021 becomes "2021-03-15".
     */
    SimpleDateFormat dateFormatDayOfMonth = new SimpleDateFormat("yyyy-MM-dd");

    public CallendarAttribute(Activity activity, Attribute attribute,
                              TemplateHelperController templateHelper) {
        super(activity, attribute, templateHelper);
    }

    @Override
    protected CustomCalendar initRow() {
        return new CustomCalendar(activity);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the state on to the calendar as well, so it is disabled along with the attribute.
        row.setEnabled(enabled);
    }

    @Override
    public void fillData() {
        row.setTemplate(attribute.format);
        row.setOnDateListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                String v = dateFormatDayOfMonth.format(date);
                templateHelper.setAttrValue(attribute.id, v);

                if (listener != null) {
                    listener.doRefresh();
                }
            }
        });

        if (!TextUtils.isEmpty(attribute.value)) {
            String[] parts = attribute.value.split("-");
            if (parts.length == 3) { // формат года в стиле 2018-11-02
                // Joda months are 1-based, so the parsed parts are used as they are; the time is
                // set to 01:01 on that day in the default time zone.
                DateTime dateToSet = new DateTime(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]), Integer.valueOf(parts[2]), 1, 1);
                row.setDate(new Date(dateToSet.getMillis()));
            }
        }
    }
}
