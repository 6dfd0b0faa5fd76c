package com.talletia.zdm.application.session;

/**
 * Starts a new WorkerThreadB so prepareUpdateFile runs off the calling thread; each run starts a
 * separate thread.
 */
class StartWorkerRunnableB implements Runnable {
   final AndroidMmiController2 controller;

   StartWorkerRunnableB(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      WorkerThreadB worker = new WorkerThreadB(this);
      worker.start();
   }
}
