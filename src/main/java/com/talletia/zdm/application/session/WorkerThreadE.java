package com.talletia.zdm.application.session;

/**
 * A thread whose run calls prepareUpdateFile on the controller reached through the starting
 * StartWorkerRunnableD.
 */
class WorkerThreadE extends Thread {
   final StartWorkerRunnableD starter;

   WorkerThreadE(StartWorkerRunnableD starter) {
      super();
      this.starter = starter;
   }

   @Override
   public void run() {
      this.starter.controller.prepareUpdateFile();
   }
}
