/*
 * Stores a parsed provisioning document as characteristics indexed by type and mask.
 * addCharacteristic derives the mask: for types listed in CharacteristicType it is the value of
 * that type's key parm, and otherwise it is null, which the index stores under its default key.
 * getCharacteristic looks up the same pair, and getSubValues lists every mask stored for one type.
 */
package com.talletia.zdm.omacp.provisioning.impl;

import com.talletia.zdm.omacp.provisioning.Characteristic;
import com.talletia.zdm.omacp.provisioning.ProvisioningDoc;
import com.talletia.zdm.omacp.provisioning.ProvisioningException;
import com.talletia.zdm.log.Logger;

import java.util.Hashtable;
import java.util.Set;

class ProvisioningDocImpl implements ProvisioningDoc {

	private CharacteristicIndex entries;

	/**
	 * Demo that adds two APPLICATION characteristics with APPID w2 and w4, which land under
	 * separate masks of the same type.
	 */
	public static void main(String[] dd) {
		ProvisioningDocImpl omacpdoc = new ProvisioningDocImpl();
		CharacteristicImpl a1 = new CharacteristicImpl(
				CharacteristicType.APPLICATION.toString());
		a1.addParm(CharacteristicType.APPLICATION.getValue(), "w2");
		CharacteristicImpl a2 = new CharacteristicImpl(
				CharacteristicType.APPLICATION.toString());
		a2.addParm(CharacteristicType.APPLICATION.getValue(), "w4");
		omacpdoc.addCharacteristic(a1);
		omacpdoc.addCharacteristic(a2);
		System.out.println(omacpdoc);
	}

	private static final String logTag = "WapProvisioningDocImpl";

	ProvisioningDocImpl() {
		entries = new CharacteristicIndex(this);
	}

	@Override
	public Characteristic getCharacteristic(String type, String mask) {
		return type == null ? null : entries.getCharacteristic(type, mask);
	}

	public void addCharacteristic(Characteristic characteristic) 
	{
		if (characteristic != null) 
		{
			String aimValue = null;
			String type = characteristic.getType();
			// For example, type APPLICATION maps to key APPID, so a parm APPID=w2 gives mask w2,
			// while type PXPHYSICAL is not listed and gets a null mask.
			CharacteristicType ct = CharacteristicType.fromName(type);
			if (ct != null) 
			{
				String aimkey = ct.getValue();
				aimValue = characteristic.getValue(aimkey);
				// A keyed type without its key parm is rejected instead of being stored under the
				// default key.
				if (aimValue == null)
				{
					throw new ProvisioningException("Characteristic " + type
							+ " is not exsit " + aimkey + " value");
				}
			}
			// The same type and mask overwrites the earlier characteristic, so only the last one
			// is kept.
			entries.putCharacteristic(type, aimValue, characteristic);
		}
	}

	@Override
	public String[] getSubValues(String type){
		Logger.info(logTag, "getExtDomainValues type="+type);
		// The inner table's keys are the masks stored for this type, in undefined order; an
		// unkeyed type yields only the default key other.
		Hashtable ht=(Hashtable)entries.get(type);
		Set keyset =ht.keySet();
		Logger.info(logTag, "extDomainValueset="+keyset);
		return (String[])keyset.toArray(new String[keyset.size()]);
	}

	@Override
	public String toString() 
	{
		String text = "<wap-provisioningdoc>\n" + entries.toString() + "\n";
		text += "</wap-provisioningdoc>";
		return text;
	}

}
