package com.talletia.zdm.application.session;

/**
 * A thread that calls prepareUpdateFile on a controller passed in directly, rather than reached
 * through a starter runnable.
 */
class WorkerThreadD extends Thread {
   final AndroidMmiController2 controller;

   WorkerThreadD(AndroidMmiController2 controller) {
      super();
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.prepareUpdateFile();
   }
}
