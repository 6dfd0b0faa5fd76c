package com.talletia.zdm.application.misc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommandRunnerTest {

    /** seq writes some 100 kB, more than a pipe holds; the runners read it before they wait. */
    @Test(timeout = 30000)
    public void aCommandThatWritesMoreThanThePipeHoldsEnds() {
        assertEquals(20000, CommandRunner.runCommandOutput("seq 1 20000").split("\n").length);
        CommandRunner.runCommand("seq 1 20000");
        com.talletia.zdm.application.dd.CommandRunner.runCommand("seq 1 20000");
    }
}
