package com.talletia.zdm.util;

/**
 * A lock one thread waits on until another signals it; used as a monitor too. A signal given
 * before the wait is kept (see SyncUtil).
 */
public class ResponseLock {
    boolean signaled;
}
