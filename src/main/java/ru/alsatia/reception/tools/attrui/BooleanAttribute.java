/*
 * Shows a boolean attribute as a checkbox row. The checked state is read from the attribute value,
 * and each click while enabled writes it back through the template helper, then asks the optional
 * listener to refresh.
 */
package ru.alsatia.reception.tools.attrui;

import android.app.Activity;
import android.view.View;

import ru.alsatia.reception.createmessage.TemplateHelperController;
import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.tools.ui.CustomCheckBox;

public class BooleanAttribute extends BaseAttribute<CustomCheckBox> {
    public BooleanAttribute(Activity activity, Attribute attribute,
                            TemplateHelperController templateHelper) {
        super(activity, attribute, templateHelper);
    }

    @Override
    protected CustomCheckBox initRow() {
        // The anonymous subclass drops clicks while the attribute is disabled, so the box cannot
        // toggle.
        return new CustomCheckBox(activity) {
            @Override
            public void onClick(View v) {
                if (BooleanAttribute.this.isEnabled)
                    super.onClick(v);
            }
        };
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        row.getTextView().setClickable(!enabled);
    }

    @Override
    public void fillData() {
        row.setText(attribute.name);
        // Only the exact strings "true" and "1" count as checked; null, empty or any other value
        // leaves the box unchecked.
        row.setChecked("true".equals(attribute.value) || "1".equals(attribute.value));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isEnabled) return;
                // The stored value is always "true" or "false", never "1", whatever form the
                // initial value had.
                templateHelper.setAttrValue(attribute.id, row.isChecked() ? "true" : "false");
                if (listener != null) {
                    listener.doRefresh();
                }
            }
        });
    }
}
