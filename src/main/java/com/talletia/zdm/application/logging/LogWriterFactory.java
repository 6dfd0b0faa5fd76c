/*
 * Picks SdCardLogWriter when external storage is mounted, else InternalLogWriter.
 */
package com.talletia.zdm.application.logging;

public class LogWriterFactory {
    public static LogWriterProvider create(boolean sdCardExist) {
        return sdCardExist ? new SdCardLogWriter() : new InternalLogWriter();
    }
}
