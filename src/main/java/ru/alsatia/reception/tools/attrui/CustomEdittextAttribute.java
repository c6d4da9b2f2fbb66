/*
 * Binds a text attribute to an edit field: a text watcher writes every change into the template
 * helper and refreshes the listener. fillData also sets up validation, number-only input, a length
 * limit, the initial text and the hint from the attribute's fields.
 */
package ru.alsatia.reception.tools.attrui;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.createmessage.TemplateHelperController;
import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.tools.ui.CustomEditText;

public class CustomEdittextAttribute extends BaseAttribute<CustomEditText> {
    /**
     * Format pattern for the fallback validation message; the attribute name fills its
     * placeholder.
     */
    private String errorDescr;

    public CustomEdittextAttribute(Activity activity, Attribute attribute,
                                   TemplateHelperController templateHelper) {
        super(activity, attribute, templateHelper);
    }

    public CustomEdittextAttribute(Activity activity, Attribute attribute,
                                   TemplateHelperController templateHelper, String errorDescr) {
        this(activity, attribute, templateHelper);
        this.errorDescr = errorDescr;
    }

    @Override
    protected CustomEditText initRow() {
        return new CustomEditText(activity);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        row.getEditText().setEnabled(enabled);
    }

    @Override
    public void fillData() {
        row.getEditText().setOnFocusChangeListener((v1, hasFocus) -> {
            if (!hasFocus) {
                h.hideKeyboard(activity);
            }
        });

        // The attribute's own message wins; otherwise the pattern is filled with the name, e.g.
        // "%s is required" with name "Phone" gives "Phone is required"; with neither, the message
        // is empty.
        String errorDesr = !TextUtils.isEmpty(attribute.errroDescription) ? attribute.errroDescription
                : errorDescr != null ? String.format(errorDescr, attribute.name) : "";
        // The regexp check is attached only when the attribute defines a pattern.
        if (!TextUtils.isEmpty(attribute.regexp)) {
            row.setRegexpIconListener(attribute.regexp, errorDesr);
        }

        row.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                // Writes the whole current text on each change, so the stored value follows every
                // keystroke.
                templateHelper.setAttrValue(attribute.id, sequence.toString());
                if (listener != null) {
                    listener.doRefresh();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (attribute.type.equals("NUMBER")) {
            row.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // A maxSize of 0 or less means no limit; otherwise this replaces any filters already on
        // the field.
        if (attribute.maxSize > 0) {
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(attribute.maxSize);
            row.getEditText().setFilters(fArray);
        }
        if (!TextUtils.isEmpty(attribute.value)) {
            row.setText(attribute.value);
        } else if (attribute.id.equals("DEVICE")) {
            row.setText(h.getDeviceName());
        }

        row.setmHideLabelIfEmpty(false);

        if (attribute.name != null) {
            row.getEditText().setHint(R.string.enter_value);
        }
    }
}
