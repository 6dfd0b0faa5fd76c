/*
 * Two-level index of characteristics in which the outer table maps a type to an inner Hashtable,
 * and that inner table maps a mask to one characteristic. ProvisioningDocImpl writes through
 * putCharacteristic and reads through getCharacteristic, and both methods map a null mask to the
 * same default key.
 */
package com.talletia.zdm.omacp.provisioning.impl;

import com.talletia.zdm.omacp.provisioning.Characteristic;

import java.util.Hashtable;

class CharacteristicIndex extends Hashtable {

	private static final String defaultSubtype = "other";
	final ProvisioningDocImpl owner;

	CharacteristicIndex(ProvisioningDocImpl owner) 
	{
		super();
		this.owner = owner;
	}

	public Characteristic getCharacteristic(String type, String mask) {
		if (mask == null) 
		{
			// A null mask is used for types without a key parm, so lookup and store share one slot
			// per such type.
			mask = defaultSubtype;
		}

		Hashtable ht = (Hashtable) get(type);
		if (ht == null) return null;
		else
			return (Characteristic) ht.get(mask);
	}

	public void putCharacteristic(String type, String mask,Characteristic obj) 
	{		
		if (mask == null) 
		{
			mask = defaultSubtype;
		}
		Hashtable ht = (Hashtable) get(type);
		if (ht == null) {
			ht = new Hashtable();
			put(type, ht);
		}

		// A second characteristic with the same type and mask replaces the first.
		ht.put(mask, obj);
	}
}
