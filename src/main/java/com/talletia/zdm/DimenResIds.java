/*
 * Seven dimen resource id constants numbered consecutively in declaration order, from DIMEN_a at
 * 2131034112 up to DIMEN_g at 2131034118.
 */
package com.talletia.zdm;

/**
 * @Description dimen资源id类，可以添加dimen资源id
 */
public final class DimenResIds {
    public static final int DIMEN_a = 2131034112;
    public static final int DIMEN_b = 2131034113;
    public static final int DIMEN_c = 2131034114;
    public static final int DIMEN_d = 2131034115;
    public static final int DIMEN_e = 2131034116;
    public static final int DIMEN_f = 2131034117;
    public static final int DIMEN_g = 2131034118;
}
