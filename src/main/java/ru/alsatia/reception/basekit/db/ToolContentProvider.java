package ru.alsatia.reception.basekit.db;

import android.net.Uri;

/** The URIs of an app's content provider that SQLBuilder works through. */
public abstract class ToolContentProvider {

    public abstract Uri getContentUri(String table);

    public abstract Uri getContentUriGroupBy(String table, String groupBy);

    public abstract Uri getContentWithLimitUri(String table, int limit);

    /** A URI whose changes notify no observer. */
    public abstract Uri getNoNotifyContentUri(String table);

    public abstract Uri getNoNotifyContentUri(String table, long id);
}
