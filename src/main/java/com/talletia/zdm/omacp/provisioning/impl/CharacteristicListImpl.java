/*
 * Wraps an ArrayList as the CharacteristicList values held by MultiValueTable. Only package code
 * can add items, and callers get the size, indexed access and iteration in insertion order.
 */
package com.talletia.zdm.omacp.provisioning.impl;

import com.talletia.zdm.omacp.provisioning.CharacteristicList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Java Class CharacteristicListImpl
 * </p>
 * <p>
 * List behind a CharacteristicList, order is not defined.
 * </p>
 * 
 */
class CharacteristicListImpl implements CharacteristicList 
{
	/**
	 * The list holds String parm values or Characteristic children, depending on which table owns
	 * it, and get throws IndexOutOfBoundsException for a bad index.
	 */
	List items = new ArrayList();

	public CharacteristicListImpl() 
	{

	}

	@Override
	public int size() 
	{
		return items.size();
	}

	@Override
	public Object get(int location) {
		return items.get(location);
	}

	void add(Object item) {
		items.add(item);
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	public void clear() {
		items.clear();
	}

	@Override
	public Iterator iterator() {
		return items.iterator();
	}

	@Override
	public String toString() {
		return items.toString();
	}
}
