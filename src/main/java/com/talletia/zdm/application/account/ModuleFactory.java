/*
 * Supplies the account module's storage, returning a new ProviderFactory or a new AccountStore on
 * each call.
 */
package com.talletia.zdm.application.account;

import com.talletia.zdm.store.PreferenceStore;
import com.talletia.zdm.store.StorageRegistry;
import com.talletia.zdm.store.StoreProvider;

public class ModuleFactory implements StorageRegistry {

	@Override
	public StoreProvider getProvider() {
		return new ProviderFactory();
	}

	@Override
	public PreferenceStore getPreferences() {
		return new AccountStore();
	}
}
