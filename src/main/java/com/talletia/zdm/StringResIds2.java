/*
 * One hundred and one string resource id constants whose values cover every integer from
 * 2131558400 to 2131558500 exactly once, so the block has no gap and no repeat. Declarations are
 * sorted by name in character-code order, uppercase before lowercase, which leaves the values
 * scattered: neighbouring lines seldom hold neighbouring numbers. Classes that read these
 * compile-time numbers hold copies, so a changed value reaches them only after they are
 * recompiled. None of these values falls in the range used by StringResIds.
 */
package com.talletia.zdm;

/**
 * @Description string资源id类，可以添加string资源id
 */
public final class StringResIds2 {
    /**
     * STRING2_A and STRING2_B hold adjacent values, 2131558433 and 2131558434.
     */
    public static final int STRING2_A = 2131558433;
    public static final int STRING2_B = 2131558434;
    public static final int STRING2_C = 2131558492;
    public static final int STRING2_D = 2131558490;
    public static final int STRING2_E = 2131558491;
    public static final int STRING2_F = 2131558428;
    public static final int STRING2_G = 2131558421;
    public static final int STRING2_H = 2131558420;
    public static final int STRING2_I = 2131558425;
    public static final int STRING2_J = 2131558424;
    public static final int STRING2_K = 2131558422;
    public static final int STRING2_L = 2131558426;
    public static final int STRING2_M = 2131558427;
    public static final int STRING2_N = 2131558423;
    public static final int STRING2_O = 2131558483;
    public static final int STRING2_P = 2131558487;
    public static final int STRING2_Q = 2131558448;
    /**
     * STRING2_R holds 2131558401, the second lowest value. Only STRING2_X, declared below it, is
     * smaller.
     */
    public static final int STRING2_R = 2131558401;
    public static final int STRING2_S = 2131558496;
    public static final int STRING2_T = 2131558494;
    public static final int STRING2_U = 2131558447;
    public static final int STRING2_V = 2131558453;
    public static final int STRING2_W = 2131558451;
    /**
     * STRING2_X holds the lowest value of the class, 2131558400, the start of the block.
     */
    public static final int STRING2_X = 2131558400;
    public static final int STRING2_Y = 2131558489;
    public static final int STRING2_Z = 2131558457;
    /**
     * STRING2_a holds the highest value, 2131558500, exactly 100 above STRING2_X.
     */
    public static final int STRING2_a = 2131558500;
    /**
     * Names with an uppercase second letter sort here, between STRING2_a and STRING2_aa, because
     * uppercase letters come first in character-code order.
     */
    public static final int STRING2_aA = 2131558474;
    public static final int STRING2_aB = 2131558476;
    public static final int STRING2_aC = 2131558477;
    public static final int STRING2_aD = 2131558469;
    public static final int STRING2_aE = 2131558472;
    public static final int STRING2_aF = 2131558471;
    public static final int STRING2_aG = 2131558475;
    public static final int STRING2_aH = 2131558468;
    public static final int STRING2_aI = 2131558467;
    public static final int STRING2_aJ = 2131558466;
    public static final int STRING2_aK = 2131558437;
    public static final int STRING2_aL = 2131558438;
    /**
     * STRING2_aM down to STRING2_aP descend by one, from 2131558481 to 2131558478.
     */
    public static final int STRING2_aM = 2131558481;
    public static final int STRING2_aN = 2131558480;
    public static final int STRING2_aO = 2131558479;
    public static final int STRING2_aP = 2131558478;
    public static final int STRING2_aQ = 2131558436;
    public static final int STRING2_aR = 2131558409;
    public static final int STRING2_aS = 2131558493;
    public static final int STRING2_aT = 2131558485;
    public static final int STRING2_aU = 2131558486;
    public static final int STRING2_aV = 2131558484;
    public static final int STRING2_aW = 2131558439;
    /**
     * The all-lowercase two-letter names follow. STRING2_ai, aj and ak take 2131558497 to
     * 2131558499, just below STRING2_a.
     */
    public static final int STRING2_aa = 2131558455;
    public static final int STRING2_ab = 2131558454;
    public static final int STRING2_ac = 2131558452;
    public static final int STRING2_ad = 2131558456;
    public static final int STRING2_ae = 2131558446;
    public static final int STRING2_af = 2131558450;
    public static final int STRING2_ag = 2131558449;
    public static final int STRING2_ah = 2131558488;
    public static final int STRING2_ai = 2131558497;
    public static final int STRING2_aj = 2131558498;
    public static final int STRING2_ak = 2131558499;
    public static final int STRING2_al = 2131558412;
    /**
     * STRING2_am and STRING2_an hold 2131558417 and 2131558418, adjacent to each other and to
     * STRING2_ay at 2131558419.
     */
    public static final int STRING2_am = 2131558417;
    public static final int STRING2_an = 2131558418;
    public static final int STRING2_ao = 2131558458;
    public static final int STRING2_ap = 2131558462;
    public static final int STRING2_aq = 2131558460;
    public static final int STRING2_ar = 2131558463;
    public static final int STRING2_as = 2131558464;
    public static final int STRING2_at = 2131558461;
    public static final int STRING2_au = 2131558430;
    public static final int STRING2_av = 2131558429;
    public static final int STRING2_aw = 2131558459;
    public static final int STRING2_ax = 2131558465;
    public static final int STRING2_ay = 2131558419;
    public static final int STRING2_az = 2131558470;
    public static final int STRING2_b = 2131558435;
    /**
     * STRING2_c through STRING2_f hold the four values 2131558402 to 2131558405, but not in name
     * order: d is lowest, then f, e and c.
     */
    public static final int STRING2_c = 2131558405;
    public static final int STRING2_d = 2131558402;
    public static final int STRING2_e = 2131558404;
    public static final int STRING2_f = 2131558403;
    /**
     * STRING2_g, h and i count down from 2131558442 to 2131558440. STRING2_j, k and l then count
     * up from 2131558443 to 2131558445.
     */
    public static final int STRING2_g = 2131558442;
    public static final int STRING2_h = 2131558441;
    public static final int STRING2_i = 2131558440;
    public static final int STRING2_j = 2131558443;
    public static final int STRING2_k = 2131558444;
    public static final int STRING2_l = 2131558445;
    public static final int STRING2_m = 2131558495;
    public static final int STRING2_n = 2131558411;
    public static final int STRING2_o = 2131558416;
    public static final int STRING2_p = 2131558406;
    public static final int STRING2_q = 2131558482;
    public static final int STRING2_r = 2131558414;
    public static final int STRING2_s = 2131558413;
    public static final int STRING2_t = 2131558415;
    public static final int STRING2_u = 2131558410;
    public static final int STRING2_v = 2131558408;
    public static final int STRING2_w = 2131558407;
    public static final int STRING2_x = 2131558473;
    public static final int STRING2_y = 2131558432;
    public static final int STRING2_z = 2131558431;
}
