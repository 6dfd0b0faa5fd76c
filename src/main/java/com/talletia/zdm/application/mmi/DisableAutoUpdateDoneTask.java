/*
 * Follow-up step posted by DisableAutoUpdateTask; when run, it has that task's activity run
 * checkDmNetwork.
 */
package com.talletia.zdm.application.mmi;

class DisableAutoUpdateDoneTask implements Runnable {
    final DisableAutoUpdateTask outer;

    DisableAutoUpdateDoneTask(DisableAutoUpdateTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.activity.checkDmNetwork();
    }
}
