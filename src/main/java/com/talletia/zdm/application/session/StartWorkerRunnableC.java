package com.talletia.zdm.application.session;

/**
 * Starts a new WorkerThreadC so prepareUpdateFile runs off the calling thread; each run starts a
 * separate thread.
 */
class StartWorkerRunnableC implements Runnable {
   final AndroidMmiController2 controller;

   StartWorkerRunnableC(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      WorkerThreadC worker = new WorkerThreadC(this);
      worker.start();
   }
}
