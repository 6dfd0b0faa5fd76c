/*
 * A single int constant for one raw resource id.
 */
package com.talletia.zdm;

/**
 * @Description raw资源id类，可以添加raw资源id
 */
public final class RawResIds {
    public static final int RAW_ID = 2131165184;
}
