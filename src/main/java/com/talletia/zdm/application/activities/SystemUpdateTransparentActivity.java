/*
 * Gives the controller a near-empty screen payload: on create it registers itself as the MMI
 * screen, finishing any earlier screen, and it exposes its stopped flag through isValid. Data
 * pushed through setData is ignored, and getData returns the activity itself.
 */
package com.talletia.zdm.application.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.talletia.zdm.dmcore.DmPayload;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.AppInitializer;
import com.talletia.zdm.application.R;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.log.Logger;

public class SystemUpdateTransparentActivity extends Activity implements DmPayload {
    private AppInitializer appComponent;
    private FumoSessionController androidController;
    private AndroidDisplayManager displayManager;
    private boolean stopped = true;

    @Override
    public void setData(Object message) {
    }

    @Override
    public Object getData() {
        return this;
    }
    
    @Override
    public boolean isValid() {
        return stopped;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_system_update);
        this.appComponent = App.getInstance().getEngine();
        this.androidController = this.appComponent.getController();
        
        // Clears the shared toSetting flag as SystemUpdateActivity does when it takes over the
        // screen.
        AndroidDisplayManager.toSetting = false;
        
        // An earlier registered screen is finished before this one registers, and it must be an
        // Activity for the cast.
        if (androidController.getMmi().getScreen() != null) {
            ((Activity) androidController.getMmi().getScreen()).finish();
        }
        
        this.androidController.getMmi().setScreen(this);
        this.displayManager = this.androidController
                .getDisplayManager();
    }

    @Override
    protected void onDestroy() 
    { 
        super.onDestroy();
        
        Logger.error(this, "this.screen = " + this.hashCode() + "; and mmicontroller.screen = " + (androidController.getMmi().getScreen() == null ? "null" : androidController.getMmi().getScreen().hashCode()) );
        // The screen slot is cleared only while it still refers to this instance, so a successor
        // registered in its own onCreate is kept.
        if(androidController.getMmi().getScreen() != null && androidController.getMmi().getScreen().hashCode() == this.hashCode())
        {
        	androidController.getMmi().setScreen((DmPayload) null);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // stopped is false only between onResume and onStop, and isValid returns it unchanged.
        stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }
}
