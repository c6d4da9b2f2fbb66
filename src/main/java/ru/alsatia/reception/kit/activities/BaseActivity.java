/*
 * Base activity that creates a Query from its activity controller in onCreate and exposes that
 * query's loader and request queue. onStop cancels queued requests tagged with this activity, so
 * query must have been set by onCreate first.
 */
package ru.alsatia.reception.kit.activities;

import android.os.Bundle;

import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.basekit.tools.LoaderController;
import ru.alsatia.reception.kit.controllers.KitAC;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.kit.tools.Queryable;

public abstract class BaseActivity extends BaseKitActivity<KitAC> implements Queryable {
    public Query query;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // Built with logging off; prepareQuery lets callers build further queries with their own
        // tag object and logging choice.
        query = getAC().prepareQuery(this, false);
    }

    @Override
    public Query prepareQuery(Object object, boolean shouldLogQuery) {
        return getAC().prepareQuery(object, shouldLogQuery);
    }

    @Override
    public LoaderController getLoaderController() {
        return query.getLoader();
    }

    @Override
    public KitAC initActivityController() {
        return new KitAC(this);
    }

    @Override
    public void onStop() {
        query.getRequestQueue().cancelAll(this);
        super.onStop();
    }
}
