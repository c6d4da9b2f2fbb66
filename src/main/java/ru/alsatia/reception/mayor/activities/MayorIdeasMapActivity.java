/*
 * Shows a new object map fragment as this activity's page and turns on the home arrow, after the
 * base class's onCreate has run.
 */
package ru.alsatia.reception.mayor.activities;

import android.os.Bundle;

import ru.alsatia.reception.map.fragments.ObjectMapFragment;
import ru.alsatia.reception.videos.activities.VideoNotifierActivity;

public class MayorIdeasMapActivity extends VideoNotifierActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeArrow(true);
        loadPage(ObjectMapFragment.Companion.newInstance());
    }
}
