package com.talletia.zdm.application.session;

/**
 * Starts a new WorkerThreadA so prepareUpdateFile runs off the calling thread; each run starts a
 * separate thread.
 */
class StartWorkerRunnableA implements Runnable {
   final AndroidMmiController2 controller;

   StartWorkerRunnableA(AndroidMmiController2 controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      WorkerThreadA worker = new WorkerThreadA(this);
      worker.start();
   }
}
