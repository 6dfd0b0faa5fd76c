/*
 * Holds ten consecutive public int constants, each equal to the number in its name, with no
 * methods or state.
 */
package com.talletia.zdm;

public final class ColorResources {
    /**
     * As compile-time constants, these are copied into callers, which need recompiling when a
     * value changes.
     */
    public static final int ID_2131034112 = 2131034112;
    public static final int ID_2131034113 = 2131034113;
    public static final int ID_2131034114 = 2131034114;
    public static final int ID_2131034115 = 2131034115;
    public static final int ID_2131034116 = 2131034116;
    public static final int ID_2131034117 = 2131034117;
    public static final int ID_2131034118 = 2131034118;
    public static final int ID_2131034119 = 2131034119;
    public static final int ID_2131034120 = 2131034120;
    public static final int ID_2131034121 = 2131034121;
}
