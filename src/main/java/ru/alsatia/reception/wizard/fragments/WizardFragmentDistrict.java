/*
 * Shows a wizard step where the user picks a district for a stored message and saves it. onCreate
 * reads the message id from the arguments. onActivityCreated then loads the message row through
 * MessageTool, parses its template JSON and fills the spinner with the template's district list,
 * preselecting the entry whose OKATO code matches the stored district. Pressing the next menu item
 * writes the chosen district code back, clears the message's address data and moves on, and
 * onDestroyView closes the MessageTool.
 */
package ru.alsatia.reception.wizard.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.map.model.District;
import ru.alsatia.reception.objects.Template;
import ru.alsatia.reception.tools.ui.CustomSpinner;
import ru.alsatia.reception.tools.ui.adapter.CustomArrayAdapter;

public class WizardFragmentDistrict extends WizardPageFragment {

    private String message_id;
    private MessageTool messageT;
    private CustomSpinner spDistrict;
    private Template template;

    /**
     * The message id goes into the arguments Bundle, so initArguments can read it again in
     * onCreate, also after the system re-creates the fragment.
     */
    public static WizardFragmentDistrict newInstance(String messageId) {
        Bundle args = new Bundle();
        args.putString("message_id", messageId);
        WizardFragmentDistrict wizardFragmentDistrict = new WizardFragmentDistrict();
        wizardFragmentDistrict.setArguments(args);
        return wizardFragmentDistrict;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Whatever the menu holds at this point is removed, so afterwards it contains only the
        // items inflated from menu_next.
        menu.clear();//..от прошлого шага если остались меню
        getActivity().getMenuInflater().inflate(R.menu.menu_next, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mr_fragment_wizard_district, null);
        spDistrict = (CustomSpinner) v.findViewById(R.id.spDistrict);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        h.setFont(activity, getView());

        // setHasOptionsMenu lets the menu callbacks above run. initData has to come here because
        // it needs message_id from onCreate and spDistrict from onCreateView.
        setHasOptionsMenu(true);
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    private void initArguments() {
        Bundle arg = getArguments();
        // Without arguments message_id stays null.
        if (arg == null) return;
        message_id = arg.getString("message_id");
    }

    @Override
    public String getMessageId() {
        return null;
    }

    @Override
    public boolean isStepRequired() {
        return false;
    }

    private void initData() {
        // messageT is kept in a field so onDestroyView can close it. If first() finds no row, the
        // spinner stays empty.
        messageT = new MessageTool(DbSelectorData.init.findMessageById(message_id));
        if (messageT.first()) {
            try {
                String okato = messageT.getDistrict();
                template = new Template(new JSONObject(messageT.getTemplateText()));

                CustomArrayAdapter<District> adapter = new CustomArrayAdapter<>(getActivity(), R.layout.ui_item_spinner,
                        ru.altarix.mos.reception.R.id.tvName);

                List<District> districts = template.getWizard().getLocationPage().getDistrictList();
                // -1 means no match. The loop keeps the last index whose OKATO equals the stored
                // one, so a stored code equal to the third entry's gives 2. A null stored code
                // never matches, and the spinner keeps its default position.
                int selectedIndex = -1;
                for (int i = 0; i < districts.size(); i++) {
                    District district = districts.get(i);
                    adapter.add(district);
                    if (okato != null && okato.equals(district.getOkato())) {
                        selectedIndex = i;
                    }
                }

                adapter.setDropDownViewResource(R.layout.ui_item_spinner_padding);
                spDistrict.setAdapter(adapter);
                spDistrict.setLabel(template.getWizard().getSelectDistrictPage().getTitle());

                if (selectedIndex != -1) {
                    spDistrict.setSelection(selectedIndex);
                }

            } catch (JSONException e) {
                // A template that does not parse leaves the spinner empty; next then finds no
                // District and saves nothing.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_menu_next) {
            // Save the district first, then clear the address data. The clear runs on every
            // "next", even when the same district is picked again. Nothing is saved while the
            // spinner holds no District.
            District selected = (District) spDistrict.getSelectedItem();
            if (selected == null) {
                return true;
            }
            String okato = selected.getOkato();
            DbSelectorData.init.saveDistrictMessage(okato, message_id);
            DbSelectorData.clearAddresData(message_id);
            moveToNextPage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUiMessageData(Cursor c) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (messageT != null) {
            // The null check covers a view destroyed before initData ran.
            messageT.close();
        }
    }

    @Override
    public int getLoaderId() {
        // This step loads its data itself in initData, so setUiMessageData is left empty and the
        // loader id is 0.
        return 0;
    }
}
