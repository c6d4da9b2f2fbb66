/*
 * Shows a time attribute as "from:to" text and edits it in a MinuteIntervalControl dialog opened
 * on click. The dialog is set up first from the date attribute named by dependsOn, then from the
 * current value. Its button writes the new pair to the template helper and the row, then triggers
 * a refresh.
 */
package ru.alsatia.reception.tools.attrui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import org.joda.time.DateTime;

import ru.alsatia.reception.R;
import ru.alsatia.reception.createmessage.TemplateHelperController;
import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.tools.MinuteIntervalControl;
import ru.alsatia.reception.tools.ui.CustomTextView;
import ru.alsatia.reception.tools.ui.CustomTextViewUnderLine;

public class TimeAttribute extends BaseAttribute<CustomTextView> {

    public TimeAttribute(Activity a, Attribute attr, TemplateHelperController helper) {
        super(a, attr,helper);
    }

    @Override
    protected CustomTextView initRow() {
        return new CustomTextViewUnderLine(activity);
    }

    @Override
    public void fillData() {
        // An empty value shows the set_value placeholder string.
        if(!TextUtils.isEmpty(attribute.value)){
            row.setText(attribute.value);
        }else{
            row.setText(R.string.set_value);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isEnabled)
                    return;
                final MinuteIntervalControl dialog = new MinuteIntervalControl(activity);

                // The dependent date must split on "-" into three numeric parts, read as year,
                // month and day; any other shape skips this setup.
                if(!TextUtils.isEmpty(attribute.dependsOn)){
                    Attribute attributeDate = templateHelper.getAttribute(attribute.dependsOn);
                    if(attributeDate!=null && attributeDate.value!=null){
                        String value = attributeDate.value;
                        String[] dateData = value.split("-");
                        if(dateData.length==3){
                            DateTime now = new DateTime();
                            int year = now.getYear();
                            int month = now.getMonthOfYear();
                            int day = now.getDayOfMonth();
                            int yearVal = Integer.valueOf(dateData[0]);
                            int monthVal = Integer.valueOf(dateData[1]);
                            int dayVal = Integer.valueOf(dateData[2]);
                            int hour = now.getHourOfDay();
                            int min = now.getMinuteOfDay();
                            min = min>59?59:min;
                            // For today's date the dialog gets setFromValue(0, hour) with the
                            // current hour; any other day gets setToValue(0, min), with min capped
                            // at 59 on the line above.
                            if(year == yearVal && month == monthVal && day == dayVal){
                                dialog.setFromValue(0,hour);
                            }else{
                                dialog.setToValue(0,min);
                            }
                        }
                    }
                }

                // "10:30" sets from 10 and to 30. A value without ":" or with non-numeric parts
                // throws, is caught, and leaves the dialog as set up above. This step runs after
                // the date setup.
                if(!TextUtils.isEmpty(attribute.value)){
                    try {
                        String[] s = attribute.value.split(":");
                        dialog.setFromValue(Integer.valueOf(s[0]));
                        dialog.setToValue(Integer.valueOf(s[1]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                dialog.setOnButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        // Stored in the same "from:to" form that the parsing above reads back.
                        String value = dialog.getFromValue()+":"+dialog.getToValue();
                        templateHelper.setAttrValue(attribute.id,value);
                        row.setText(value);
                        if(listener!=null)
                    	listener.doRefresh();
                    }
                });
                dialog.setTitle(R.string.time);
                dialog.showDialog();
            }


        });
    }
}
