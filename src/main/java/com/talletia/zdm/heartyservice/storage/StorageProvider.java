/*
 * Storage queries: mount state, volume paths, internal-storage checks and conversion of a path
 * into a volume-description form.
 */
package com.talletia.zdm.heartyservice.storage;

public interface StorageProvider {


	public String getStorageState();

	public String getStoragePath();

	public String getSdcardPath();

	public boolean hasInternalStorage();

	public String getInternalStoragePath();

	public boolean isEmmcStorageEnabled();

	public String convertPath(String path);
}
