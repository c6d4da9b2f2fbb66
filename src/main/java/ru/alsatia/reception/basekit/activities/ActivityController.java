/*
 * No-op base for BaseKitActivity's controller; subclasses override the hooks they need, and the
 * activity field stays null when the no-argument constructor is used.
 */
package ru.alsatia.reception.basekit.activities;

import android.os.Bundle;
import android.view.MenuItem;

/** Lifecycle hooks a BaseKitActivity hands to its controller. */
public class ActivityController {

    protected BaseKitActivity activity;

    public ActivityController() { }

    public ActivityController(BaseKitActivity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) { }

    public void onStart() { }

    public void onStop() { }

    public void onDestroy() { }

    /**
     * Returns false to mean not handled, so the activity goes on with its own Back chain.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
