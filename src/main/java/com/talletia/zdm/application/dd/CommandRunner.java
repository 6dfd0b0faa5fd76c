package com.talletia.zdm.application.dd;

import com.talletia.zdm.log.Logger;

import java.io.InputStreamReader;

/**
 * Runs one command line and logs its exit status and combined output; nothing is returned to the
 * caller.
 */
public class CommandRunner {
    public static void runCommand(String strCMD) {
        int status;
        InputStreamReader ins;
        StringBuilder res;
        int reads;
        char[] chars = new char[1024];

        res = new StringBuilder();
        try {
            // The string is split on whitespace and the program started directly, without a
            // shell, so quotes and pipes are not interpreted. Standard error is merged into
            // standard output, so a child that fills either pipe is read.
            Process proc = new ProcessBuilder(strCMD.split("\\s+")).redirectErrorStream(true).start();

            ins = new InputStreamReader(proc.getInputStream());

            while ((reads = ins.read(chars)) != -1) {
                if (res != null) {
                    res.append(chars, 0, reads);
                }
            }
            ins.close();

            // Standard error is already in standard output, so this stream is empty.
            ins = new InputStreamReader(proc.getErrorStream());

            while ((reads = ins.read(chars)) != -1) {
                if (res != null) {
                    res.append(chars, 0, reads);
                }
            }
            ins.close();
            // Waited for once the output is read, so a child that fills the pipe is not left blocked.
            status = proc.waitFor();
            Logger.debug("DMC","runCMD#"+strCMD+" status = " + status + " res = "+res.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("DMC","Exception runCMD#"+strCMD);
        }
    }
}
