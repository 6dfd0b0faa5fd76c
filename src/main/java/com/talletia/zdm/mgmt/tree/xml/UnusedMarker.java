/*
 * Declares an empty package-private class with no members.
 */
package com.talletia.zdm.mgmt.tree.xml;

class UnusedMarker {
}
