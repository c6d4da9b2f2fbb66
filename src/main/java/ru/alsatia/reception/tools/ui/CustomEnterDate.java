/*
 * Keeps one Calendar as the value. setTime, setDate and the two picker dialogs write into it, and
 * show formats it into the text as HH:mm or dd.MM.yyyy depending on isTime. isTime is read only
 * when formatting, so call setIsTime before setting a value. A tap opens a time or date picker
 * seeded from the value. Until a value is set, the row shows R.string.set_value, while the
 * Calendar still holds the moment of creation, which the pickers start from.
 */
package ru.alsatia.reception.tools.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ru.alsatia.reception.R;

/** A row that shows a time (with setIsTime) or a date and lets the user pick it on tap. */
public class CustomEnterDate extends CustomTextView implements View.OnClickListener {

    private boolean isTime;
    private final Calendar value = Calendar.getInstance();
    private TimePickerDialog.OnTimeSetListener timeSetListener;

    public CustomEnterDate(Context context) {
        this(context, null);
    }

    public CustomEnterDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The row is its own click listener; a later setOnClickListener from outside replaces the
        // pickers.
        setOnClickListener(this);
        setDate(null);
    }

    public void setIsTime(boolean isTime) {
        this.isTime = isTime;
    }

    public void setTime(int hours, int minutes) {
        value.set(Calendar.HOUR_OF_DAY, hours);
        value.set(Calendar.MINUTE, minutes);
        show();
    }

    /** null clears the shown value. */
    public void setDate(Date date) {
        if (date == null) {
            setText(R.string.set_value);
        } else {
            // The whole moment replaces the Calendar, and it is formatted by isTime, so a time row
            // shows only the hours and minutes of the date.
            value.setTime(date);
            show();
        }
    }

    public void setTimeSetListener(TimePickerDialog.OnTimeSetListener listener) {
        timeSetListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (isTime) {
            // The last argument gives a 24-hour picker; the outside listener is told after the row
            // has been updated.
            new TimePickerDialog(mContext, (picker, h, m) -> {
                setTime(h, m);
                if (timeSetListener != null) timeSetListener.onTimeSet(picker, h, m);
            }, value.get(Calendar.HOUR_OF_DAY), value.get(Calendar.MINUTE), true).show();
        } else {
            new DatePickerDialog(mContext, (picker, y, m, d) -> {
                // The month is zero-based both in the picker and in Calendar.set, so it passes
                // through unchanged; hours and minutes are kept, and no listener hears of a picked
                // date.
                value.set(y, m, d);
                show();
            }, value.get(Calendar.YEAR), value.get(Calendar.MONTH), value.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    private void show() {
        // A new formatter in the default locale on each call; in time mode 9:05 shows as 09:05.
        setText(new SimpleDateFormat(isTime ? "HH:mm" : "dd.MM.yyyy", Locale.getDefault()).format(value.getTime()));
    }
}
