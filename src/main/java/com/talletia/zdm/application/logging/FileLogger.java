/*
 * Appends timestamped lines to zdm.log through the writer field of the owning ZdmLogger, which
 * both classes share. init opens that writer via LogWriterFactory, each writeLine checks for
 * rotation and then writes and flushes, and close ends it. Every method locks this object, so
 * rotation and writes from several threads do not interleave.
 */
package com.talletia.zdm.application.logging;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.talletia.zdm.application.App;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Logger that writes the log messages to a file.
 */
class FileLogger {

    final ZdmLogger logger;

    /**
     * Constructor.
     *
     * @param logger The owning logger.
     */
    FileLogger(final ZdmLogger logger) {
        this.logger = logger;
    }

    /**
     * Rotate the log file when the current log exceeds some size.
     */
    private synchronized void rotateLogFile() {
        Context appContext = App.getInstance().getApplicationContext();
        // The size checked is that of zdm.log in the app's internal files directory.
        String path = appContext.getFileStreamPath("zdm.log").getAbsolutePath();

        File tmpFile = new File(path);
        try {
            // Rotation starts above 2,097,152 bytes; a file of exactly that size keeps growing.
            if (tmpFile.length() > 1024 * 1024 * 2l) {
                // Log file larger than 2 MB
                logger.writer.close();
                // Deleting the old file first makes InternalLogWriter find nothing, so it starts a
                // new file instead of appending.
                tmpFile.delete();

                boolean sdCardExist = Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED);
                Log.i("ZDMAPP", "sdCardExist is " + sdCardExist);

                LogWriterProvider writerProvider = LogWriterFactory.create(sdCardExist);
                logger.writer = writerProvider.open(appContext);

                Log.i("ZDMAPP", "after clear old log");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Close the log file.
     */
    synchronized void close() {
        try {
            logger.writer.close();
            Log.i("ZDMAPP", "FileLogger.term");
        } catch (IOException e) {
            Log.e("ZDMAPP", "FileLogger.term - caught exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Write a log message to the log file.
     */
    public synchronized void writeLine(String msg) {
        Calendar cal = Calendar.getInstance();
        // Only the time of day is stamped, e.g. 14:03:07, then a space, the message and a newline.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        try {
            rotateLogFile();
            logger.writer.write(sdf.format(cal.getTime()) + " " + msg + "\n");
            // Flushing each line puts it into the file right away instead of leaving it in the
            // writer's buffer.
            logger.writer.flush();
        } catch (IOException e) {
            Log.e("ZDMAPP", "FileLogger.prefixMsg - caught exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Initialize the file logger.
     */
    synchronized boolean init(final Context context) {
        // Returns false when opening fails, and logger.writer is then left as it was.
        boolean success = true;
        Log.i("ZDMAPP", "FileLogger.Init");

        try {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            Log.i("ZDMAPP", "sdCardExist is " + sdCardExist);
            LogWriterProvider writerProvider = LogWriterFactory.create(sdCardExist);
            logger.writer = writerProvider.open(context);

        } catch (Exception e) {
            Log.e("ZDMAPP", "FileLogger.init - caught exception: " + e);
            success = false;
        }
        return success;
    }
}
