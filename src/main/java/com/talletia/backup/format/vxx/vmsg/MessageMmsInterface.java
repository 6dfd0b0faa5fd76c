package com.talletia.backup.format.vxx.vmsg;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The multimedia messages of the inbox and the sent box, in that order.
 */
public class MessageMmsInterface {
    static final String MMS_URI = "content://mms";
    private static final String BOXES = "msg_box = 1 OR msg_box = 2";

    private final Context context;
    private List<String> ids;

    public MessageMmsInterface(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    /**
     * The _id of the index-th message, inbox first.
     */
    String getMessageId(int index) {
        if (ids == null) {
            ids = new ArrayList<String>();
            Cursor c = context.getContentResolver().query(Uri.parse(MMS_URI), new String[] { "_id" },
                    BOXES, null, "msg_box, date desc");
            if (c != null) {
                while (c.moveToNext()) {
                    ids.add(c.getString(0));
                }
                c.close();
            }
        }
        return index < ids.size() ? ids.get(index) : null;
    }

    public int getBackupCount() {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Uri.parse(MMS_URI), new String[] { "_id" }, BOXES, null, null);
            return c == null ? 0 : c.getCount();
        } catch (Exception e) {
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 300 KB a message.
     */
    public long getBackupDataSize() {
        return 300L * 1024 * getBackupCount();
    }
}
