/*
 * Binds an attribute to a spinner whose first entry is a "set value" placeholder, and writes the
 * chosen option's value to the template helper. fillData finds the stored value's position and
 * inserts the placeholder at index 0 of attribute.options. It then selects that entry and stores
 * it through setElement before the selection listener is attached. The listener skips its first
 * callback, then stores each later choice and refreshes dependants.
 */
package ru.alsatia.reception.tools.attrui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.createmessage.TemplateHelperController;
import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.objects.Option;
import ru.alsatia.reception.tools.ui.CustomSpinner;
import ru.alsatia.reception.tools.ui.adapter.CustomArrayAdapter;

public class SpinnerAttribute extends LoadFromServerDataAttribute<CustomSpinner> {

    /**
     * False until the first onItemSelected call; that call only sets it.
     */
    private boolean firstLoad;

    public SpinnerAttribute(Activity a, Attribute attr, TemplateHelperController helper) {
        super(a, attr, helper);
    }

    @Override
    protected CustomSpinner initRow() {
        return new CustomSpinner(activity);
    }

    @Override
    public void fillData() {
        row.getSpinner().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Consuming the touch while disabled keeps the spinner from opening; otherwise the
                // keyboard is hidden and the touch passes on.
                if(!isEnabled)
                    return true;
                h.hideKeyboard(activity);
                return false;
            }
        });
        int size = attribute.options.size();
        int selection = 0;
        Option optionSetValue = new Option();
        optionSetValue.setName(activity.getString(R.string.set_value));
        // The position is i+1 because the placeholder goes in front: options x, y with value "y"
        // give 2. If nothing matches, 0 selects the placeholder; if several match, the last one
        // wins.
        for (int i = 0; i < size; i++) {
            Option option = attribute.options.get(i);
            if(option.value.equals(attribute.value)){
                selection = i+1;
            }
        }
        // The placeholder goes into attribute.options itself, so every index used later, including
        // in the listener and setElement, counts it.
        attribute.options.add(0, optionSetValue);
        row.setAdapter(getAdapter(attribute.options));
        row.setSelection(selection);

        setElement(selection);
        row.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first callback comes from the initial setSelection and is skipped
                if(!firstLoad){
                    firstLoad = true;
                    return;
                }
                Option selected = attribute.options.get(position);
                templateHelper.setAttrValue(attribute.id, selected.value);
                setElement(position);
                if(listener!=null)
                	listener.doRefresh();

                if(shouldHideQuestion()){
                   setQuestionVisibility(hasInfoForSelected());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Selects the placeholder; after the first callback has passed, the listener stores the
     * placeholder's value and refreshes.
     */
    public void clearSelected(){
        row.setSelection(0);
    }
    private void setElement(final int position) {
        Option selected = attribute.options.get(position);
        templateHelper.setAttrValue(attribute.id, selected.value);
    }

    CustomArrayAdapter getAdapter(List<Option> items){
        CustomArrayAdapter arrayAdapter = new CustomArrayAdapter(activity, R.layout.ui_item_spinner, ru.altarix.mos.reception.R.id.tvName, items){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Position 0 is the placeholder; a GONE view hides it in the dropdown, while it
                // can still appear as the closed spinner's selection.
                if(position==0){
                    View view = new TextView(getContext());
                    view.setVisibility(View.GONE);
                    return view;
                }
                // Passing null instead of convertView keeps a recycled hidden placeholder view
                // from being reused for a real row.
                return super.getDropDownView(position, null, parent);
            }
        };
        arrayAdapter.setDropDownViewResource(R.layout.ui_item_spinner_padding);
        return arrayAdapter;
    }
}
