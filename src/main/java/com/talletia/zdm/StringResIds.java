/*
 * A single string resource id constant, outside StringResIds2's value range.
 */
package com.talletia.zdm;

/**
 * @Description 字符串资源id类，可以添加字符串资源id
 */
public final class StringResIds {
    public static final int STRING_ID = 2131361792;
}
