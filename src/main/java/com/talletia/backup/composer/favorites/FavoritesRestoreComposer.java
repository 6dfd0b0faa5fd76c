/*
 * Restores the wallpaper either from the Desktop folder of a backup or from a zip archive holding
 * desktop/wallpaper.png, as decided by setInPath. For an archive, compose extracts the image
 * beside the archive and repoints path at that folder so the helper reads from it. It then
 * restores and deletes the extracted file.
 */
package com.talletia.backup.composer.favorites;

import android.content.Context;

import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.wallpaper.WallpaperBackup;

import java.io.File;

/**
 * The class implement the function of restoring wallpapers,
 * extends class Composer
 */
public class FavoritesRestoreComposer extends Composer
{
    private WallpaperBackup wallpaper;
	boolean isU960S3 = false;
    public FavoritesRestoreComposer(Context c, String path)
    {
        super(c);
        this.setInPath(path);
        this.type = ComposerFactory.DataType.FAVORITES;

        // The restore counts as one item whenever the backup record lists any favorites; otherwise
        // totalNum keeps the value the base class gave it.
        if(CommonFunctions.getItemCountFromBackupXml(type) != 0)
        {
            totalNum = 1;
        }
        this.wallpaper = new WallpaperBackup(this);
    }
	public static boolean isU960S3Favorites(String path)
	{
		return path.equalsIgnoreCase("desktop/wallpaper.png") ;
	}
    @Override
    public boolean init()
    {
        return true;
    }

    @Override
    public int compose()
    {
        int ret;
        if(isU960S3)
        {
        	String imageFile = "";
			File file = new File(path);
			String path_s = file.getParent() + File.separator;
			imageFile = path_s + "wallpaper.png";
			// An extraction failure returns 8194 before the helper runs; otherwise the extracted
			// image is deleted afterwards, whatever the restore returned.
			if (!CommonFunctions.unZipFile(path, "desktop/wallpaper.png", imageFile))
			{
				return 8194;
			}
			path = path_s;
			ret =this.wallpaper.processWallpapersRestore();
			File f = new File(imageFile);
			boolean bDel = f.delete();
			Logging.i("bDel:"+bDel);

        }
		else	
			ret =this.wallpaper.processWallpapersRestore();
        return ret;
    }

    @Override
    public String getFolderDir() {
        return  "Desktop";
    }

	@Override
    public void setInPath(String path)
    {
		File checkPath = new File(path);
		// Only an existing file ending in lower-case ".zip" is taken as an archive; otherwise
		// "/sdcard/backup" becomes "/sdcard/backup/Desktop/".
		if(checkPath.exists() && checkPath.isFile() && path.endsWith(".zip"))
		{
			this.path = path;
			isU960S3 = true;
		}
		else
		{
        	this.path = path + "/" + this.getFolderDir() + "/";
		}
    }
}
