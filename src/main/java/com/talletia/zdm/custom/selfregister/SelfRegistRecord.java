/*
 * Serializable value holding a destination number, a port and a set of IMSIs, used as the saved
 * registration record. All three constructors reject a null address or IMSI source and a zero port
 * with IllegalArgumentException. equals needs the same address and port and an IMSI overlap per
 * ImsiSet.intersects; hashCode uses only address and port, so records equal by overlapping IMSIs
 * still hash alike.
 */
package com.talletia.zdm.custom.selfregister;

import com.talletia.zdm.selfregister.ImsiSet;
import com.talletia.zdm.log.Logger;

import java.io.Serializable;

public class SelfRegistRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sendAddressNumber = null;
	private short sendPort = 0;
	private ImsiSet imsies = null;

	public SelfRegistRecord(String sendAddress, short sendPort, String imsi) {
		if (null == sendAddress || null == imsi || sendPort == 0) {
			Logger.debug("SelfRegistRecord", "imsi=" + imsi);
			Logger.debug("SelfRegistRecord", "sendAddressNumber=" + sendAddress);
			Logger.debug("SelfRegistRecord", "sendPort=" + sendPort);
			throw new IllegalArgumentException("bad paramters!");
		}
		this.sendAddressNumber = sendAddress;
		this.sendPort = sendPort;
		this.imsies = new ImsiSet();
		imsies.addImsi(imsi);
	}

	/**
	 * Each array entry is passed to addImsi as is, including null entries; an empty array is
	 * accepted.
	 */
	public SelfRegistRecord(String phoneNumber, short port, String[] imsiList) {
		if (null == phoneNumber || null == imsiList || port == 0) {
			throw new IllegalArgumentException("bad paramters!");
		}
		this.imsies = new ImsiSet();
		this.sendAddressNumber = phoneNumber;
		this.sendPort = port;
		for (String imsi : imsiList) {
			imsies.addImsi(imsi);

		}
	}

	/**
	 * Unlike the other constructors, this one also rejects a set that reports empty, and stores a
	 * new ImsiSet built from the argument.
	 */
	public SelfRegistRecord(String phoneNumber, short port, ImsiSet imsies) {
		if (null == phoneNumber || null == imsies || imsies.isEmpty() || port == 0) {
			throw new IllegalArgumentException("bad paramters!");
		}
		this.sendAddressNumber = phoneNumber;
		this.sendPort = port;
		this.imsies = new ImsiSet(imsies);
		Logger.debug("save SelfRegistRecord imsies=" + imsies);
	}

	public String getSendAddressNumber() {
		return sendAddressNumber;
	}

	public short getSendPort() {
		return sendPort;
	}

	public ImsiSet getImsies() {
		return imsies;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SelfRegistRecord))
			return false;
		SelfRegistRecord r = (SelfRegistRecord) obj;
		// A record with IMSIs {A, B} equals one with {B, C} when address and port match.
		return imsies.intersects(r.imsies) && sendAddressNumber.equals(r.sendAddressNumber) && sendPort == r.sendPort;
	}

	@Override
	public int hashCode() {
		return 17 + (sendAddressNumber.hashCode() + sendPort);
	}

	@Override
	public String toString() {
		return "SelfRegistRecord [sendAddressNumber=" + sendAddressNumber + ", sendPort=" + sendPort + ", imsies="
				+ imsies + "]";
	}

}
