package com.talletia.zdm.application.misc;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class CommandRunnerTest {

    /** seq writes some 100 kB, more than a pipe holds; the runners read it before they wait. */
    @Test(timeout = 30000)
    public void aCommandThatWritesMoreThanThePipeHoldsEnds() {
        assertEquals(20000, CommandRunner.runCommandOutput("seq 1 20000").split("\n").length);
        CommandRunner.runCommand("seq 1 20000");
        com.talletia.zdm.application.dd.CommandRunner.runCommand("seq 1 20000");
    }

    /** The same with the 100 kB on standard error, while standard output stays open. */
    @Test(timeout = 30000)
    public void aCommandThatFillsItsErrorPipeEnds() throws Exception {
        File script = File.createTempFile("stderr", ".sh");
        script.deleteOnExit();
        Files.writeString(script.toPath(), "#!/bin/sh\nseq 1 20000 >&2\necho done\n");
        script.setExecutable(true);
        assertEquals("done\n", CommandRunner.runCommandOutput(script.getPath()));
        CommandRunner.runCommand(script.getPath());
        com.talletia.zdm.application.dd.CommandRunner.runCommand(script.getPath());
    }
}
