/*
 * Compares the version element of the tree.xml bundled in assets with the copy in the app's files
 * directory. Both sources pass through extractVersion. verify reads both, stores them for the
 * getters and compares them ignoring case. The getters return null until verify has run.
 */
package com.talletia.zdm.application.tree;

import android.content.Context;

import com.talletia.zdm.log.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TreeVersionChecker {

    private Context context;
    private String apkVersion;
    private String fileVersion;

    public TreeVersionChecker(Context context) {
        this.context = context;
    }

    /**
     * Reads the whole stream as text in the platform default charset, then closes it. The result
     * is the entire matched element, tags included, for example "<version>1.2</version>", or null
     * when there is no match.
     */
    private String extractVersion(InputStream stream) throws IOException {
        byte[] b = new byte[stream.available()];
        stream.read(b);
        stream.close();
        String tmpString = new String(b);

        // The inline (?i) makes the rest of the pattern case-insensitive, so "<VERSION>" matches
        // too. Without DOTALL the greedy .+ stays on one line, so two elements on one line match
        // from the first open tag to the last close tag.
        Pattern p = Pattern.compile("(<(?i)version>.+</(?i)version>)");
        Matcher m = p.matcher(tmpString);
        String version;
        if (m.find()) {
            version = m.group(0);
        } else {
            version = null;
        }

        return version;
    }

    /**
     * A missing installed file is logged and yields null.
     */
    private String readInstalledVersion() {
        String treeFile = "tree.xml";
        String path = context.getFilesDir().getPath() + "/" + treeFile;
        String tmpString = null;
        try {
            tmpString = extractVersion(new FileInputStream(path));
            Logger.debug("CurrentVersion = " + tmpString);
        } catch (FileNotFoundException e) {
            Logger.error(this, "tree current version error :[" + e + " ]");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tmpString;
    }

    private String readApkVersion() {
        String tmpString = null;
        try {
            tmpString = extractVersion(context.getResources().getAssets().open("tree/tree.xml"));
            Logger.debug("APK zmd Version = " + tmpString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tmpString;
    }

    public boolean verifyVersion() {
        return verify();
    }

    public boolean verify() {
        apkVersion = readApkVersion();
        fileVersion = readInstalledVersion();
        // equalsIgnoreCase returns false for a null argument, so a missing or untagged installed
        // file counts as a version mismatch.
        boolean verifyTreeVersion = apkVersion.equalsIgnoreCase(fileVersion);
        Logger.debug("verifyTreeVersion = " + verifyTreeVersion);
        return verifyTreeVersion;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public String getFileVersion() {
        return fileVersion;
    }
}
