/*
 * Follow-up step posted by EnableAutoUpdateTask; when run, it has that task's activity run
 * checkDmNetwork.
 */
package com.talletia.zdm.application.mmi;

class EnableAutoUpdateDoneTask implements Runnable {
    final EnableAutoUpdateTask outer;

    EnableAutoUpdateDoneTask(EnableAutoUpdateTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.activity.checkDmNetwork();
    }
}
