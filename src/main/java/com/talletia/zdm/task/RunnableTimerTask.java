/*
 * Wraps a Runnable in a TimerTask so that AbstractTimedTask.scheduleTask can schedule it. run only
 * delegates to the task, and the owning AbstractTimedTask is kept alongside it.
 */
package com.talletia.zdm.task;

import java.util.TimerTask;

class RunnableTimerTask extends TimerTask {
    final AbstractTimedTask owner;
    final Runnable task;
    
    RunnableTimerTask(AbstractTimedTask owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }
    
    @Override
    public void run() {
        task.run();
    }

}
