/*
 * Holds a container's header values and its entry list; ContainerParser fills it through the
 * setters while reading, and parse returns it to the caller.
 */
package com.talletia.zdm.redbend;

import java.util.List;

class ContainerHeader {
	private int length;
	private int version;
	private int entryCount;
	private int type;
	/**
	 * Raw list of ContainerEntry objects; it stays null until parseHeader has finished its
	 * name-and-body loop.
	 */
	private List entries;

	public List getEntries() {
		return entries;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setEntries(List entries) {
		this.entries = entries;
	}

	public int getVersion() {
		return version;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}


	public int getEntryCount() {
		return entryCount;
	}

	
	public void setEntryCount(int entryCount) {
		this.entryCount = entryCount;
	}

	
	public int getType() {
		return type;
	}

	
	public void setType(int type) {
		this.type = type;
	}


	public int getLength() {
		return length;
	}

}
