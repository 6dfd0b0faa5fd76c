/*
 * Fifty-seven drawable resource id constants whose values rise by exactly one per line, from
 * 2130837504 to 2130837560, so no two share a value. Each is a static final int with a literal
 * initializer, which makes it a compile-time constant. The compiler copies the number into any
 * class that reads it, so a value edited here reaches such a class only once that class is
 * recompiled. The class declares no constructor or methods and only groups the numbers under
 * names.
 */
package com.talletia.zdm;

/**
 * @Description drawable资源id类，可以添加drawable资源id
 */
public final class DrawableResIds {
    /**
     * Lowest value. Each following constant adds one, so DRAWABLE_z is 2130837504 + 25 =
     * 2130837529.
     */
    public static final int DRAWABLE_a = 2130837504;
    public static final int DRAWABLE_b = 2130837505;
    public static final int DRAWABLE_c = 2130837506;
    public static final int DRAWABLE_d = 2130837507;
    public static final int DRAWABLE_e = 2130837508;
    public static final int DRAWABLE_f = 2130837509;
    public static final int DRAWABLE_g = 2130837510;
    public static final int DRAWABLE_h = 2130837511;
    public static final int DRAWABLE_i = 2130837512;
    public static final int DRAWABLE_j = 2130837513;
    public static final int DRAWABLE_k = 2130837514;
    public static final int DRAWABLE_l = 2130837515;
    public static final int DRAWABLE_m = 2130837516;
    public static final int DRAWABLE_n = 2130837517;
    public static final int DRAWABLE_o = 2130837518;
    public static final int DRAWABLE_p = 2130837519;
    public static final int DRAWABLE_q = 2130837520;
    public static final int DRAWABLE_r = 2130837521;
    public static final int DRAWABLE_s = 2130837522;
    public static final int DRAWABLE_t = 2130837523;
    public static final int DRAWABLE_u = 2130837524;
    public static final int DRAWABLE_v = 2130837525;
    public static final int DRAWABLE_w = 2130837526;
    public static final int DRAWABLE_x = 2130837527;
    public static final int DRAWABLE_y = 2130837528;
    public static final int DRAWABLE_z = 2130837529;
    /**
     * The uppercase run continues the count after DRAWABLE_z instead of restarting, so DRAWABLE_A
     * = 2130837530 and DRAWABLE_Z = 2130837555.
     */
    public static final int DRAWABLE_A = 2130837530;
    public static final int DRAWABLE_B = 2130837531;
    public static final int DRAWABLE_C = 2130837532;
    public static final int DRAWABLE_D = 2130837533;
    public static final int DRAWABLE_E = 2130837534;
    public static final int DRAWABLE_F = 2130837535;
    public static final int DRAWABLE_G = 2130837536;
    public static final int DRAWABLE_H = 2130837537;
    public static final int DRAWABLE_I = 2130837538;
    public static final int DRAWABLE_J = 2130837539;
    public static final int DRAWABLE_K = 2130837540;
    public static final int DRAWABLE_L = 2130837541;
    public static final int DRAWABLE_M = 2130837542;
    public static final int DRAWABLE_N = 2130837543;
    public static final int DRAWABLE_O = 2130837544;
    public static final int DRAWABLE_P = 2130837545;
    public static final int DRAWABLE_Q = 2130837546;
    public static final int DRAWABLE_R = 2130837547;
    public static final int DRAWABLE_S = 2130837548;
    public static final int DRAWABLE_T = 2130837549;
    public static final int DRAWABLE_U = 2130837550;
    public static final int DRAWABLE_V = 2130837551;
    public static final int DRAWABLE_W = 2130837552;
    public static final int DRAWABLE_X = 2130837553;
    public static final int DRAWABLE_Y = 2130837554;
    public static final int DRAWABLE_Z = 2130837555;
    /**
     * Two-letter names pick up after DRAWABLE_Z: DRAWABLE_aa is 2130837556, one above it.
     */
    public static final int DRAWABLE_aa = 2130837556;
    public static final int DRAWABLE_ab = 2130837557;
    public static final int DRAWABLE_ac = 2130837558;
    public static final int DRAWABLE_ad = 2130837559;
    /**
     * Highest value in the class, 2130837560, which is 56 above DRAWABLE_a.
     */
    public static final int DRAWABLE_ae = 2130837560;
}
