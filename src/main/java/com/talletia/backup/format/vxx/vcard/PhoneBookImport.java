package com.talletia.backup.format.vxx.vcard;

import android.content.ContentProviderOperation;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.format.vxx.Vxx;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads a vCard file and adds each card (name, numbers, e-mail addresses) as a new contact.
 */
public class PhoneBookImport {
    private final Composer composer;
    private volatile boolean stopped;

    public PhoneBookImport(Composer composer) {
        this.composer = composer;
    }

    public void stopImport() {
        stopped = true;
    }

    private static int phoneType(String tel) {
        if (tel.contains("CELL")) {
            return Phone.TYPE_MOBILE;
        } else if (tel.contains("HOME")) {
            return Phone.TYPE_HOME;
        } else if (tel.contains("WORK")) {
            return Phone.TYPE_WORK;
        }
        return Phone.TYPE_OTHER;
    }

    private void insert(List<String> card) throws Exception {
        String name = Vxx.getUtf8QPStr(card, "FN");
        if (name == null) {
            name = Vxx.getItemDataByBeginStr(card, "FN:");
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
        if (name != null) {
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, name).build());
        }
        for (String line : card) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String value = line.substring(colon + 1);
            if (line.startsWith("TEL")) {
                ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, value)
                        .withValue(Phone.TYPE, phoneType(line.substring(0, colon))).build());
            } else if (line.startsWith("EMAIL")) {
                ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, value).build());
            }
        }
        composer.getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /**
     * Returns 8193 when every card was added, 8195 when stopped, 8194 on a failure.
     */
    public int ReadVCF_Impr(Uri file, int flag) {
        BufferedReader reader = null;
        try {
            String enc = CommonFunctions.getCharset(file.getPath());
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file.getPath()), enc));
            List<String> card = null;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (stopped || composer.isCancel()) {
                    return 8195;
                }
                if ("BEGIN:VCARD".equals(line)) {
                    card = new LinkedList<String>();
                } else if ("END:VCARD".equals(line) && card != null) {
                    insert(card);
                    composer.increaseComposed();
                    card = null;
                } else if (card != null) {
                    card.add(line);
                }
            }
            return 8193;
        } catch (Exception e) {
            Logging.e("ReadVCF_Impr: " + e);
            return 8194;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                Logging.e("ReadVCF_Impr: " + e);
            }
        }
    }
}
