/*
 * Wraps a Spinner from R.layout.ui_custom_spinner inside a labelled row and passes the usual
 * Spinner calls on to it. Items come from an XML string array (cvArray) or from setList, which
 * builds a CustomArrayAdapter with the app's item and drop-down layouts. setAdapter takes any
 * other SpinnerAdapter. Each setList call replaces the adapter, and with it the items.
 */
package ru.alsatia.reception.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.Arrays;
import java.util.List;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.tools.ui.adapter.CustomArrayAdapter;

/** A labelled Spinner (R.layout.ui_custom_spinner) with a progress mark. */
public class CustomSpinner extends CustomViewBase {

    private Spinner spinner;

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run first, because the spinner exists only after the layout is inflated.
        init(attrs, R.layout.ui_custom_spinner);
        spinner = findViewById(R.id.spSpinner);
        // typedArray is set only when attrs were given; it is recycled here after the last read.
        if (typedArray != null) {
            // 0 means there is no cvArray attribute, so the spinner starts without an adapter.
            int array = typedArray.getResourceId(R.styleable.CustomViewBase_cvArray, 0);
            // The String[] goes to the varargs overload as the array itself, not as a single item.
            if (array != 0) setList(getResources().getStringArray(array));
            typedArray.recycle();
        }
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public void showLoader(boolean show) {
        h.setVisible(findViewById(R.id.pbLoader), show);
    }

    public SpinnerAdapter getAdapter() {
        return spinner.getAdapter();
    }

    public void setAdapter(SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
    }

    public <T> void setList(List<T> list) {
        // Rows are shown in R.id.tvName of R.layout.ui_item_spinner; the open list uses
        // R.layout.ui_item_spinner_padding instead.
        CustomArrayAdapter<T> adapter = new CustomArrayAdapter<>(mContext, R.layout.ui_item_spinner, R.id.tvName, list);
        adapter.setDropDownViewResource(R.layout.ui_item_spinner_padding);
        spinner.setAdapter(adapter);
    }

    @SafeVarargs
    public final <T> void setList(T... list) {
        // Calling setList("A", "B") gives a two-item list.
        setList(Arrays.asList(list));
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }

    public int getSelectedItemPosition() {
        // Gives -1 (AdapterView.INVALID_POSITION) while there is no adapter or it is empty.
        return spinner.getSelectedItemPosition();
    }

    public Object getSelectedItem() {
        return spinner.getSelectedItem();
    }
}
