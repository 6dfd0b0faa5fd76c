/*
 * Timer task that, when it fires, hands the stored WAP push bytes to the push handler on the
 * Timer's own thread.
 */
package com.talletia.zdm.application.session;

import com.talletia.zdm.application.App;

import java.util.TimerTask;

class WapPushTimerTask extends TimerTask
{
  final FotaUpdateController controller;
  final byte[] pushData;

  WapPushTimerTask(FotaUpdateController controller, byte[] pushData)
  {
    this.controller = controller;
    this.pushData = pushData;
  }

  @Override
  public void run()
  {
    App.getInstance().getDmController().getPushHandler().handlePush(this.pushData);
  }
}
