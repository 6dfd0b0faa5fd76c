package com.talletia.zdm.application.session;

/**
 * Starts a new WorkerThreadE, not WorkerThreadD, so prepareUpdateFile runs off the calling thread,
 * with a new thread on each run.
 */
class StartWorkerRunnableD implements Runnable {
   final AndroidMmiController2 controller;

   StartWorkerRunnableD(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      WorkerThreadE worker = new WorkerThreadE(this);
      worker.start();
   }
}
