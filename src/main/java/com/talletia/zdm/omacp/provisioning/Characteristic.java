package com.talletia.zdm.omacp.provisioning;

/**
 * <p>
 * Java Interface Characteristic
 * </p>
 * <p>
 * Characteristic in omacp dtd
 * </p>
 * 
 */
public interface Characteristic {
	/**
	 * @return Characteristic "Characteristic type" value,can not null.
	 */
	String getType();

	/**
	 * @return parm which type match the given string.if no match,return null.
	 */
	String getValue(String type);
	
	/**
	 * @return parm list which type match the given string.if no match,return null
	 */
	CharacteristicList getParmList(String type);
	/**
	 * omacp:IntPL dtd "characteristic"<br>
	 * note The order of names is not defined.
	 * @return never return null,if no child, return empty array.
	 */
	String[] getChildNames();
	/**
	 * omacp:IntPL dtd "characteristic"
	 * @return if child match given type return the first,otherwise return null.
	 */
	Characteristic getChild(String type);
	/**
	 * omacp:IntPL dtd "parm"<br>
	 * note The order of names is not defined.
	 * @return if no parm, return empty array, not null.
	 */
	String[] getParamNames();
	/**
	 * omacp:IntPL dtd "characteristic"
	 * @return if child match given type return list,otherwise return null
	 */
	CharacteristicList getChildList(String type);
}
