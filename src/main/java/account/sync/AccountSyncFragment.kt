/*
 * Shows the account sync screen (account name, server label, last sync time) and runs a calendar
 * sync when the sync button is tapped. A tap checks the network, sets the track service, then
 * startSync reads events, reminders and birthdays from the local DAOs on an IO coroutine and
 * passes them to AccountSyncManager.doSync along with progressListener. The listener's callbacks
 * store returned bundles through DaoHandleUtils, add to progress, and move view changes onto the
 * UI thread. When the sync finishes, the listener re-enables the button, shows a toast, refreshes
 * the last sync time, notifies widgets and clears the SHARED_IS_SYNC flag. Because binding is
 * nulled in onDestroyView, every view access goes through a null check.
 */
package account.sync

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.calendar.binding.AccountBinding
import app.network.NetworkUtils
import app.ui.util.ToastUtils
import app.util2.Logger
import app.widget.DayWidgetUpdater
import calendar.allevent.AllEventWidgetHelper
import calendar.dao.BirthDayDaoImpl
import calendar.dao.CalendarDaoImpl2
import calendar.dao.LeReminderDaoImp2
import com.lenovo.leos.cloud.lcp.LcpConfigHub
import com.lenovo.leos.cloud.lcp.common.ProgressListener
import com.lenovo.leos.cloud.lcp.common.track.TrackServiceImpl
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event
import com.syteza.calendar.R
import com.syteza.calendar.utils.CalendarUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.CoroutineContext

/**
 * The fragment is its own CoroutineScope and takes its context from scope, so coroutines started
 * with launch in startSync are cancelled by onDestroy.
 */
class AccountSyncFragment : Fragment(), View.OnClickListener, CoroutineScope {
    private val scope = MainScope()
    /**
     * This is null before onCreateView and after onDestroyView. Listener callbacks can arrive in
     * either window, so every access uses ?. or bindingOf with an early return.
     */
    private var binding: AccountBinding? = null

    /**
     * Holds the local lists for one sync. Any list is null when its DAO returned null, and it is
     * passed to doSync unchanged.
     */
    class SyncData(
        val reminders: List<LeReminder>?,
        val birthDays: List<BirthDay>?,
        val events: List<Event>?
    )

    private var accountName: String? = null
    /**
     * Each result callback adds 10 to this value, and onStart resets it. updateProgressUi adds it
     * on top of the scaled byte progress.
     */
    var progress = 0

    /**
     * The callbacks log their thread id and do no view work directly; UI changes go through
     * runOnUiThread or View.post.
     */
    private val progressListener = object : ProgressListener {

        override fun onBirthdayResult(bundle: Bundle?) {
            Logger.i("LenovoAccountFragment", "synctest onBirthdayResult:" + Thread.currentThread().id)
            // Unlike onReminderResult, this passes the bundle on even when it is null.
            DaoHandleUtils.handleBirthdayBundle(bundle)
            progress = progress + 10
        }

        override fun onEventResult(bundle: Bundle?) {
            Logger.i("LenovoAccountFragment", "synctest onEventResult:" + Thread.currentThread().id)
            DaoHandleUtils.handleEventBundle(context, bundle)
            progress = progress + 10
        }

        override fun onFinish(bundle: Bundle?) {
            Logger.i("LenovoAccountFragment", "synctest onFinish:" + Thread.currentThread().id)
            // This stops when the fragment is detached, because requireActivity and requireContext
            // would throw IllegalStateException.
            activity ?: return
            requireActivity().runOnUiThread { updateSyncFinished(this@AccountSyncFragment, bundle) }
            AllEventWidgetHelper.sendChangedBroadcasts(requireContext())
            DayWidgetUpdater.sendOnlyEventChangedBroadcast(context)
            CalendarUtils.putSharedBoolean(context, "SHARED_IS_SYNC", false)
        }

        override fun onProgress(cur: Long, total: Long, bundle: Bundle) {
            // If the view is gone, no update is posted. A posted update uses the binding captured
            // at the time of the call.
            binding?.apply {
                // progress views are updated on the UI thread
                syncProgressBar.post { updateProgressUi(cur,this@AccountSyncFragment, this, total) }
            }
            if (cur == total) {
                Logger.i("LenovoAccountFragment", "synctest onProgress 100")
            }
        }

        override fun onReminderResult(bundle: Bundle?) {
            Logger.i("LenovoAccountFragment", "synctest onReminderResult:" + Thread.currentThread().id)
            // A null bundle is skipped, but progress still advances by 10.
            if (bundle != null) {
                DaoHandleUtils.handleReminderBundle(bundle)
            }
            progress = progress + 10
        }

        override fun onStart(bundle: Bundle) {
            // The flag is set first, and is cleared again by onFinish or by onDestroyView.
            CalendarUtils.putSharedBoolean(context, "SHARED_IS_SYNC", true)
            Logger.i("LenovoAccountFragment", "synctest onStart\uff1a${ Thread.currentThread().id}")
            // Resets progress so the bonus from an earlier sync is not carried into this one.
            progress = 0
            requireActivity().runOnUiThread {
                showSyncing(this@AccountSyncFragment)
            }
        }

        override fun onSubProgress(cur: Long, total: Long, bundle: Bundle) {

        }

        private fun updateSyncFinished(fragment: AccountSyncFragment, bundle: Bundle?) {
            // There is nothing to update once the view has been destroyed.
            val binding = bindingOf(fragment) ?: return
            binding.apply {
                syncNowText.isEnabled = true
                syncNowText.setText(R.string.sync_immediately)
                syncingLayout.visibility = View.GONE

                // A missing "result" key defaults to 0, which counts as success. A null bundle
                // gives a null result, which counts as an error.
                val result = bundle?.getInt("result", 0)
                Logger.i("LenovoAccountFragment", "sync finished event result=" + result)

                val messageRes: Int = if (result != null && result == 0) {
                    R.string.sync_ok
                } else {
                    R.string.sync_error
                }
                ToastUtils.showToast(fragment.context, fragment.getString(messageRes))
                syncProgressBar.progress = 0
                // Reads AccountSyncManager.getLastSyncTime again so the label shows the time of
                // this sync.
                refreshLastSyncLabel(fragment)
            }
        }

        private fun updateProgressUi(cur: Long, fragment: AccountSyncFragment, binding: AccountBinding, total: Long) {
            // The 0.7 factor scales cur, and the result-callback bonus is added on top. For
            // example, cur=50, total=100 and three result callbacks (progress 30) give
            // (35.0).toInt()+30 = 65 against a max of 100.
            val realProgress = (cur * 0.7).toInt() + fragment.progress
            binding.apply {
                syncProgressBar.isIndeterminate = false
                // toInt truncates when total exceeds Int.MAX_VALUE.
                syncProgressBar.max = total.toInt()
                syncProgressBar.progress = realProgress
                progressText.text = fragment.getString(R.string.sync_ing, realProgress)
                Logger.d(AccountSyncManager.TAG, "yykkmm onProgress cur=$cur, total=$total, progress:$realProgress")
            }
        }

        // The bar stays indeterminate until the first onProgress turns that off.
        private fun showSyncing(fragment: AccountSyncFragment) {
            val binding = bindingOf(fragment)
            binding?.apply {
                syncNowText.isEnabled = false
                syncNowText.setText(R.string.is_syncing)
                syncingLayout.visibility = View.VISIBLE
                syncProgressBar.isIndeterminate = true
            }
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * The binding exists here because onCreateView has already run.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
    }

    /**
     * Clicks on accountLayout open the account page, but only while AccountSyncManager.isOnline
     * reports true.
     */
    override fun onClick(v: View) {
        if (AccountSyncManager.isOnline(context)) {
            AccountSyncManager.showAccountPage(activity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // getString with a default returns "" when the key is absent or holds null.
            // accountName stays null only when there are no arguments at all.
            accountName = arguments.getString("bundle_key_account_name", "")
        }
        initSyncState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.binding = AccountBinding.inflate(inflater, container, false)
        return this.binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This clears the flag even if onFinish never arrives for a sync that started on this
        // view.
        CalendarUtils.putSharedBoolean(context, "SHARED_IS_SYNC", false)
        binding = null
    }

    override fun onDestroy() {
        // Cancelling the scope stops any startSync coroutine that is still loading data.
        scope.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // This check runs on every resume and closes the hosting activity as soon as isOnline is
        // false.
        if (!AccountSyncManager.isOnline(activity)) {
            requireActivity().finish()
        }
    }

    private fun setupViews() {
        this.binding?.apply {
            accountLayout.setOnClickListener(this@AccountSyncFragment)
            // An empty or null name leaves the layout's default text in place.
            if (!TextUtils.isEmpty(this@AccountSyncFragment.accountName)) {
                accountName.text = this@AccountSyncFragment.accountName
            }
            val sb = StringBuilder()
            sb.append(getString(R.string.sync_web_url))
            sb.append(": ")
            sb.append("sync.example/calendar/portal/index.html")
            serverUrl.text = sb.toString()
            // The click handler lives in the companion object and receives the fragment
            // explicitly.
            syncNowText.setOnClickListener { view -> onSyncClicked(this@AccountSyncFragment, view) }
        }
        showLastSyncTime()
    }

    /**
     * Runs on the IO coroutine from startSync. The log lines report null lists as size 0 and the
     * total query time in milliseconds.
     */
    private fun queryLocalData(): SyncData {
        Logger.i("LenovoAccountFragment", "synctest start query local events:${Thread.currentThread().id}")
        val cur = System.currentTimeMillis()
        val events: List<Event>? = CalendarDaoImpl2(context).queryEvents()
        Logger.i("LenovoAccountFragment", "synctest query eventList size:" + if (events == null) 0 else events.size)
        val leReminders: List<LeReminder>? = LeReminderDaoImp2().queryAllLeReminders()
        Logger.i("LenovoAccountFragment", "synctest query reminder size:" + if (leReminders == null) 0 else leReminders.size)
        val birthDays: List<BirthDay>? = BirthDayDaoImpl().queryAllBirthDays()
        Logger.i("LenovoAccountFragment", "synctest query birthDayList size:" + if (birthDays == null) 0 else birthDays.size)
        Logger.i("LenovoAccountFragment", "synctest end query local events, cost time:${System.currentTimeMillis() - cur}")
        return SyncData(leReminders, birthDays, events)
    }

    private fun initSyncState() {
        AccountSyncManager.refreshLenovoIdInfo(context)
    }

    /**
     * Runs on the main thread. Result 2 only shows a toast, other return values are not handled
     * here, and progress arrives through progressListener.
     */
    private fun runSync(data: SyncData) {
        val doSyncIntResult = AccountSyncManager.doSync(
            data.reminders,
            data.birthDays,
            data.events,
            progressListener
        )
        // 2: a sync is already running
        if (doSyncIntResult == 2) {
            ToastUtils.showToastResource(context, R.string.sync_ing_already)
        }
    }

    // Disables the button on the main thread, loads local data in the background, then starts the sync on the main thread
    private fun startSync() {
        // The coroutine starts on IO within the fragment's MainScope job, so onDestroy cancels it.
        launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                // The button is re-enabled only by updateSyncFinished in the listener.
                binding?.syncNowText?.apply {
                    isEnabled = false
                }
            }
            // The code awaits immediately, so the load runs sequentially on the inherited IO
            // dispatcher before switching back to Main.
            async { loadLocalData(this@AccountSyncFragment) }.await()
                .also {
                    withContext(Dispatchers.Main) {
                        applySyncData(this@AccountSyncFragment, it)
                    }
                }
        }
    }

    private fun showLastSyncTime() {
        val syncTime: Long = AccountSyncManager.getLastSyncTime()
        var timeText: String? = ""
        // A time of zero or less means there has been no sync, and the empty text hides the row
        // below.
        if (syncTime > 0) {
            // Formats the time to the minute using the default locale's time zone rules.
            timeText = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(syncTime))
        }
        this.binding?.let {
            if (TextUtils.isEmpty(timeText)) {
                it.lastSyncTimeLayout.visibility = View.GONE
            } else {
                it.lastSyncTimeLayout.visibility = View.VISIBLE
                val sb = StringBuilder()
                sb.append(getString(R.string.sync_last_sync_time))
                sb.append(": ")
                sb.append(timeText)
                it.lastSyncTime.text = sb.toString()
            }
        }

    }

    /**
     * Holds the factory method plus helpers that reach the fragment's private members from the
     * listener and the click handler.
     */
    companion object Factory {
        fun newInstance(accountName: String?): AccountSyncFragment {
            val fragment = AccountSyncFragment()
            val arguments = Bundle()
            // A null name is stored as null, and onCreate then reads it as "".
            arguments.putString("bundle_key_account_name", accountName)
            fragment.arguments = arguments
            return fragment
        }
        private fun bindingOf(fragment: AccountSyncFragment): AccountBinding? {
            return fragment.binding
        }

        private fun loadLocalData(fragment: AccountSyncFragment): SyncData {
            return fragment.queryLocalData()
        }

        private fun applySyncData(fragment: AccountSyncFragment, data: SyncData) {
            fragment.runSync(data)
        }

        private fun refreshLastSyncLabel(fragment: AccountSyncFragment) {
            fragment.showLastSyncTime()
        }

        /**
         * The network check comes first, so an offline tap only shows a toast and never disables
         * the button.
         */
        private fun onSyncClicked(fragment: AccountSyncFragment, view: View) {
            val fragmentContext = fragment.requireContext()
            if (!NetworkUtils.isNetworkAvailable(fragmentContext)) {
                ToastUtils.showToastResource(fragment.activity, R.string.app_download_nonetwork)
                return
            }
            val trackService = TrackServiceImpl.getInstance()
            Logger.d("LenovoAccountFragment", "TrackServiceImpl.getInstance(): $trackService")
            // The track service is set on LcpConfigHub before each sync starts.
            LcpConfigHub.init().setTrackService(trackService)
            fragment.startSync()
        }

    }
}
