/*
 * Time control whose overrides set fixed default ranges and return -1 from both change callbacks
 * whatever the old and new values are.
 */
package ru.alsatia.reception.tools;

import android.app.Activity;

public class MinuteIntervalControl extends BaseTimeControl {

    public MinuteIntervalControl(Activity a) {
        super(a);
    }

    @Override
    protected void initDefaulValues() {
        setFromValue(0, 23);
        setToValue(0, 59);
    }

    @Override
    protected int changeFromValue(int oldVal, int newVal) {
        return -1;
    }

    @Override
    protected int changeToValue(int oldVal, int newVal) {
        return -1;
    }

}
