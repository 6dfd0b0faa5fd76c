package com.talletia.zdm.mo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.talletia.zdm.application.App;
import com.talletia.zdm.tree.node.access.FotaReader;
import com.talletia.zdm.tree.node.access.FotaWriter;
import com.talletia.zdm.log.Logger;

import java.nio.ByteBuffer;

/**
 * The homepage node is backed by two browser homepage providers, which are read with a fallback
 * and written together.
 */
public class WapSetting implements FotaReader, FotaWriter {
    protected static final WapSetting INSTANCE = new WapSetting();
    private static Uri homepageUri = Uri.parse("content://com.android.browser/homepage");

    @Override
    public int readValue(String uri, int size, byte[] content) {
        int rc = -1;
        // The first handler with an equal uri answers, and an unknown uri gives -1.
        for (ReadEnum.WapReadHandler wapread : ReadEnum.WapReadHandler.values()) {
            if (wapread.uri.equals(uri)) {
                rc = wapread.read(size, content);
                Logger.debug(this, "the object is " + wapread.name());
                break;
            }
        }
        return rc;
    }

    @Override
    public int writeValue(String uri, int size, byte[] rawData, int valueType) {
        // Always returns 1, even when no handler matches.
        for (WriteEnum.WapWriteHandler wapwrite : WriteEnum.WapWriteHandler.values()) {
            if (wapwrite.uri.equals(uri)) {
                wapwrite.write(size, rawData);
                Logger.info(this, "the object is " + wapwrite.name());
                break;
            }
        }
        return 1;
    }

    protected int readHomePage(int size, byte[] buffer) {
        String homePage = readWapHomepage();
        // fall back to the ZTE browser when the default browser has no homepage
        if ("".equals(homePage)) {
            homePage = readBrowserHomepage();
        }
        int rc = homePage.length();
        Logger.debug(this, "readHomePage : " + homePage);
        if (buffer == null) {
            return rc;
        }
        ByteBuffer.wrap(buffer).put(homePage.getBytes());
        return 0;
    }

    /**
     * The same value goes to both providers. Failures there are only logged, so the caller cannot
     * see them.
     */
    protected void writeHomePage(int valueType, byte[] buffer) {
        Logger.debug(this, "writeHomePage");
        String homepage = new String(buffer);
        writeWapHomepage(new String(homepage));
        writeBrowserHomepage(new String(homepage));
    }

    public String readWapHomepage() {
        String homepage = "";
        Logger.debug(this, "begin to read Wap homepage");
        Cursor cursor = null;
        String columnName = "homepage";
        // A query exception is swallowed, which leaves cursor null and the result "".
        try {
            cursor = App.getInstance().getApplicationContext().getContentResolver().query(homepageUri, null, null, null, null);
            if (cursor == null) {
                Logger.error(this, "When readWapFileIO cursor return null");
                return homepage;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            Logger.debug(this, "readWaphomepage cursor is not null");
            cursor.moveToFirst();
            // Only the first row is used, and a null column becomes "" below.
            homepage = cursor.getString(cursor.getColumnIndex(columnName));
            cursor.close();
        }
        Logger.debug(this, "readWaphomepage=" + homepage);
        if (homepage == null) {
            Logger.error(this, "When readWapFileIO content is null");
            homepage = "";
        }
        return homepage;
    }

    public void writeWapHomepage(String str) {
        Logger.debug(this, "begin to write Wap homepage: " + str);
        ContentValues cv = new ContentValues();
        cv.put("homepage", str);
        try {
            App.getInstance().getApplicationContext().getContentResolver().update(homepageUri, cv, null, null);
        } catch (Exception ex) {
            Logger.error(this, "write Wap homepage Exception:", ex);
        }
        Logger.debug(this, "writeWaphomepage=" + str);
    }

    private String readBrowserHomepage() {
        Cursor cursor = null;
        String columnName = "homepage";
        ContentResolver resolver = App.getInstance().getApplicationContext().getContentResolver();
        String homePage = "";
        // Any query failure or null column yields "".
        Uri uri = Uri.parse("content://com.talletia.browser/homepage");
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                homePage = cursor.getString(cursor.getColumnIndex(columnName));
                cursor.close();
                Logger.debug(this, "getBrowserHomepage=" + homePage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (homePage != null) {
            return homePage;
        }
        Logger.error(this, "When readWapFileIO home is null");
        return "";
    }

    private boolean writeBrowserHomepage(String str) {
        boolean result = true;
        ContentResolver resolver = App.getInstance().getApplicationContext().getContentResolver();
        Uri uri = Uri.parse("content://com.talletia.browser/homepage");
        try {
            ContentValues cv = new ContentValues();
            cv.put("homepage", str);
            // Success means exactly one row was updated. Zero rows, several rows or an exception
            // all count as failure.
            if (resolver.update(uri, cv, null, null) != 1) {
                result = false;
            }
        } catch (Exception ex) {
            Logger.error(this, "write Wap homepage Exception:", ex);
            Logger.debug(this, "writeWaphomepage=" + str);
            result = false;
        }
        return result;
    }
}
