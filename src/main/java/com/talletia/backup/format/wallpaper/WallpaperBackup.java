package com.talletia.backup.format.wallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Backs up the static home-screen wallpaper as wallpaper.png and sets it back.
 */
public class WallpaperBackup {
    private static final String FILE_NAME = "wallpaper.png";

    private final Composer composer;
    private final WallpaperManager manager;

    public WallpaperBackup(Composer composer) {
        this.composer = composer;
        this.manager = WallpaperManager.getInstance(composer.getContext());
    }

    private Bitmap getStaticImage() {
        Drawable d = manager.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /**
     * A live wallpaper has its WallpaperInfo; a static one has none.
     */
    public boolean isStaticWallpaperInfo() {
        return manager.getWallpaperInfo() == null;
    }

    public long getStaticImageSize() {
        Bitmap b = getStaticImage();
        return b == null ? 0 : b.getByteCount();
    }

    public int getBackupCount() {
        return isStaticWallpaperInfo() && getStaticImage() != null ? 1 : 0;
    }

    public int processWallpapersBackup() {
        Bitmap b = getStaticImage();
        if (b == null) {
            return 8197;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(composer.getPath(), FILE_NAME));
            try {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return 8193;
        } catch (Exception e) {
            Logging.e("processWallpapersBackup: " + e);
            return 8194;
        }
    }

    public int processWallpapersRestore() {
        File file = new File(composer.getPath(), FILE_NAME);
        if (!file.exists()) {
            return 8197;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                manager.setStream(in);
            } finally {
                in.close();
            }
            composer.increaseComposed();
            return 8193;
        } catch (Exception e) {
            Logging.e("processWallpapersRestore: " + e);
            return 8194;
        }
    }
}
