/*
 * Runs the last step of the message-composing wizard: it shows a summary of the stored draft
 * (description, attributes, object or address, photos and a like/dislike rate), lets the user
 * reopen the editing screens, and sends the message. Fields come from the fragment arguments in
 * onCreateView, onActivityCreated checks them and wires the click listeners, and setUiMessageData
 * turns a draft cursor into the template, the templateHelper, the summary rows and the presenter.
 * The send menu item checks the draft through a fresh MessageCheckFields and passes it to the
 * presenter, which answers through the CreateMessageView callbacks. The messageUploading flag
 * stops a second send while one is running, and most click handlers return early until
 * setUiMessageData has filled template and templateHelper.
 */
package ru.alsatia.reception.createmessage.fragments;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Arrays;

import kotlin.Unit;

import org.json.JSONObject;

import ru.altarix.mos.reception.R;
import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.createmessage.HelpersCreateMsg;
import ru.alsatia.reception.createmessage.MessageSendListener;
import ru.alsatia.reception.createmessage.TemplateHelperController;
import ru.alsatia.reception.createmessage.activities.CreateNewMessageActivity;
import ru.alsatia.reception.createmessage.activities.CreatePrecedingMessageActivity;
import ru.alsatia.reception.createmessage.activities.CreateRejectedMessageActivity;
import ru.alsatia.reception.createmessage.activities.GetObjectActivity;
import ru.alsatia.reception.createmessage.classifier.categories.fragments.CategoriesFragment;
import ru.alsatia.reception.createmessage.mvp.presenter.CreateMessagePresenter;
import ru.alsatia.reception.createmessage.mvp.presenter.CreateMessagePresenterCompl;
import ru.alsatia.reception.createmessage.mvp.view.CreateMessageView;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.evaluate.activities.EvaluateWizardActivity;
import ru.alsatia.reception.extensions.ViewKt;
import ru.alsatia.reception.kit.controllers.KitAC;
import ru.alsatia.reception.kit.fragments.BaseFragment;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.objects.Issue;
import ru.alsatia.reception.objects.Template;
import ru.alsatia.reception.photos.view.PhotosView;
import ru.alsatia.reception.photos.view.PhotosViewController;
import ru.alsatia.reception.timeline.TimeLineController;
import ru.alsatia.reception.timeline.activities.TimeLineBaseActivity;
import ru.alsatia.reception.timeline.model.TimeLineStep;
import ru.alsatia.reception.tools.CloneMessage;
import ru.alsatia.reception.tools.DrunkParams;
import ru.alsatia.reception.tools.MessageCheckFields;
import ru.alsatia.reception.tools.UploadFiles;
import ru.alsatia.reception.tools.agreements.AgreementsHelper;
import ru.alsatia.reception.tools.statistics.StatParamsBuilder;
import ru.alsatia.reception.tools.statistics.Stats;
import ru.alsatia.reception.tools.ui.CustomTextView;
import ru.alsatia.reception.utils.HandyAlert;
import ru.alsatia.reception.wizard.IWizardStepHelper;
import ru.alsatia.reception.wizard.MpWizardController;
import ru.alsatia.reception.wizard.fragments.WizardFragmentAttributes;
import ru.alsatia.reception.wizard.fragments.WizardFragmentDescription;

/**
 * Acts as the wizard step, as the presenter's view and as the listener for photo upload errors; as
 * a step it never lets the wizard move forward, because sending is done from the menu.
 */
public class WizardFragmentSend extends BaseFragment<BaseKitActivity<KitAC>>
        implements IWizardStepHelper, CreateMessageView, View.OnClickListener, UploadFiles.OnUploadErrorListener {

    /**
     * Compared with categoryCode in setUiMessageData; for this category the description row is
     * hidden even when the template shows a description.
     */
    public static final String BUILD_2 = "build_2";
    public static final String PRECEDING_ID = "preceding_id";
    public static final String IS_REJECT = "is_reject";

    /**
     * Loader id that onMessageSendFinished destroys before it deletes the draft row.
     */
    protected static final int LOAD_MESSAGE = 23134;
    public static final int LOAD_MESSAGE_PHOTO = 23135;

    protected static final String CATEGORY_CODE = "categoryCode";
    public static final String NUMBER = "rejectedNumber";

    protected static final int SEND_CODE = 46000;

    public static final String MESSAGE_ID = "message_id";

    /**
     * Read from the NUMBER argument; passed to the presenter and stored in DrunkParams when the
     * category is changed.
     */
    protected String rejectedNumber;

    protected String categoryCode;
    protected String messageId;
    /**
     * When null after the arguments are read, it is taken from the stored draft. A non-null value
     * without isReject marks a follow-up message: the editing rows stay inert and the checker runs
     * in precedent mode.
     */
    protected String precedingId;
    protected boolean isReject;

    protected Template template;
    protected MessageTool messageT;

    protected HelpersCreateMsg hdescHelper;
    protected CreateMessagePresenter createMessagePresenter;
    protected TemplateHelperController templateHelper;
    protected MpWizardController wizardController;
    protected boolean successfullySended;
    /**
     * Set on the first send tap; cleared by a failed check, an upload error, the presenter through
     * setMessageUploading, or a finished send.
     */
    protected boolean messageUploading;
    /**
     * Recomputed by checkToShowAttributes; when it is false and the template type is not
     * COMPLAINT, attributes are removed from the checker before sending.
     */
    private boolean isShowAttrs = true;

    protected MessageSendListener mListener;


    protected PhotosViewController photosViewController;

    /**
     * 0 means no rate yet, 1 is thumbs-up and -1 is thumbs-down; only a non-zero value is written
     * into the checker's RATE attribute.
     */
    protected int userRate;

    @BindView(ru.alsatia.reception.R.id.llBody)
    public LinearLayout llBody;
    @BindView(ru.alsatia.reception.R.id.icon)
    public ImageView icon;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(ru.alsatia.reception.R.id.tvLabel)
    public TextView tvLabel;

    @BindView(R.id.ctvDescription)
    public CustomTextView ctvDescription;

    @BindView(ru.alsatia.reception.R.id.ctvObjectName)
    public CustomTextView tvObjectName;

    @BindView(ru.alsatia.reception.R.id.ctvAttributes)
    public CustomTextView tvAttributes;

    @BindView(R.id.photosView)
    public PhotosView photosView;

    @BindView(ru.alsatia.reception.R.id.tvChangeCategory)
    public View tvChangeCategory;

    @BindView(ru.alsatia.reception.R.id.negativeMessage)
    public View negativeMessage;

    @BindView(ru.alsatia.reception.R.id.ivFingerDown)
    public ImageView ivFingerDown;
    @BindView(ru.alsatia.reception.R.id.ivFingerUp)
    public ImageView ivFingerUp;
    @BindView(ru.alsatia.reception.R.id.llFingers)
    public View llFingers;
    @BindView(ru.alsatia.reception.R.id.tvAttributesText)
    public TextView tvAttrs;

    @BindView(ru.alsatia.reception.R.id.tvYourRateLabel)
    public View tvYourRateLabel;

    @BindView(ru.alsatia.reception.R.id.llHelpers)
    public ViewGroup llHelpers;

    private AgreementsHelper agreementsHelper;

    public static String TEMPLATE_TITLE = "template_title";
    public static String TEMPLATE_LABEL = "template_label";
    public static String TEMPLATE_ICON = "template_icon";
    public static String SUBCATEGORY = "subcategory_id";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; setBaseView and ButterKnife must run before any bound view
        // field is used.
        View v = inflater.inflate(ru.alsatia.reception.R.layout.rec_fragment_create_message, null);
        setBaseView(v);
        ButterKnife.bind(this, v);

        Bundle b = getArguments();
        if (b != null) {
            categoryCode = b.getString(CATEGORY_CODE);
            precedingId = b.getString(PRECEDING_ID);
            isReject = b.getBoolean(IS_REJECT);

            rejectedNumber = b.getString(NUMBER);

            // A missing key leaves messageId untouched; setUiMessageData later replaces it with
            // the id of the stored draft.
            if (b.getString(MESSAGE_ID) != null) {
                messageId = b.getString(MESSAGE_ID);
            }
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photosView.setPhotoRemoveListener(absPhoto -> {
            DbSelectorData.init.deleteMessagePhoto(messageId, absPhoto.getPhoto().replace("file://", ""));
            return Unit.INSTANCE;
        });

        // Created in EDIT mode after the views are bound; later callers check it for null because
        // results can arrive before this runs.
        photosViewController = new PhotosViewController(this, photosView, PhotosViewController.Mode.EDIT);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The screen cannot work without a category, so it reports an error and finishes;
        // returning here leaves the listeners, hdescHelper and agreementsHelper unset.
        if (categoryCode == null) {
            h.showMsg(activity, ru.alsatia.reception.R.string.error_load_message);
            activity.finish();
            return;
        }
        setHasOptionsMenu(true);

        ctvDescription.setOnClickListener(this);

        // The rate buttons, attributes row and object row react only for a new message or a
        // rejected-message rework; the description row is always clickable.
        if (precedingId == null || isReject) {
            ivFingerUp.setOnClickListener(this);
            ivFingerDown.setOnClickListener(this);
            tvAttributes.setOnClickListener(this);
            tvObjectName.setOnClickListener(this);

        }
        // Changing the category is offered only when reworking a rejected message.
        if (isReject) {
            h.setVisible(tvChangeCategory, true);
            tvChangeCategory.setOnClickListener(this);
        }
        hdescHelper = new HelpersCreateMsg(activity, llHelpers);

        agreementsHelper = new AgreementsHelper(activity, query);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ctvDescription) {
            // templateHelper is needed for the required flags of the description screen and exists
            // only after setUiMessageData.
            if (templateHelper == null) return;
            activity.loadPage(WizardFragmentDescription
                    .newInstance(messageId, templateHelper.isDescriptionRequired(),
                            templateHelper.isDescriptionCertainlyRequired(), showBottonSaveFrag()), false);
        } else if (id == ru.alsatia.reception.R.id.ctvAttributes) {
            activity.loadPage(WizardFragmentAttributes.newInstance(messageId, showBottonSaveFrag()), false);
        } else if (id == ru.alsatia.reception.R.id.ctvObjectName) {
            if (template == null) return;
            // Inside EvaluateWizardActivity the object picker is opened with request code 4231; in
            // any other activity the user is asked to go back to object selection, which wipes the
            // draft data.
            if (activity instanceof EvaluateWizardActivity) {
                // Templates with no map open the picker without a pin.
                if (template.getMapOptions(messageId).isNoMap()) {
                    startActivityForResult(getIntentChangeObject(null), 4231);
                    return;
                }

                // Coordinates are stored as strings; if parsing fails, the picker still opens,
                // only without a pin.
                if ((messageT.getLongitude() != null) && (messageT.getLatitude() != null)) {
                    try {
                        Intent intent = getIntentChangeObject(new LatLng(
                                Double.valueOf(messageT.getLatitude()),
                                Double.valueOf(messageT.getLongitude())));
                        startActivityForResult(intent, 4231);
                    } catch (Exception e) {
                        e.printStackTrace();
                        startActivityForResult(getIntentChangeObject(null), 4231);
                    }

                } else if (!TextUtils.isEmpty(messageT.getObject())) {
                    getDetailsOfObject();
                } else {
                    startActivityForResult(getIntentChangeObject(null), 4231);
                }
            } else {
                showReturnAlert();
            }
        } else if (id == ru.alsatia.reception.R.id.ivFingerUp) {
            // The rate is written to the database and to the template so that rate-dependent
            // conditions see it; then the attribute row is re-evaluated.
            userRate = 1;

            ivFingerDown.setImageResource(ru.alsatia.reception.R.drawable.dislike);
            ivFingerUp.setImageResource(ru.alsatia.reception.R.drawable.like_pressed);

            DbSelectorData.init.saveRateMessage(userRate, messageId);
            if (templateHelper != null) templateHelper.setAttrValue("RATE", String.valueOf(userRate));
            checkToShowAttributes();
        } else if (id == ru.alsatia.reception.R.id.ivFingerDown) {
            userRate = -1;

            ivFingerDown.setImageResource(ru.alsatia.reception.R.drawable.dislike_pressed);
            ivFingerUp.setImageResource(ru.alsatia.reception.R.drawable.like);

            DbSelectorData.init.saveRateMessage(userRate, messageId);
            if (templateHelper != null) templateHelper.setAttrValue("RATE", String.valueOf(userRate));
            checkToShowAttributes();
        } else if (id == ru.alsatia.reception.R.id.tvChangeCategory) {
            // The reject number, preceding id and the draft's UNOM are put into DrunkParams under
            // these keys before the category list is loaded.
            DrunkParams.getInstance().addParam("reject_number", rejectedNumber);
            DrunkParams.getInstance().addParam(PRECEDING_ID, precedingId);
            DrunkParams.getInstance().addParam(CreatePrecedingMessageActivity.UNOM, messageT.getUnom());
            activity.loadPage(CategoriesFragment.Companion.newInstance(false), false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(ru.alsatia.reception.R.menu.menu_message, menu);
        MenuItem miSave = menu.findItem(ru.alsatia.reception.R.id.item_menu_save);
        if (miSave != null) {
            // Only the send item is used on this step, so the save item from the shared menu is
            // hidden.
            miSave.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ru.alsatia.reception.R.id.menu_send) {
            // Taps that arrive while a send is running are consumed and do nothing.
            if (messageUploading) return true;

            messageUploading = true;

            if (photosViewController != null) {
                // Photos are written to the database before the check so the stored draft matches
                // what the screen shows.
                photosViewController.savePhotosToDb(messageId);
            }

            MessageCheckFields messageCheckFields = getCheckerField();
            // Null means setUiMessageData has not run yet; the flag is cleared so a later tap can
            // try again.
            if (messageCheckFields == null) {
                messageUploading = false;
                return true;
            }
            // check returns null when the draft is valid, otherwise a message that is shown as an
            // alert Crouton after any visible ones are cancelled.
            String error = messageCheckFields.check();

            if (null != error) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(activity, error, Style.ALERT).show();
                messageUploading = false;
                return true;
            }


            // Attributes hidden by the rate condition are dropped from the request, except for
            // COMPLAINT templates, which keep them.
            if (!isShowAttrs && !template.type.equals("COMPLAINT")) {
                messageCheckFields.clearAttributes();
            }

            // The flag stays true here; the presenter callbacks reset it.
            createMessagePresenter.sendToServer(messageCheckFields);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setMessageSendListener(MessageSendListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void setMessageUploading(boolean messageUploading) {
        this.messageUploading = messageUploading;
    }

    @Override
    public void onError() {
        messageUploading = false;
        new HandyAlert().setMessage(ru.alsatia.reception.R.string.upload_photo_error).showAlert(getActivity());
        query.hideLoader();
    }

    /**
     * Builds a new checker on every call from the template attributes. For example, with userRate
     * -1, RATE becomes "-1"; with 0, the template value is left as it is.
     */
    protected MessageCheckFields getCheckerField() {
        if (templateHelper == null) return null;
        MessageCheckFields messageCheckFields = new MessageCheckFields(activity, messageId, templateHelper.getAttributes());
        if (userRate != 0) {
            messageCheckFields.setAttributeValue("RATE", String.valueOf(userRate));
        }
        messageCheckFields.isPrecendent(precedingId != null && !isReject);
        return messageCheckFields;
    }

    protected void setUiMessageData(Cursor cursor) {
        // An empty cursor changes nothing, so template, templateHelper and the presenter stay
        // unset.
        if (cursor.getCount() == 0) return;

        messageT = new MessageTool(cursor);
        messageId = messageT.getID();

        // The draft's own preceding id is used only when none came in the arguments.
        if (precedingId == null) {
            precedingId = messageT.getPrecedingId();
        }

        try {
            String templateText = messageT.getTemplateText();
            // A draft without template text still gets a Template built from null.
            if (templateText != null) {
                template = new Template(new JSONObject(templateText));
            } else {
                template = new Template(null);
            }
            // Stored attribute values are applied before the controller is taken, so its show and
            // required checks see them.
            template.setValues(messageT.getAttributes());
            templateHelper = template.getTemplateController();
            if (!TextUtils.isEmpty(messageT.getGroupIcon())) {
                Query.getImageLoader(activity).displayImage(messageT.getGroupIcon(), icon);
            }

            if (!templateHelper.isPhotoShow()) {
                ViewKt.hide(photosView);
            }
            tvTitle.setText(messageT.getGroupLabel());
            tvLabel.setText(messageT.getGroupName());

            // The description row is visible when the template shows it and the category is not
            // BUILD_2, or always in CreateRejectedMessageActivity; the text below is filled even
            // when the row is hidden for BUILD_2.
            boolean showDescriptionView =
                    (templateHelper.isDescriptionShow() && !BUILD_2.equals(categoryCode)) || getActivity() instanceof CreateRejectedMessageActivity;
            ViewKt.setVisible(ctvDescription, showDescriptionView);
            if (templateHelper.isDescriptionShow() || getActivity() instanceof CreateRejectedMessageActivity) {
                String description = messageT.getDescription();
                if (!TextUtils.isEmpty(description)) {
                    ctvDescription.setText(description);
                } else {
                    ctvDescription.setText(ru.alsatia.reception.R.string.description_attr);
                }
            }

            // The attributes row needs the template to allow it, must not be a follow-up message,
            // and must not be hidden by CreateNewMessageActivity's final-step flag.
            boolean showAttribut = templateHelper.isAttrShow() && (precedingId == null || isReject) && !(activity instanceof CreateNewMessageActivity && ((CreateNewMessageActivity) activity).getHideAttributesInFinal());
            h.setVisibleGone(!showAttribut, tvAttributes);
            //получаем информацию об объекте и адресу
            boolean addressShow = templateHelper.isAddressShow() && (precedingId == null || isReject) ;
            if (addressShow) {
                String objectName = messageT.getObjectName();
                String addressName = messageT.getAddress();

                if (!TextUtils.isEmpty(objectName)) {
                    tvObjectName.setText(objectName);
                } else if (!TextUtils.isEmpty(addressName)) {
                    tvObjectName.setText(addressName);
                } else {
                    // With neither an object name nor an address, the placeholder asks for an
                    // object when the constructors include "OBJECT", otherwise for an address.
                    tvObjectName.setText(Arrays.asList(template.getConstructors()).contains("OBJECT")
                            ? ru.alsatia.reception.R.string.select_object : ru.alsatia.reception.R.string.select_address_short);
                }
            } else {
                h.setVisibleGone(tvObjectName);
            }

            // The rate UI is used only in EvaluateWizardActivity: thumbs are shown when the
            // template has a RATE attribute. A RATE template restores the stored rate, and a
            // NEGATIVE_RATE template forces -1, hides thumbs-up and the rate label, and shows the
            // negative-message view.
            if (activity instanceof EvaluateWizardActivity) {
                llBody.setLayoutTransition(new LayoutTransition());
                boolean hasRate = template.getAttributeById("RATE") != null;
                ViewKt.setVisible(llFingers, hasRate);
                final String RATE = "RATE";
                final String NEGATIVE_RATE = "NEGATIVE_RATE";
                if (RATE.equals(template.type)) {
                    tvLabel.setTextColor(activity.getResources().getColor(ru.alsatia.reception.R.color.spb_default_color));
                    activity.setTitle(ru.alsatia.reception.R.string.new_message_header);
                    userRate = messageT.getRate();

                    templateHelper.setAttrValue(RATE, String.valueOf(userRate));
                    selectFinger();
                } else if (NEGATIVE_RATE.equals(template.type)) {
                    h.setVisible(llFingers, negativeMessage);
                    h.setVisibleGone(ivFingerUp);
                    h.setVisible(false, tvYourRateLabel);
                    userRate = -1;

                    templateHelper.setAttrValue(RATE, String.valueOf(userRate));
                    selectFinger();
                }
            } else {
                ViewKt.hide(llFingers);
            }

            // The template's "final" and "final_question" info texts are shown through the helper
            // row.
            String finalText = template.getInfo("final");
            String finalQuestion = template.getInfo("final_question");

            hdescHelper.showFinalText(finalText);
            hdescHelper.showFinalQuestion(finalQuestion);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The presenter gets the current field values, including userRate; later rate changes
        // reach the server through the checker's RATE attribute.
        createMessagePresenter = getMessagePresenter();
    }

    /**
     * Only the pressed image for the current rate is set, and a rate of 0 leaves both images as
     * they are; attribute visibility is then re-evaluated.
     */
    protected void selectFinger() {
        if (userRate == -1) {
            ivFingerDown.setImageResource(ru.alsatia.reception.R.drawable.dislike_pressed);
        } else if (userRate == 1) {
            ivFingerUp.setImageResource(ru.alsatia.reception.R.drawable.like_pressed);
        }
        checkToShowAttributes();
    }

    /**
     * Does nothing until templateHelper exists. The checker is prepared, the attributes are
     * refreshed, the rate condition is read and the checker is released in that order, and the row
     * is toggled only when its state differs from the new value.
     */
    protected void checkToShowAttributes() {
        MessageCheckFields message = getCheckerField();
        if (message == null) return;
        message.prepare();
        templateHelper.refreshAllAttributes();
        isShowAttrs = message.checkRateCondition() && templateHelper.isAttrShow();
        message.onDestroy();
        if ((tvAttributes.isShown() != isShowAttrs)) {
            ViewKt.setVisible(tvAttributes, isShowAttrs);
        }
    }

    /**
     * A fresh presenter built from the current fields; this fragment is both its view and its
     * upload error listener.
     */
    protected CreateMessagePresenterCompl getMessagePresenter() {
        return new CreateMessagePresenterCompl(this, categoryCode, messageId, template,
                precedingId,
                isReject,
                rejectedNumber,
                messageT, userRate, query, activity,
                this);
    }

    /**
     * Editing screens opened from CreatePrecedingMessageActivity get their own save button.
     */
    protected boolean showBottonSaveFrag() {
        return activity instanceof CreatePrecedingMessageActivity;
    }

    protected void sendNewMessage(final String issueId) {
        query.showLoader();
        // Loads the issue with a one-day cache. Only a response that contains "issue" continues:
        // comments, attributes and draft photos are cleared, the listener is told the send worked,
        // and a new draft is started.
        query.init("v0.5/soesg", "getIssue").
                addParam("id", issueId).
                setCache(true, DateUtils.DAY_IN_MILLIS)
                .getObjectResult(object -> {
                    if (query != null) {
                        query.hideLoader();
                    }
                    JSONObject jsonIssue = object.optJSONObject("issue");
                    if (null != jsonIssue) {
                        Issue prevIssue = new Issue(jsonIssue);
                        prevIssue.comments.clear();
                        prevIssue.attributes.clear();
                        prevIssue.draftPhoto.clear();

                        if (mListener != null) {
                            mListener.onSendSuccess();
                        }
                        startNewIssueProcess(prevIssue);
                    }
                });
    }

    protected void startNewIssueProcess(Issue issue) {

        // Clones the issue into a new draft id, opens it in CreateNewMessageActivity and finishes
        // the current activity.
        String newMessageId = CloneMessage.cloneMessageReportOther(issue, template);

        Intent i = new Intent(activity, CreateNewMessageActivity.class);
        i.putExtra("category_code", issue.category.code);
        i.putExtra(MESSAGE_ID, newMessageId);

        activity.startActivity(i);
        activity.finish();
    }

    protected void getDetailsOfObject() {
        query.showLoader();
        // Looks up the object by id and UNOM. On error the loader is hidden and the standard error
        // shown; on success the picker opens at the object's coordinates, and if that fails the
        // error is only logged.
        query.init("v0.5/gorod", "details")
                .addParam("object_id", messageT.getObject())
                .addParam("object_unom", messageT.getUnom())
                .setErrorListener(volleyError -> {
                    query.hideLoader();
                    query.showStandartError(volleyError);
                }).getObjectResult(object -> {
            query.hideLoader();
            MpObject object1 = new MpObject(object.optJSONObject("object"));
            try {
                Intent intent = getIntentChangeObject(new LatLng(object1.getLatitude(), object1.getLongitude()));
                startActivityForResult(intent, 4231);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Packs the category, draft id, template constructors, map options, location page and district
     * for GetObjectActivity; the pin is added only when a location is given.
     */
    protected Intent getIntentChangeObject(LatLng location) {
        Intent intent = new Intent(activity, GetObjectActivity.class);
        intent.putExtra("CATEGORY_CODE", categoryCode);
        intent.putExtra("MESSAGE_ID", messageId);
        intent.putExtra("CONSTRUCTORS", template.getConstructors());
        intent.putExtra("BUSINESS_FLAGS", template.getMapOptions(messageId));
        intent.putExtra("LOCATION_PAGE", template.getWizard().getLocationPage());
        intent.putExtra("PICKED_DISTRICT", messageT.getDistrict());
        if (location != null) {
            intent.putExtra("ru.mos.map.PIN_POINT", location);
        }
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the photo controller first, and photos are saved whatever the
        // request code was.
        if (photosViewController != null) {
            photosViewController.onActivityResult(requestCode, resultCode, data);
            photosViewController.savePhotosToDb(messageId);
        }

        // A picked object updates the stored draft and clears its attributes, then its name is
        // shown. An OK result without data is ignored.
        if (4231 == requestCode && resultCode == Activity.RESULT_OK) {
            if (data == null) return;
            MpObject object = (MpObject) data.getExtras().getParcelable("OBJECT");

            DbSelectorData.updateObject(object, template, messageId);
            DbSelectorData.clearAttributes(messageId);
            tvObjectName.setText(object.getName());
        }
    }

    @Override
    public void onMessageSendFinished(final JSONObject objectResult) {
        // Does nothing when the fragment is no longer attached to an activity.
        if (activity == null) return;
        successfullySended = true;
        messageUploading = false;
        // Cached issue lists and single issues are invalidated so later screens load fresh data.
        query.invalidate("selectIssues", "v0.5/soesg");
        query.invalidate("getIssue", "v0.5/soesg");

        // The loader is destroyed before the draft row is deleted, so it no longer tracks the
        // removed message.
        activity.getSupportLoaderManager().destroyLoader(LOAD_MESSAGE);
        DbSelectorData.init.deleteMessage(messageId);

        Intent intent = new Intent();
        intent.putExtra(IS_REJECT, isReject);
        // Returns RESULT_OK to the caller together with the reject flag; this method does not
        // finish the activity.
        activity.setResult(Activity.RESULT_OK, intent);

        Stats.INSTANCE.log("issue added", new StatParamsBuilder().add("categoryCode", categoryCode).build());

    }

    @Override
    public void setLoaderVisible(boolean visible) {
        // Does nothing when there is no query.
        if (query != null) {
            if (visible) {
                query.showLoader();
            } else {
                query.hideLoader();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        photosViewController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean isAble2MoveNext() {
        return false;
    }

    @Override
    public boolean isStepRequired() {
        return true;
    }

    @Override
    public void moveToNextPage() {
    }

    @Override
    public void showUnableMoveNextMessage() {
    }

    protected void showServerDialogPrompt(JSONObject resultObject) {
        // The local messageId comes from the server response and differs from the field. Without a
        // prompt the activity finishes; otherwise a confirm that cannot be cancelled either starts
        // a new message from that id or finishes.
        final String confirmPrompt = resultObject.optString("confirm_prompt");
        final String messageId = resultObject.optString("id");
        if (TextUtils.isEmpty(confirmPrompt)) {
            activity.finish();
            return;
        }
        new HandyAlert().setMessage(confirmPrompt)
                .setCancelable(false).showConfirm(activity, isConfirmed -> {
            if (isConfirmed) {
                sendNewMessage(messageId);
            } else {
                activity.finish();
            }
            return Unit.INSTANCE;
        });
    }


    @Override
    public void onRequestAgreement() {
        // Passes the agreement check to agreementsHelper, which exists only after
        // onActivityCreated passed its category check.
        agreementsHelper.checkForAgreements();
    }

    @Override
    public MpWizardController getWizardController() {
        return wizardController;
    }

    @Override
    public void setWizardController(MpWizardController wizardController) {
        this.wizardController = wizardController;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when the photo viewer was open and got closed.
        return photosViewController != null && photosViewController.closeIfOpen();
    }

    /**
     * Only the positive button goes on to changeObject; cancelling keeps the draft unchanged.
     */
    private void showReturnAlert() {
        new HandyAlert()
                .setTitle(ru.alsatia.reception.R.string.attention)
                .setMessage(ru.alsatia.reception.R.string.return_to_object_selection_alert)
                .setCustomNegative(ru.alsatia.reception.R.string.to_cancel)
                .setCustomPositive(ru.alsatia.reception.R.string.transit)
                .showConfirm(activity, btnPressed -> {
                    if (btnPressed) {
                        changeObject();
                    }
                    return Unit.INSTANCE;
                });
    }

    /**
     * Wipes the attributes, address, description (set to an empty string) and photos of the draft,
     * then returns to object selection.
     */
    private void changeObject() {
        DbSelectorData.clearAttributes(messageId);
        DbSelectorData.clearAddresData(messageId);
        DbSelectorData.init.saveDescriptionMessage("", messageId);
        DbSelectorData.init.deletePhotos(messageId);

        // The PARK_DISTRICT step is preferred, then ADDRESS; -1 means the step is absent. If both
        // are absent, a description fragment is inserted at position 3 as an ADDRESS step and the
        // wizard moves there.
        int changeObjectStep = getTimeLineSingleton()
                .getStepPosition(TimeLineStep.TimeLineStepType.PARK_DISTRICT);
        if (changeObjectStep == -1) {
            changeObjectStep = getTimeLineSingleton()
                    .getStepPosition(TimeLineStep.TimeLineStepType.ADDRESS);
        }
        if (changeObjectStep != -1) {
            getWizardController().moveToPage(changeObjectStep);
        } else {
            getTimeLineSingleton().addFragmentToPos(wizardController,
                    TimeLineStep.TimeLineStepType.ADDRESS,
                    WizardFragmentDescription.newInstance(messageId,
                            templateHelper.isDescriptionRequired(),
                            templateHelper.isDescriptionCertainlyRequired()), 3);
            getWizardController().moveToPage(3);
        }
    }

    private TimeLineController getTimeLineSingleton() {
        // Requires the host to be a TimeLineBaseActivity; for any other activity the cast throws.
        return ((TimeLineBaseActivity) activity).getTimeLineController();
    }
}
