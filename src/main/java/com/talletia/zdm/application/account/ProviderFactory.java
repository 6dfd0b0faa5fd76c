package com.talletia.zdm.application.account;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.storage2.AndroidFileService;
import com.talletia.zdm.store.Store;
import com.talletia.zdm.store.StoreProvider;

/**
 * Create a provider by exposing a method to create a store.
 */

public class ProviderFactory implements StoreProvider{

	/**
	 * Builds a new file store on every call. The application context is used so the store never
	 * holds on to an activity.
	 */
	@Override
	public Store getStore() {
		return new AndroidFileService(App.getInstance().getApplicationContext());
	}
}
