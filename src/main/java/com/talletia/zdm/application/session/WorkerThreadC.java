package com.talletia.zdm.application.session;

/**
 * A thread whose run calls prepareUpdateFile on the controller reached through the starting
 * StartWorkerRunnableC.
 */
class WorkerThreadC extends Thread {
   final StartWorkerRunnableC starter;

   WorkerThreadC(StartWorkerRunnableC starter) {
      super();
      this.starter = starter;
   }

   @Override
   public void run() {
      this.starter.controller.prepareUpdateFile();
   }
}
