/*
 * Holds twenty public int constants, each equal to the number in its own name, with no methods or
 * state.
 */
package com.talletia.zdm;

public final class LayoutResources {
    /**
     * As static final ints with constant initializers, these are inlined into the classes that use
     * them, so a changed value only reaches those classes after they are recompiled.
     */
    public static final int ID_2131427328 = 2131427328;
    public static final int ID_2131427329 = 2131427329;
    public static final int ID_2131427330 = 2131427330;
    public static final int ID_2131427331 = 2131427331;
    public static final int ID_2131427332 = 2131427332;
    public static final int ID_2131427333 = 2131427333;
    public static final int ID_2131427334 = 2131427334;
    public static final int ID_2131427335 = 2131427335;
    public static final int ID_2131427336 = 2131427336;
    public static final int ID_2131427337 = 2131427337;
    public static final int ID_2131427338 = 2131427338;
    public static final int ID_2131427339 = 2131427339;
    public static final int ID_2131427340 = 2131427340;
    public static final int ID_2131427341 = 2131427341;
    public static final int ID_2131427342 = 2131427342;
    public static final int ID_2131427343 = 2131427343;
    public static final int ID_2131427344 = 2131427344;
    public static final int ID_2131427345 = 2131427345;
    public static final int ID_2131427346 = 2131427346;
    /**
     * Ends the run: the twenty values span 2131427328 through 2131427347 with no gaps.
     */
    public static final int ID_2131427347 = 2131427347;
}
