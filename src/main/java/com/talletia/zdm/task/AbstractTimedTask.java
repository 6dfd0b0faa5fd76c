package com.talletia.zdm.task;

import com.talletia.zdm.log.Logger;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a Runnable once after a delay on its own Timer.
 */
public abstract class AbstractTimedTask {
    
    private Timer timer;
	
	public SessionState session = null;
	
	public abstract void setSession(SessionState session);
    
    /**
     * Cancels the most recently created Timer; with none scheduled (no timeout) there is nothing to cancel.
     */
    public void cancelTimer() {
        Logger.debug(this,"cancel timer!");
        if (timer != null) timer.cancel();
    }
    
    protected void scheduleTask(long delayInSecond, Runnable task) {
        // Each call creates a new Timer thread and drops the reference to the previous one.
        timer = new Timer();
        TimerTask timertask = new RunnableTimerTask(this, task);
        // The delay is given in seconds, so 30 becomes 30000 ms.
        timer.schedule(timertask, delayInSecond * 1000);
    }
	
}
