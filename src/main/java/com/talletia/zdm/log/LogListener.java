package com.talletia.zdm.log;

/**
 * The LogListener class provides callback methods for outputting logs
 * 
 *
 */
public interface LogListener {

    public void onAttach();

    public void onDetach();

    /**
     * Receives the level and the text already prefixed with its bracketed label.
     */
    public void onLog(int level, String text);

    public void onLevelChanged(int newLevel);

}
