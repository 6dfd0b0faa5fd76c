/*
 * Runs a command for a tree URI; MoRegistry dispatches to implementations.
 */
package com.talletia.zdm.mos;

public interface CommandExecutor {
    public int execute( String uri, String correlator ) ;
}
