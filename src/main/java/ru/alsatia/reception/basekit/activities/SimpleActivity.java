/*
 * Opens whatever fragment class the intent names, with a back arrow and a controller made by
 * PageController.
 */
package ru.alsatia.reception.basekit.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.alsatia.reception.basekit.tools.pagecontroller.PageController;

/** Hosts the fragment whose class comes in the extra "frag"; the other extras become its arguments. */
public class SimpleActivity extends BaseKitActivity<ActivityController> {

    public static final String FRAG = "frag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeArrow(true);
        // On restore the fragment manager brings the page back, so the page is created only on
        // first start.
        if (savedInstanceState == null) {
            Class<?> page = (Class<?>) getIntent().getSerializableExtra(FRAG);
            // The extra must hold a Class; all extras, "frag" included, become the fragment's
            // arguments.
            loadPage(Fragment.instantiate(this, page.getName(), getIntent().getExtras()));
        }
    }

    @Override
    public ActivityController initActivityController() {
        return PageController.newController(this);
    }
}
