/*
 * Hosts the general settings page in settings_container and passes the account picker's result on
 * to it. The account provider is injected before super.onCreate. The page is added only on a first
 * start, because a restored activity gets its fragment back from the fragment manager. An OK
 * result for REQUEST_PICK_ACCOUNT reloads the provider and makes the page redraw its account
 * summary.
 */
package com.syteza.calendar.settings

import account.sync.AccountProvider
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.syteza.calendar.R
import com.syteza.calendar.theme.CalendarThemeActivity
import settings.SettingsComponentProvider

/** The general settings screen (opened from the main menu): hosts [SettingsStore]. */
class GeneralSettingsActivity : CalendarThemeActivity() {

    @JvmField
    var accountProvider: AccountProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as SettingsComponentProvider).getSettingsComponent().injectSettingsActivity(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        configToolBar()
        if (savedInstanceState == null) {
            // replace on a restored start would swap the restored page for a fresh one and drop
            // its state.
            supportFragmentManager.beginTransaction().replace(R.id.settings_container, SettingsStore()).commit()
        }
    }

    override fun getToolbar(): Toolbar = findViewById(R.id.toolbar)

    override fun getTileTextView(): TextView = findViewById(R.id.toolbar_title)

    /** The account picker started by the page answers here: the provider reads the account again. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK_ACCOUNT && resultCode == Activity.RESULT_OK) {
            // A null provider skips the reload, but the page is still asked to refresh.
            accountProvider?.reload()
            (supportFragmentManager.findFragmentById(R.id.settings_container) as? SettingsStore)?.refreshAccount()
        }
    }

    companion object {
        /**
         * The request code the settings page passes to pickAccount; onActivityResult matches on
         * it.
         */
        const val REQUEST_PICK_ACCOUNT = 100
    }
}
