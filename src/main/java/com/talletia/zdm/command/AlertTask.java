/*
 * Contract for a task that is executed and then yields its response elements.
 */
package com.talletia.zdm.command;

import java.util.List;

public interface AlertTask {
    
    boolean execute();
    
    
    List takeResults();
}
