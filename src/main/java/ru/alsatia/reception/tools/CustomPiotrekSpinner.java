/*
 * Composite view that inflates its layout, configures the inner CustomPiotrekSpinnerClickItem from
 * XML attributes and adds a loading indicator beside it. init reads an optional string-array
 * resource and start position, fills the spinner with a CustomArrayAdapter built from them,
 * applies the font and inflates the loader into the lbase container. The public methods forward to
 * the inner spinner, and setList rebuilds the adapter the same way init does, so init must have
 * run before any of them.
 */
package ru.alsatia.reception.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import ru.alsatia.reception.R;
import ru.alsatia.reception.tools.ui.CustomViewBase;
import ru.alsatia.reception.tools.ui.adapter.CustomArrayAdapter;
import ru.alsatia.reception.tools.ui.tool.UItool;

/**
 * Класс подключается к стандартному спиннеру с добавлением некоторых свойств:
 * показ индикатора загрузки, изменение шрифта, переопределение события нажатия на спиннер
 * @see AlertDialog.Builder
 */
public class CustomPiotrekSpinner extends CustomViewBase {

    private CustomPiotrekSpinnerClickItem sSpinner;
    private View pbLoader;

    /**
     * Start position from attribute index 2; it is reapplied by every setList, not only at
     * creation.
     */
    private int mPosition;
    /**
     * String-array resource id from attribute index 0; 0 means no initial entries.
     */
    private int mArray;

    public CustomPiotrekSpinner(Context context) {
        super(context);
        init(null);
    }

    public CustomPiotrekSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        super.init(attrs, R.layout.ui_custom_piotrek_spinner);

        // In the layout editor init stops here, leaving sSpinner and pbLoader null.
        if (isInEditMode()) {
            return;
        }

        if (typedArray != null) {
            mPosition = typedArray.getInt(2, 0);
            mArray = typedArray.getResourceId(0, 0);

            // Both attributes are read before this point because a recycled typed array must not
            // be read again.
            typedArray.recycle();
        }

        sSpinner = findViewById(R.id.spSpinner);

        if (mArray > 0) {
            CustomArrayAdapter adapter = new CustomArrayAdapter(mContext, R.layout.ui_item_spinner, ru.altarix.mos.reception.R.id.tvName, getResources().getStringArray(mArray));
            adapter.setDropDownViewResource(R.layout.ui_item_spinner_padding);

            sSpinner.setAdapter(adapter);
            sSpinner.setSelection(mPosition);

        }

        UItool.setFont(mContext, this);

        ViewGroup vgLoaderBase = findViewById(R.id.lbase);
        if (vgLoaderBase != null) {
            // Inflated without attaching and then added by hand, after which pbLoader can be found
            // in the view tree.
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.ui_custom_loader, vgLoaderBase, false);
            vgLoaderBase.addView(inflate);

            pbLoader = findViewById(R.id.pbLoader);
        }
    }

    public void showLoader(boolean show) {
        UItool.setVisible(pbLoader, show);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        sSpinner.setOnItemSelectedListener(listener);
    }

    public void setAdapter(SpinnerAdapter adapter) {
        sSpinner.setAdapter(adapter);
    }

    /**
     * When mPosition equals the inner spinner's previous position, this selection re-notifies the
     * item listener, as CustomPiotrekSpinnerClickItem.setSelection does.
     */
    public <T> void setList(List<T> list) {
        CustomArrayAdapter adapter = new CustomArrayAdapter(mContext, R.layout.ui_item_spinner, ru.altarix.mos.reception.R.id.tvName, list);
        adapter.setDropDownViewResource(R.layout.ui_item_spinner_padding);

        sSpinner.setAdapter(adapter);
        sSpinner.setSelection(mPosition);
    }

    @SafeVarargs
    public final <T> void setList(T... list) {
        CustomArrayAdapter adapter = new CustomArrayAdapter(mContext, R.layout.ui_item_spinner, ru.altarix.mos.reception.R.id.tvName, list);
        adapter.setDropDownViewResource(R.layout.ui_item_spinner_padding);

        sSpinner.setAdapter(adapter);
        sSpinner.setSelection(mPosition);
    }

    public int getSelectedItemPosition() {
        return sSpinner.getSelectedItemPosition();
    }

    public Object getSelectedItem() {
        return sSpinner.getSelectedItem();
    }

    public Spinner getSpinner() {
        return sSpinner;
    }

    public void setSelection(int position) {
        sSpinner.setSelection(position);
    }

    public void setErrorDialog(AlertDialog.Builder dialog){
        sSpinner.setErrorDialog(dialog);
    }

    /**
     * Обработчик нажатия на спиннер, когда он выключен
     */
    public void setDisabledOnClickListener(View.OnClickListener listener) {
        sSpinner.setDisabledOnClickListener(listener);
    }

}
