/*
 * Base for an hour-interval dialog. The constructor inflates a layout with two number pickers,
 * colours them black, attaches a zero-padding formatter and cross-linked change listeners, then
 * lets the subclass set defaults. When one picker moves, a subclass hook decides whether the other
 * must follow, which keeps the pair consistent. Callers adjust ranges and values, set an OK
 * listener and title, call showDialog, and read the chosen hours back as two-digit strings.
 */
package ru.alsatia.reception.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

import kotlin.Unit;

import ru.alsatia.reception.R;
import ru.alsatia.reception.utils.HandyAlert;

public abstract class BaseTimeControl {
    protected Activity activity;
    protected int maxValue = 23;
    protected int minValue;
    NumberPicker from;
    NumberPicker to;
    View menuView;
    protected DialogInterface.OnClickListener listener;
    /**
     * Renders every picker value with the same two-digit padding that getFromValue and getToValue
     * return.
     */
    private NumberPicker.Formatter formater = BaseTimeControl::getTimeFormat;

    public BaseTimeControl(Activity activity) {
        this.activity = activity;
        // initView calls the abstract initDefaulValues from this constructor, so a subclass
        // override runs before the subclass's own field initializers and sees those fields at
        // their default values.
        initView();
    }

    public void setFromValue(int value) {
        this.from.setValue(value);
    }

    public void setToValue(int value) {
        this.to.setValue(value);
    }

    public String getFromValue() {
        return getTimeFormat(from.getValue());
    }

    public String getToValue() {
        return getTimeFormat(to.getValue());
    }

    public void setOnButtonClick(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    private int title = R.string.hour_interval;

    private void initView() {
        menuView = activity.getLayoutInflater().inflate(R.layout.rec_dialog_interval_holo, null);
        from = menuView.findViewById(R.id.npFrom);
        to = menuView.findViewById(R.id.npTo);
        setNumberPickerTextColor(from, Color.BLACK);
        setNumberPickerTextColor(to, Color.BLACK);

        from.setOnValueChangedListener((picker, oldVal, newVal) -> {
            int changeFromVal = changeFromValue(oldVal, newVal);
            if (changeFromVal > -1) to.setValue(changeFromVal);
        });
        to.setOnValueChangedListener((picker, oldVal, newVal) -> {
            int changeToVal = changeToValue(oldVal, newVal);
            if (changeToVal > -1) from.setValue(changeToVal);
        });
        from.setFormatter(formater);
        to.setFormatter(formater);
        initDefaulValues();
    }

    abstract protected void initDefaulValues();

    /**
     * Both hooks get the old and new value of the picker that moved, and return the value the
     * other picker should jump to, or any negative number to leave it alone.
     */
    abstract protected int changeFromValue(int oldVal, int newVal);

    abstract protected int changeToValue(int oldVal, int newVal);

    public void setFromValue(int min, int max) {
        if (from != null) {
            from.setMinValue(min);
            from.setMaxValue(max);
        }
    }

    public void setToValue(int min, int max) {
        if (from != null) {
            to.setMinValue(min);
            to.setMaxValue(max);
        }
    }

    /**
     * Pads single-digit hours with a leading zero: 7 gives "07" and 12 stays "12"; negatives are
     * also below 10 and get the prefix, so -3 gives "0-3".
     */
    public static String getTimeFormat(int num) {
        if (num < 10) {
            return "0" + num;
        } else {
            return String.valueOf(num);
        }
    }

    public void setTitle(int title) {
        this.title = title;
    }

    /**
     * The OK action calls the stored listener with a null dialog and button 0, so setOnButtonClick
     * must be called before the user can press OK.
     */
    public void showDialog() {
        new HandyAlert()
                .setTitle(title)
                .addOk(() -> {
                    listener.onClick(null, 0);
                    return Unit.INSTANCE;
                })
                .addCancel()
                .setCancelable(false)
                .show(activity, builder -> {
                    // The same inflated menuView is handed to every dialog, so picker values carry
                    // over from one showDialog call to the next.
                    builder.setView(menuView);
                    return Unit.INSTANCE;
                });
    }

    /**
     * Colours the wheel by setting the private mSelectorWheelPaint field through reflection, and
     * also colours the inner EditText. It returns true after the first EditText child is
     * recoloured, and false when there is no such child or every attempt throws.
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                } catch (Exception e) {
                    // A failure, such as the field being absent on this platform build, is only
                    // logged, and the loop moves on to the next child.
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
