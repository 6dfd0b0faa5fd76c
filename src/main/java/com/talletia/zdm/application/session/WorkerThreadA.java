package com.talletia.zdm.application.session;

/**
 * A thread whose run calls prepareUpdateFile on the controller reached through the starting
 * StartWorkerRunnableA.
 */
class WorkerThreadA extends Thread {
   final StartWorkerRunnableA starter;

   WorkerThreadA(StartWorkerRunnableA starter) {
      super();
      this.starter = starter;
   }

   @Override
   public void run() {
      this.starter.controller.prepareUpdateFile();
   }
}
