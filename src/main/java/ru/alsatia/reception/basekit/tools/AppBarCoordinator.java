/*
 * Swaps the activity's current app bar for a newly inflated layout, putting it in the same parent
 * at the same child position. The last requested layout is remembered, so asking again for the
 * same one does nothing and returns false.
 */
package ru.alsatia.reception.basekit.tools;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.alsatia.reception.R;

public class AppBarCoordinator {

    public static int DEFAULT_APP_BAR = R.layout.basekit_toolbar;

    private Activity activity;
    int selected = DEFAULT_APP_BAR;
    private LayoutInflater inflater;

    public AppBarCoordinator(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public boolean setAppBar(int layoutAppBar) {
        if (selected == layoutAppBar) {
            return false;
        }
        // The selection is recorded before the view lookup, so if no app bar view is found, a
        // later call with the same layout still returns false.
        selected = layoutAppBar;

        View toolbar = activity.findViewById(R.id.appBarlayout);
        if (toolbar != null) {
            ViewGroup coordinatorLayout = ((ViewGroup) toolbar.getParent());
            int index = coordinatorLayout.indexOfChild(toolbar);
            coordinatorLayout.removeView(toolbar);

            // Inflating with attachToRoot false gives the view the parent's layout params but
            // leaves adding it to the next line, where the old index is kept.
            View newAppBarLayout = inflater.inflate(layoutAppBar, coordinatorLayout, false);
            coordinatorLayout.addView(newAppBarLayout, index);
            return true;
        }
        return false;
    }
}
