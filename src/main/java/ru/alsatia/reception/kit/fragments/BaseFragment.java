/*
 * Base fragment that takes its Query from a KitFC after the host activity is created and cancels
 * that query's requests for this fragment on stop. It can also let the host toolbar's title wrap
 * to two lines; restoreToolbarTitle relies on the state that extendToolbarTitle saves.
 */
package ru.alsatia.reception.kit.fragments;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.basekit.fragment.BaseKitFragment;
import ru.alsatia.reception.kit.controllers.KitFC;
import ru.alsatia.reception.kit.tools.Query;

public class BaseFragment<T extends AppCompatActivity> extends BaseKitFragment<T, KitFC> {

    private static final float SMALLER_SIZE_COEFF = 0.8f;

    protected Query query;

    private TextView toolbarTitle = null;
    private float defaultTitleSize = 0;

    @Override
    public KitFC initFragmentController() {
        return new KitFC(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        query = getFC().getQuery();
    }

    @Override
    public void onStop() {
        // Passes this fragment as the tag, the same object KitFC set on the query.
        query.getRequestQueue().cancelAll(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //LOG NAME PAGE
        Log.d("DEV_LOG", getClass().getSimpleName());
    }

    protected void extendToolbarTitle() {
        if (!(activity instanceof BaseKitActivity)) return;
        BaseKitActivity baseActivity = (BaseKitActivity) activity;
        // Takes the first TextView child of the toolbar as the title and stops there. If there is
        // none, the title fields keep their defaults.
        for (int i = 0; i < baseActivity.getToolbar().getChildCount(); i++) {
            View v = baseActivity.getToolbar().getChildAt(i);
            if (v instanceof TextView) {
                toolbarTitle = (TextView) v;
                toolbarTitle.setSingleLine(false);
                toolbarTitle.setLines(2);
                defaultTitleSize = toolbarTitle.getTextSize();
                // Below API 21 the two-line title is also shrunk to 0.8 of its size, for example
                // 20 px to 16 px.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleSize * SMALLER_SIZE_COEFF);
                }
                break;
            }
        }
    }

    protected void restoreToolbarTitle() {
        // Does nothing unless extendToolbarTitle found a title; the size saved there is put back.
        if (toolbarTitle != null) {
            toolbarTitle.setSingleLine();
            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleSize);
        }
    }

}
