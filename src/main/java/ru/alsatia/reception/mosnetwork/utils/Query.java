/*
 * Concrete query bound to an Activity; naming itself as the type parameter makes every chained
 * BaseQuery setter return a Query.
 */
package ru.alsatia.reception.mosnetwork.utils;

import android.app.Activity;

import ru.alsatia.reception.mosnetwork.utils.query.BaseQuery;

public class Query extends BaseQuery<Query> {

    public Query(Activity activity) {
        super(activity);
    }
}
