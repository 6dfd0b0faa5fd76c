/*
 * Declares the lifecycle shared by activity-bound screens, each holding the parent activity it was
 * built with.
 */
package com.talletia.zdm.application.mmi;

import android.app.Activity;

public abstract class MmiScreen {
    
    Activity activity;
    
    public MmiScreen(Activity parent){
        activity = parent;
    }
    
    abstract void initialize();
    abstract void update();
    abstract void show();
    abstract void dismiss();
    
}
