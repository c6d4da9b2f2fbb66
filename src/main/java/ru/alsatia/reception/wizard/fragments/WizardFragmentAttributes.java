/*
 * Builds one wizard page of input rows for a message's template attributes, restores saved values,
 * and on save writes them back to the database before server checks decide whether to move on. A
 * cursor handed to setUiMessageData is picked up by a task posted from onCreateView. That task
 * parses the template JSON into a Template and a TemplateHelperController, then adds one row per
 * attribute through addUiItem. Each row's view carries its Attribute in the view tag, and every
 * loop over llContainerAttributes finds rows that way, skipping untagged views. Saving runs
 * saveData, then finalChecks and checkNotification, then an asynchronous AttributeChecker whose
 * listener calls moveToNextPage.
 */
package ru.alsatia.reception.wizard.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.inject.Inject;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.RecApplication;
import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.createmessage.AttributesValuesChecker;
import ru.alsatia.reception.createmessage.TemplateHelperController;
import ru.alsatia.reception.createmessage.activities.CreateNewMessageActivity;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.kit.activities.BaseActivity;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;
import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.objects.Notification;
import ru.alsatia.reception.objects.Option;
import ru.alsatia.reception.objects.Template;
import ru.alsatia.reception.timeline.activities.TimeLineBaseActivity;
import ru.alsatia.reception.tools.MessageCheckFields;
import ru.alsatia.reception.tools.attrui.AutoCompleteAttribute;
import ru.alsatia.reception.tools.attrui.BaseAttribute;
import ru.alsatia.reception.tools.attrui.BooleanAttribute;
import ru.alsatia.reception.tools.attrui.BusStopSpinnerAttribute;
import ru.alsatia.reception.tools.attrui.CallendarAttribute;
import ru.alsatia.reception.tools.attrui.CustomEdittextAttribute;
import ru.alsatia.reception.tools.attrui.HourIntervalAttribute;
import ru.alsatia.reception.tools.attrui.LoadFromServerDataAttribute;
import ru.alsatia.reception.tools.attrui.MultiListAttribute;
import ru.alsatia.reception.tools.attrui.SpinnerAttribute;
import ru.alsatia.reception.tools.attrui.TimeAttribute;
import ru.alsatia.reception.tools.customviews.CustomMultyChoice;
import ru.alsatia.reception.tools.encrypt.CryptValueTool;
import ru.alsatia.reception.tools.ui.BaseCustomEditText;
import ru.alsatia.reception.tools.ui.CustomEditText;
import ru.alsatia.reception.tools.ui.CustomEnterDate;
import ru.alsatia.reception.tools.ui.CustomSpinner;
import ru.alsatia.reception.tools.ui.CustomTextView;
import ru.alsatia.reception.userprofile.fls.managers.FlsManager;
import ru.alsatia.reception.utils.HandyAlert;
import ru.alsatia.reception.wizard.MpWizardController;

public class WizardFragmentAttributes extends WizardPageFragment {
	
	/**
	 * Key of a nested JSON object in the saved attributes that maps each attribute id to its
	 * uiValue, kept apart from the plain values stored at the top level.
	 */
	public static String ADVANCED = "advansed";

	public static final String ANIMAL_NAME = "ANIMAL_NAME";
	public static final String VET_NAME = "VET_NAME";
	public static final String ROUTE_ID = "ROUTE_ID";
	/**
	 * Compared with template.id, not with an attribute id; together with ROUTE_ID it selects the
	 * bus-stop spinner row in addUiItem.
	 */
	public static final String STOP_CODE = "stop_9";
	public static final String MED_25 = "med_25";
	/**
	 * This attribute is prefilled from flsManager, and whether it can be edited depends on a saved
	 * account for the selected OBJECT rather than on outsideWizard.
	 */
	public static final String ACCOUNT_NUMBER = "ACCOUNT_NUMBER";

	private ViewGroup llContainerAttributes;
	private MessageTool messageT;
	/**
	 * Parsed from the message's stored attributes string and reset to an empty object at the start
	 * of each initData.
	 */
	private JSONObject savedAttributes;
    private String messageId;
	private Template template;
	private boolean isVisible;
	private TemplateHelperController templateHelper;
	/**
	 * Fetched from the template on the first checked save and then kept, so the userConfirmed
	 * flags set through the confirm view persist across later saves.
	 */
	private List<Notification> notifications;
	/**
	 * Taken from the message in initData and sent as the object's unom in saveFls.
	 */
	private String unom;

	@Inject
	public FlsManager flsManager;

	public static int MESSAGE_LOADER_ID = 921;
	/**
	 * When set, the read-only overlay is shown, rows are disabled, the done menu replaces next,
	 * and the saved values are pushed back into templateHelper.
	 */
	private boolean outsideWizard;
	private boolean required;

	public static WizardFragmentAttributes newInstance(String messageId) {
		return newInstance(messageId, false, false);
	}

	public static WizardFragmentAttributes newInstance(String messageId, boolean required) {
		return newInstance(messageId, required, false);
	}

	/**
	 * The required and outsideWizard flags go into the arguments Bundle beside message_id, so a
	 * fragment re-created by the system keeps them.
	 */
	public static WizardFragmentAttributes newInstance(String messageId, boolean required, boolean outsideWizard) {
		final WizardFragmentAttributes fragment = new WizardFragmentAttributes();
		final Bundle args = new Bundle();
		args.putString("message_id", messageId);
		args.putBoolean("required", required);
		args.putBoolean("outside_wizard", outsideWizard);
		fragment.setArguments(args);
		// The fields are also set directly, and onCreateView uses them as fallbacks when an
		// argument key is absent.
		fragment.setRequired(required);
		fragment.setOutsideWizard(outsideWizard);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mr_fragment_wizard_message_3, null);

		// Injection must finish before the posted load builds rows, because the ACCOUNT_NUMBER row
		// queries flsManager.
		RecApplication.appComponent.inject(this);

		final Bundle args = getArguments();
		if (args != null) {
			this.messageId = args.getString("message_id");
			this.required = args.getBoolean("required", required);
			this.outsideWizard = args.getBoolean("outside_wizard", outsideWizard);
		}

		// The load is deferred by 100 ms, so the container lookup below still runs before the
		// posted task reads llContainerAttributes; if no cursor has arrived by then, no rows are
		// built.
		loadData();

		llContainerAttributes = view.findViewById(R.id.llContainerAttributes);
		View flReadOnly = view.findViewById(R.id.flReadOnly);

		if (outsideWizard) {
			flReadOnly.setVisibility(View.VISIBLE);
		} else {
			flReadOnly.setVisibility(View.GONE);
		}
		return view;
	}

	public void setOutsideWizard(boolean outsideWizard) {
		this.outsideWizard = outsideWizard;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	@Override
	public String getMessageId() {
		return messageId;
	}

	/**
	 * Last cursor passed to setUiMessageData; it is read only by the delayed loadData task.
	 */
	Cursor loadedData;
	@Override
	public void setUiMessageData(Cursor loadedData) {
		// A new cursor replaces messageT only when the current one is closed. The rows are not
		// rebuilt here.
		this.loadedData = loadedData;
		if(messageT != null && messageT.isClosed()) {
			messageT = new MessageTool(this.loadedData);
		}
	}

	private void loadData(){
		// The Handler is bound to the calling thread's looper, which is the UI thread in
		// onCreateView. An IllegalStateException thrown while building is caught and logged.
		new Handler().postDelayed(() -> {
			try{
				if(loadedData != null){
					loadData(loadedData);
				}
			}
			catch (IllegalStateException e){
				e.printStackTrace();
			}
		}, 100);
	}

	@Override
	public int getLoaderId() {
		return MESSAGE_LOADER_ID;
	}

	/**
	 * These are static, so they are shared by every instance: whichever instance last ran
	 * onCreateOptionsMenu decides which item onPrepareOptionsMenu keeps.
	 */
	private static int menuItemId = R.id.item_menu_next;
	private static int menuRes = R.menu.menu_next;

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		hideMenuItemsExcept(menu, menuItemId);
		activity.setTitle(R.string.info);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Clearing first leaves only this page's menu resource in the menu.
		menu.clear();
		if (outsideWizard) {
			menuRes = R.menu.menu_done;
			menuItemId = R.id.item_menu_done;
		} else {
			menuRes = R.menu.menu_next;
			menuItemId = R.id.item_menu_next;
		}
		getActivity().getMenuInflater().inflate(menuRes, menu);
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		h.setFont(activity, getView());

		setHasOptionsMenu(true);
        // The query is used later by server-backed rows, checkOnServerField and saveFls.
        query = ((BaseActivity)activity).prepareQuery(getClass(), false);
    }

	private void loadData(Cursor cursor) {
		try{
			// Existing rows are removed so that a reload does not add duplicates.
			llContainerAttributes.removeAllViews();
			messageT = new MessageTool(cursor);
			initData(messageT);
			h.startAnimation(getView(), R.anim.ug_fadein);
			getView().invalidate();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisible) {
		super.setUserVisibleHint(isVisible);
		this.isVisible = isVisible;
	}

	private void initData(MessageTool messageTool) {
        savedAttributes = new JSONObject();

		// With an empty cursor no rows are created, but refreshVisibilityRows still runs.
		if (messageTool.first()) {
			try {
				unom = messageTool.getUnom();

				JSONObject on = new JSONObject(messageTool.getTemplateText());
				template = new Template(on);

				templateHelper = template.getTemplateController();
				templateHelper.setObject(messageTool.getObject());
				templateHelper.setAreaId(messageTool.getAreaId());

				// A rate of 0 is treated as no rate, and RATE keeps its template value.
				if(messageTool.getRate() != 0)
					templateHelper.setAttrValue("RATE", String.valueOf(messageTool.getRate()));

				// This refresh comes after object, area and rate are set, so any attribute values
				// derived from them are computed from the message's own data.
				templateHelper.refreshAttributes();

				boolean separatorLoaded = false;

				String sSavedAttributes = messageTool.getAttributes();
				if (!TextUtils.isEmpty(sSavedAttributes)) {
					savedAttributes = new JSONObject(sSavedAttributes);
				}

				// Ids in this shared static set get no row on this page.
				CopyOnWriteArraySet<String> attributesToDelete = TemplateHelperController.getAttr();
				String separator = template.getInfo("attributes_separator");

				for (Attribute attr : templateHelper.getAttributes()) {
					if (attributesToDelete.contains(attr.id)) {continue;}

					// The separator is added once, before the first optional attribute. For
					// attributes A required, B optional and C optional, the order is A, separator,
					// B, C.
					if (!separatorLoaded
							&& !TextUtils.isEmpty(separator)
							&& !attr.isRequired) {
						addAttrSeparator(separator);
						separatorLoaded = true;
					}

					// optString returns an empty string for a missing id, and a stored value
					// replaces the template value only when it is non-empty. The uiValue comes
					// from the ADVANCED object whenever that object has the id.
					String value = savedAttributes.optString(attr.id);
					JSONObject advanced = savedAttributes.optJSONObject(ADVANCED);
					if(advanced != null && advanced.has(attr.id)){
						attr.uiValue = advanced.optString(attr.id);
					}
					if(!TextUtils.isEmpty(value)){
						attr.value = value;
					}

					addUiItem(attr);
				}

				// Every saved key except ADVANCED is written into the helper, including ids
				// without a row. An empty saved object makes names() return null, and the
				// exception this causes is caught, so nothing is pushed.
				if(outsideWizard){
					try {
						JSONArray jsonArray = savedAttributes.names();
						for(int i = 0; i < jsonArray.length(); i++){
							String attributeName = jsonArray.optString(i);
							String attributeValue = savedAttributes.optString(attributeName);
							if(attributeName != null
									&& attributeValue != null
									&& !ADVANCED.equals(attributeName)) {
								templateHelper.setAttrValue(attributeName, attributeValue);
							}
						}
					}catch (Exception e){e.printStackTrace();}
				}
				
				// The additionals text is appended as a final separator row after all the
				// attribute rows.
				String additionals = template.getAdditionals();
				
				if(!TextUtils.isEmpty(additionals)){
					addAttrSeparator(additionals);
				}
				
				MpWizardController wizardController = getWizardController();

				// The keyboard is raised only on the first wizard page, at position 0.
				if (wizardController != null && wizardController.getCurrentPagePosition() < 1) {
					setKeyboardUp();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		refreshVisibilityRows();
	}
	
	/**
	 * Adds a label-less text row. Because no tag is set here, the attribute loops skip separator
	 * rows.
	 */
	private void addAttrSeparator(String separator) {		
		int d = h.pxToDp(16, activity);
			
		CustomTextView textView = new CustomTextView(activity);
		textView.setLabel("");
		textView.setText(separator);
		textView.setPadding(0, d, 0, d);
		textView.getTextView().setTextColor(activity.getResources().getColor(R.color.rec_label));
		
		llContainerAttributes.addView(textView);
	}

	/**
	 * Requests the keyboard only when exactly two children are visible and the first is an edit
	 * text. One edit row plus one separator qualifies, but three visible rows do nothing.
	 */
	public void setKeyboardUp() {
		if (llContainerAttributes == null) {
			return;
		}

		List<View> shownViews = new ArrayList<View>();
		int count = llContainerAttributes.getChildCount();

		for (int i = 0 ; i < count ; i++) {
			View childView = llContainerAttributes.getChildAt(i) ;

			if (childView.getVisibility() != View.VISIBLE) {
				continue;
			}

			shownViews.add(childView);
		}

		if (shownViews.size() != 2) {
			return;
		}

		View first = shownViews.get(0);
		if (first instanceof CustomEditText) {
			((CustomEditText) first).requestKeyboard();
		}
	}

	/**
	 * Branches are tried in order: bus-stop route, then autoComplete (multi-list or single), then
	 * option lists, then the type string. A type matching none of these adds no row. STRING and
	 * NUMBER rows skip doForAllAttr, so they get no server check and no notification binding, only
	 * a visibility refresh on change.
	 */
	private void addUiItem(Attribute attr) {
		if(STOP_CODE.equals(template.id) && ROUTE_ID.equals(attr.id)){
			BusStopSpinnerAttribute attribute = new BusStopSpinnerAttribute(activity, attr, templateHelper, messageT.getObject());
			attribute.setExtendData(query, llContainerAttributes, messageT);
			doForAllAttr(attribute);
		}
		else if(attr.autoComplete){
			LoadFromServerDataAttribute attribute = attr.multiOption ? new MultiListAttribute(activity, attr, templateHelper)
			: new AutoCompleteAttribute(activity, attr, templateHelper);
			attribute.setExtendData(query, llContainerAttributes, messageT);
			doForAllAttr(attribute);
		}
		else if(attr.options.size() > 0){
			if(attr.multiOption){
				// On each change of the selection, options are hidden according to the current
				// value, and dependents are reset when the callback passes a null array.
				doForAllAttr(new MultiListAttribute(activity, attr, templateHelper, (multyChoice, aBoolean) -> invalidateMultiOption(multyChoice, attr, aBoolean)));
			}
			else doForAllAttr(new SpinnerAttribute(activity, attr, templateHelper));
		}
		else if(attr.type.equals("STRING") || attr.type.equals("NUMBER")){
			final CustomEdittextAttribute attribute = new CustomEdittextAttribute(activity, attr, templateHelper, activity.getString(R.string.wrong_data));
			attribute.setOnDataChanges(() -> refreshVisibilityRows());
			attribute.fillData();

			// The row is prefilled from the account stored for the selected OBJECT, and it stays
			// editable only while no account is saved for that object.
			if(ACCOUNT_NUMBER.equals(attr.id)){
				final String accountNumberForObject = getAccountNumberForObject();
				if(accountNumberForObject != null){
					attr.value = accountNumberForObject;
					((CustomEditText) attribute.getView()).getEditText().setText(accountNumberForObject);
				}

				attribute.setEnabled(!isFlsSaved());
			}
			else {
				attribute.setEnabled(!outsideWizard);
			}

			llContainerAttributes.addView(attribute.getView());
		}
		else if(attr.type.equals("BOOLEAN")){
			doForAllAttr(new BooleanAttribute(activity, attr, templateHelper));
		}
		else if(attr.type.equals("DATE")){
			doForAllAttr(new CallendarAttribute(activity, attr, templateHelper));
		}
		else if(attr.type.equals("TIME")){
			doForAllAttr(new TimeAttribute(activity, attr, templateHelper));
		}
		else if(attr.type.equals("HOUR_INTERVAL")){
			HourIntervalAttribute attribute = new HourIntervalAttribute(activity, attr, templateHelper);
			attribute.setCategory(messageT.getCategoryCode());
			doForAllAttr(attribute);
		}
	}

	/**
	 * Common wiring for rows: they are disabled outside the wizard, and on change they refresh
	 * visibility and clear dependent fields. Attributes flagged check also show the loader and run
	 * a server check. fillData runs before the view is added.
	 */
	private void doForAllAttr(BaseAttribute attribute){
		attribute.setEnabled(!outsideWizard);

		attribute.setOnDataChanges(() -> {
			refreshVisibilityRows();
			invalidateValueFields(attribute.getAttribute());
			if (attribute.getAttribute().check) {
				((BaseKitActivity) activity).getLoaderController().show();
				checkOnServerField(attribute);
			}
		});

		// Rows pass their croutons to bindNotify, so at most one notification is shown at a time.
		attribute.initNotification(bindNotify);
		attribute.fillData();

		llContainerAttributes.addView(attribute.getView());
	}

	/**
	 * The returned message is stored as errorMessage even when there is no error. A non-empty
	 * errorMessage makes saveData refuse to write. On error, the value is nulled and the row is
	 * cleared.
	 */
	void checkOnServerField(BaseAttribute attribute) {
		MessageCheckFields messageCheckFields = new MessageCheckFields(activity, messageId, templateHelper.getAttributes());
		messageCheckFields.prepare(messageT);
		messageCheckFields.checkServerField(activity, query, attribute.getAttribute(), (hasError, message) -> {
			attribute.getAttribute().errorMessage = message;
			if (hasError) {
				attribute.getAttribute().value = null;
				invalidateValueFieldError(attribute.getAttribute());
			}
		});
	}

	/**
	 * Builds a field checker holding the attribute's current value to compute which options to
	 * hide. A null selection array means the choice was reset, so dependent multi-lists are reset
	 * too.
	 */
	private void invalidateMultiOption(CustomMultyChoice<Option> multyChoice, Attribute attribute, boolean[] aBoolean) {
		String id = attribute.value;

		MessageCheckFields messageCheckFields = new MessageCheckFields(activity, messageId, templateHelper.getAttributes());
		messageCheckFields.prepare(null);
		messageCheckFields.setAttributeValue(attribute.id, id);

		multyChoice.invalidateConditions(messageCheckFields.getHiddenMultiOption(attribute));

		if(aBoolean == null){
			resetDependentMultiLists(attribute);
		}
	}

	/**
	 * Hides rows whose attribute has visibility false. For edit-text rows that stay visible, the
	 * label is made visible again.
	 */
	void refreshVisibilityRows() {
		int count = llContainerAttributes.getChildCount();
		for (int i = 0 ; i < count ; i++) {
			View childView = llContainerAttributes.getChildAt(i) ;

			Attribute attribute = (Attribute) childView.getTag();
			if (attribute == null) {
				continue;
			}

			if (attribute.visibility && childView instanceof BaseCustomEditText) {
				((BaseCustomEditText)childView).getLabelTextView().setVisibility(View.VISIBLE);
			}

			h.setVisibleGone(!attribute.visibility, childView);
		}
	}

	/**
	 * Returns the value of the first OBJECT attribute, or null when the template has none.
	 */
	private String getSelectedObjectId() {
		Iterator<Attribute> iterator = templateHelper.getAttributes().iterator();
		String objectId = null;

		while (iterator.hasNext()) {
			Attribute attribute = iterator.next();

			if (attribute == null) {
				continue;
			}

			if (!"OBJECT".equals(attribute.id)) {
				continue;
			}

			objectId = attribute.value;
			break;
		}
		return objectId;
	}

	/**
	 * With no OBJECT value, parseInt(null) throws NumberFormatException, and the method returns
	 * null.
	 */
	private String getAccountNumberForObject() {
		String accountNumber = null;
		try {
			int objectId = Integer.parseInt(getSelectedObjectId());
			Long account = flsManager.getFlsByObjectId(objectId);

			if (account != null) {
				accountNumber = account.toString();
			}
		} catch (NumberFormatException e) {
			accountNumber = null;
			e.printStackTrace();
		}
		return accountNumber;
	}

	/**
	 * True only when OBJECT parses as an int and flsManager already holds that object. A missing
	 * or non-numeric id gives false.
	 */
	private boolean isFlsSaved() {
		boolean saved = false;
		String id = getSelectedObjectId();

		if (id == null) {
			return saved;
		}

		try {
			int objectId = Integer.parseInt(id);
			saved = flsManager.hasObject(objectId);
		} catch (NumberFormatException e) {
			saved = false;
			e.printStackTrace();
		}
		return saved;
	}

	/**
	 * Clears every rendered row whose attribute id matches that of owner.
	 */
	void invalidateValueFieldError(Attribute owner){
		int count = llContainerAttributes.getChildCount();
		for (int i = 0 ; i < count ; i++) {
			View childView = llContainerAttributes.getChildAt(i);

			Attribute attribute = (Attribute) childView.getTag();

			if (attribute == null) {
				continue;
			}

			if(attribute.id.equals(owner.id)){
				clearField(childView, attribute);
			}
		}
	}

	/**
	 * dependsOn is a pipe-separated list of ids, trimmed one by one: "DISTRICT | STREET" matches
	 * both DISTRICT and STREET. Only multi-choice rows are reset here.
	 */
	private void resetDependentMultiLists(Attribute owner) {
		int count = llContainerAttributes.getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = llContainerAttributes.getChildAt(i);

			Attribute attribute = (Attribute) childView.getTag();
			if (attribute == null) {
				continue;
			}

			if(TextUtils.isEmpty(attribute.dependsOn)){
				continue;
			}

			String[] conditions = attribute.dependsOn.split("\\|");

			for (String cond : conditions) {
				if(cond.trim().equals(owner.id)){
					if (childView instanceof CustomMultyChoice) {
						templateHelper.setAttrValue(attribute.id, null);
						CustomMultyChoice<Option> multyChoice = (CustomMultyChoice<Option>) childView;
						multyChoice.setText(attribute.value);
						multyChoice.reset();
					}
				}
			}
		}
	}

	/**
	 * The first pass clears rendered rows that depend on the changed attribute, routing OBJECT to
	 * clearObject. The second pass covers every template attribute, so an OBJECT dependency clears
	 * the address data even when OBJECT has no row. A rendered OBJECT dependent reaches
	 * clearObject in both passes.
	 */
	void invalidateValueFields(Attribute attribute){
		int count = llContainerAttributes.getChildCount();
		for (int i = 0 ; i < count ; i++) {
			View childView = llContainerAttributes.getChildAt(i) ;

			Attribute item = (Attribute) childView.getTag();
			if (item == null) {
				continue;
			}

			if(TextUtils.isEmpty(item.dependsOn))
				continue;

			String[] conditions = item.dependsOn.split("\\|");

			for(String cond : conditions) {
				if (cond.trim().equals(attribute.id)) {
					if(item.id.equals("OBJECT")){
						clearObject();
					}
					else {
						clearField(childView, item);
					}
				}
			}
		}

		for(Attribute item : templateHelper.getAttributes()){
			if (item == null) {
				continue;
			}

			if(TextUtils.isEmpty(item.dependsOn))
				continue;

			String[] conditions = item.dependsOn.split("\\|");

			for(String cond : conditions) {
				if (cond.trim().equals(attribute.id)) {
					if(item.id.equals("OBJECT")){
						clearObject();
					}
				}
			}
		}
	}

	/**
	 * Drops the stored address data for this message and nulls the six attributes that describe
	 * the chosen object.
	 */
	private void clearObject() {
		DbSelectorData.clearAddresData(messageId);
		templateHelper.setAttrValue("OBJECT", null);
		templateHelper.setAttrValue("ADDRESS", null);
		templateHelper.setAttrValue("LATITUDE", null);
		templateHelper.setAttrValue("LONGITUDE", null);
		templateHelper.setAttrValue("UNOM", null);
		templateHelper.setAttrValue("EXIT", null);
	}

	/**
	 * Nulls the value in the helper first, then resets the view by its type. Multi-choice rows
	 * keep their text. Inside CreateNewMessageActivity the result is then saved without running
	 * checks.
	 */
	private void clearField(View childView, Attribute attribute) {
		if(attribute == null) return;
		templateHelper.setAttrValue(attribute.id, null);

		if(childView instanceof CustomEnterDate && attribute.autoComplete){
			((CustomEnterDate) childView).setDate(null);
		} else if (childView instanceof CustomTextView){
			if(attribute.type.equals("HOUR_INTERVAL") || attribute.type.equals("TIME_INTERVAL")){
				((CustomTextView)childView).setText(R.string.set_value);
			}
			else if(!(childView instanceof CustomMultyChoice)){
				((CustomTextView)childView).setText(attribute.value);
			}
		}
		else if (childView instanceof CustomSpinner){
			if(attribute.autoComplete){
				((CustomSpinner)childView).setList(Collections.emptyList());
			}
			else ((CustomSpinner)childView).setSelection(0);
		}
		else if (childView instanceof CustomEditText){
			((CustomEditText)childView).setText(null);
		}

		if(activity instanceof CreateNewMessageActivity) {
			saveData(false);
		}
	}

	public interface OnCheckedListener {
		void onChecked(boolean hasError, List<String> message, List<Attribute> attributes);
	}

	/**
	 * Runs remote checks on the visible, currently required, check-flagged edit rows that are not
	 * yet valid. It counts the callbacks and reports once the count equals the number of
	 * attributes. With nothing to check, it reports no error at once. Results build up in the
	 * fields, so each callSave creates a new instance.
	 */
	public class AttributeChecker {
		private ViewGroup container;
		private List<Attribute> attributes = new ArrayList<>();
		private List<Attribute> errorAttributes = new ArrayList<>();
		private int checkedCount = 0;
		private OnCheckedListener checkedListener;
		private List<String> messages = new ArrayList<>();
		private boolean hasErrors = false;

		public AttributeChecker(ViewGroup container, OnCheckedListener checkedListener) {
			this.container = container;
			this.checkedListener = checkedListener;
		}

		public void check() {
			attributes = getAttributes();

			if (hasItemsToCheck()) {
				checkedCount = 0;
				for (Attribute attribute : attributes) {
					callCheckMethod(attribute);
				}
			} else {
				onCheckingDone();
			}
		}

		private List<Attribute> getAttributes() {
			List<Attribute> attributes = new ArrayList<>();
			int count = container.getChildCount();
			for (int i = 0 ; i < count ; i++) {
				View childView = container.getChildAt(i) ;

				Attribute attribute = (Attribute) childView.getTag();
				if (attribute == null || !attribute.visibility) {
					continue;
				}

				// checkRequired evaluates the attribute's required expression against the current
				// values, so rows that are optional right now are not sent for checking.
				if (!templateHelper.checkRequired(attribute.required)) {
					continue;
				}

				if (attribute.check && childView instanceof CustomEditText) {
					if (!attribute.valid) {
						attributes.add(attribute);
					}
				}
			}
			return attributes;
		}

		private boolean hasItemsToCheck() {
			return attributes.size() > 0;
		}

		private void callCheckMethod(Attribute attribute) {
			// When an account is already saved for the object, the remote call is skipped but
			// still counted. Two skipped attributes give counts 1 and 2, then a report with
			// hasErrors false.
			if(isFlsSaved()){
				checkedCount++;
				if (checkedCount == attributes.size()) {
					onRemoteCheckingDone();
				}

				return;
			}

			MessageCheckFields messageCheckFields = new MessageCheckFields(activity, messageId, templateHelper.getAttributes());
			// The message is read again from the database by id, so the check sees the values
			// saved just before.
			messageCheckFields.prepare(new MessageTool(DbSelectorData.init.findMessageById(messageId)));
			messageCheckFields.checkServerFieldNew(activity, attribute, (hasError, message) -> {
				// Errors are OR-combined across callbacks, so one failure marks the whole check as
				// failed.
				hasErrors |= hasError;
				if (!hasError) {
					// A passing ACCOUNT_NUMBER check sets hasErrors so the listener does not move
					// on. Moving happens here instead, directly, after the save prompt, or after
					// saveFls succeeds.
					if ("ACCOUNT_NUMBER".equals(attribute.id)) {
						hasErrors = true;
						if (flsManager.canAddAnotherOne()) {
							new HandyAlert().setMessage(R.string.want_to_save_fls).setCancelable(false).showConfirm(getActivity(), b -> {
								if (b) {
									saveFls();
								} else {
									moveToNextPage();
								}

								return Unit.INSTANCE;
							});
						} else {
							moveToNextPage();
						}
					} else {
						messages.add(message);
					}
				}
				else {
					errorAttributes.add(attribute);
				}
				// Only result callbacks are counted. The error callback below clears the row and
				// shows an alert without counting, so no report follows from it.
				checkedCount++;
				if (checkedCount == attributes.size()) {
					onRemoteCheckingDone();
				}
			}, e -> {
				invalidateValueFieldError(attribute);
				new HandyAlert().setMessage(e.getMessage()).showAlert(getActivity());
			});
		}

		private void onRemoteCheckingDone() {
			if (checkedListener != null) {
				checkedListener.onChecked(hasErrors, messages, errorAttributes);
			}
		}

		private void onCheckingDone() {
			if (checkedListener != null) {
				checkedListener.onChecked(false, messages, errorAttributes);
			}
		}
	}

	/**
	 * Returns false only when saveData rejects. Otherwise it returns true once the asynchronous
	 * checks start, before it is known whether the page will move.
	 */
	boolean callSave() {
		if (!saveData()) {
			return false;
		}

		// attributes for error feedback manipulation
		AttributeChecker attributeChecker = new AttributeChecker(llContainerAttributes, (hasErrors, messages, errorAttributes) -> {
			for (Attribute attribute : errorAttributes) {
				invalidateValueFieldError(attribute);
			}

			// With no messages, the page moves only if there are no errors. Otherwise each message
			// gets a dialog, and only the last one moves on dismissal, provided there were no
			// errors. With 3 messages: dialogs 0 and 1 do not move, and dialog 2 does.
			if (messages.size() == 0) {
				if (!hasErrors) { moveToNextPage(); }
			}
			else {
				for(int i = 0; i < messages.size() - 1; i++){
					showDialog(messages.get(i), false);
				}
				showDialog(messages.get(messages.size() - 1), !hasErrors);
			}
		});
		attributeChecker.check();

		return true;
	}

	public void showDialog(String message, boolean callMove){
		new HandyAlert().setMessage(message).showAlert(activity,  () -> {
			if (callMove)
				moveToNextPage();
			return Unit.INSTANCE;
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves without checks on every pause. Pending errorMessages still block the write.
		saveData(false);
	}


	@Override
	public boolean isAble2MoveNext() {
		callSave();
		checkFurtherWizardVisibility();
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.item_menu_next:
				callSave();
				checkFurtherWizardVisibility();
				h.hideKeyboard(activity, getView());
				return true;
			case R.id.item_menu_done:
				callSave();
				return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onBackPressed() {
		// Back first closes an open notification and consumes the press.
		if (croutonNotification != null) {
			hideNotification();
			return true;
		}
		return super.onBackPressed();
	}

	private void checkFurtherWizardVisibility() {
		if (!(getActivity() instanceof TimeLineBaseActivity)) {
			return;
		}

		TimeLineBaseActivity activity = (TimeLineBaseActivity) getActivity();
		if (activity != null && template != null) {
			activity.checkFurtherWizardVisibility(template);
		}
	}

	private boolean saveData() {
		return saveData(true);
	}
	
	/**
	 * Reads only visible tagged rows. Edit-text and spinner rows are read from their views, while
	 * other rows rely on the attribute value that their own widget set. A spinner position outside
	 * the options, such as -1 with 3 options, stores null. With isCheck false, the final checks
	 * and notifications are skipped.
	 */
	private boolean saveData(boolean isCheck) {
		boolean isSaved = false;

		if (templateHelper == null) {
			return isSaved;
		}

		int count = llContainerAttributes.getChildCount();
		
		JSONObject values = new JSONObject();
        CryptValueTool encrypt = new CryptValueTool();

		for (int i = 0 ; i < count ; i++) {
			View childView = llContainerAttributes.getChildAt(i) ;

			Attribute attribute = (Attribute) childView.getTag();
			if (childView.getVisibility() != View.VISIBLE || attribute == null) {
				continue;
			}

			if (childView instanceof CustomEditText) {
				attribute.value = ((CustomEditText) childView).getText();
				templateHelper.setAttrValue(attribute.id, attribute.value);
			}
			else if (childView instanceof CustomSpinner && !ROUTE_ID.equals(attribute.id) && !attribute.autoComplete) {
				int selectedPosition = ((CustomSpinner) childView).getSelectedItemPosition();
				if (selectedPosition >= 0 && selectedPosition < attribute.options.size()) {
					attribute.value = attribute.options.get(selectedPosition).value;
				}
				else {
					attribute.value = null;
				}
				templateHelper.setAttrValue(attribute.id, attribute.value);
			}

			try {
				// In org.json, putting a null value removes the key, so cleared attributes and
				// null uiValues are left out of the stored JSON.
				values.put(attribute.id, attribute.value);
				JSONObject advanced;
				if(values.has(ADVANCED)){
					advanced = values.optJSONObject(ADVANCED);
				}
				else {
					advanced = new JSONObject();
					values.put(ADVANCED, advanced);
				}
				advanced.put(attribute.id, attribute.uiValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if(isCheck) {
			if (!finalChecks()) {
				return false;
			}

			if(!checkNotification()){
				return false;
			}
		}

		// A non-empty errorMessage on any template attribute stops the method before anything is
		// written, whether or not checks were requested.
		for(Attribute attribute : templateHelper.getAttributes()){
			if(!TextUtils.isEmpty(attribute.errorMessage)){
				return false;
			}

			// The encrypted form of the value is what gets written; the attribute keeps its plain
			// value. This applies to every template attribute, rendered or not.
			if(attribute.encrypted && !TextUtils.isEmpty(attribute.value)) {
				String encryptedValue = encrypt.encrypt(attribute.value);

				try {
					values.put(attribute.id, encryptedValue);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// The database write is skipped when no rows contributed anything.
		if(values.length() > 0){
			DbSelectorData.init.saveAttributesMessage(values.toString(), messageId);
		}

		return true;
	}

	/**
	 * Builds a checker that evaluates each attribute's condition and required expressions through
	 * the helper. The first error's message, if it has one, is shown as an alert crouton.
	 */
	private boolean finalChecks() {
		if (templateHelper == null) {
			return false;
		}

		final AttributesValuesChecker checker = new AttributesValuesChecker(
				template.id, attribute -> templateHelper.checkRequired(attribute.condition),
				attribute -> templateHelper.checkRequired(attribute.required)
		);

		final AttributesValuesChecker.Error error = checker.getError(templateHelper.getAttributes());

		boolean result = error.equals(AttributesValuesChecker.Error.NO_ERROR);

		if (!result) {
			String errorMesage = error.getErrorMessage(getContext());
			if (errorMesage != null) {
				Crouton.showText(activity, errorMesage, Style.ALERT);
			}
		}

		return result;
	}

	/**
	 * Sends an add request with the account number and the object's id, address and unom. On
	 * success, an alert is shown, and dismissing it refreshes flsManager before moving to the next
	 * page. On error, the loader is hidden and the error is shown.
	 */
	private void saveFls(){
		if(activity == null || activity.isFinishing()) {
			return;
		}

		activity.getLoaderController().show();

		final Attribute oAttr =  templateHelper.getAttribute("OBJECT");
		final Attribute oAccountNumber =  templateHelper.getAttribute("ACCOUNT_NUMBER");
		final Attribute oAddress =  templateHelper.getAttribute("ADDRESS");

		query.init("v0.5/mpfls", "add")
				.addParam("account_number", oAccountNumber.value)
				.addParam("object", new DynamicParams().addParam("id", oAttr.value).addParam("address", oAddress.value).addParam("unom", unom))
				.setErrorListener(error -> {
					((BaseKitActivity)activity).getLoaderController().hide();
					new HandyAlert().setMessage(error.getMessage()).showAlert(activity);
				})
				.getObjectResult(jObject -> new HandyAlert().setMessage(R.string.fls_has_been_saved).showAlert(activity, () -> {
					((BaseKitActivity)activity).getLoaderController().show();
					flsManager.refresh(fls -> {
						((BaseKitActivity)activity).getLoaderController().hide();
						moveToNextPage();
						return null;
					});
					return Unit.INSTANCE;
				}));
	}
	
	/**
	 * The error string resource is expected to hold one placeholder, which text fills.
	 */
	public void showErrorAttribute(String text, int errorStringId){
		String message = String.format(activity.getString(errorStringId), text);
		Crouton.makeText(activity, message, Style.ALERT).show();
	}

    /**
     * The first notification whose condition holds and which the user has not confirmed is shown,
     * and the checked save stops. Only the OK button in getConfirmView sets the confirmed flag.
     */
    private boolean checkNotification() {
		if(notifications == null){
			notifications = template.getNotification();
		}

		for(Notification notification : notifications){
			boolean show = templateHelper.checkConditionWithMultipleIds(notification.getCondition());

			if(!notification.isUserConfirmed() && show){

				showNotification(notification);

				return false;
			}
		}

		return true;
	}

    /**
     * The one notification currently shown, or null. Every new one first hides the previous one.
     */
    private Crouton croutonNotification;

	BaseAttribute.OnBindNotification bindNotify = new BaseAttribute.OnBindNotification() {
		@Override
		public void bind(Crouton notification) {
			hideNotification();
			croutonNotification = notification;
		}
	};

	void hideNotification() {
		if(croutonNotification != null){
			croutonNotification.hide();
			croutonNotification = null;
		}
	}

	/**
	 * Info notifications use the confirm view and stay until dismissed; the others disappear after
	 * 30000 ms, which is 30 seconds.
	 */
	void showNotification(Notification notification) {
		if("info".equals(notification.getType())) {
			showCrouton(getConfirmView(notification), Configuration.DURATION_INFINITE);
		} else {
			showCrouton(getCroutonView(notification), 30000);
		}
	}

	private void showCrouton(View crouton, int duration) {
		Configuration configuration = new Configuration.Builder().setDuration(duration).build();

		hideNotification();
		croutonNotification = Crouton.make(getActivity(), crouton);
		croutonNotification.setConfiguration(configuration);
		croutonNotification.show();
	}

    /**
     * Warnings get a title and background colour, and other types hide when focus leaves them. A
     * tap hides any of them.
     */
    private View getCroutonView(Notification notification) {
		View crouton = activity.getLayoutInflater().inflate(R.layout.rec_notification, null);

		if("warning".equals(notification.getType())){
			TextView title = crouton.findViewById(R.id.tvTitle);
			title.setText(R.string.attention);
			crouton.setBackgroundColor(activity.getResources().getColor(R.color.rec_atention_info));
		}
		else {
			crouton.setOnFocusChangeListener((v, hasFocus) -> hideNotification());
		}

		TextView tvText = crouton.findViewById(R.id.tvText);
		tvText.setText(notification.getMessage());

		crouton.setOnClickListener(v -> hideNotification());
		h.setFont(activity, crouton);

		return crouton;
	}

	/**
	 * OK hides the notification and marks it confirmed, so the next checked save passes it; cancel
	 * only hides it.
	 */
	public View getConfirmView(Notification notification){
		View crouton = activity.getLayoutInflater().inflate(R.layout.rec_confirm_attr, null);

		View ok = crouton.findViewById(R.id.ok);
		ok.setOnClickListener(v -> {
			hideNotification();
			notification.setUserConfirmed(true);
		});

		View cancel = crouton.findViewById(R.id.cancel);
		cancel.setOnClickListener(v -> hideNotification());

		TextView tvText = crouton.findViewById(R.id.tvText);
		tvText.setText(notification.getMessage());

		h.setFont(activity, crouton);

		return crouton;
	}

	/**
	 * Always reports the step as optional; the required flag does not affect this result.
	 */
	@Override
	public boolean isStepRequired() {
		return false;
	}
}
