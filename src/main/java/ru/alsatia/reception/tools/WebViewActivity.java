/*
 * Shows a WebViewFragment inside the base project layout with a home arrow, handing the launching
 * intent's extras unchanged to the fragment as its arguments, so the "url" extra sent by
 * BaseAttribute passes straight through; getSettings supplies no preferences.
 */
package ru.alsatia.reception.tools;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.alsatia.reception.R;
import ru.alsatia.reception.base.WebViewFragment;
import ru.alsatia.reception.kit.activities.BaseActivity;

public class WebViewActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_base;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeArrow(true);
        Fragment fragment = new WebViewFragment();
        fragment.setArguments(getIntent().getExtras());
        loadPage(fragment);
    }

    @Override
    public SharedPreferences getSettings() {
        return null;
    }
}
