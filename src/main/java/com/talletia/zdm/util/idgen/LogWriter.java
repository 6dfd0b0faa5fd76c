/*
 * Writes a log string to a file in a fixed sdcard directory, naming it from a zero-padded package
 * ID, a sequence and a second-resolution timestamp.
 */
package com.talletia.zdm.util.idgen;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogWriter {
	/**
	 * 保存log文件到sdcard
	 * 
	 * @param log
	 * @param packageId
	 * @param sequence
	 * @throws FileNotFoundException
	 */
	public static void writeLog(String log, String packageId, String sequence)
			throws FileNotFoundException {
		DecimalFormat df = new DecimalFormat();
		String formatPid = "";
		String formatSeq = "";
		if (packageId != null) {
			df.applyPattern("0000");
			// Non-numeric text throws NumberFormatException, and a null argument leaves its
			// bracket empty. Example: packageId "7" and sequence "3" give names starting "[0007]
			// [03]".
			formatPid = df.format(Integer.parseInt(packageId));
		}
		if (sequence != null) {
			df.applyPattern("00");
			formatSeq = df.format(Integer.parseInt(sequence));
		}
		String pathName = "/sdcard/zdmPackageLog/" + "[" + formatPid + "] "
				+ "[" + formatSeq + "]" + " " + "["
				+ new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date())
				+ "]" + ".xml";
		// Throws FileNotFoundException if the file cannot be created, for example when the
		// directory is absent; an existing file of the same name is overwritten.
		PrintWriter pw = new PrintWriter(pathName);
		pw.print(log);
		pw.close();
	}
}
