/*
 * Shows a wizard step where the user picks an object on a map or in a list, then stores that
 * object's fields and coordinates on the message. setUiMessageData builds a MessageTool and hands
 * it to initData. initData parses the template, decides from its map options whether a map, a list
 * or both are shown, and places child ObjectMapFragment and ObjectListFragment instances that
 * report back through onObjectSelected. onObjectSelected reloads the message, fills the system
 * attributes and runs the server field check. Only when that check returns no errors does it save
 * the object, update the ACCOUNT_NUMBER step and move on, and the required flag decides whether
 * the step can be passed without an object.
 */
package ru.alsatia.reception.wizard.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.RecApplication;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.createmessage.TemplateHelperController;
import ru.alsatia.reception.createmessage.activities.CreateNewMessageActivity;
import ru.alsatia.reception.createmessage.fragments.WizardFragmentSend;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.debug.uilog.UiLog;
import ru.alsatia.reception.kit.activities.BaseActivity;
import ru.alsatia.reception.map.fragments.ObjectListFragment;
import ru.alsatia.reception.map.fragments.ObjectMapFragment;
import ru.alsatia.reception.map.fragments.ObjectSelectListener;
import ru.alsatia.reception.map.model.MapOptions;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.network.services.ApiService;
import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.objects.Template;
import ru.alsatia.reception.timeline.activities.TimeLineBaseActivity;
import ru.alsatia.reception.timeline.model.TimeLineStep;
import ru.alsatia.reception.tools.MessageCheckFields;
import ru.alsatia.reception.tools.hs;
import ru.alsatia.reception.tools.ui.ExSlidingTabLayout;
import ru.alsatia.reception.utils.HandyAlert;

public class WizardFragmentObject extends WizardPageFragment implements ObjectSelectListener,
        ViewPager.OnPageChangeListener {

    public static final int GET_OBJECT = 4231;
    /**
     * Prefixes matched against the category code: isMetroTheme checks METRO_PREFIX, and
     * isParkTheme checks PARK_PREFIX plus the exact codes in PARK_TRADES.
     */
    public static final String METRO_PREFIX = "metro_";
    public static final String PARK_PREFIX = "park_";

    /**
     * Tags under which placeFragments puts the child map and list fragments into their frames.
     */
    private static final String TAG_MAP = "map";
    private static final String TAG_LIST = "list";

    // категории, для которых объект сохраняется без координат
    public static final String[] CATS_WITHOUT_COORDS = {"metro_4"};
    public static final String[] PARK_TRADES = {"trade_4", "trade_5"};
    // категории, в которых шаг с л/с убирается, если л/с необязателен
    public static final String[] ONLY_FLS_CODES = {"mkd_17", "mkd_28"};

    @Inject
    public ApiService api;

    @BindView(R.id.list_object_pick_frame)
    View listView;

    @BindView(R.id.rlRoot)
    RelativeLayout rlRoot;

    @BindView(R.id.vHideMap)
    View vHideMap;

    @BindView(R.id.xtabMap)
    ExSlidingTabLayout xtabMap;

    @BindView(R.id.map_object_pick_frame)
    View mapView;

    /**
     * The current MessageTool. Each replacement closes the previous one first, and onDestroyView
     * closes the last. showPreselectedObject, shouldAddCoords and checkForOnlyFls read it, so
     * initData must have run before them.
     */
    protected MessageTool mt;
    private String messageId;
    private Template template;
    private MapOptions mapOptions;

    private boolean required;
    /**
     * Set only from a METRO_SCHEME activity result. While set, initData passes its id and position
     * to the child fragments as METRO_ID and PIN_POINT and does not schedule the preselected pin.
     */
    private MpObject metroObject = null;

    protected ObjectMapFragment objectMapFragment = null;
    private ObjectListFragment objectListFragment = null;
    /**
     * Reset to false whenever initData parses a template, and set to true only after the server
     * check in onObjectSelected passes. isAble2MoveNext reads it.
     */
    boolean objectAdded;
    private boolean isOdh = false;
    /**
     * Both default to true and are overwritten from MapOptions in initData before placeFragments
     * uses them.
     */
    protected boolean hasMap = true;
    protected boolean hasObjectList = true;
    /**
     * Runs the delayed showPreselectedObject. onDestroyView removes its pending callbacks so none
     * of them runs after the view is gone.
     */
    private final Handler delayHandler = new Handler();

    /**
     * required is also kept in the arguments, so a fragment re-created by the system keeps it.
     */
    public static WizardFragmentObject newInstance(String messageId, boolean required) {
        Bundle args = new Bundle();
        args.putString("message_id", messageId);
        WizardFragmentObject fragment = new WizardFragmentObject();
        fragment.setArguments(args);
        // setRequired runs after setArguments so it can also write the flag into the Bundle.
        fragment.setRequired(required);
        return fragment;
    }

    private void initArguments() {
        Bundle arg = getArguments();
        if (arg == null) return;
        messageId = arg.getString("message_id");
        // The field's current value serves as the default, so a Bundle without the key keeps what
        // setRequired set.
        required = arg.getBoolean("required", required);
    }

    public void setRequired(boolean required) {
        this.required = required;
        Bundle args = getArguments();
        if (args != null) {
            args.putBoolean("required", required);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills api here, before any view exists.
        RecApplication.appComponent.inject(this);
        initArguments();
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public void setUiMessageData(Cursor c) {
        // The cursor is not used; the message is queried again by messageId, and the old
        // MessageTool is closed before initData replaces it.
        MessageTool tool = new MessageTool(DbSelectorData.init.findMessageById(messageId));
        if (mt != null) {
            mt.close();
        }
        initData(tool);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mr_fragment_wizard_message_object, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding fills the view fields that initData and onPageSelected use. On first creation
        // objectMapFragment is still null, so no pin is shown here and the delayed call posted by
        // initData shows it instead.
        ButterKnife.bind(this, view);
        showPreselectedObject();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a message id the tabs and the app bar shadow are left unchanged.
        if (messageId == null) return;
        //...показать Tabs и убрать тень
        activity.getTabs().setVisibility(View.VISIBLE);
        changeAppBarShadow(false);
    }

    @Override
    public void onDestroy() {
        //...спрятать Tabs и вернуть тень
        super.onDestroy();
        activity.getTabs().setVisibility(View.GONE);
        changeAppBarShadow(true);
    }

    protected void showPreselectedObject() {
        // если предустановлен объект (вторая и последующие попытки выбора)
        boolean skip = objectMapFragment == null
                || mt == null || TextUtils.isEmpty(mt.getObject());
        if (skip) return;
        // создаем пин
        double lat = 0, lon = 0;

        try {
            lat = Double.parseDouble(mt.getLatitude());
            lon = Double.parseDouble(mt.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lat != 0 && lon != 0) {
            objectMapFragment.addPinAsSelected(new LatLng(lat, lon), mt.getObject(),
                    mt.getObjectName(), mt.getAddress(), mt.getUnom());
        }
    }

    private void changeAppBarShadow(boolean enabled) {
        // Both branches cast activity to TimeLineBaseActivity. The shadow is restored as 4 dp
        // converted to pixels and removed by setting the elevation to 0.
        if (enabled) {
            ViewCompat.setElevation(((TimeLineBaseActivity) activity).getAppBarlayout(),
                    hs.convertDpToPixel(4.0f, activity));
        } else {
            ViewCompat.setElevation(((TimeLineBaseActivity) activity).getAppBarlayout(), 0);
        }
    }

    @Override
    public void showUnableMoveNextMessage() {
        Crouton.makeText(activity, R.string.select_object, Style.ALERT).show();
    }

    protected void initData(MessageTool messageT) {
        mt = messageT;
        String okato = null;
        // If first() finds no row, okato stays null and template keeps any earlier value.
        // Otherwise the template is parsed fresh and objectAdded is reset, so each load needs a
        // new selection.
        if (messageT.first()) {
            try {
                String json = mt.getTemplateText();
                // A message without template text cannot show this step, so an alert appears and
                // the activity is finished.
                if (json == null) {
                    new HandyAlert().setMessage(R.string.error_load_message).showAlert(getContext());
                    activity.finish();
                    return;
                }
                template = new Template(new JSONObject(json));
                okato = mt.getDistrict();
                objectAdded = false;
            } catch (JSONException e) {
                UiLog.INSTANCE.e("wizard object", "can't read template", e);
                e.printStackTrace();
                // A template that does not parse sends the user back rather than showing an empty
                // picker.
                activity.onBackPressed();
                return;
            }
        }
        mapOptions = template.getMapOptions(messageId);
        // The same Bundle goes to both child fragments in placeFragments.
        final Bundle arg = new Bundle();
        arg.putString("CATEGORY_CODE", mt.getCategoryCode());
        arg.putString(WizardFragmentSend.SUBCATEGORY, mt.getSubcategoryGroupId());
        arg.putString("MESSAGE_ID", messageId);
        arg.putStringArray("CONSTRUCTORS", template.getConstructors());
        arg.putSerializable("BUSINESS_FLAGS", mapOptions);
        arg.putSerializable("LOCATION_PAGE", template.getWizard().getLocationPage());
        if (okato != null) {
            arg.putString("PICKED_DISTRICT", okato); //показывать объекты только района
        }
        if (metroObject != null) {
            arg.putString("METRO_ID", metroObject.getId()); //показывать объекты только рядом с метро
            arg.putParcelable("ru.mos.map.PIN_POINT", new LatLng(metroObject.getLatitude(), metroObject.getLongitude()));
        }
        // If either view is disabled, the tab strip is hidden, and with no map the list frame is
        // shown directly. Only when both exist are the tabs set up and page 0 selected, and
        // onPageSelected(0) is called by hand so the frames match the tab from the start.
        hasMap = !mapOptions.isNoMap();
        hasObjectList = !mapOptions.isNoObjectList();
        isOdh = mapOptions.isOdh();
        if (!hasMap || !hasObjectList) {
            xtabMap.setVisibility(View.GONE);
        }
        if (!hasMap) {
            listView.setVisibility(View.VISIBLE);
        }
        if (hasMap && hasObjectList) {
            xtabMap.setTextColors(Color.WHITE, getResources().getColor(R.color.black_owerlay_40));
            xtabMap.setSelectedIndicatorColors(Color.WHITE);
            xtabMap.setCentreTabs(false);
            xtabMap.setTitles(new String[]{getString(R.string.on_map), getString(R.string.list)});
            xtabMap.setOnPageChangeListener(this);
            xtabMap.setCurrentItem(0, false);
            onPageSelected(0);
        }
        placeFragments(arg);
        // With a metro object the stored pin is not restored. Otherwise showPreselectedObject runs
        // 2 seconds later, giving the map fragment time to open.
        if (metroObject == null) {
            // подождем пока откроется карта
            delayHandler.postDelayed(this::showPreselectedObject, 2000L);
        }
    }

    private void createMapFragment(Bundle arg) {
        // The map fragment reports picks to this fragment through onObjectSelected.
        objectMapFragment = ObjectMapFragment.Companion.newInstance(arg);
        objectMapFragment.setListener(this);
    }

    private void createListFragment(Bundle arg) {
        objectListFragment = ObjectListFragment.newInstance(arg);
        objectListFragment.setSelectionListener(this);
        // Without a map, a suggestion picked in the list is selected at once. Otherwise the map
        // tab opens: mapCoordinates options only centre on the object, other options add its pin
        // unless isOdh is set, and with isOdh nothing is added. If hasMap is true but the map
        // fragment is missing, the suggestion is ignored.
        objectListFragment.setSuggestionListener(object -> {
            if (!hasMap) {
                onObjectSelected(object);
            } else if (objectMapFragment != null) {
                //...включение карты
                rlRoot.postDelayed(() -> objectMapFragment.hidePanel(), 500L);
                xtabMap.setCurrentItem(0, false);
                if (mapOptions.isMapCoordinates()) {
                    // центрируем карту на объекте
                    objectMapFragment.centerAt(object);
                } else if (!isOdh) {
                    // добавим пин объекта
                    objectMapFragment.onSuggestionObjectSelected(object);
                }
                //...не вызвать открытие клавиатуры самостоятельно
                rlRoot.requestFocus();
            }

        });
    }

    /**
     * Each call builds new child fragments from arg. replace() swaps them into their frames in
     * place of any earlier ones, and a single transaction commits both.
     */
    protected void placeFragments(Bundle arg) {
        //...создавать только при необходимости
        if (hasMap) {
            createMapFragment(arg);
        }
        if (hasObjectList) {
            createListFragment(arg);
        }

        getChildFragmentManager().findFragmentByTag(TAG_MAP);
        getChildFragmentManager().findFragmentByTag(TAG_LIST);

        // добавляем сначала карту, потом список
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (objectMapFragment != null) {
            ft.replace(R.id.map_object_pick_frame, objectMapFragment, TAG_MAP);
        }
        if (objectListFragment != null) {
            ft.replace(R.id.list_object_pick_frame, objectListFragment, TAG_LIST);
        }
        ft.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending delayed showPreselectedObject calls are dropped before the MessageTool is
        // closed, so none of them reads a closed tool.
        delayHandler.removeCallbacksAndMessages(null);
        if (mt != null) {
            mt.close();
        }
    }

    @Override
    public boolean isStepRequired() {
        return required;
    }

    @Override
    public boolean isAble2MoveNext() {
        // A step that is not required can always be passed; a required one only after a successful
        // selection has set objectAdded.
        return !isStepRequired() || objectAdded;
    }

    @Override
    public int getLoaderId() {
        return 980;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 is the map tab, titled on_map in initData, and 1 is the list tab.
        if (position != 0) {
            h.hideKeyboard(activity, mapView);
        }
        h.setVisible(position == 0, new View[]{mapView});
        h.setVisible(position != 0, new View[]{listView});
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onObjectSelected(final MpObject obj) {
        // если обработка выбора не разрешена
        if (obj == null || isLoadingStubObject(obj)) {
            h.showMsg(activity, R.string.no_posible_shose_object);
            return;
        }
        if (mt != null) {
            mt.close();
        }
        // The message is read again so the check works on the latest stored attributes. If the
        // template fails to parse, the previously loaded one is used.
        mt = new MessageTool(DbSelectorData.init.findMessageById(messageId));
        if (mt.first()) {
            try {
                template = new Template(new JSONObject(mt.getTemplateText()));
                template.setValues(mt.getAttributes());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (template != null) {
            query.showLoader();
            // создаем обьект проверки полей
            MessageCheckFields ck = new MessageCheckFields(activity, messageId, template.getAttributes());
            // Заполняем значение
            ck.prepare(mt);
            MpObject.Area a = obj.getArea();

            //Заполняем поля нового шаблона, если есть информация
            ck.setAttributeValue("EXIT", obj.getExit());
            ck.setAttributeValue("OBJECT", obj.getId());
            ck.setAttributeValue("UNOM", obj.getUnom());
            if (a != null) {
                ck.setAttributeValue("AREAID", a.id);
            }
            ck.setAttributeValue("ADDRESS", obj.getAddressId());
            ck.setAttributeValue("LATITUDE", obj.getLatitude());
            ck.setAttributeValue("LONGITUDE", obj.getLongitude());

            // The callback continues only when errors is empty. On errors nothing is saved and
            // objectAdded keeps its value.
            ck.checkServerSystemField(activity, ((BaseActivity) activity).prepareQuery(null, false), (ok, errors) -> {
                if (!TextUtils.isEmpty(errors)) {
                    return;
                }

                objectAdded = true;
                if (activity instanceof CreateNewMessageActivity) {
                    ((CreateNewMessageActivity) activity).setSelectedObject(obj);
                }

                // требуются координаты?
                if (!shouldAddCoords()) {
                    // Coordinates are zeroed on the object itself before updateObject stores it.
                    // This happens for categories in CATS_WITHOUT_COORDS and for messages with no
                    // category code.
                    obj.setLongitude(0.0);
                    obj.setLatitude(0.0);
                }
                DbSelectorData.updateObject(obj, template, messageId);
                // Unless the template puts its attribute pages before the map, stored attributes
                // are cleared after the new object is saved.
                if (!template.getWizard().isAttributesBeforeMap()) {
                    DbSelectorData.clearAttributes(messageId);
                }
                (((TimeLineBaseActivity) activity)).setObjectIsSelected(true);
                // checkForOnlyFls runs before moveToNextPage, so the ANKETA step is already added
                // or removed when the wizard advances.
                checkForOnlyFls();
                moveToNextPage();
            });
        }
    }

    private boolean shouldAddCoords() {
        final String cat = mt.getCategoryCode();
        // A missing category code also counts as "no coordinates".
        if (cat == null) return false;
        for (String c :
                CATS_WITHOUT_COORDS) {
            if (c.equals(cat))
                return false;
        }
        return true;
    }

    // переход на следующую страницу
    @Override
    public void moveToNextPage() {
        // vHideMap is made visible before the base class moves to the next page.
        vHideMap.setVisibility(View.VISIBLE);
        super.moveToNextPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ObjectMapFragment.METRO_SCHEME:
                    // The picked object is kept for the next initData. Without a map it is also
                    // selected right away, 500 ms after vHideMap is shown.
                    metroObject = data.getParcelableExtra("object");
                    if (!hasMap) {
                        vHideMap.setVisibility(View.VISIBLE);
                        getView().postDelayed(() -> onObjectSelected(metroObject), 500L);
                    }
                    break;
            }

        }
    }

    private boolean isLoadingStubObject(MpObject obj) {
        // Only the name is compared, so any object named like the loading_address string counts as
        // the placeholder.
        return obj != null && getString(R.string.loading_address).equals(obj.getName());
    }

    private void checkForOnlyFls() {
        if (template != null) {
            Attribute fls = null;
            // ищем поле л/с
            List<Attribute> list;
            if (template.getAttributes() != null) {
                list = template.getAttributes();
                // The loop keeps the last attribute whose id equals ACCOUNT_NUMBER, ignoring case.
                // If none exists, the ANKETA step is left untouched.
                for (Attribute a : list) {
                    if (a.id.equalsIgnoreCase("ACCOUNT_NUMBER")) {
                        fls = a;
                    }
                }
            }
            if (fls == null) return;
            TemplateHelperController thc = template.getTemplateController();
            // если л/с обязательно для данной темы
            boolean isRequiredFl = thc.checkRequired(fls);
            // проверим - если для темы не требуется л/с, то удаляем фрагмент с полями для л/с
            if (hasOnlyFls(mt.getCategoryCode()) && !isRequiredFl) {
                if (activity instanceof CreateNewMessageActivity) {
                    ((CreateNewMessageActivity) activity).setHideAttributesInFinal(true);
                }
                ((TimeLineBaseActivity) activity).removeFragment(TimeLineStep.TimeLineStepType.ANKETA);
            } else {
                ((TimeLineBaseActivity) activity).addFragmentIfNotExists(messageId, thc, TimeLineStep.TimeLineStepType.ANKETA);
            }
        }
    }

    private boolean isParkTheme(String cat) {
        if (cat == null) return false;
        // "park_3" and "trade_4" match, for example, while "trade_6" does not.
        return cat.startsWith(PARK_PREFIX) || Arrays.asList(PARK_TRADES).contains(cat);
    }

    private boolean isMetroTheme() {
        final String cat = mt.getCategoryCode();
        if (cat == null) return false;
        return cat.startsWith(METRO_PREFIX);
    }

    private boolean hasOnlyFls(String cat) {
        // A null category gives false, since the list holds no null.
        return Arrays.asList(ONLY_FLS_CODES).contains(cat);
    }
}
