/*
 * Holds the target version and release notes parsed from a DD Description string in static fields,
 * and stores the backup and Wi-Fi-only flags in ZdmConfiguration. The first call to getInstance
 * builds the single instance, and its constructor resets all four values to empty or false.
 * parseDescription then splits the text on "/" and sets whichever tags it recognises. It never
 * clears a value; it only overwrites text or sets flags to true. The text getters prepend
 * localized labels from resources and return an empty string when the stored value is empty.
 */
package com.talletia.zdm.application.dd;

import android.content.Context;

import com.talletia.zdm.R;
import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.log.Logger;

/**
 * 释义: 解析DD中的<Description>节点字段
 * 示例:
 * 	<Description>
 * 		TargetVersion:V1.01.02B01/ReleaseNotes:升级包内容为123-356关键字升级，测试对应效果
 *  </Description>
 * TargetVersion:目标版本
 * ReleaseNotes:更新说明
 * NeedBackUp：True/False,若为true，升级前请备份数据
 *
 */
public class DdDescriptionParser{

	private static final String LOG_TAG = "ParseDDdescription";

	private static final String KEY_TARGET_VERSION = "TargetVersion";
	private static final String KEY_RELEASE_NOTES = "ReleaseNotes";
	private static final String KEY_NEED_BACKUP = "NeedBackUp";
	private static final String KEY_WIFI_ONLY = "WifiOnly";

	/**
	 * An empty string means "not set". getTargetVersionText and getReleaseNotesText test for
	 * exactly "" to decide whether to return any text.
	 */
	private static String targetVersion = "";
	private static String releaseNotes = "";

	private static DdDescriptionParser instance = null;

	private DdDescriptionParser(){
		resetDefaults();
	}

	/**
	 * Only the first call constructs the instance and so resets the stored values. Later calls
	 * return the same object and leave those values as they are.
	 */
	public static DdDescriptionParser getInstance(){
		Logger.info(LOG_TAG, "BatteryMonitorReceiver getInstance() ");

		if (instance == null) {
			instance = new DdDescriptionParser();
		}
		return instance;
	}

	public static String getTargetVersionText(Context context) {
		String strVersion = "";
		if (!"".equals(getTargetVersion())) {
			strVersion = context.getString(R.string.label_target_version)
					+ getTargetVersion();
		}
		return strVersion;
	}

	public static void setTargetVersion(String targetVersion) {
		DdDescriptionParser.targetVersion = targetVersion;
	}

	/**
	 * The backup and Wi-Fi flags are stored in ZdmConfiguration, unlike the version and notes,
	 * which are held only in static fields.
	 */
	public static void setNeedBackUp(boolean isNeedBackUp) {
		ZdmConfiguration.getInstance(App.getInstance().getApplicationContext()).put(KEY_NEED_BACKUP, isNeedBackUp);
	}

	public static String getTargetVersion() {
		return targetVersion;
	}

	public static String getReleaseNotesText(Context context) {
		String strNote = "";
		if (!"".equals(getReleaseNotes())) {
			strNote = context.getString(R.string.ota_update_readme)
					+ "\n" + getReleaseNotes();
		}
		return strNote;
	}

	public static String getLabeledText(Context context, String text) {
		return context.getString(R.string.label_version) + text;
	}

	public static void setReleaseNotes(String releaseNotes) {
		DdDescriptionParser.releaseNotes = releaseNotes;
	}
	
	public static void setWifiOnly(boolean flag){
		ZdmConfiguration.getInstance(App.getInstance().getApplicationContext()).put(KEY_WIFI_ONLY, flag);
	}

	public static String getReleaseNotes() {
		return releaseNotes;
	}

	public static boolean isNeedBackUp() {
		return ZdmConfiguration.getInstance(App.getInstance().getApplicationContext()).getBoolean(KEY_NEED_BACKUP);
	}

	public static boolean isWifiOnly() {
		return ZdmConfiguration.getInstance(App.getInstance().getApplicationContext()).getBoolean(KEY_WIFI_ONLY);
	}

	/**
	 * Writes false for both flags into ZdmConfiguration, so flags persisted by an earlier run are
	 * cleared when the instance is first created in this process.
	 */
	private void resetDefaults() {
		DdDescriptionParser.setTargetVersion("");
		DdDescriptionParser.setReleaseNotes("");
		ZdmConfiguration.getInstance(App.getInstance().getApplicationContext()).put(KEY_NEED_BACKUP, false);
		ZdmConfiguration.getInstance(App.getInstance().getApplicationContext()).put(KEY_WIFI_ONLY, false);

	}

	/**
	 * 1.如只填写升级说明，只写说明内容，"/"后面的可不填；
	 * 2.如升级后需要备份数据，则填写"NeedBackUp:True"。
	 * <description>为"0"时不解析。
	 */
	public void parseDescription(Context context, String desc) {
		// Null or empty input leaves every stored value as it was.
		if (desc == null || "".equals(desc)) {
			return;
		}
		// <description></description>格式：value/tag1:value1/tag2:value2
		if (desc.contains("/")) {
			String[] splidDDdescription = desc.split("/");
			// Shortcut for the untagged "version/notes" form: "V1.01.02B01/Bug fixes" gives target
			// version "V1.01.02B01" and notes "Bug fixes". A colon anywhere in the text disables
			// it, and three or more parts never take this path.
			if (splidDDdescription.length == 2 && !desc.contains(":")) {
				DdDescriptionParser.setTargetVersion(splidDDdescription[0]);
				DdDescriptionParser.setReleaseNotes(splidDDdescription[1]);
			}
			// Each piece is then checked for "tag:value". The tag is cut at the first colon only,
			// so "ReleaseNotes:a:b" yields "a:b", and tags match case-insensitively. Because the
			// whole text was split on "/", a value that contains "/" is cut short.
			for (String splitStr : splidDDdescription) {
				Logger.info(LOG_TAG, "splidDDdescription:" + splitStr);
				splitStr = splitStr.trim();
				int colonIndex = splitStr.indexOf(":");
				if (-1 != colonIndex) {
					String tag = splitStr.substring(0, colonIndex);
					String value = splitStr.substring(colonIndex + 1);
					if (tag.equalsIgnoreCase(KEY_TARGET_VERSION)) {
						DdDescriptionParser.setTargetVersion(value);
					} else if (tag.equalsIgnoreCase(KEY_RELEASE_NOTES)) {
						// 处理转义符号/n>>\n
						if (value.contains("\\n")) {
							// Turns the two-character sequence backslash-n from the XML text into
							// a real line break.
							value = value.replace("\\n", "\n");
						}
						DdDescriptionParser.setReleaseNotes(value);
					} else if (tag.equalsIgnoreCase(KEY_NEED_BACKUP)) {
						// Flags are only ever set to true here. A "False" value or a missing tag
						// leaves whatever resetDefaults or an earlier parse stored.
						if ("True".equalsIgnoreCase(value)) {
							ZdmConfiguration.getInstance(App.getInstance().getApplicationContext()).put(KEY_NEED_BACKUP, true);
						}
					} else if (tag.equalsIgnoreCase(KEY_WIFI_ONLY)) {
						if ("true".equalsIgnoreCase(value)) {
							ZdmConfiguration.getInstance(App.getInstance().getApplicationContext()).put(KEY_WIFI_ONLY, true);
						}
					}
				}
			}
			Logger.info(LOG_TAG, "splidDDdescription sTargetVersion="
					+ DdDescriptionParser.getTargetVersion());
			Logger.info(LOG_TAG, "splidDDdescription sReleaseNotes="
					+ DdDescriptionParser.getReleaseNotes());
		} else {
			// Without a slash the whole text becomes the release notes, except the literal "0",
			// which leaves the notes unchanged.
			if (!("0".equalsIgnoreCase(desc))) {
				DdDescriptionParser.setReleaseNotes(desc);
			}
		}
	}
	
}
