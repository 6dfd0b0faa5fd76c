package com.talletia.zdm.omacp.provisioning.impl;

import com.talletia.zdm.omacp.provisioning.CharacteristicList;

import java.util.Hashtable;

/**
 * <p>
 * Java Class MultiValueTable
 * </p>
 * <p>
 * Multi values table based on java.util.Hashtable. make be able to add multi k-v pair
 * </p>
 * 
 */
class MultiValueTable extends Hashtable {
	/**
	 * @param key
	 *            the key in this table
	 * @return the first value.if no such return null.
	 */
	public Object firstValue(String key) {
		// The key must not be null, because Hashtable rejects null keys.
		CharacteristicList values = (CharacteristicList) this.get(key);
		if (values == null || values.size() == 0)
			return null;
		else
			return values.get(0);
	}

	public void addValue(String key, Object value) {
		// Every stored value must be a CharacteristicListImpl. Anything put directly breaks this
		// cast.
		if (this.containsKey(key)) 
		{
			((CharacteristicListImpl) this.get(key)).add(value);
		} else 
		{
			CharacteristicListImpl list = new CharacteristicListImpl();
			list.add(value);
			this.put(key, list);
		}
	}
}
