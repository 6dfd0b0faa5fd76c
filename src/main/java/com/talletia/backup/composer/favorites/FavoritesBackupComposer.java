/*
 * Backs up the wallpaper through a WallpaperBackup helper into the Desktop folder. compose uses
 * the helper's backup count to decide whether to run. It counts one composed item on 8193 and
 * deletes the output folder on any other result. getTotalNum and getSize report one item and the
 * static image size only when the helper has static wallpaper info, and zero otherwise.
 */
package com.talletia.backup.composer.favorites;

import android.content.Context;

import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.wallpaper.WallpaperBackup;

import java.io.File;

/**
 * The class implements the backup compose of wallpaper, extends class Composer
 */
public class FavoritesBackupComposer extends Composer {

    private WallpaperBackup wallpaper;

    public FavoritesBackupComposer(Context context, String path) {
        super(context);
        this.setOutPath(path);

        this.type = ComposerFactory.DataType.FAVORITES;
        this.wallpaper = new WallpaperBackup(this);
    }

    @Override
    public boolean init()
    {
        return false;
    }

    @Override
    public int compose()
    {
        int iRet ;
        int totalItem = this.wallpaper.getBackupCount();
        // A zero count returns 8197 without calling onStart.
        if(totalItem == 0)
        {
            iRet = 8197;
        }
        else
        {
            onStart();
            iRet = this.wallpaper.processWallpapersBackup();
            if(8193 == iRet)
            {
                // The wallpaper backup counts as a single item, so increaseComposed is called once
                // per successful compose.
                increaseComposed();
            }
            else
            {
                deleteBackupFilesFailed();
            }
        }
        return  iRet;
    }

    @Override
    public String getFolderDir() {
        return "Desktop";
    }

    private void  deleteBackupFilesFailed()
    {
        File file = new File(path);
        if(file.exists())
        {
            CommonFunctions.deleteDirRecursion(this.path);
        }
    }
    @Override
    public long getSize()
    {

        long size = 0;
        if(this.wallpaper.isStaticWallpaperInfo())
        {
            size = this.wallpaper.getStaticImageSize();
        }

        return size;
    }

    @Override
    public int getTotalNum()
    {
        int toatalNum = 0;

        // This count depends only on isStaticWallpaperInfo, so it can differ from the
        // getBackupCount that compose checks.
        if(this.wallpaper.isStaticWallpaperInfo())
        {
            toatalNum = 1;
        }

        return toatalNum;
    }
}
