/*
 * Restores settings through a SettingsBackup from either a Setting folder or a single zip file,
 * chosen by setInPath as the constructor's first step. In zip mode compose extracts
 * settings/settings.db beside the archive, switches path to that directory, restores, and then
 * deletes the extracted file. A failed extraction gives 8194.
 */
package com.talletia.backup.composer.settings;

import android.content.Context;

import com.talletia.backup.common.CommonFunctions;
import com.talletia.backup.common.Logging;
import com.talletia.backup.composer.Composer;
import com.talletia.backup.composer.ComposerFactory;
import com.talletia.backup.format.db.SettingsBackup;

import java.io.File;

public class SettingsRestoreComposer extends Composer {
	private SettingsBackup db = null;
	// set when the backup is a U960 S3 zip archive
	boolean isU960S3 = false;

	public SettingsRestoreComposer(Context context, String inPath) {
		super(context);
		setInPath(inPath);
		db = new SettingsBackup(this);

		this.type = ComposerFactory.DataType.SETTINGS;

		// totalNum is set only when the backup XML lists settings items, and that lookup needs
		// type to be assigned first.
		if (CommonFunctions.getItemCountFromBackupXml(this.type) != 0) {
			totalNum = db.getBackupOrRestoreCount();
		}
	}

	public static boolean isU960S3Settings(String fileName) {
		return fileName
				.equalsIgnoreCase("settings/settings.db");
	}

	@Override
	public boolean init() {
		return true;
	}

	@Override
	public int compose() {
		int retCode;

		// U960 S3 backups keep the database inside a zip archive
		if (isU960S3) {
			File file = new File(path);
			String newPath = file.getParent() + File.separator;
			String settingsDBFilePath = newPath + "settings.db";

			if (!CommonFunctions
					.unZipFile(
							path,
							"settings/settings.db",
							settingsDBFilePath)) {
				retCode = 8194;
			} else {
				path = newPath;
				retCode = db.startSettingsRestore();

				File settingsFile = new File(settingsDBFilePath);
				boolean bDel = settingsFile.delete();
				Logging.i("bDel:" + bDel);
			}
		} else
		{
			File pathFile = new File(getPath());
			File[] allFiles = pathFile.listFiles();
			// listFiles returns null when the path is not a readable directory, which gives 8197.
			// An empty folder gives an empty array and still goes on to the restore.
			if (null == allFiles) {
				retCode = 8197;
			} else {
				// restore Settings
				retCode = db.startSettingsRestore();
			}
		}

		return retCode;
	}

	@Override
	public String getFolderDir() {
		return "Setting";
	}

	@Override
	public void setInPath(String inPath) {
		File file = new File(inPath);
		if (file.exists() && file.isFile() && inPath.endsWith(".zip")) {
			this.path = inPath;
			isU960S3 = true;
		} else {
			this.path = inPath + "/" + getFolderDir() + "/";
		}
	}
}
