/*
 * Callback that receives two int values on each step.
 */
package com.talletia.zdm.task;

public interface StepListener {
    public void onStep(int para1, int para2);

}
