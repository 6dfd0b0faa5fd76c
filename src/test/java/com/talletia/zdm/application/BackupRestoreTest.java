package com.talletia.zdm.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.application.activities.AndroidUserDataBackUpActivity;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.stub.PhoneProvidersStub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The phone-data backup screen: a backup of every kind this host holds, then its restore. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    private static final String CONTACTS = "content://com.android.contacts/";
    private static final String[] TABLES = { CONTACTS + "raw_contacts", "content://sms/",
            "content://com.android.calendar/events", "content://call_log/calls", "content://talletia.com.cn.notepad/notes" };
    private App app;

    private Uri insert(String uri, Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return app.getContentResolver().insert(Uri.parse(uri), v);
    }

    private static void setWallpaper(App app, int width) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        WallpaperManager.getInstance(app).setStream(new ByteArrayInputStream(png.toByteArray()));
    }

    /** A fresh app with the stand-in phone providers, backing up into backup201305 under its files. */
    private void start() {
        app = (App) RuntimeEnvironment.getApplication();
        App.engine = null;
        FumoSessionController.release();
        ZdmConfiguration.reset();
        app.onCreate();
        for (String authority : new String[] { "com.android.contacts", "sms", "com.android.calendar", "call_log", "talletia.com.cn.notepad" }) {
            Robolectric.setupContentProvider(PhoneProvidersStub.class, authority);
        }
        ZdmConfiguration.getInstance(app).saveStringKey("BackupPath", new File(app.getFilesDir(), "backup201305").getPath() + "/");
    }

    /** The screen as the update flow opens it, until its work is done. */
    private void run(String backupOrRestore) throws Exception {
        Robolectric.buildActivity(AndroidUserDataBackUpActivity.class, new Intent().putExtra("backupORrestore", backupOrRestore)).setup();
        long end = System.currentTimeMillis() + 20000;
        while (AndroidUserDataBackUpActivity.isRunning() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!AndroidUserDataBackUpActivity.isRunning());
    }

    /** The values of one column of a table, in their order. */
    private String column(String uri, String name) {
        Cursor c = app.getContentResolver().query(Uri.parse(uri), new String[] { name }, null, null, "_id");
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            s.append(c.getString(0)).append(';');
        }
        c.close();
        return s.toString();
    }

    @Test
    public void everyKindIsBackedUpAndRestored() throws Exception {
        start();
        for (int i = 1; i <= 2; i++) {
            long contact = ContentUris.parseId(insert(CONTACTS + "raw_contacts"));
            insert(CONTACTS + "data", "raw_contact_id", contact, "mimetype", "vnd.android.cursor.item/name", "data1", "Name " + i);
            insert(CONTACTS + "data", "raw_contact_id", contact, "mimetype", "vnd.android.cursor.item/phone_v2", "data1", "139" + i, "data2", 2);
            insert(TABLES[1], "address", "138" + i, "body", "Hello " + i, "type", i, "read", 1, "date", 1700000000000L + i * 1000);
            insert(TABLES[2], "title", "Meeting " + i, "dtstart", 1700000000000L + i * 3600000, "dtend", 1700000000000L + i * 7200000);
            insert(TABLES[3], "number", "137" + i, "date", 1700000000000L + i, "duration", 60 * i, "type", i);
            insert(TABLES[4], "note", "Note " + i, "created", 1700000000000L + i);
        }
        ContentResolver resolver = app.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        setWallpaper(app, 8);
        File root = new File(app.getFilesDir(), "backup201305");

        run("backup");
        for (String file : new String[] { "Contact/contact.vcf", "Sms/sms.vmsg", "Calendar/calendar.vcs", "CallHistory/CallHistory.db",
                "Note/note.db", "Setting/settings.db", "Desktop/wallpaper.png", "backup.xml" }) {
            assertTrue(file, new File(root, file).length() > 0);
        }

        for (String table : TABLES) {
            resolver.delete(Uri.parse(table), null, null);
        }
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        setWallpaper(app, 4);
        run("restore");
        assertEquals("Name 1;Name 2;", column(CONTACTS + "contacts", "display_name"));
        assertEquals("Name 1;1391;Name 2;1392;", column(CONTACTS + "data", "data1"));
        assertEquals("Hello 1;Hello 2;", column(TABLES[1], "body"));
        assertEquals("1;2;", column(TABLES[1], "type"));
        assertEquals("Meeting 1;Meeting 2;", column(TABLES[2], "title"));
        assertEquals("1700003600000;1700007200000;", column(TABLES[2], "dtstart"));
        assertEquals("1371;1372;", column(TABLES[3], "number"));
        assertEquals("Note 1;Note 2;", column(TABLES[4], "note"));
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(8, ((BitmapDrawable) WallpaperManager.getInstance(app).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void backupNoticeShowsItsTextAsTheMessage() throws Exception {
        start();
        run("backup");
        // the first dialog is the notice; the progress dialogs follow
        Dialog notice = ShadowDialog.getShownDialogs().get(0);
        assertEquals(app.getString(R.string.backup_dialog_informaion_content),
                ((TextView) notice.findViewById(R.id.dlg_message)).getText().toString());
        assertEquals(app.getString(R.string.backingup), ((TextView) notice.findViewById(R.id.topTitle)).getText().toString());
    }

    @Test
    public void restoringOverTheSameSmsKeepsOneCopy() throws Exception {
        start();
        // stored date in the last millisecond of its second
        insert(TABLES[1], "address", "1381", "body", "Hello", "type", 1, "read", 1, "date", 1700000001999L);
        run("backup");
        run("restore");
        assertEquals("Hello;", column(TABLES[1], "body"));
    }
}
