/*
 * Plain record of an installed application's id, name, version, status and package id reference,
 * and toString lists all five.
 */
package com.talletia.zdm.mos.state.apps;

public class ApplicationDeployed {

	/**
	 * Package-private, so other classes in this package can read and write the fields directly as
	 * well as through the accessors.
	 */
	String id;
	String name;
	String version;
	String status;
	String pkgIdRef;

	/**
	 * status and pkgIdRef stay null until set; PackageAppManager sets both to "0".
	 */
	public ApplicationDeployed(String id, String name, String version) {
		this.id = id;
		this.name = name;
		this.version = version;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPkgIdRef() {
		return pkgIdRef;
	}

	public void setPkgIdRef(String pkgIdRef) {
		this.pkgIdRef = pkgIdRef;
	}

	@Override
	public String toString() {
		return "ApplicationDeployed [id=" + id + ", name=" + name + ", version=" + version + ", status=" + status + ", pkgIDRef="
				+ pkgIdRef + "]";
	}

}
