/*
 * Implements AppManager on top of the Android PackageManager, turning package names into
 * ApplicationDeployed records that carry the app label and version name. init must run before
 * AppManager.getInstance() returns this class, because only the private constructor registers it.
 * getAppsFromPrefs treats each value in a named SharedPreferences file as a package name and
 * leaves out any that is not installed.
 */
package com.talletia.zdm.mos.state.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talletia.zdm.application.App;
import com.talletia.zdm.mos.state.StateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class PackageAppManager extends AppManager {

	private Context context;
	private PackageManager packageManager;

	/**
	 * Needs App's application context when it is constructed, and each init call replaces the
	 * registered instance with a new one.
	 */
	private PackageAppManager() {
		this.context = App.getInstance().getApplicationContext();
		this.packageManager = this.context.getPackageManager();
		setInstance(this);
	}

	public static void init() {
		new PackageAppManager();
	}

	@Override
	public ApplicationDeployed getDeployedApp(String packageId) throws StateException {

		try {
			// Both lookups throw NameNotFoundException for a package that is not installed, and
			// that is turned into a StateException naming the package.
			PackageInfo packageInfo = packageManager.getPackageInfo(packageId, 0);

			ApplicationInfo info = packageManager.getApplicationInfo(packageId, PackageManager.GET_META_DATA);
			String name = packageManager.getApplicationLabel(info).toString();

			ApplicationDeployed app = new ApplicationDeployed(packageId, name, packageInfo.versionName);
			// Every app found gets the fixed value "0" for both the package reference and the
			// status.
			app.setPkgIdRef("0");
			app.setStatus("0");

			return app;
		} catch (PackageManager.NameNotFoundException e) {
			throw new StateException("The App  " + packageId + " not found");
		}

	}

	@Override
	public List getDeployedApps(Collection packages) {

		List apps = new ArrayList();

		Iterator i = packages.iterator();
		while (i.hasNext()) {
			try {
				// Each element is looked up by its toString form; a failed lookup is printed and
				// skipped, so the result can be shorter than the input.
				apps.add(getDeployedApp(i.next().toString()));
			} catch (StateException e) {
				e.printStackTrace();
			}
		}

		return apps;
	}

	@Override
	public List getAppsFromPrefs(String prefs) {
		// Uses the preference values, not their keys, as package names, in the order the map's
		// values collection yields them.
		return getDeployedApps(context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getAll().values());
	}

}
