package com.talletia.zdm.stub;

import android.app.IWallpaperManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's wallpaper service behind WallpaperManager, for runs and tests on a
 * Robolectric host whose own WallpaperManager shadow cannot load (it names a class the SDK 35 jar
 * lacks); registered as a shadow in robolectric.properties. It holds one static wallpaper, the
 * image last set with setStream, and no live wallpaper.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerStub {
    private static Bitmap wallpaper;
    private Context context;

    @Implementation
    protected void __constructor__(IWallpaperManager service, Context context, Handler handler) {
        this.context = context;
    }

    @Implementation
    protected Drawable getDrawable() {
        return wallpaper == null ? null : new BitmapDrawable(context.getResources(), wallpaper);
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return null;
    }

    @Implementation
    protected void setStream(InputStream in) {
        wallpaper = BitmapFactory.decodeStream(in);
    }
}
