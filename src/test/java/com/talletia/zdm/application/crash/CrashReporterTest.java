package com.talletia.zdm.application.crash;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class CrashReporterTest {

    @Test
    public void aCrashIsHandedToTheHandlerInstalledBefore() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> seen = new AtomicReference<Throwable>();
        try {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.set(e));
            CrashReporter.register();
            for (int i = 0; i < 200 && !(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler); i++) {
                Thread.sleep(10);
            }
            RuntimeException crash = new RuntimeException("job failed");
            Thread job = new Thread(() -> {
                throw crash;
            });
            job.start();
            job.join();
            assertSame(crash, seen.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
