/*
 * Serves DevDetail node reads by path through ReadEnum.DevDetailReadHandler. It builds the
 * software version string from system properties, an optional ROM version and an SD-card update
 * marker. readDevDetailSwV passes the dev_in_version setting (default true) to buildSwVersion. It
 * then returns the length for a null dest, or fills dest and returns 0.
 */
package com.talletia.zdm.mo;

import android.os.Build;
import android.os.SystemProperties;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.application.misc.FotaConfigReader;
import com.talletia.zdm.application.storage.SdcardUpdateStore;
import com.talletia.zdm.tree.node.access.FotaReader;
import com.talletia.zdm.log.Logger;

import java.nio.ByteBuffer;

public class DevDetail implements FotaReader {

	protected final static DevDetail INSTANCE = new DevDetail();

	/**
	 * Both return 0 without touching dest.
	 */
	protected int readDefaultAlt(int offset, byte[] dest) {
		return 0;
	}
	protected int readDefaultAltTwo(int offset, byte[] dest) {
		return 0;
	}

	@Override
	public int readValue(String path, int offset, byte[] dest) {
		// Stays -1 if no handler's nodePath equals path.
		int result = -1;
		ReadEnum.DevDetailReadHandler[] handlers = ReadEnum.DevDetailReadHandler
				.values();

		for (int i = 0; i < handlers.length; i++) {
			if (handlers[i].nodePath.equals(path)) {
				result = handlers[i].read(offset, dest);
				Logger.debug(this, "the object is " + handlers[i].name());
				break;
			}
		}
		return result;
	}

	protected int readDevDetailSwV(int offset, byte[] dest) {
		String swVersion = buildSwVersion(ZdmConfiguration.getInstance(App
				.getInstance().getApplicationContext()).getBooleanOrDefault(
				"dev_in_version", true));

		int ret = swVersion.length();
		Logger.debug(this, "readDevDetailSwV : " + swVersion);

		if (dest != null) {
			ByteBuffer buffer = ByteBuffer.wrap(dest);
			buffer.put(swVersion.getBytes());
			ret = 0;
		}
		return ret;
	}

	public String buildSwVersion(boolean isContainRomVersion) {
		// Falls back to Build.DISPLAY when the release property is empty or reads UNKNOWN in any
		// letter case.
		String swVersion = SystemProperties.get("apps.setting.product.release", "UNKNOWN");
		if (swVersion == null || swVersion.length() < 1 || "UNKNOWN".equalsIgnoreCase(swVersion)) {
			swVersion = Build.DISPLAY;
		}
		// Tries three properties in order and keeps the first that is not UNKNOWN after trimming;
		// the value stays UNKNOWN if all three are unset.
		String nv = SystemProperties.get("ro.build.sw_internal_version", "UNKNOWN");
		Logger.debug(this, "readDevDetailSwV1 : " + nv);
		if (nv.trim().equals("UNKNOWN")) {
			nv = SystemProperties.get("ro.build.inner.version", "UNKNOWN");
		}
		if (nv.trim().equals("UNKNOWN")) {
			nv = SystemProperties.get("ro.build.version.incremental", "UNKNOWN");
		}
		Logger.debug(this, "readDevDetailSwV2 : " + nv);

		if (isContainRomVersion) {
			// A char plus a String concatenates. For example, release V1, internal B05 and ROM R2
			// give V1_B05_R2, with _SDCARD added if an SD-card update is needed.
			swVersion += '_' + nv;

			if (FotaConfigReader.getRomVersion() != null
					&& FotaConfigReader.getRomVersion().trim().length() > 0) {
				swVersion += '_' + FotaConfigReader.getRomVersion();
			}

			// add the _SDCARD postfix
			if (SdcardUpdateStore.getInstance().isNeedSdcardUpdate(
					App.getInstance().getApplicationContext())) {
				// Records the SD-card update as set; this side effect happens on every build of
				// the version while an update is needed.
				SdcardUpdateStore.getInstance().setSdcardUpdate(
						App.getInstance().getApplicationContext(), true);
				swVersion += "_SDCARD";
			}
		}

		return swVersion;
	}

}
