/*
 * Two int constants for anim resource ids, with consecutive values.
 */
package com.talletia.zdm;

/**
 * @Description anim资源id类，可以添加anim资源id
 */
public final class AnimResIds {
    public static final int ANIM_a = 2131492864;
    public static final int ANIM_b = 2131492865;
}
