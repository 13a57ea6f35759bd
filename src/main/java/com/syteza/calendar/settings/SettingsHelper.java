package com.syteza.calendar.settings;

import account.sync.AccountProvider;

public final class SettingsHelper {
  /**
   * Sets the account provider of the given settings store.
   * @param settings The settings store to update.
   * @param accountProvider The AccountProvider to set.
   */
  public static void setAccountProvider(SettingsStore settings,
      AccountProvider accountProvider) {
    // Overwrites any previous provider, and a null value is stored as given.
    settings.accountProvider = accountProvider;
  }

}
