/*
 * Keeps one process-wide AppManager that a subclass registers through the package-private
 * setInstance, and declares lookups of deployed applications by package id. getInstance returns
 * null until such a subclass, for example PackageAppManager, has been created.
 */
package com.talletia.zdm.mos.state.apps;

import com.talletia.zdm.mos.state.StateException;

import java.util.Collection;
import java.util.List;

public abstract class AppManager {

	private static AppManager instance;

	static void setInstance(AppManager manager) {
		AppManager.instance = manager;
	}

	public static AppManager getInstance() {
		return instance;
	}

	public abstract ApplicationDeployed getDeployedApp(String packageId) throws StateException;

	public abstract List getDeployedApps(Collection packageId);

	public abstract List getAppsFromPrefs(String prefs);
}
