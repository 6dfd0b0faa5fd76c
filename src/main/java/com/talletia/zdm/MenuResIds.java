/*
 * Nineteen menu resource id constants whose values fill 2131427328 through 2131427346 with none
 * missing or repeated. The names run a to s, but the values do not follow that order.
 */
package com.talletia.zdm;

/**
 * @Description menu资源id类，可以添加menu资源id
 */
public final class MenuResIds {
    public static final int MENU_a = 2131427343;
    public static final int MENU_b = 2131427341;
    public static final int MENU_c = 2131427342;
    public static final int MENU_d = 2131427344;
    public static final int MENU_e = 2131427345;
    public static final int MENU_f = 2131427346;
    /**
     * MENU_g holds the lowest value, 2131427328, while MENU_f holds the highest, 2131427346,
     * eighteen above it.
     */
    public static final int MENU_g = 2131427328;
    public static final int MENU_h = 2131427330;
    public static final int MENU_i = 2131427331;
    public static final int MENU_j = 2131427333;
    public static final int MENU_k = 2131427332;
    public static final int MENU_l = 2131427329;
    public static final int MENU_m = 2131427337;
    public static final int MENU_n = 2131427336;
    public static final int MENU_o = 2131427338;
    public static final int MENU_p = 2131427340;
    public static final int MENU_q = 2131427339;
    public static final int MENU_r = 2131427334;
    public static final int MENU_s = 2131427335;
}
