/*
 * Tracks a FUMO progress value in steps of ten percent, with helpers to convert it to and from
 * text and a reset to the first step.
 */
package com.talletia.zdm.mos.fumo;

/**
 * keep FUMO progress like the progress meter
 * 
 */
public final class FumoProgress {
    public static final int PERCENT_10 = 10;
    public static final int PERCENT_20 = 20;
    public static final int PERCENT_30 = 30;
    public static final int PERCENT_40 = 40;
    public static final int PERCENT_50 = 50;
    public static final int PERCENT_60 = 60;
    public static final int PERCENT_70 = 70;
    public static final int PERCENT_80 = 80;
    public static final int PERCENT_90 = 90;
    public static final int PERCENT_100 = 100;

    private int progress;

    /**
     * Adds ten without the range check that setProgress applies, so a value of 100 becomes 110.
     */
    public int advance() {
        progress += PERCENT_10;
        return progress;
    }

    public int parseProgress(String value) {
        return Integer.parseInt(value);
    }

    public String formatProgress(int value) {
        return String.valueOf(value);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Keeps only multiples of ten from 10 to 100; any other value, such as 35 or 0, is ignored and
     * the previous value stays.
     */
    public void setProgress(int progress) {
        if (progress >= PERCENT_10 && progress <= PERCENT_100
                && progress % PERCENT_10 == 0) {
            this.progress = progress;
        }
    }

    /**
     * Resets to the first step, 10, not to 0.
     */
    public void reset() {
        this.progress = PERCENT_10;
    }

}
