/*
 * Models one characteristic node: a fixed type and two multi-value tables. One table maps parm
 * names to lists of string values, and the other maps child types to lists of child
 * characteristics. CharacteristicParser fills it through addParm and addChild while reading XML,
 * and callers read it through the Characteristic getters, which return the first value or the
 * whole list for a key. Equality and hash code cover the type, parms and children together.
 */
package com.talletia.zdm.omacp.provisioning.impl;

import com.talletia.zdm.omacp.provisioning.Characteristic;
import com.talletia.zdm.omacp.provisioning.CharacteristicList;
import com.talletia.zdm.omacp.provisioning.ProvisioningException;

import java.util.Set;

/**
 * <p>Java Class CharacteristicImpl</p>
 * <p>A characteristic with its parms and child characteristics<p>
 * 
 */
class CharacteristicImpl implements Characteristic {
	private String type;
	/**
	 * Maps each parm name to a CharacteristicListImpl of String values, and repeated names
	 * accumulate in insertion order.
	 */
	private MultiValueTable params;
	/**
	 * Maps each child type to a CharacteristicListImpl of children, keyed by each child's own
	 * getType.
	 */
	private MultiValueTable characteristics;

	/**
	 * @param type the type for the characteristic.must not null.
	 */
	CharacteristicImpl(String type) {
		// Rejecting null here lets getType and toString rely on a non-null type.
		if (type == null) {
			throw new ProvisioningException("type must not null");
		}
		this.type = type;
		this.params = new MultiValueTable();
		this.characteristics = new MultiValueTable();
	}
	
	/**
	 * Demo that adds two TO-PROXY values under one key and prints the list holding both.
	 */
	public static void main(String[] dd){
		CharacteristicImpl s = new CharacteristicImpl("PX");
		s.addParm("TO-PROXY", "http://11111");
		s.addParm("TO-PROXY", "http://112222");
		System.out.print(s.getParmList("TO-PROXY"));
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getValue(String type) 
	{
		// Returns the first value stored for the name, or null when the name is null or unknown;
		// the null check matters because Hashtable throws on a null key.
		return type == null ? null : (String) params
				.firstValue(type);
	}

	public void addChild(Characteristic child) 
	{
		if(child != null)
		{
		String type = child.getType();
		// Children that share a type go into one list, so getChild returns the earliest one added
		// and getChildList returns them all.
		characteristics.addValue(type, child);
		}
	}

	public void addParm(String key, String value) 
	{
		// Null names or values are dropped silently, which keeps Hashtable from throwing, while an
		// empty string value is kept.
		if(key !=null && value != null)
		{
	     params.addValue(key, value);
		}
	}

	@Override
	public CharacteristicList getParmList(String type) {
		// Returns the list object stored in the table, or null if the name was never added.
		return type == null ? null : (CharacteristicList) params
				.get(type);
	}

	@Override
	public String[] getChildNames() {
		Set keyset = characteristics.keySet();
		// Key order follows Hashtable iteration and so is not defined; an empty table gives an
		// empty array.
		return (String[]) keyset.toArray(new String[keyset.size()]);
	}

	@Override
	public Characteristic getChild(String type) {
		return type == null ? null : (Characteristic) characteristics
				.firstValue(type);
	}

	@Override
	public String[] getParamNames() 
	{
		Set keyset = params.keySet();
		return (String[]) keyset.toArray(new String[keyset.size()]);
	}

	@Override
	public CharacteristicList getChildList(String type) {
		return type == null ? null : (CharacteristicList) characteristics
				.get(type);
	}

	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CharacteristicImpl other = (CharacteristicImpl) obj;
		if (characteristics == null) {
			if (other.characteristics != null)
				return false;
		} else if (!characteristics.equals(other.characteristics))
			return false;
		if (params == null) {
			if (other.params != null)
				return false;
		} else if (!params.equals(other.params))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}

	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((characteristics == null) ? 0 : characteristics.hashCode());
		result = prime * result + ((params == null) ? 0 : params.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public String toString() 
	{
		// Text form for inspection: all parms print inside a single parm tag as the table's map
		// text, and each child prints its own text recursively.
		String text = "<characteristic type = " + type + ">\n";
		if (params.size() > 0)
		text += "<parm>" + params.toString() + "</parm>\n";
		if (characteristics.size() > 0)
		{
		text += characteristics.toString() + "\n";
		}
		text += "</characteristic>\n";
		return text;
	}
}
