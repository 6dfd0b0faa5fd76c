/*
 * Holds device detail values read as strings from nine fixed absolute paths under ./DevDetail: the
 * MaxDepth, MaxTotLen and MaxSegLen URI values, device type, OEM, firmware, software and hardware
 * versions, and LrgObj. removeListener fills all nine fields from a ReportHandler, while
 * addListener writes nothing, so data flows only from the handler into this object. The
 * constructor and setters store values as given, without parsing.
 */
package com.talletia.zdm.mos.managed.devdetail;

import com.talletia.zdm.fumo.tree.api.ReportHandler;
import com.talletia.zdm.mos.SessionListener;

import java.io.Serializable;

public class DevDetail2 implements SessionListener, Serializable {

	private static final long serialVersionUID = 1L;
	private String maxDepth;
	private String maxTotLen;
	private String maxSegLen;

	private String devType;
	private String oem;

	private String fwVersion;
	private String swVersion;
	private String hwVersion;
	private String lrgObj;

	/**
	 * Absolute paths, so unlike the account paths they do not depend on any current account
	 * prefix.
	 */
	public static final String MAX_DEPTH_PATH = "./DevDetail/URI/MaxDepth";
	public static final String MAX_TOT_LEN_PATH = "./DevDetail/URI/MaxTotLen";
	public static final String MAX_SEG_LEN_PATH = "./DevDetail/URI/MaxSegLen";
	public static final String DEV_TYPE_PATH = "./DevDetail/DevTyp";
	public static final String OEM_PATH = "./DevDetail/OEM";
	public static final String FW_VERSION_PATH = "./DevDetail/FwV";
	public static final String SW_VERSION_PATH = "./DevDetail/SwV";
	public static final String HW_VERSION_PATH = "./DevDetail/HwV";
	public static final String LRG_OBJ_PATH = "./DevDetail/LrgObj";

	/**
	 * Leaves every field null until removeListener or the setters fill it.
	 */
	public DevDetail2() {
	}

	public DevDetail2(String maxDepth, String maxTotLen, String maxSegLen, String devType, String oem, String fwVersion, String swVersion,
			String hwVersion, String lrgObj) {
		super();
		this.maxDepth = maxDepth;
		this.maxTotLen = maxTotLen;
		this.maxSegLen = maxSegLen;
		this.devType = devType;
		this.oem = oem;
		this.fwVersion = fwVersion;
		this.swVersion = swVersion;
		this.hwVersion = hwVersion;
		this.lrgObj = lrgObj;
	}

	public String getMaxDepth() {
		return maxDepth;
	}

	/**
	 * Empty, so a session never writes these values back through this object.
	 */
	@Override
	public void addListener(ReportHandler handler) {
	}

	public void setMaxDepth(String maxDepth) {
		this.maxDepth = maxDepth;
	}

	public String getMaxTotLen() {
		return maxTotLen;
	}

	/**
	 * Overwrites all nine fields on each call with whatever the handler returns; numeric values
	 * such as MaxDepth stay strings here.
	 */
	@Override
	public void removeListener(ReportHandler mgr) {	
		this.setMaxDepth(mgr.getValue(MAX_DEPTH_PATH));
		this.setMaxTotLen(mgr.getValue(MAX_TOT_LEN_PATH));
		this.setMaxSegLen(mgr.getValue(MAX_SEG_LEN_PATH));
		this.setDevType(mgr.getValue(DEV_TYPE_PATH));
		this.setOem(mgr.getValue(OEM_PATH));
		this.setFwVersion(mgr.getValue(FW_VERSION_PATH));
		this.setSwVersion(mgr.getValue(SW_VERSION_PATH));
		this.setHwVersion(mgr.getValue(HW_VERSION_PATH));
		this.setLrgObj(mgr.getValue(LRG_OBJ_PATH));
	}

	public void setMaxTotLen(String maxTotLen) {
		this.maxTotLen = maxTotLen;
	}

	public String getMaxSegLen() {
		return maxSegLen;
	}

	public void setMaxSegLen(String maxSegLen) {
		this.maxSegLen = maxSegLen;
	}

	public String getDevType() {
		return devType;
	}

	public void setDevType(String devType) {
		this.devType = devType;
	}

	public String getOem() {
		return oem;
	}

	public void setOem(String oem) {
		this.oem = oem;
	}

	public String getFwVersion() {
		return fwVersion;
	}

	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}

	public String getSwVersion() {
		return swVersion;
	}

	public void setSwVersion(String swVersion) {
		this.swVersion = swVersion;
	}

	public String getHwVersion() {
		return hwVersion;
	}

	public void setHwVersion(String hwVersion) {
		this.hwVersion = hwVersion;
	}

	public String getLrgObj() {
		return lrgObj;
	}

	public void setLrgObj(String lrgObj) {
		this.lrgObj = lrgObj;
	}
}
