/*
 * Shows the device's calendar accounts so the user can toggle which ones are visible, add an
 * account or start a sync. onCreate builds the views, registers a preference listener and calls
 * initLoader. initLoader asks for READ_CALENDAR if needed, then observes the view model's account
 * list. Each list update refills the adapter, rebuilds the sync manager from the Exchange accounts
 * and redraws the sync button. The "preferences_syncing" preference drives the button label, both
 * at load time and through the listener.
 */
package com.syteza.calendar.selectcalendars

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import app.calendar.binding.AccountListBinding
import app.ui.util.ToastUtils
import app.util2.Logger
import app.util2.PreferencesUtils
import com.syteza.calendar.R
import com.syteza.calendar.theme.CalendarThemeActivity
import com.syteza.calendar.utils.PermissionUtils

class SelectVisibleCalendarsActivity : CalendarThemeActivity() , AdapterView.OnItemClickListener , View.OnClickListener{

    /**
     * Set in initViews. It is null until then, hence the safe calls.
     */
    private var mAccountAdapter : SettingAccountAdapter? = null
    /**
     * Stays null until the first non-empty account list arrives, so a sync tap before that does
     * nothing.
     */
    private var mSyncHelper: AccountSyncManager? = null
    /**
     * Refilled on every account update and holds only Exchange accounts.
     */
    private val mSyncAccountList: MutableList<CalendarAccount> = ArrayList()
    private var mSharedPreferenceChangeListener: SharedPreferenceListener? = null
    private lateinit var binding: AccountListBinding
    private val viewModel: SelectVisibleViewModel by viewModels()

    companion object {
        private const val REQUEST_CODE_READ_CALENDAR = 112
    }
    private fun initLoader() {
        //读取日历的权限处理
        if (!PermissionUtils.hasPermission(this, "android.permission.READ_CALENDAR")) {
            Logger.warn("没有 READ_CALENDAR 权限")
            requestPermissions(arrayOf("android.permission.READ_CALENDAR"), REQUEST_CODE_READ_CALENDAR)
            return
        }

        // The query is started before the observer is attached, and the result arrives through the
        // LiveData.
        viewModel.queryCalendarAccounts()
        viewModel.getAccounts().observe(this){data->
            if(data==null){
              Logger.warn("calendarAccount is null")
                return@observe;
            }
            Logger.debug("data:${data.size}")
            // An empty result starts another query right away, so querying repeats for as long as
            // the result stays empty.
            if(data.isEmpty()){
                Logger.warn("data null,add retry")
                viewModel.queryCalendarAccounts()
                return@observe
            }
            mAccountAdapter?.setAccounts(data)

            // The list is cleared first so repeated updates do not add the same accounts twice.
            if (mSyncAccountList.isNotEmpty()) mSyncAccountList.clear()
            if (data.isNotEmpty()) {
                for (account in data) {
                    // A null account type is passed as an empty string rather than skipped.
                    if (account != null && AccountLabelManager.isExchangeAccount(account.accountType ?: "")) {
                        mSyncAccountList.add(account)
                    }
                }
            }
            val mSyncAccountTypes: MutableList<String> = ArrayList(mSyncAccountList.size)
            for (account in mSyncAccountList) {
                account.accountType?.let { mSyncAccountTypes.add(it) }
            }
            // A new sync manager replaces the old one on every update. It covers only the
            // collected Exchange types.
            mSyncHelper = AccountSyncManager(this, mSyncAccountTypes)

            // Reads the stored flag so the button is correct on load, before any change reaches
            // the listener.
            val syncing = PreferencesUtils.getBoolean(
                this,
                "preferences_syncing",
                false
            )
            updateSyncingView(syncing)

        }
    }

    private fun initViews(){
        mAccountAdapter= SettingAccountAdapter(this)
        binding.accountListView.adapter = mAccountAdapter
        binding.accountListView.divider = null
        binding.accountListView.setOnItemClickListener(this)
        findViewById<View>(R.id.accountAddAccount).setOnClickListener(this)
        findViewById<View>(R.id.accountTvSyncNow).setOnClickListener(this)

    }

    override fun getTileTextView(): TextView {
        return binding.toolbar.toolbarTitle
    }

    override fun getToolbar(): Toolbar {
        return binding.toolbar.toolbar
    }
    private fun updateSyncingView(isSyncing: Boolean) {
        Logger.warn("isSyncing:$isSyncing")
        // While the accounts sync, sync-now shows it and takes no second tap.
        findViewById<TextView>(R.id.accountTvSyncNow).apply {
            isEnabled = !isSyncing
            setText(if (isSyncing) R.string.is_syncing else R.string.sync_immediately)
        }
    }
    override fun onClick(v: View) {
        when(v.id){
            R.id.accountAddAccount ->{
                // Builds the system "add account" settings action. The "authorities" extra limits
                // the offered account types to those that sync the given authority.
                val action = ("android" + ".settings.ADD_ACCOUNT_SETTINGS")
                val settingsIntent = Intent(action)
                settingsIntent.putExtra(
                    "authorities",
                    arrayOf("com.android.calendar")
                )
                settingsIntent.putExtra("show_back", true)
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(settingsIntent)
            }
            R.id.accountTvSyncNow ->{
               // Nothing happens until initLoader's observer has created the manager.
               mSyncHelper?.startSync()
            }
        }
    }
    @SuppressLint("ResourceAsColor")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before configToolBar and initViews, because getToolbar and
        // getTileTextView read from it.
        binding = AccountListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.configToolBar()

        initViews()

        // The listener is registered before initLoader so that sync changes during loading still
        // update the button.
        mSharedPreferenceChangeListener = SharedPreferenceListener()
        val prefs = PreferencesUtils.getPreferences(this)
        prefs?.registerOnSharedPreferenceChangeListener(
            mSharedPreferenceChangeListener
        )
        initLoader()
    }

    override fun onDestroy() {
        // Unregisters the same listener instance that onCreate stored, so the activity is not kept
        // alive by the preferences.
        val prefs = PreferencesUtils.getPreferences(this)
        prefs?.unregisterOnSharedPreferenceChangeListener(
            mSharedPreferenceChangeListener
        )
        super.onDestroy()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // The item is read before it is toggled, and the adapter flips its state before the view
        // model is told.
        val account = mAccountAdapter?.getItem(position)
        mAccountAdapter?.toggleVisible(position)
        viewModel.setAccountVisible(account)
    }

    inner class SharedPreferenceListener : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
            when (key) {
                "preferences_syncing" -> {
                    // Re-reads the flag through PreferencesUtils rather than from the passed
                    // preferences. A change to false also shows a "sync finished" toast.
                    if (PreferencesUtils.getBoolean(
                            this@SelectVisibleCalendarsActivity,
                            "preferences_syncing", false
                        )
                        ) {
                        updateSyncingView(true)
                    } else {
                        updateSyncingView(false)
                        ToastUtils.showToast(
                            this@SelectVisibleCalendarsActivity,
                            "sync finished"
                        )
                    }
                }

                else -> {}
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE_READ_CALENDAR -> {
                // An empty result array means the request was interrupted. Nothing is done, and
                // the screen stays without data.
                if (grantResults.isEmpty()) {
                    return
                }
                // Only the first result is checked, since just one permission was requested.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLoader()
                } else {
                    //没赋予权限 直接关闭
                    PermissionUtils.showPermissionDialog(
                        this,
                        R.string.cta_title_4,
                        R.string.cta_message_4,
                        listener = { dialog ->
                            dialog.dismiss()
                            finish() // 关闭当前界面
                        }
                    )
                }
            }
        }
    }
}
