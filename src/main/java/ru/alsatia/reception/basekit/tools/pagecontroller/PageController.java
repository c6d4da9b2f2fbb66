package ru.alsatia.reception.basekit.tools.pagecontroller;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.alsatia.reception.basekit.activities.ActivityController;
import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.basekit.activities.SimpleActivity;

/** Opens a fragment as a page of its own (in a SimpleActivity) with the params gathered so far. */
public class PageController {

    private static Class<? extends ActivityController> baseActivityController = ActivityController.class;

    private final BaseKitActivity<?> activity;
    private Bundle params = new Bundle();

    public PageController(BaseKitActivity<?> activity) {
        this.activity = activity;
    }

    public static void setBaseActivityController(Class<? extends ActivityController> controller) {
        baseActivityController = controller;
    }

    /** A new controller of the class set by setBaseActivityController for the given activity. */
    public static ActivityController newController(BaseKitActivity<?> activity) {
        try {
            return baseActivityController.getConstructor(BaseKitActivity.class).newInstance(activity);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Bundle getParams() {
        return params;
    }

    public void startActivityForResult(Class<? extends Fragment> page, int requestCode) {
        Intent intent = new Intent(activity, SimpleActivity.class).putExtras(params).putExtra(SimpleActivity.FRAG, page);
        params = new Bundle();
        activity.startActivityForResult(intent, requestCode);
    }
}
