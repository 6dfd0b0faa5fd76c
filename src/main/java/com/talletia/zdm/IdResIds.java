/*
 * Fourteen id resource id constants covering 2131230720 to 2131230733 with no gap or repeat. They
 * are listed by name, not by value, so ID_H holds the lowest value and ID_A the highest.
 */
package com.talletia.zdm;

/**
 * @Description id资源id类，可以添加id资源id
 */
public final class IdResIds {
    public static final int ID_A = 2131230733;
    public static final int ID_B = 2131230731;
    public static final int ID_C = 2131230730;
    public static final int ID_D = 2131230732;
    public static final int ID_E = 2131230729;
    public static final int ID_F = 2131230722;
    public static final int ID_G = 2131230721;
    public static final int ID_H = 2131230720;
    public static final int ID_I = 2131230723;
    public static final int ID_J = 2131230724;
    public static final int ID_K = 2131230728;
    public static final int ID_L = 2131230727;
    public static final int ID_M = 2131230725;
    public static final int ID_N = 2131230726;
}
