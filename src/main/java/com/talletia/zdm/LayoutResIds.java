/*
 * Thirty layout resource id constants whose values go up by one on each line, so declaration order
 * equals value order and no value repeats. They are compile-time constants, so each class that
 * reads one keeps a copied number. If a value here changes, such a class keeps the old number
 * until it is recompiled.
 */
package com.talletia.zdm;

/**
 * @Description layout资源id类，可以添加layout资源id
 */
public final class LayoutResIds {
    /**
     * Start of the block at 2130903040. LAYOUT_z ends the lowercase run at 2130903040 + 25 =
     * 2130903065.
     */
    public static final int LAYOUT_a = 2130903040;
    public static final int LAYOUT_b = 2130903041;
    public static final int LAYOUT_c = 2130903042;
    public static final int LAYOUT_d = 2130903043;
    public static final int LAYOUT_e = 2130903044;
    public static final int LAYOUT_f = 2130903045;
    public static final int LAYOUT_g = 2130903046;
    public static final int LAYOUT_h = 2130903047;
    public static final int LAYOUT_i = 2130903048;
    public static final int LAYOUT_j = 2130903049;
    public static final int LAYOUT_k = 2130903050;
    public static final int LAYOUT_l = 2130903051;
    public static final int LAYOUT_m = 2130903052;
    public static final int LAYOUT_n = 2130903053;
    public static final int LAYOUT_o = 2130903054;
    public static final int LAYOUT_p = 2130903055;
    public static final int LAYOUT_q = 2130903056;
    public static final int LAYOUT_r = 2130903057;
    public static final int LAYOUT_s = 2130903058;
    public static final int LAYOUT_t = 2130903059;
    public static final int LAYOUT_u = 2130903060;
    public static final int LAYOUT_v = 2130903061;
    public static final int LAYOUT_w = 2130903062;
    public static final int LAYOUT_x = 2130903063;
    public static final int LAYOUT_y = 2130903064;
    public static final int LAYOUT_z = 2130903065;
    /**
     * Uppercase names continue the count, so LAYOUT_A is 2130903066 and LAYOUT_D, the last, is
     * 2130903069.
     */
    public static final int LAYOUT_A = 2130903066;
    public static final int LAYOUT_B = 2130903067;
    public static final int LAYOUT_C = 2130903068;
    public static final int LAYOUT_D = 2130903069;
}
