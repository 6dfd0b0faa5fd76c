/*
 * Holds the device id, manufacturer, model, DM version and language, each read as a string from
 * one of five fixed ./DevInfo paths. removeListener copies them in from a ReportHandler, and
 * addListener does nothing, so data only flows from the handler into this object.
 */
package com.talletia.zdm.mos.managed.devinfo;

import com.talletia.zdm.fumo.tree.api.ReportHandler;
import com.talletia.zdm.mos.SessionListener;

import java.io.Serializable;

public final class DevInfo implements SessionListener, Serializable {

	private static final long serialVersionUID = 1L;
	private String devId;
	private String manufacturer;
	private String model;
	private String dmVersion;
	private String language;

	public static final String DEV_ID_PATH = "./DevInfo/DevId";
	public static final String MANUFACTURER_PATH = "./DevInfo/Man";
	public static final String MODEL_PATH = "./DevInfo/Mod";
	public static final String DM_VERSION_PATH = "./DevInfo/DmV";
	public static final String LANGUAGE_PATH = "./DevInfo/Lang";

	public DevInfo() {

	}

	public DevInfo(String devId, String manufacturer, String model, String dmVersion, String language) {
		this.devId = devId;
		this.manufacturer = manufacturer;
		this.model = model;
		this.dmVersion = dmVersion;
		this.language = language;
	}

	public String getDevId() {
		return devId;
	}

	/**
	 * Empty, so nothing is written back to the handler.
	 */
	@Override
	public void addListener(ReportHandler handler) {

	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	/**
	 * Overwrites all five fields on each call with exactly what the handler returns for each path.
	 */
	@Override
	public void removeListener(ReportHandler handler) {
		this.setDevId(handler.getValue(DEV_ID_PATH));
		this.setManufacturer(handler.getValue(MANUFACTURER_PATH));
		this.setModel(handler.getValue(MODEL_PATH));
		this.setDmVersion(handler.getValue(DM_VERSION_PATH));
		this.setLanguage(handler.getValue(LANGUAGE_PATH));
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getDmVersion() {
		return dmVersion;
	}

	public void setDmVersion(String dmVersion) {
		this.dmVersion = dmVersion;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
