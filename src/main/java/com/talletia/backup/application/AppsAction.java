package com.talletia.backup.application;

import android.content.pm.PackageInfo;

import com.talletia.backup.common.CommDefine;
import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.service.RootRestoreClient;

import java.io.File;

/**
 * Backs up and restores one application: its apk is copied into the composer's folder, its data
 * is packed and unpacked by the root helper on port 6939.
 */
public class AppsAction {
    private static AppsAction instance;

    public static synchronized AppsAction getInstance() {
        if (instance == null) {
            instance = new AppsAction();
        }
        return instance;
    }

    private int rootCommand(Composer composer, String src, String des, String uid, String flag) {
        return new RootRestoreClient(composer.getContext(),
                CommonFunctions.socketCommand(src, des, uid, flag)).getOperateResult();
    }

    public void applicationsBackup(BackupAppInfo info, Composer composer) {
        String name = info.getPackageName();
        if (new AppsCopyAppToSD().copy1App2SD(info.getApkResourceDir(), composer.getPath(), name + ".apk")) {
            rootCommand(composer, info.getDataDir(), composer.getPath() + name + ".tar",
                    String.valueOf(info.getUid()), CommDefine.SOCKET_FLAG_BALETARWITHOUTLIB);
        }
        composer.increaseComposed();
    }

    /**
     * Installs the apk of info.getApkName() and unpacks the data saved beside it; the result, 8193
     * or 8194, is left in composer.getAttached().
     */
    public void applicationsRestore(BackupAppInfo info, Composer composer) {
        String apk = info.getApkName();
        int rc = rootCommand(composer, apk, "ZTE", "Install", CommDefine.SOCKET_FLAG_INSTALL);
        File tar = new File(apk.substring(0, apk.length() - "apk".length()) + "tar");
        PackageInfo pkg = composer.getContext().getPackageManager().getPackageArchiveInfo(apk, 0);
        if (rc == 0 && tar.exists() && pkg != null) {
            rc = rootCommand(composer, tar.getPath(), "/data/data/" + pkg.packageName, "ZTE",
                    CommDefine.SOCKET_FLAG_RELEASETAR);
        }
        composer.setAttached(Integer.valueOf(rc == 0 ? 8193 : 8194));
        composer.increaseComposed();
    }
}
