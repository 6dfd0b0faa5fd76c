package com.talletia.backup.format.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The rows of one content provider.
 */
public class DBProvider {
    private final Context context;
    private final Uri uri;

    public DBProvider(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public Cursor query(String selection) {
        return context.getContentResolver().query(uri, null, selection, null, null);
    }
}
