package com.talletia.zdm.application.session;

/**
 * A thread whose run calls prepareUpdateFile on the controller reached through the starting
 * StartWorkerRunnableB.
 */
class WorkerThreadB extends Thread {
   final StartWorkerRunnableB starter;

   WorkerThreadB(StartWorkerRunnableB starter) {
      super();
      this.starter = starter;
   }

   @Override
   public void run() {
      this.starter.controller.prepareUpdateFile();
   }
}
