/*
 * Two hundred and seventy-three view id constants whose values cover every integer from 2131296256
 * to 2131296528 exactly once, so no two names share a value and the block has no gaps.
 * Declarations are sorted by name in character-code order: uppercase comes before lowercase, and a
 * single letter comes before the two-letter names that start with it. As a result the value order
 * is scattered, and finding the name for a number means searching the whole list. Each field is a
 * static final int with a literal initializer, and so a compile-time constant. It may appear as a
 * switch case label, and classes that read it hold a copied number that changes only when they are
 * recompiled. None of these values overlaps the block in IdResIds.
 */
package com.talletia.zdm;

/**
 * @Description view id类，可以添加view id
 */
public final class ViewResIds {
    /**
     * VIEW_A and VIEW_B sit four and three above the lowest value in the class: 2131296256 + 4 =
     * 2131296260.
     */
    public static final int VIEW_A = 2131296260;
    public static final int VIEW_B = 2131296259;
    public static final int VIEW_C = 2131296280;
    public static final int VIEW_D = 2131296279;
    public static final int VIEW_E = 2131296291;
    public static final int VIEW_F = 2131296487;
    public static final int VIEW_G = 2131296285;
    public static final int VIEW_H = 2131296374;
    public static final int VIEW_I = 2131296376;
    public static final int VIEW_J = 2131296375;
    public static final int VIEW_K = 2131296373;
    public static final int VIEW_L = 2131296309;
    /**
     * VIEW_M holds 2131296325, one below VIEW_dz at 2131296326.
     */
    public static final int VIEW_M = 2131296325;
    public static final int VIEW_N = 2131296273;
    public static final int VIEW_O = 2131296486;
    public static final int VIEW_P = 2131296485;
    public static final int VIEW_Q = 2131296447;
    public static final int VIEW_R = 2131296446;
    public static final int VIEW_S = 2131296488;
    public static final int VIEW_T = 2131296440;
    public static final int VIEW_U = 2131296441;
    /**
     * VIEW_V, W, X, Y and Z fill 2131296502 to 2131296507 except 2131296506, which belongs to
     * VIEW_bM.
     */
    public static final int VIEW_V = 2131296502;
    public static final int VIEW_W = 2131296507;
    public static final int VIEW_X = 2131296503;
    public static final int VIEW_Y = 2131296505;
    public static final int VIEW_Z = 2131296504;
    /**
     * VIEW_a down to VIEW_d descend by one, from 2131296439 to 2131296436, and VIEW_T at
     * 2131296440 sits just above VIEW_a.
     */
    public static final int VIEW_a = 2131296439;
    /**
     * Names with an uppercase second letter come next, before the all-lowercase two-letter names,
     * because uppercase letters have lower character codes.
     */
    public static final int VIEW_aA = 2131296334;
    public static final int VIEW_aB = 2131296333;
    public static final int VIEW_aC = 2131296406;
    public static final int VIEW_aD = 2131296346;
    /**
     * VIEW_aD through VIEW_aH hold 2131296344 to 2131296348 in the scrambled order E, H, D, F, G.
     */
    public static final int VIEW_aE = 2131296344;
    public static final int VIEW_aF = 2131296347;
    public static final int VIEW_aG = 2131296348;
    public static final int VIEW_aH = 2131296345;
    public static final int VIEW_aI = 2131296351;
    public static final int VIEW_aJ = 2131296350;
    public static final int VIEW_aK = 2131296352;
    public static final int VIEW_aL = 2131296413;
    public static final int VIEW_aM = 2131296357;
    public static final int VIEW_aN = 2131296358;
    public static final int VIEW_aO = 2131296359;
    public static final int VIEW_aP = 2131296412;
    /**
     * VIEW_aQ at 2131296524 is among the highest values. Only VIEW_bl and VIEW_dU, dT and dS are
     * above it.
     */
    public static final int VIEW_aQ = 2131296524;
    public static final int VIEW_aR = 2131296355;
    public static final int VIEW_aS = 2131296349;
    public static final int VIEW_aT = 2131296382;
    public static final int VIEW_aU = 2131296361;
    public static final int VIEW_aV = 2131296362;
    public static final int VIEW_aW = 2131296299;
    public static final int VIEW_aX = 2131296387;
    public static final int VIEW_aY = 2131296388;
    public static final int VIEW_aZ = 2131296341;
    public static final int VIEW_aa = 2131296501;
    public static final int VIEW_ab = 2131296298;
    /**
     * VIEW_ac, VIEW_dL and VIEW_v hold 2131296295 to 2131296297, and VIEW_ab takes 2131296298.
     */
    public static final int VIEW_ac = 2131296295;
    public static final int VIEW_ad = 2131296461;
    public static final int VIEW_ae = 2131296462;
    public static final int VIEW_af = 2131296459;
    public static final int VIEW_ag = 2131296460;
    public static final int VIEW_ah = 2131296421;
    public static final int VIEW_ai = 2131296420;
    public static final int VIEW_aj = 2131296422;
    public static final int VIEW_ak = 2131296509;
    public static final int VIEW_al = 2131296523;
    public static final int VIEW_am = 2131296386;
    public static final int VIEW_an = 2131296390;
    public static final int VIEW_ao = 2131296389;
    public static final int VIEW_ap = 2131296514;
    public static final int VIEW_aq = 2131296384;
    public static final int VIEW_ar = 2131296385;
    public static final int VIEW_as = 2131296360;
    public static final int VIEW_at = 2131296356;
    public static final int VIEW_au = 2131296335;
    public static final int VIEW_av = 2131296343;
    public static final int VIEW_aw = 2131296342;
    public static final int VIEW_ax = 2131296354;
    public static final int VIEW_ay = 2131296353;
    public static final int VIEW_az = 2131296332;
    public static final int VIEW_b = 2131296438;
    public static final int VIEW_bA = 2131296300;
    public static final int VIEW_bB = 2131296301;
    /**
     * Leaving out VIEW_bE, the names VIEW_bC through VIEW_bJ take exactly the seven values
     * 2131296516 to 2131296522.
     */
    public static final int VIEW_bC = 2131296518;
    public static final int VIEW_bD = 2131296520;
    public static final int VIEW_bE = 2131296281;
    public static final int VIEW_bF = 2131296516;
    public static final int VIEW_bG = 2131296521;
    public static final int VIEW_bH = 2131296517;
    public static final int VIEW_bI = 2131296522;
    public static final int VIEW_bJ = 2131296519;
    public static final int VIEW_bK = 2131296510;
    public static final int VIEW_bL = 2131296513;
    public static final int VIEW_bM = 2131296506;
    /**
     * VIEW_bN through VIEW_bX fill 2131296471 to 2131296481 in an order unrelated to their
     * letters. VIEW_bX, bW and bV count up from the bottom of that run.
     */
    public static final int VIEW_bN = 2131296471;
    public static final int VIEW_bO = 2131296480;
    public static final int VIEW_bP = 2131296476;
    public static final int VIEW_bQ = 2131296481;
    public static final int VIEW_bR = 2131296475;
    public static final int VIEW_bS = 2131296479;
    public static final int VIEW_bT = 2131296477;
    public static final int VIEW_bU = 2131296478;
    public static final int VIEW_bV = 2131296474;
    public static final int VIEW_bW = 2131296473;
    public static final int VIEW_bX = 2131296472;
    public static final int VIEW_bY = 2131296445;
    public static final int VIEW_bZ = 2131296464;
    public static final int VIEW_ba = 2131296271;
    public static final int VIEW_bb = 2131296363;
    public static final int VIEW_bc = 2131296340;
    public static final int VIEW_bd = 2131296379;
    public static final int VIEW_be = 2131296383;
    public static final int VIEW_bf = 2131296377;
    public static final int VIEW_bg = 2131296378;
    public static final int VIEW_bh = 2131296380;
    public static final int VIEW_bi = 2131296381;
    public static final int VIEW_bj = 2131296493;
    public static final int VIEW_bk = 2131296278;
    /**
     * VIEW_bl holds 2131296525, directly below the three highest values, which belong to VIEW_dU,
     * dT and dS.
     */
    public static final int VIEW_bl = 2131296525;
    public static final int VIEW_bm = 2131296397;
    public static final int VIEW_bn = 2131296396;
    public static final int VIEW_bo = 2131296409;
    public static final int VIEW_bp = 2131296393;
    public static final int VIEW_bq = 2131296391;
    public static final int VIEW_br = 2131296407;
    public static final int VIEW_bs = 2131296392;
    public static final int VIEW_bt = 2131296395;
    public static final int VIEW_bu = 2131296394;
    public static final int VIEW_bv = 2131296408;
    /**
     * VIEW_by, bz, bw and bx hold 2131296274 to 2131296277, and VIEW_bk takes the next value,
     * 2131296278.
     */
    public static final int VIEW_bw = 2131296276;
    public static final int VIEW_bx = 2131296277;
    public static final int VIEW_by = 2131296274;
    public static final int VIEW_bz = 2131296275;
    /**
     * VIEW_c continues the single-letter descent at 2131296437, one below VIEW_b.
     */
    public static final int VIEW_c = 2131296437;
    public static final int VIEW_cA = 2131296283;
    public static final int VIEW_cB = 2131296264;
    public static final int VIEW_cC = 2131296310;
    public static final int VIEW_cD = 2131296494;
    public static final int VIEW_cE = 2131296495;
    public static final int VIEW_cF = 2131296321;
    public static final int VIEW_cG = 2131296322;
    public static final int VIEW_cH = 2131296484;
    /**
     * VIEW_cI to VIEW_cL count up by one from 2131296453 to 2131296456.
     */
    public static final int VIEW_cI = 2131296453;
    public static final int VIEW_cJ = 2131296454;
    public static final int VIEW_cK = 2131296455;
    public static final int VIEW_cL = 2131296456;
    public static final int VIEW_cM = 2131296315;
    public static final int VIEW_cN = 2131296314;
    public static final int VIEW_cO = 2131296500;
    public static final int VIEW_cP = 2131296323;
    public static final int VIEW_cQ = 2131296324;
    public static final int VIEW_cR = 2131296450;
    public static final int VIEW_cS = 2131296294;
    public static final int VIEW_cT = 2131296448;
    public static final int VIEW_cU = 2131296512;
    public static final int VIEW_cV = 2131296508;
    /**
     * VIEW_cW down to VIEW_cZ count down by one, from 2131296419 to 2131296416.
     */
    public static final int VIEW_cW = 2131296419;
    public static final int VIEW_cX = 2131296418;
    public static final int VIEW_cY = 2131296417;
    public static final int VIEW_cZ = 2131296416;
    public static final int VIEW_ca = 2131296463;
    public static final int VIEW_cb = 2131296451;
    /**
     * VIEW_cc to VIEW_ch take 2131296465 to 2131296470, but in the order c, g, e, f, d, h.
     */
    public static final int VIEW_cc = 2131296465;
    public static final int VIEW_cd = 2131296469;
    public static final int VIEW_ce = 2131296467;
    public static final int VIEW_cf = 2131296468;
    public static final int VIEW_cg = 2131296466;
    public static final int VIEW_ch = 2131296470;
    public static final int VIEW_ci = 2131296458;
    public static final int VIEW_cj = 2131296452;
    /**
     * VIEW_ck holds 2131296257, second lowest in the class, one above VIEW_dR.
     */
    public static final int VIEW_ck = 2131296257;
    public static final int VIEW_cl = 2131296432;
    public static final int VIEW_cm = 2131296268;
    public static final int VIEW_cn = 2131296442;
    public static final int VIEW_co = 2131296263;
    public static final int VIEW_cp = 2131296307;
    public static final int VIEW_cq = 2131296284;
    public static final int VIEW_cr = 2131296414;
    public static final int VIEW_cs = 2131296403;
    public static final int VIEW_ct = 2131296402;
    /**
     * VIEW_cu to VIEW_cx hold 2131296398 to 2131296401, with u lowest and x, w, v above it.
     * VIEW_ct and cs continue upward to 2131296403.
     */
    public static final int VIEW_cu = 2131296398;
    public static final int VIEW_cv = 2131296401;
    public static final int VIEW_cw = 2131296400;
    public static final int VIEW_cx = 2131296399;
    public static final int VIEW_cy = 2131296305;
    public static final int VIEW_cz = 2131296306;
    public static final int VIEW_d = 2131296436;
    public static final int VIEW_dA = 2131296499;
    /**
     * VIEW_dB to VIEW_dE fill 2131296328 to 2131296331 in the order D, B, C, E.
     */
    public static final int VIEW_dB = 2131296329;
    public static final int VIEW_dC = 2131296330;
    public static final int VIEW_dD = 2131296328;
    public static final int VIEW_dE = 2131296331;
    public static final int VIEW_dF = 2131296498;
    public static final int VIEW_dG = 2131296320;
    public static final int VIEW_dH = 2131296288;
    public static final int VIEW_dI = 2131296289;
    public static final int VIEW_dJ = 2131296282;
    public static final int VIEW_dK = 2131296287;
    public static final int VIEW_dL = 2131296296;
    public static final int VIEW_dM = 2131296286;
    public static final int VIEW_dN = 2131296302;
    public static final int VIEW_dO = 2131296303;
    public static final int VIEW_dP = 2131296304;
    public static final int VIEW_dQ = 2131296267;
    /**
     * VIEW_dR holds 2131296256, the lowest value and the start of the block. Every other value is
     * 1 to 272 above it.
     */
    public static final int VIEW_dR = 2131296256;
    /**
     * VIEW_dS, dT and dU count down from the highest value, 2131296528, to 2131296526.
     */
    public static final int VIEW_dS = 2131296528;
    public static final int VIEW_dT = 2131296527;
    public static final int VIEW_dU = 2131296526;
    public static final int VIEW_dV = 2131296293;
    public static final int VIEW_dW = 2131296312;
    /**
     * VIEW_dX, dY, dZ and then VIEW_da continue a descent from 2131296492 to 2131296489, since
     * uppercase names sort before lowercase ones.
     */
    public static final int VIEW_dX = 2131296492;
    public static final int VIEW_dY = 2131296491;
    public static final int VIEW_dZ = 2131296490;
    public static final int VIEW_da = 2131296489;
    public static final int VIEW_db = 2131296311;
    public static final int VIEW_dc = 2131296262;
    public static final int VIEW_dd = 2131296308;
    /**
     * VIEW_de to VIEW_dh take 2131296427 to 2131296430 in the order e, g, f, h.
     */
    public static final int VIEW_de = 2131296427;
    public static final int VIEW_df = 2131296429;
    public static final int VIEW_dg = 2131296428;
    public static final int VIEW_dh = 2131296430;
    public static final int VIEW_di = 2131296483;
    public static final int VIEW_dj = 2131296444;
    public static final int VIEW_dk = 2131296339;
    public static final int VIEW_dl = 2131296338;
    public static final int VIEW_dm = 2131296431;
    public static final int VIEW_dn = 2131296434;
    public static final int VIEW_do = 2131296482;
    public static final int VIEW_dp = 2131296265;
    public static final int VIEW_dq = 2131296515;
    public static final int VIEW_dr = 2131296290;
    public static final int VIEW_ds = 2131296292;
    public static final int VIEW_dt = 2131296449;
    public static final int VIEW_du = 2131296511;
    public static final int VIEW_dv = 2131296272;
    public static final int VIEW_dw = 2131296457;
    public static final int VIEW_dx = 2131296258;
    public static final int VIEW_dy = 2131296327;
    public static final int VIEW_dz = 2131296326;
    /**
     * VIEW_e at 2131296410 and VIEW_f at 2131296411 break the descending run of VIEW_a to VIEW_d.
     */
    public static final int VIEW_e = 2131296410;
    /**
     * Only thirteen names of the form eX follow, ea to em. No names with an uppercase letter after
     * e exist, unlike the a to d groups.
     */
    public static final int VIEW_ea = 2131296313;
    /**
     * VIEW_ee, eb, ed and ec hold 2131296369 to 2131296372 in that value order.
     */
    public static final int VIEW_eb = 2131296370;
    public static final int VIEW_ec = 2131296372;
    public static final int VIEW_ed = 2131296371;
    public static final int VIEW_ee = 2131296369;
    public static final int VIEW_ef = 2131296404;
    public static final int VIEW_eg = 2131296405;
    public static final int VIEW_eh = 2131296433;
    /**
     * VIEW_ei to VIEW_el fill 2131296423 to 2131296426 in the order i, l, j, k.
     */
    public static final int VIEW_ei = 2131296423;
    public static final int VIEW_ej = 2131296425;
    public static final int VIEW_ek = 2131296426;
    public static final int VIEW_el = 2131296424;
    /**
     * VIEW_em at 2131296266 sits near the bottom of the block, far from the other eX values.
     */
    public static final int VIEW_em = 2131296266;
    /**
     * Single-letter names f to z come after every two-letter name starting with a to e, because
     * their first letter sorts later.
     */
    public static final int VIEW_f = 2131296411;
    public static final int VIEW_g = 2131296435;
    public static final int VIEW_h = 2131296269;
    public static final int VIEW_i = 2131296261;
    public static final int VIEW_j = 2131296319;
    public static final int VIEW_k = 2131296368;
    public static final int VIEW_l = 2131296415;
    public static final int VIEW_m = 2131296270;
    /**
     * VIEW_q, n, p and o hold 2131296364 to 2131296367 in that value order, and VIEW_k takes
     * 2131296368.
     */
    public static final int VIEW_n = 2131296365;
    public static final int VIEW_o = 2131296367;
    public static final int VIEW_p = 2131296366;
    public static final int VIEW_q = 2131296364;
    public static final int VIEW_r = 2131296497;
    /**
     * VIEW_u, t and s count up from 2131296316 to 2131296318, and VIEW_j takes 2131296319 just
     * after.
     */
    public static final int VIEW_s = 2131296318;
    public static final int VIEW_t = 2131296317;
    public static final int VIEW_u = 2131296316;
    public static final int VIEW_v = 2131296297;
    public static final int VIEW_w = 2131296496;
    public static final int VIEW_x = 2131296443;
    public static final int VIEW_y = 2131296337;
    /**
     * VIEW_z and VIEW_y, last by name, hold the adjacent values 2131296336 and 2131296337.
     */
    public static final int VIEW_z = 2131296336;
}
