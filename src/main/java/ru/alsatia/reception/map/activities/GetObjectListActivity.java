/*
 * Shows ObjectListFragment, built from this activity's intent extras, and returns the chosen
 * object to the caller as the "OBJECT" extra with RESULT_OK before finishing.
 */
package ru.alsatia.reception.map.activities;

import android.content.Intent;
import android.os.Bundle;

import ru.alsatia.reception.base.ProjectBaseActivity;
import ru.alsatia.reception.map.fragments.ObjectListFragment;
import ru.alsatia.reception.map.fragments.ObjectSelectListener;
import ru.alsatia.reception.map.model.MpObject;

public class GetObjectListActivity extends ProjectBaseActivity implements ObjectSelectListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeArrow(true);
        loadPage(ObjectListFragment.newInstance(getIntent().getExtras(), false));
    }

    @Override
    public void onObjectSelected(MpObject object) {
        Intent intent = new Intent();
        // A null selection, or one arriving while the activity is already finishing, is ignored
        // and the activity stays open.
        if (object != null && !isFinishing()){
            intent.putExtra("OBJECT", object);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
