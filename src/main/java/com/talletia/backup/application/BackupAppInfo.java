package com.talletia.backup.application;

import android.graphics.drawable.Drawable;

import com.talletia.backup.common.Logging;

/**
 * One installed application as the app backup sees it.
 */
public class BackupAppInfo {
    private String appname;
    private String dataDir;
    private String packageName;
    private String apkResourceDir;
    private String apkName;
    private int uid;
    private String versionName;
    private int visionCode;
    private Drawable icon;
    private float size;
    private float appSize;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getDataDir() {
        return dataDir;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApkResourceDir() {
        return apkResourceDir;
    }

    public void setApkResourceDir(String apkResourceDir) {
        this.apkResourceDir = apkResourceDir;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVisionCode(int visionCode) {
        this.visionCode = visionCode;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Bytes of the apk, and of its data when that was measured.
     */
    public void setSize(float size) {
        this.size = size;
    }

    /**
     * Megabytes, two decimals.
     */
    public float getAppSize() {
        return appSize;
    }

    public void setAppSize(float appSize) {
        this.appSize = appSize;
    }

    public void prettyPrint() {
        Logging.d("app " + packageName + " (" + appname + ") " + versionName + "/" + visionCode + " uid="
                + uid + " apk=" + apkResourceDir + " data=" + dataDir + " size=" + size);
    }
}
