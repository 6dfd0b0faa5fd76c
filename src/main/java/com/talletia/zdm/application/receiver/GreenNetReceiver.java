/*
 * Listens for the LW_MODE_ON broadcast and, when the DM session engine is busy, notifies that
 * session's state object. It also reports whether the mode is switched on by reading two
 * persistent system properties.
 */
package com.talletia.zdm.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.actions.FumoSessionController;
import com.talletia.zdm.dmcore.DmSessionAdapter;
import com.talletia.zdm.log.Logger;

public class GreenNetReceiver
  extends BroadcastReceiver
{
  private static final String LW_MODE_ON_ACTION = "android.intent.action.LW_MODE_ON";
  private static final String LW_MODE_PROPERTY = "persist.sys.lwmode.enable";
  private static final String LVWANG_PROPERTY = "persist.sys.lvwang";
  private static GreenNetReceiver instance = null;
  private boolean greenNetOn = false;
  
  public static GreenNetReceiver getInstance()
  {
    if (instance == null) {
      instance = new GreenNetReceiver();
    }
    return instance;
  }
  
  /**
   * Reads both properties on every call, treating a missing one as "0"; either one equal to "1"
   * turns it on, e.g. lwmode "0" and lvwang "1" gives true. The result is also stored in
   * greenNetOn.
   */
  public boolean isGreenNetEnabled()
  {
    String greenNetStatus = SystemProperties.get("persist.sys.lwmode.enable", "0");
    String lvwangStatus = SystemProperties.get("persist.sys.lvwang", "0");
    if (("1".equals(greenNetStatus)) || ("1".equals(lvwangStatus))) {
      this.greenNetOn = true;
    } else {
      this.greenNetOn = false;
    }
    return this.greenNetOn;
  }
  
  public void showGreenNet()
  {
    FumoSessionController fumoEngines = App.getInstance().getEngine().getSession();
    DmSessionAdapter state = fumoEngines.getState();
    // Nothing is notified while the engine is idle.
    if (fumoEngines.isEngineBusy())
    {
      Logger.debug(this, "showgreenNeton");
      state.onNotify();
    }
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Null intents and any other action are ignored.
    if ((intent == null) || (!"android.intent.action.LW_MODE_ON".equals(intent.getAction()))) {
      return;
    }
    showGreenNet();
  }
}
