package com.talletia.zdm.mos.fumo;

/**
 * The phases FumoSession stores under "fumo_phase": 0 setup, 1 DM, 2 download, 4 install,
 * 5 report, 6 destroy.
 */
public class FumoPhase {

    public static boolean isValid(int phase) {
        return phase >= 0 && phase <= 6 && phase != 3;
    }
}
