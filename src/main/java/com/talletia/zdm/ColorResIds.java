/*
 * Ten color resource id constants whose values fill 2131099648 to 2131099657 with no gap or
 * repeat. Names run A to J but values do not, so COLOR_I is lowest and COLOR_B highest.
 */
package com.talletia.zdm;

/**
 * @Description 颜色资源id类，可以添加颜色资源id
 */
public final class ColorResIds {
    public static final int COLOR_A = 2131099651;
    public static final int COLOR_B = 2131099657;
    public static final int COLOR_C = 2131099654;
    public static final int COLOR_D = 2131099655;
    public static final int COLOR_E = 2131099649;
    public static final int COLOR_F = 2131099653;
    public static final int COLOR_G = 2131099652;
    public static final int COLOR_H = 2131099656;
    public static final int COLOR_I = 2131099648;
    public static final int COLOR_J = 2131099650;
}
