/*
 * Declares an empty public class with no fields or methods.
 */
package com.talletia.zdm.tree.format;

public class TreeSupport {

}
