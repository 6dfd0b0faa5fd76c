/*
 * Declares an empty public class with no fields or methods.
 */
package com.talletia.zdm.mgmt.tree.xml;

public class Placeholder {
}
