/*
 * Broadcast receiver that starts a device-management session chosen by the intent's "sessionType"
 * extra. onReceive acts only on the SCRIPT_RUNNER action and passes the extra to runScript.
 * runScript fetches the app component and picks the launcher call by a case-insensitive match on
 * the session type.
 */
package com.talletia.zdm.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.AppInitializer;
import com.talletia.zdm.util.Assertions;

public class AndroidScriptRunner extends BroadcastReceiver {
	public static final String ACTION = "com.talletia.zdm.SCRIPT_RUNNER";
	private static final String TAG = "AndroidScriptRunner";
	private static final String SESSION_TYPE_KEY = "sessionType";
	 private static final String FUMO_SESSION = "fumoSession";
	 private static final String CI_FUMO_SESSION = "ciFumoSession";
	 private static final String NIA_SESSION = "niaSession";
	private AppInitializer session;
	 
	private void runScript(String sessionType) {
		Assertions.checkNotNull(sessionType);
		Log.i(TAG,"run scipt file...");
	    session = App.getInstance().getComponent();
	    // fumoSession and niaSession both call startSession(), only ciFumoSession calls
	    // startCiFumoSession(), and any other value is just logged.
	    if(sessionType.equalsIgnoreCase(FUMO_SESSION)){
	    	session.getSessionLauncher().startSession();
	    }else if(sessionType.equalsIgnoreCase(NIA_SESSION)) {
	      session.getSessionLauncher().startSession();
	    } else if(sessionType.equalsIgnoreCase(CI_FUMO_SESSION)) {
	      session.getSessionLauncher().startCiFumoSession();
	    } else {
	      Log.e(TAG,"unknown session type:" + sessionType);
	    }
	  }

	  @Override
	  public void onReceive(Context context,Intent intent) {
	    // getAction() is dereferenced directly, so a broadcast without an action throws here.
	    if(intent.getAction().equals(ACTION)){
	      runScript(intent.getStringExtra(SESSION_TYPE_KEY));
	    }
	  }
}
