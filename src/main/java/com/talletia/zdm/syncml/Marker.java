/*
 * Declares an empty interface with no methods, for types to implement as a tag.
 */
package com.talletia.zdm.syncml;

public interface Marker
{
}
