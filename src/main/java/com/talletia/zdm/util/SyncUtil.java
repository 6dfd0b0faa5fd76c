package com.talletia.zdm.util;

import com.talletia.zdm.log.Logger;

/**
 * Waiting and signalling between threads. await/lock block until signal/release/unlock; a signal
 * given before the wait is not lost, and each wait takes one signal. waitOn/notifyOn are the plain
 * monitor wait and notify.
 */
public final class SyncUtil {

    private SyncUtil() {
    }

    public static void await(ResponseLock lock) {
        synchronized (lock) {
            while (!lock.signaled) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Logger.error(SyncUtil.class, "wait interrupted: " + e);
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            lock.signaled = false;
        }
    }

    public static void signal(ResponseLock lock) {
        synchronized (lock) {
            lock.signaled = true;
            lock.notifyAll();
        }
    }

    public static void lock(ResponseLock lock) {
        await(lock);
    }

    public static void unlock(ResponseLock lock) {
        signal(lock);
    }

    public static void release(ResponseLock lock) {
        signal(lock);
    }

    public static void waitOn(Object lock) {
        synchronized (lock) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                Logger.error(SyncUtil.class, "wait interrupted: " + e);
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void notifyOn(Object lock) {
        synchronized (lock) {
            lock.notify();
        }
    }
}
