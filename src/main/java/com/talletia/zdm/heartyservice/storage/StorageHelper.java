/*
 * Implements StorageProvider by reading the volume list from the "storage" system service through
 * reflection, then asking each volume object for isRemovable, getPath and getDescription, and
 * asking the service for getVolumeState. The service and the volume array are fetched lazily by
 * the first method that needs them and then reused, so the list is not reloaded, although mount
 * state is queried live on each check. getStorageType classifies the mounted volumes, and
 * getStorageState and getStoragePath build on that result. getInstance stores one instance in the
 * shared static slot.
 */
package com.talletia.zdm.heartyservice.storage;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.lang.reflect.Method;

public class StorageHelper extends BaseStorage {
	private static final String TAG = "HeartyService";
	/**
	 * Null until loadVolumeList succeeds; a failed load leaves it null, so the next caller tries
	 * again.
	 */
	private Object[] volumes = null;
	private Object storageService = null;

	private StorageHelper(Context context) {
		this.context = context;
	}

	/**
	 * Only the first caller's Context is kept; later calls return the existing instance and ignore
	 * theirs.
	 */
	public static StorageProvider getInstance(Context context) {
		if (instance == null) {
			instance = new StorageHelper(context);
		}
		return instance;
	}

	/**
	 * Any reflection failure gives false; a null volume is only logged, then fails in getClass and
	 * also ends in the catch.
	 */
	private boolean isVolumeRemovable(Object storageVolume) {
		boolean isRemovable = false;
		try {
			if (storageVolume == null)
				Log.d(TAG, "null == storageVolume failed in isVolumeRemoveble");
			Method getRemovable = storageVolume.getClass().getMethod(
					"isRemovable");
			isRemovable = (Boolean) getRemovable.invoke(storageVolume);
		} catch (Exception e) {
			Log.d(TAG, "Storage_Standard.isVolumeRemoveble()", e);
		}
		return isRemovable;
	}

	/**
	 * Null or empty path and any reflection failure all give false; otherwise the service state
	 * for that path must equal "mounted", case ignored.
	 */
	private boolean isVolumeMounted(Object storageVolume) {
		boolean isMounted = false;
		try {
			if (storageVolume == null)
				Log.d(TAG, "null == storageVolume failed in isVolumeRemoveble");

			if (storageService == null)
				storageService = context.getSystemService("storage");
			Method getPath = storageVolume.getClass().getMethod("getPath");
			String path = (String) getPath.invoke(storageVolume);
			if (path == null)
				return false;
			if (path.length() == 0)
				return false;
			Method getVolumeState = storageService.getClass().getMethod(
					"getVolumeState", new Class[] { String.class });

			isMounted = "mounted".equalsIgnoreCase((String) getVolumeState
					.invoke(storageService, path));
		} catch (Exception e) {
			Log.d(TAG, "Storage_Standard.isVolumeRemoveble()", e);
		}
		return isMounted;
	}

	/**
	 * Returns "" for a null volume but null when the reflective call fails.
	 */
	private String getVolumePath(Object storageVolume) {
		String volumePath = null;
		try {
			if (storageVolume == null)
				return "";
			Method getPath = storageVolume.getClass().getMethod("getPath");
			volumePath = (String) getPath.invoke(storageVolume);
		} catch (Exception e) {
			Log.d(TAG, "Storage_Standard_getVolumePath", e);
		}
		return volumePath;
	}

	private String getVolumeDescription(Object storageVolume) {
		String volumeDescription = "";
		try {
			if (storageVolume == null)
				return "";
			// Tries getDescription(Context) first; any exception falls back to the no-argument
			// form.
			Method getDescription = storageVolume.getClass().getMethod(
					"getDescription", Context.class);
			volumeDescription = (String) getDescription.invoke(storageVolume,
					context);
		} catch (Exception e) {
			volumeDescription = getIcsVolumeDescription(storageVolume);
			Log.d(TAG, "Storage_Standard_getVolumePath", e);
		}
		return volumeDescription;
	}

	// Fallback for StorageVolume versions whose getDescription takes no Context
	private String getIcsVolumeDescription(Object storageVolume) {
		String volumePath = null;
		try {
			if (storageVolume == null)
				return "";
			Method getPath = storageVolume.getClass().getMethod("getDescription");
			volumePath = (String) getPath.invoke(storageVolume);
		} catch (Exception e) {
			Log.d(TAG, "Storage_Standard_getICSVolumeDescription", e);
		}
		return volumePath;
	}

	private void loadVolumeList() {
		try {
			if (storageService == null)
				storageService = context.getSystemService("storage");
			Method getVolumeList = storageService.getClass().getMethod(
					"getVolumeList");
			// The result is cast to Object[] because the element type is only reached
			// reflectively.
			Object[] ary = (Object[]) getVolumeList.invoke(storageService);
			volumes = ary;
		} catch (Exception e) {
			Log.d(TAG, "Storage_standard getStorageVolumeList failed!", e);
		}
	}

	// A mounted removable volume takes precedence over a mounted internal one
	@Override
	protected int getStorageType() {
		int storageType = TYPE_NONE;
		boolean isICSStorageEMMCEnabled = false;
		boolean isExternalStorageEnabled = false;
		if (volumes == null)
			loadVolumeList();
		if (volumes == null || volumes.length == 0)
			return storageType;

		// Example: a mounted internal volume plus a mounted SD card gives TYPE_EXTERNAL (8); only
		// the internal one gives TYPE_EMMC (1); nothing mounted gives TYPE_NONE (0).
		for (int index = 0; index < volumes.length; index++) {
			if (isVolumeMounted(volumes[index])) {
				if (isVolumeRemovable(volumes[index]))
					isExternalStorageEnabled = true;
				else
					isICSStorageEMMCEnabled = true;
			}
		}
		Log.d(TAG, "isICSStorageEMMCEnabled = " + isICSStorageEMMCEnabled);
		Log.d(TAG, "isExternalStorageEnabled = " + isExternalStorageEnabled);
		if (isExternalStorageEnabled)
			storageType = TYPE_EXTERNAL;
		else if (isICSStorageEMMCEnabled)
			storageType = TYPE_EMMC;
		return storageType;
	}

	// Replaces the volume's path prefix with its description
	@Override
	public String convertPath(String path) {
		if (path == null || path.length() == 0)
			return "";
		if (volumes == null)
			loadVolumeList();

		try {
			for (int index = 0; index < volumes.length; index++) {
				// The trailing "/" stops a volume "/mnt/sdcard" from matching a path such as
				// "/mnt/sdcard2/a.txt".
				String volumePath = getVolumePath(volumes[index]) + "/";
				if (path.startsWith(volumePath)) {
					Log.d(TAG, "getVolumePath: " + volumePath);
					Log.d(TAG,
							"getVolumeDescription: "
									+ getVolumeDescription(volumes[index]));
					// replaceFirst treats volumePath as a regex and the description as a
					// replacement string; e.g. "/storage/sdcard1/a.txt" with description "SD card"
					// becomes "SD card/a.txt".
					return path.replaceFirst(volumePath,
							getVolumeDescription(volumes[index]) + "/");
				}
			}
		} catch (Exception e) {
		}
		// Reached when no volume prefix matches, or when the loop throws, for instance because the
		// volume list could not be loaded.
		return "";
	}

	@Override
	public String getStorageState() {
		Environment environment = getEnvironment();
		int storageType = getStorageType();
		String sExternalStorageState = null;
		// Any mounted volume yields MEDIA_MOUNTED directly; otherwise the state comes from
		// Environment.getExternalStorageState by reflection, null if that fails.
		if (TYPE_EMMC == storageType || TYPE_EXTERNAL == storageType) {
			sExternalStorageState = Environment.MEDIA_MOUNTED;
		} else {
			Object obj = invokeGetMethod(environment,
					"getExternalStorageState");
			if (obj != null) {
				sExternalStorageState = ((String) obj).toString();
			}
		}
		Log.d(TAG, "getStorageState = " + sExternalStorageState);
		return sExternalStorageState;
	}

	@Override
	public String getStoragePath() {
		int storageType = getStorageType();
		String storagePath = null;
		// getStorageType has already tried to load the list, so this only repeats a failed load.
		if (volumes == null)
			loadVolumeList();

		// Mount state is not checked here, and with several matching volumes the last one in the
		// list wins.
		if (TYPE_EMMC == storageType) {
			for (int index = 0; index < volumes.length; index++)
				if (!isVolumeRemovable(volumes[index]))
					storagePath = getVolumePath(volumes[index]);
		} else if (TYPE_EXTERNAL == storageType) {
			for (int index = 0; index < volumes.length; index++)
				if (isVolumeRemovable(volumes[index]))
					storagePath = getVolumePath(volumes[index]);
		} else {
			return "";
		}

		if (storagePath != null) {
			Log.d(TAG, "storagePath = " + storagePath.toString());
		} else {
			Log.d(TAG, "storagePath is null");
		}
		return storagePath;
	}

	@Override
	public String getSdcardPath() {
		String path = null;

		if (volumes == null)
			loadVolumeList();

		if (volumes == null)
			return null;
		// Returns the first removable volume whether or not it is mounted; null if none exists or
		// the list is unavailable.
		for (int index = 0; index < volumes.length; index++) {
			if (isVolumeRemovable(volumes[index])) {
				path = getVolumePath(volumes[index]);
				break;
			}
		}

		Log.d(TAG, "getSDcardStorageDirectory: path = " + path);
		return path;
	}

	@Override
	public boolean hasInternalStorage() {
		if (volumes == null)
			loadVolumeList();

		if (volumes == null || volumes.length == 0)
			return false;

		// Stops at the first volume that is both mounted and non-removable.
		for (int index = 0; index < volumes.length; index++)
			if (isVolumeMounted(volumes[index])
					&& !isVolumeRemovable(volumes[index]))
				return true;
		return false;
	}

	@Override
	public String getInternalStoragePath() {
		String path = null;
		if (volumes == null)
			loadVolumeList();
		try {
			// Takes the last non-removable volume regardless of mount state; a null list throws
			// inside the try, so the method returns null.
			for (int index = 0; index < volumes.length; index++)
				if (!isVolumeRemovable(volumes[index]))
					path = getVolumePath(volumes[index]);

		} catch (Exception e) {
			Log.d(TAG, "Storage_Standard.getICSVirtualStorageDirectory()", e);
		}
		return path;
	}
}
