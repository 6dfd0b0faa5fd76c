/*
 * Holds one entry's fields as parsed from a container by ContainerParser.
 */
package com.talletia.zdm.redbend;

class ContainerEntry {
	public int bagType;
	public int bagId;
	public int size;
	public int offset;
	public int nameLength;
	public String reserved;
	public String name;
}
