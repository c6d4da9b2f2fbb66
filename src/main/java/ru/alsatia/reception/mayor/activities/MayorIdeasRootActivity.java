/*
 * Opens a screen with the home arrow enabled and, on each creation, loads a new ideas list
 * fragment as its page.
 */
package ru.alsatia.reception.mayor.activities;

import android.os.Bundle;

import ru.alsatia.reception.kit.activities.BaseActivity;
import ru.alsatia.reception.mayor.fragments.MayorIdeasListFragment;

public class MayorIdeasRootActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeArrow(true);
        loadPage(MayorIdeasListFragment.newInstance());
    }
}
