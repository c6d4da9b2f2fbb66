/*
 * Links the generic ToolContentProvider base to this app's URIs by passing every URI method, with
 * its arguments unchanged, to the matching static method of ReceptionDataProvider. This covers
 * plain, group-by, limited and no-notify URIs, the last both for a table and for one row id.
 */
package ru.alsatia.reception.db;

import android.net.Uri;

import ru.alsatia.reception.basekit.db.ToolContentProvider;

public class ReceptionContentProvider extends ToolContentProvider {

    @Override
    public Uri getContentUri(String table) {
        return ReceptionDataProvider.getContentUri(table);
    }

    @Override
    public Uri getContentUriGroupBy(String table, String groupBy) {
        return ReceptionDataProvider.getContentUriGroupBy(table, groupBy);
    }

    @Override
    public Uri getContentWithLimitUri(String table, int limit) {
        return ReceptionDataProvider.getContentWithLimitUri(table, limit);
    }

    @Override
    public Uri getNoNotifyContentUri(String table) {
        return ReceptionDataProvider.getNoNotifyContentUri(table);
    }

    @Override
    public Uri getNoNotifyContentUri(String table, long id) {
        return ReceptionDataProvider.getNoNotifyContentUri(table, id);
    }
}
