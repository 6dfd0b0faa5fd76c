/*
 * Timer task that starts an update check when it fires: the push handler's automatic check while
 * auto-update mode is on, otherwise the DM controller's own startUpdateCheck.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.receiver.AutoUpdateServiceReceiver;

import java.util.TimerTask;

class AutoUpdateTimerTask extends TimerTask
{
  final FotaUpdateController controller;

  AutoUpdateTimerTask(FotaUpdateController controller)
  {
    this.controller = controller;
  }

  @Override
  public void run()
  {
    if (AutoUpdateServiceReceiver.isAutoUpdate())
      App.getInstance().getDmController().getPushHandler().startAutoUpdateCheck();
    else
      App.getInstance().getDmController().startUpdateCheck();
  }
}
