package com.talletia.zdm.omacp.provisioning;

/**
 *<p>Java Interface CharacteristicList</p>
 *<p>A read-only list.order is not defined.</p>
 *
 */
public interface CharacteristicList extends Iterable {

	/**
	 * @return the number of values in this list.
	 */
	int size();

	/** 
	 * @return the element at the specified location.
	 */
	Object get(int location);

	/**
	 * True when size() is 0. Elements are raw Objects that callers must cast.
	 */
	boolean isEmpty();
}
