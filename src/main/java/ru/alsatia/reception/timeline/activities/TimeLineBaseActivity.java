/*
 * Base activity for a step-by-step message wizard. A TimeLineController holds the ordered steps
 * and their page fragments, while an MpWizardController tracks the current page and the page
 * count. Subclasses set template, call initController and buildWizard or buildEvaluationWizard to
 * add steps from the template's wizard order, then call initPager to take the fragment list that
 * loadFragment reads. Each change to the steps is followed by updateWizardController, so the
 * position and count match the timeline. Back presses go one page back or finish, and leaving a
 * selected object for a topic or subcategory step asks whether to save a draft.
 */
package ru.alsatia.reception.timeline.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import ru.alsatia.reception.R;
import ru.alsatia.reception.base.ProjectBaseActivity;
import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.createmessage.TemplateHelperController;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.kit.tools.Utils;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.objects.Template;
import ru.alsatia.reception.timeline.TimeLineController;
import ru.alsatia.reception.timeline.model.TimeLineStep;
import ru.alsatia.reception.utils.HandyAlert;
import ru.alsatia.reception.wizard.MpWizardController;
import ru.alsatia.reception.wizard.fragments.WizardFragmentAttributes;
import ru.alsatia.reception.wizard.fragments.WizardFragmentDescription;
import ru.alsatia.reception.wizard.fragments.WizardFragmentDistrict;
import ru.alsatia.reception.wizard.fragments.WizardFragmentObject;
import ru.alsatia.reception.wizard.fragments.WizardFragmentObjectList;
import ru.alsatia.reception.wizard.fragments.WizardFragmentPhoto;
import ru.alsatia.reception.wizard.fragments.WizardPageFragment;

public class TimeLineBaseActivity extends ProjectBaseActivity implements MpWizardController.PageNextListener, BaseKitActivity.OnFragmentHomeListener {

    /**
     * Minimum gap in milliseconds between handled back presses; onBackPressed compares it with the
     * difference of two System.currentTimeMillis values.
     */
    public static long BACK_DELAY = 250;

    @BindView(R.id.content_frame)
    public FrameLayout contentFrame;

    @BindView(R.id.pbLoader)
    public ProgressBar loader;

    @BindView(R.id.appBarlayout)
    public AppBarLayout appBarlayout;

    public TimeLineController timeLineController;
    private ArrayList<Fragment> fragments;
    public MpWizardController wizardController;
    /**
     * Id passed to every wizard fragment created here and used to delete the draft or clear its
     * attributes; stays "0" unless changed.
     */
    public String messageId = "0";
    protected String categoryCode;
    protected Template template;
    protected OnSaveListener saveListener;
    /**
     * When true, buildWizard skips the location step, and moving to a topic or subcategory page
     * resets the selection instead of loading that page.
     */
    protected boolean objectIsSelected = false;
    /**
     * Set true when the user confirms saving a draft and false when the draft is discarded.
     */
    protected boolean shouldSaveDraft = false;
    /**
     * Created during construction with the constructing thread's looper, here the main thread, so
     * delayed page loads run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Time of the last back press that got past the debounce in onBackPressed.
     */
    private long lastBackPressedTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_timeline;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setOnFragmentHomeListener(this);

        // A new controller on each onCreate, so steps from an earlier instance are not reused.
        timeLineController = new TimeLineController();
    }

    public AppBarLayout getAppBarlayout() {
        return appBarlayout;
    }

    /**
     * Must run before loadFragment, which indexes this list and would fail on null; moveToPage
     * instead bounds-checks against the controller's current list.
     */
    protected void initPager() {

        fragments = timeLineController.getWizardFragments();
    }

    protected void initController() {
        // Created lazily once; later calls keep the existing controller.
        if (wizardController == null) wizardController = new MpWizardController(this);
    }

    public TimeLineController getTimeLineController() {
        return timeLineController;
    }

    protected void resetTimeLine() {
        timeLineController = new TimeLineController();
    }

    public void removeFragment(TimeLineStep.TimeLineStepType timeLineStepType) {
        timeLineController.removeFragment(timeLineStepType);
        updateWizardController();
    }

    public void addFragmentIfNotExists(String messageId, TemplateHelperController helperController, TimeLineStep.TimeLineStepType timeLineStepType) {
        // A position of -1 means the step is absent, so repeated calls add the anketa page only
        // once.
        if (timeLineController.getStepPosition(timeLineStepType) != -1) return;

        // Inserted right after the current step: with the current position at 2, the page goes to
        // index 3.
        int pos = timeLineController.getCurrentPosition() + 1;

        timeLineController.addFragmentToPos(wizardController, timeLineStepType, WizardFragmentAttributes.newInstance(messageId, helperController.isAttrShow()), pos);

        updateWizardController();
    }

    public void setObjectIsSelected(boolean objectIsSelected) {
        this.objectIsSelected = objectIsSelected;
    }

    /**
     * Calls initController first, so it works before a wizard controller exists, then copies the
     * position and page count from the timeline.
     */
    protected void updateWizardController() {
        initController();
        wizardController.setCurrentPagePosition(timeLineController.getCurrentPosition());
        wizardController.setPages(timeLineController.getWizardFragments().size());
    }

    protected void buildWizard(TemplateHelperController helperController, int fragmentsNumToLeave) {
        buildWizard(helperController, fragmentsNumToLeave, false);
    }

    protected void buildWizard(TemplateHelperController helperController, int fragmentsNumToLeave, boolean objectIsSelected) {
        this.objectIsSelected = objectIsSelected;
        // Truncates only when positive. With 3, the first three steps stay and index 2 becomes
        // current, so new steps append after them. With 0 or less, all steps and the position are
        // kept.
        if (fragmentsNumToLeave > 0) {
            timeLineController.clearStepsExceptFirstN(fragmentsNumToLeave);
            timeLineController.setCurrentPosition(fragmentsNumToLeave - 1);
        }

        // With a non-empty wizard order, each known step name adds its page only when its
        // condition holds, and unknown names are ignored. Otherwise the fixed photo, description,
        // address and anketa sequence is added without conditions.
        if (template.getWizard() != null && template.getWizard().getOrder().size() > 0) {
            for (String type : template.getWizard().getOrder()) {
                if (type.equals("photo")) {
                    Attribute photoAttribute = template.getAttributeById("PHOTO");
                    if (photoAttribute != null && photoAttribute.isRequired)
                        addPhoto(helperController);
                } else if (type.equals("comment")) {
                    Attribute comentAttribute = template.getAttributeById("DESCRIPTION");
                    if (comentAttribute != null && comentAttribute.isRequired)
                        addDescription(helperController);
                } else if (type.equals("location")) {
                    // Uses the parameter, which has just replaced the field, so the address page
                    // is left out when an object is already chosen.
                    if (!objectIsSelected) addAddress(helperController);
                } else if (type.equals("anketa")) {
                    if (template.isAnketaRequired())
                        addAttr(helperController);
                }
                else if (type.equals("select_district")) {
                    timeLineController.addFragment(wizardController, TimeLineStep.TimeLineStepType.PARK_DISTRICT, WizardFragmentDistrict.newInstance(messageId));
                }
                else if (type.equals("object_list")) {
                    timeLineController.addFragment(wizardController, TimeLineStep.TimeLineStepType.PARK_DISTRICT, WizardFragmentObjectList.newInstance(messageId));
                }
            }
        } else {
            addPhoto(helperController);
            addDescription(helperController);
            addAddress(helperController);
            addAttr(helperController);
        }
        updateWizardController();
    }

    public void checkFurtherWizardVisibility(Template template) {
        // Only steps ordered after the anketa step are considered.
        List<String> orderAfterAttr = template.getWizard().getOrderAfter("anketa");
        Map<String, Boolean> hideMap = new HashMap<>();
        for (String step: orderAfterAttr) {
            String attrId = Template.Wizard.getMatchingAttributeId(step);
            // Steps with no matching attribute id, or whose attribute is missing, stay out of the
            // map, so checkRequirements leaves their pages as they are.
            if (attrId == null) continue;
            Attribute attribute = template.getAttributeById(attrId);
            if (attribute == null) continue;
            boolean shouldShow = template.getTemplateController().checkRequired(attribute.required);
            // Despite the map's name, the stored value is true when the step should be shown.
            hideMap.put(step, shouldShow);
        }
        refreshAfterAttributes(hideMap);
    }

    public void refreshAfterAttributes(Map<String, Boolean> hideMap) {
        // Attributes are refreshed before the map is applied to the steps.
        template.getTemplateController().refreshAllAttributes();
        checkRequirements(hideMap);
    }

    protected void checkRequirements(Map<String, Boolean> hideMap) {
        List<String> orderAfterAttr = template.getWizard().getOrderAfter("anketa");
        for (String step: orderAfterAttr) {
            if (!hideMap.containsKey(step)) continue;
            boolean shouldShow = hideMap.get(step);
            String attrId = Template.Wizard.getMatchingAttributeId(step);
            if (attrId == null) continue;
            WizardPageFragment wizardPageFragment = null;
            TimeLineStep.TimeLineStepType requirementType = null;
            // Only photo and comment steps are handled; any other step leaves requirementType null
            // and is skipped below.
            switch (step) {
                case "photo":
                    requirementType = TimeLineStep.TimeLineStepType.PHOTO;
                    wizardPageFragment = WizardFragmentPhoto.newInstance(messageId, shouldShow);
                    break;
                case "comment":
                    requirementType = TimeLineStep.TimeLineStepType.DESCRIPTION;
                    wizardPageFragment = WizardFragmentDescription.newInstance(messageId, shouldShow, true);
                    break;
            }
            if (requirementType == null || wizardPageFragment == null) continue;

            // A hidden step that exists is removed, and a shown step that is missing is inserted
            // before SEND. In the other two cases nothing changes, so repeated calls add no
            // duplicates.
            boolean hasStep = timeLineController.hasStep(requirementType);
            if (!shouldShow && hasStep) {
                timeLineController.removeFragment(requirementType);
            } else if (shouldShow && !hasStep) {
                timeLineController.addFragmentBeforeStep(wizardController, requirementType, wizardPageFragment, TimeLineStep.TimeLineStepType.SEND);
            }
        }
    }

    protected void buildEvaluationWizard(TemplateHelperController helperController) {

        // Only the anketa entry of the order matters here; with no order, the anketa page is added
        // without conditions.
        if (template.getWizard() != null && template.getWizard().getOrder().size() > 0) {
            for (String type : template.getWizard().getOrder()) {
                if (type.equals("anketa")) {
                    if (template.isAnketaRequired())
                        addAttr(helperController);
                }
            }
        } else {
            addAttr(helperController);
        }
        updateWizardController();
    }

    private void addPhoto(TemplateHelperController helperController) {
        // Each add helper appends one step of a fixed type and builds its fragment from the
        // helper's flags for this message.
        timeLineController.addFragment(wizardController, TimeLineStep.TimeLineStepType.PHOTO, WizardFragmentPhoto.newInstance(messageId, helperController.isPhotoRequare(), helperController.isPhotoCertainlyRequired()));
    }

    private void addDescription(TemplateHelperController helperController) {
        timeLineController.addFragment(wizardController, TimeLineStep.TimeLineStepType.DESCRIPTION, WizardFragmentDescription.newInstance(messageId, helperController.isDescriptionRequired(), helperController.isDescriptionCertainlyRequired()));
    }

    private void addAddress(TemplateHelperController helperController) {
        timeLineController.addFragment(wizardController, TimeLineStep.TimeLineStepType.ADDRESS, WizardFragmentObject.newInstance(messageId, helperController.isAddressShow()));
    }

    private void addAttr(TemplateHelperController helperController) {
        timeLineController.addFragment(wizardController, TimeLineStep.TimeLineStepType.ANKETA, WizardFragmentAttributes.newInstance(messageId, helperController.isAttrShow()));
    }

    @Override
    public void moveToNextPageFrom(int position) {
        // The last page has no next one: with 5 pages, position 4 does nothing.
        if (position >= 0 && position < timeLineController.getWizardFragments().size() - 1)
            moveToPage(position + 1);
    }

    @Override
    public void moveToPage(int page) {
        // Pages outside the current step list are ignored.
        if (page >= 0 && page < timeLineController.getWizardFragments().size()) {

            wizardController.setCurrentPagePosition(page);
            // Posted to the frame, so the keyboard is hidden on the UI thread after this call
            // returns.
            contentFrame.post(() -> Utils.hideKeyboard(this));

            //проверяем переход с конкретного шага
            TimeLineStep.TimeLineStepType prevType = null;
            // The target's step type is read only when that index exists among the timeline steps;
            // otherwise it stays null and the page loads normally.
            if (page < timeLineController.getTimelineSteps().size())
                prevType = timeLineController.getTimelineSteps().get(page).getTimeLineStepType();
            // Going to a subcategory or topic step while an object is selected does not load that
            // page. Instead it pops the whole back stack (if any), asks about a draft and
            // clears the picked object.
            if (objectIsSelected && (prevType == TimeLineStep.TimeLineStepType.SUBCATEGORY || prevType == TimeLineStep.TimeLineStepType.TOPIC)) {
                //сбрасываем обратно до раздела
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                showSaveDialog();
                resetPickedObject();
            } else {
                // The page loads after 200 ms. The wizard position is already set, but the
                // timeline position changes only when loadFragment runs.
                handler.postDelayed(() -> loadFragment(page), 200);
            }
        }
    }

    protected void showSaveDialog() {
        showSaveDialog(false);
    }

    /**
     * Confirming sets the flag, asks saveListener to save and restarts from the first step.
     * Declining at position 0 finishes; elsewhere it deletes the stored message and restarts.
     * abortCreate finishes after either choice.
     */
    protected void showSaveDialog(boolean abortCreate) {

        HandyAlert handyAlert = new HandyAlert();
        // A null template, or one that is not a signal, shows the issue text.
        handyAlert.setMessage(template!=null && template.isSignal()
                ?R.string.save_signal_to_draft
                :R.string.save_issue_to_draft)
                .setCancelable(false)
                .showConfirm(this, confirm -> {
                    if (confirm) {
                        //сохранение черновика
                        shouldSaveDraft = true;

                        if (saveListener != null) saveListener.saveDraft();

                        restartFromZeroStep();
                    } else {
                        if (timeLineController.getCurrentPosition() == 0) {
                            finish();
                        } else {
                            shouldSaveDraft = false;
                            DbSelectorData.init.deleteMessage(messageId);
                            restartFromZeroStep();
                        }
                    }
                    if (abortCreate) finish();
                    return Unit.INSTANCE;
                });
    }

    protected void resetAttributes() {
        DbSelectorData.clearAttributes(messageId);
    }

    /**
     * The selection flag is always cleared. The static picked object is cleared only when its
     * category id is 20317; otherwise it is kept.
     */
    private void resetPickedObject() {
        setObjectIsSelected(false);
        if (WizardFragmentObjectList.pickedObject != null) {
            MpObject.Category objectCategory = WizardFragmentObjectList.pickedObject.getCategory();
            if (objectCategory != null && objectCategory.id == 20317)
                WizardFragmentObjectList.pickedObject = null;
        }
    }

    protected void loadFragment(int position) {
        // Positions beyond the list taken by initPager are ignored.
        if (position < fragments.size()) {

            loadPage(fragments.get(position), true);
            wizardController.setCurrentPagePosition(position);
            // Both controllers get the same position before updateWizardController syncs the
            // count, and invalidateOptionsMenu rebuilds the menu for the new page.
            timeLineController.setCurrentPosition(position);
            updateWizardController();
            invalidateOptionsMenu();
        }
    }

    public Template getTemplate() {
        return template;
    }

    public boolean isLoadingFirst() {
        // True while the fragment back stack has no entries.
        return getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    protected void restartFromZeroStep() {

        // Steps up to and including TOPIC are kept: with TOPIC at index 2, the first three remain.
        // If TOPIC is absent, -1 plus one passes 0. Page 0 is then loaded.
        int topicStepPosition = timeLineController.getStepPosition(TimeLineStep.TimeLineStepType.TOPIC);
        timeLineController.clearStepsExceptFirstN(topicStepPosition + 1);
        loadFragment(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (getAC()!=null && getAC().onOptionsItemSelected(item))
            return true;

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // A press at 1000 ms followed by one at 1200 ms drops the second, since 200 is under
        // BACK_DELAY. Dropped presses do not reset the timer.
        if (System.currentTimeMillis() - lastBackPressedTime < TimeLineBaseActivity.BACK_DELAY)
            return;
        lastBackPressedTime = System.currentTimeMillis();

        if (getAC().onBackPressed()) {
            return;
        }

        // With a wizard, back goes one page earlier, or finishes on page 0; without one, the
        // default back behaviour applies.
        if (this.wizardController != null) {

            if (wizardController.getCurrentPagePosition() > 0) {
                wizardController.moveToPage(wizardController.getCurrentPagePosition() - 1);
            } else if (wizardController.getCurrentPagePosition() == 0) {
                finish();
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the picked object, replaces the timeline with a new controller and destroys the
        // photo-message loader.
        resetPickedObject();
        resetTimeLine();
        getSupportLoaderManager().destroyLoader(WizardFragmentPhoto.LOAD_MESSAGE_PHOTO);
    }

    /**
     * Callback held in saveListener; the save dialog calls saveDraft on confirm, before restarting
     * from the first step.
     */
    public interface OnSaveListener {
        void saveDraft();
    }

    @Override
    public boolean onHomePressed() {
        onBackPressed();
        return true;
    }

    protected void showLoader(boolean show) {
        // INVISIBLE keeps the loader's layout space, so the content does not shift when the loader
        // appears.
        loader.setVisibility(show?View.VISIBLE:View.INVISIBLE);
    }
}
