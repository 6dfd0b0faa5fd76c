/*
 * Opens a log writer; LogWriterFactory picks the implementation that FileLogger calls.
 */
package com.talletia.zdm.application.logging;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.OutputStreamWriter;

public interface LogWriterProvider {
    OutputStreamWriter open(Context context) throws FileNotFoundException;
}
