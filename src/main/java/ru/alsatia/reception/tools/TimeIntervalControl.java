/*
 * Hour range control that keeps "to" one step after "from": setMinValue and setMaxValue shift the
 * two controls' ranges, and the change callbacks compute the partner value.
 */
package ru.alsatia.reception.tools;

import android.app.Activity;

public class TimeIntervalControl extends BaseTimeControl {

    public TimeIntervalControl(Activity a) {
        super(a);
    }

    @Override
    protected int changeFromValue(int oldVal, int newVal) {
        // Example with maxValue 19: newVal 18 gives 19, newVal 23 gives minValue, and any other
        // value gives newVal + 1.
        if (maxValue < 23 && newVal == maxValue - 1) {
            return maxValue;
        }
        if (newVal == 23) {
            return minValue;
        }
        return newVal + 1;
    }

    @Override
    protected int changeToValue(int oldVal, int newVal) {
        // newVal 0 gives minValue when maxValue is not 23, and maxValue when it is; otherwise the
        // result is newVal − 1.
        int val = newVal - 1;
        if (maxValue != 23 && newVal == 0) {
            val = minValue;
        } else if (newVal == 0) {
            val = maxValue;
        }
        return val;
    }

    @Override
    protected void initDefaulValues() {
        from.setMinValue(minValue);
        from.setMaxValue(maxValue);
        to.setMinValue(minValue);
        to.setMaxValue(maxValue);
        to.setValue(minValue + 1);
    }

    /**
     * Values under 23 are raised by one. For example, 18 gives from up to 18 and to up to 19,
     * while 23 gives from up to 22 and to up to 23.
     */
    public void setMaxValue(final int value) {
        this.maxValue = value;

        if (maxValue < 23) {
            this.maxValue = this.maxValue + 1;
        }
        from.setMaxValue(this.maxValue - 1);
        to.setMaxValue(this.maxValue);
        to.setMinValue(minValue + 1);
    }

    /**
     * For example, 8 lets from start at 8 and to start at 9.
     */
    public void setMinValue(final int value) {
        this.minValue = value;
        from.setMinValue(this.minValue);
        to.setMinValue(this.minValue + 1);
    }

}
