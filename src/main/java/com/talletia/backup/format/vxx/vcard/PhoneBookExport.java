package com.talletia.backup.format.vxx.vcard;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.format.vxx.Vxx;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes the contacts (name, numbers, e-mail addresses) as vCard 2.1 into one file.
 */
public class PhoneBookExport {
    private final Composer composer;
    private final String selection;
    private final String[] selectionArgs;

    /**
     * selection and selectionArgs choose among the contacts; null takes them all.
     */
    public PhoneBookExport(Composer composer, String selection, String[] selectionArgs) {
        this.composer = composer;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    private Cursor queryContacts() {
        return composer.getContext().getContentResolver().query(Contacts.CONTENT_URI,
                new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, selection, selectionArgs, Contacts._ID);
    }

    public int getPhoneBookItemNum() {
        Cursor c = null;
        try {
            c = queryContacts();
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
     * 1 KB a contact.
     */
    public long getBackupDataSize() {
        return 1024L * getPhoneBookItemNum();
    }

    private static String phoneType(int type) {
        switch (type) {
        case Phone.TYPE_MOBILE:
            return "CELL";
        case Phone.TYPE_HOME:
            return "HOME";
        case Phone.TYPE_WORK:
            return "WORK";
        default:
            return "VOICE";
        }
    }

    private String toVCard(long id, String name) {
        StringBuffer buf = new StringBuffer("BEGIN:VCARD\r\nVERSION:2.1\r\n");
        Vxx.appendItemWithQP(buf, "N", name);
        Vxx.appendItemWithQP(buf, "FN", name);
        Cursor d = composer.getContext().getContentResolver().query(Data.CONTENT_URI,
                new String[] { Data.MIMETYPE, Data.DATA1, Data.DATA2 }, Data.CONTACT_ID + " = ?",
                new String[] { String.valueOf(id) }, Data._ID);
        if (d != null) {
            while (d.moveToNext()) {
                if (Phone.CONTENT_ITEM_TYPE.equals(d.getString(0))) {
                    Vxx.appendItem(buf, "TEL;" + phoneType(d.getInt(2)) + ":", d.getString(1));
                } else if (Email.CONTENT_ITEM_TYPE.equals(d.getString(0))) {
                    Vxx.appendItem(buf, "EMAIL;INTERNET:", d.getString(1));
                }
            }
            d.close();
        }
        return buf.append("END:VCARD\r\n").toString();
    }

    public int WriteVCF_Exp(String path) {
        Cursor c = null;
        Writer out = null;
        try {
            c = queryContacts();
            if (c == null || c.getCount() == 0) {
                return 8197;
            }
            out = new OutputStreamWriter(new FileOutputStream(path), "utf-8");
            while (c.moveToNext()) {
                if (composer.isCancel()) {
                    return 8195;
                }
                out.write(toVCard(c.getLong(0), c.getString(1)));
                composer.increaseComposed();
            }
            return 8193;
        } catch (Exception e) {
            Logging.e("WriteVCF_Exp: " + e);
            return 8194;
        } finally {
            if (c != null) {
                c.close();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Logging.e("WriteVCF_Exp: " + e);
            }
        }
    }
}
