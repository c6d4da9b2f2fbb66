/*
 * Base for wizard pages tied to one message: it loads the message through a cursor loader, hands
 * the first row to the subclass, and routes forward and back navigation through an
 * MpWizardController. Subclasses supply the message id, the loader id and how the data is shown.
 * The loader starts in onActivityCreated only when the id is non-null, and onDestroyView destroys
 * it when the loader id is positive. The controller is injected through setWizardController and
 * may be absent, in which case navigation falls back to finishing the activity or going back out
 * of it.
 */
package ru.alsatia.reception.wizard.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.debug.uilog.UiLog;
import ru.alsatia.reception.evaluate.activities.EvaluateWizardActivity;
import ru.alsatia.reception.evaluate.activities.SpecifyActivity;
import ru.alsatia.reception.kit.controllers.KitAC;
import ru.alsatia.reception.kit.fragments.BaseFragment;
import ru.alsatia.reception.tools.hs;
import ru.alsatia.reception.wizard.IWizardStepHelper;
import ru.alsatia.reception.wizard.MpWizardController;

public abstract class WizardPageFragment extends BaseFragment<BaseKitActivity<KitAC>> implements IWizardStepHelper {

    private MpWizardController wizardController;

    protected abstract void setUiMessageData(Cursor cursor);

    protected abstract int getLoaderId();

    protected abstract String getMessageId();

    /**
     * Public so a subclass or the activity can reuse the same callbacks; the loader id comes from
     * getLoaderId, not from this object.
     */
    public LoaderManager.LoaderCallbacks<Cursor> messageLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return DbSelectorData.init.getMessageCursorLoaderById(getMessageId());
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // The cursor is positioned on its first row before the subclass reads it, so
            // setUiMessageData can read columns directly.
            cursor.moveToFirst();
            setUiMessageData(cursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes preserves fields such as the injected
        // wizardController.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getMessageId() != null) {
            // initLoader reuses an existing loader with this id instead of querying again, so a
            // retained page gets its data delivered again without a new load.
            activity.getSupportLoaderManager().initLoader(getLoaderId(), null, messageLoaderCallback);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (activity != null) {
            activity.getToolbar().setSubtitle(null);
        }
    }

    @Override
    public MpWizardController getWizardController() {
        return wizardController;
    }

    @Override
    public void setWizardController(MpWizardController wizardController) {
        this.wizardController = wizardController;
    }

    /**
     * Default for optional pages; subclasses that can block progress override this together with
     * isStepRequired.
     */
    @Override
    public boolean isAble2MoveNext() {
        return true;
    }

    @Override
    public boolean isStepRequired() {
        return false;
    }

    @Override
    public void showUnableMoveNextMessage() {
        // do nothing
    }

    @Override
    public void moveToNextPage() {
        if (getWizardController() != null) {
            // Advances from the controller's current position rather than from this page's own
            // index.
            getWizardController().pageNextFrom(getWizardController().getCurrentPagePosition());
        } else {
            // The Throwable records where the missing controller was noticed, for the log's stack
            // trace.
            UiLog.INSTANCE.e("wizard page", "wizardController is null!", new Throwable());
            if (activity != null) {
                // SpecifyActivity is finished outright, while other activities go through their
                // normal back handling.
                if (activity instanceof SpecifyActivity) {
                    activity.finish();
                } else {
                    activity.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getLoaderId() > 0) {
            activity.getSupportLoaderManager().destroyLoader(getLoaderId());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Order matters: the activity's controller gets the first chance. Then the wizard steps
        // back one page, so position 2 moves to 1. At position 0 the event goes to the default
        // handling.
        if (activity == null) return super.onBackPressed();
        if (activity instanceof EvaluateWizardActivity) return super.onBackPressed();

        if (activity.getAC().onBackPressed()) {
            return true;
        } else if (getWizardController() != null && getWizardController().getCurrentPagePosition() > 0) {
            getWizardController().moveToPage(getWizardController().getCurrentPagePosition() - 1);
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Varargs lets a page keep any number of items; the photo page passes only the next item.
     */
    protected void hideMenuItemsExcept(Menu menu, Integer... ids) {
        hs.hideMenuItemsExcept(menu, ids);
    }
}
