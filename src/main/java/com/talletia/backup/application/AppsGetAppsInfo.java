/*
 * Builds, once, inside the constructor, a list of BackupAppInfo records for the installed packages
 * whose application flags pass a bit filter, filling each with its apk path, label, data
 * directory, package name, uid, version, icon and size. The size starts as the apk file length
 * and, when the caller asks for it and the CommonFunctions listen check passes, also includes a
 * data size obtained by sending a socket command and reading the reply through RootRestoreClient.
 * Two named packages are left out of the result, which callers read through getAppsDetailInfo.
 */
package com.talletia.backup.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.service.RootRestoreClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppsGetAppsInfo {

    /**
     * Result list, filled only by the constructor, so a new instance is needed to see later
     * installs or removals.
     */
    private ArrayList<BackupAppInfo> res = new ArrayList<BackupAppInfo>();

    private List<String> name = new ArrayList<String>();

    public AppsGetAppsInfo(final Context context, boolean bNeedDataSize) {
        PackageManager localPackageManager = context.getPackageManager();

        List<PackageInfo> localList = localPackageManager
                .getInstalledPackages(0);

        int count = 0;

        // A null package list leaves count at 0, so the constructor finishes with an empty result
        // instead of failing.
        if (localList != null) {
            count = localList.size();
        }

        for (int index = 0; index < count; index++) {
            PackageInfo localPackageInfo = localList.get(index);
            // A package is kept only if none of the bits 0x1, 0x8, 0x10 or 0x100 is set in its
            // flags.
            int flags = localPackageInfo.applicationInfo.flags;
            // 跳过带有这些标志位的应用
            if ((flags & 1) == 0
                    && (flags & 8) == 0
                    && (flags & 0x10) == 0
                    && (flags & 0x100) == 0) {

                // 获得apk的sourcedir字符串
                String publicSourceDir = localPackageInfo.applicationInfo.publicSourceDir;
                // 获得字符串的长度
                int apkLength = publicSourceDir.length();
                // 得到索引
                int indexOfLastSlash = publicSourceDir.lastIndexOf("/");
                // 获得apk的名字
                String apkString = publicSourceDir.substring(
                        indexOfLastSlash + 1, apkLength);
                // The name after the last slash, e.g. "/data/app/foo.apk" gives "foo.apk"; with no
                // slash lastIndexOf is -1, so the whole path is kept.
                name.add(apkString);

                BackupAppInfo newInfo = new BackupAppInfo();

                newInfo.setApkResourceDir(publicSourceDir);

                // 应用程序名称
                newInfo.setAppname(localPackageInfo.applicationInfo.loadLabel(
                        context.getPackageManager()).toString());

                // 获得应用程序data/data目录路径
                newInfo.setDataDir(localPackageInfo.applicationInfo.dataDir);

                // 应用程序包名称，应该是唯一的标识该应用的ID
                newInfo.setPackageName(localPackageInfo.packageName);

                // 应用程序apk文件名称
                newInfo.setApkName(apkString);

                // 应用程序占用系统uid
                newInfo.setUid(localPackageInfo.applicationInfo.uid);

                // 应用程序版本名称
                newInfo.setVersionName(localPackageInfo.versionName);

                // 应用程序版本号
                newInfo.setVisionCode(localPackageInfo.versionCode);

                // 应用的icon
                newInfo.setIcon(localPackageInfo.applicationInfo
                        .loadIcon(context.getPackageManager()));

                // 获得文件大小
                int tempSize = Integer.valueOf((int) new File(publicSourceDir)
                        .length());

                // Size is held in bytes as a float so the optional data size can be added to it.
                float appSize = tempSize;

                // 仅在6939端口服务监听时才获取data的大小
                if (bNeedDataSize) {
                    if (CommonFunctions.isBSocket6939IsListen()) {
                        String encryptCmdResult = CommonFunctions
                                .socketCommand(newInfo.getDataDir(), "ZTE",
                                        "GetSize", "3");
                        RootRestoreClient rootRestoreClient = new RootRestoreClient(
                                context, encryptCmdResult);
                        // The data size comes from RootRestoreClient decoding the encrypted reply
                        // returned by socketCommand.
                        float dataSize = rootRestoreClient.getOperateResult();
                        appSize = appSize + dataSize;
                    }
                }

                newInfo.setSize(appSize);
                // 字节转M算法保留两位小数
                float temp = appSize / (1024 * 1024);
                // Converts to megabytes and truncates to two decimals, e.g. 5,000,000 bytes gives
                // 4.768..., then 476, then 4.76.
                int temp2 = (int) (temp * 100);
                newInfo.setAppSize((float) (temp2 / 100.0));

                newInfo.prettyPrint();

                // 过滤掉cdsj以及authcomp
                if (!newInfo.getPackageName().equals("com.talletia.backup.cdsj") && 
                        !newInfo.getPackageName().equals("org.zx.AuthComp")) {
                    // The filtered-out packages are still added to the name list above, since that
                    // happens before this check.
                    res.add(newInfo);
                }
            }
        }// end for

    }

    /**
     * Returns the internal list itself, so changes made by the caller show up in later calls.
     */
    public ArrayList<BackupAppInfo> getAppsDetailInfo() {
        return res;
    }
}
