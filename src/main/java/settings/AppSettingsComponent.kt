package settings

import account.sync.AccountProvider
import account.sync.LenovoAccountManager
import android.content.Context
import com.syteza.calendar.settings.GeneralSettingsActivity
import com.syteza.calendar.settings.SettingsHelper
import com.syteza.calendar.settings.SettingsStore

/**
 * The app's [SettingsComponent]: gives the settings screen and its page one account provider,
 * made on first use from the application context.
 */
class AppSettingsComponent private constructor() : SettingsComponent {
    private var accountProvider: AccountProvider? = null

    override fun injectSettingsActivity(activity: GeneralSettingsActivity) {
        activity.accountProvider = accountProvider(activity)
    }

    override fun injectSettingsFragment(fragment: SettingsStore) {
        SettingsHelper.setAccountProvider(fragment, accountProvider(fragment.requireContext()))
    }

    /** The cloud account. */
    private fun accountProvider(context: Context): AccountProvider =
        accountProvider ?: LenovoAccountManager(context.applicationContext).also { accountProvider = it }

    class Factory : SettingsComponent.ComponentFactory {
        override fun create(): SettingsComponent = AppSettingsComponent()
    }
}
