/*
 * Keeps three account settings in the shared ZdmConfiguration preferences and exposes them through
 * the generic first, second and third accessors of PreferenceStore. The account root is stored
 * under "account_root", the current account under "current_account", and the accounts list under
 * "accounts_list". The root and current account getters fall back to DEFAULT_ROOT and
 * DEFAULT_ACCOUNT without saving anything. The list getter saves its default the first time it
 * finds no list.
 */
package com.talletia.zdm.application.account;

import com.talletia.zdm.application.App;
import com.talletia.zdm.application.config.ZdmConfiguration;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.store.PreferenceStore;

public class AccountStore implements PreferenceStore {
	
	public static final String DEFAULT_ROOT = "./DMAcc";
	public static final String DEFAULT_ACCOUNT = "./DMAcc/ZTE";

	private ZdmConfiguration prefs;
	
	/**
	 * Package-private, so ModuleFactory.getPreferences builds instances, and the configuration
	 * comes from App's application context.
	 */
	AccountStore(){
		prefs = ZdmConfiguration.getInstance2(App.getInstance().getApplicationContext());
	}
	
	@Override
	public String getFirstValue() {
		String accountRoot = prefs.getString("account_root", DEFAULT_ROOT);
		Logger.debug(this, "DMACC get account root:-->" + accountRoot);
		return accountRoot;
	}

	@Override
	public void setFirstValue(String firstValue) {
		prefs.setString("account_root", firstValue);

	}

	@Override
	public String getSecondValue() {
		String currentAccount = prefs.getString("current_account", DEFAULT_ACCOUNT);
		Logger.debug(this, "DMACC get current account:-->" + currentAccount);
		return currentAccount;
	}

	@Override
	public void setSecondValue(String secondValue) {
		Logger.debug(this, "DMACC to save current account:" + secondValue);
		prefs.setString("current_account", secondValue);
	}
	
	@Override
	public String getThirdValue() {
		String accountList = prefs.getString("accounts_list", null);
		Logger.debug(this, "DMACC get accounts list:-->" + accountList);
		// With no stored list, this seeds and saves "./DMAcc/ZTE;", so later reads return the
		// saved value.
		if (accountList == null) {
		    StringBuilder tmp = new StringBuilder();
		    String defaultAccount = AccountStore.DEFAULT_ACCOUNT + ";";
		    tmp.append(defaultAccount);
		    accountList = tmp.toString();
		    Logger.debug(this, "accounts list is null,write default account to list and save:"
		            + defaultAccount);
		    prefs.setString("accounts_list", tmp.toString());
		    // The value read back here only feeds the debug log.
		    String getAccountsListAfterSave = prefs.getString("accounts_list", null);
		    Logger.debug(this, "getAccountsListAfterSave = " + getAccountsListAfterSave);
		}
		return accountList;
	}

	@Override
	public void setThirdValue(String thirdValue) {
		prefs.setString("accounts_list", thirdValue);
	}

}
