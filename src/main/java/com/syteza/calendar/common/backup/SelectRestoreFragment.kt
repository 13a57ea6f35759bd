/*
 * Lists the backup files found by a loader, lets the user restore one, delete several in an edit
 * mode, or import a calendar file. RestoreFileLoader fills the shared backupFiles list in
 * onLoadFinished, and BackupFileAdapter shows that same list. A tap on a row asks for confirmation
 * and hands the file to BackupRestoreUtils. ListViewX edit mode switches the adapter mode, shows a
 * bottom delete bar and, after deletion, reloads through the loader. An import starts either from
 * the host intent's data or from a document picker and runs VCalendarImporter on the IO
 * dispatcher. All coroutines belong to one MainScope that is cancelled in onDestroy, and binding
 * is only valid between onCreateView and onDestroyView.
 */
package com.syteza.calendar.common.backup

import analytics.ue.reportZcd131
import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat
import androidx.core.view.isVisible
import androidx.fragment.app.ListFragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.calendar.binding.SelectRestoreFragmentBinding
import app.ui.util.ToastUtils
import app.util.DeviceVersion
import app.util2.Logger
import com.syteza.calendar.R
import com.syteza.calendar.utils.PermissionUtils
import com.syteza.calendar.widget.dialog.ProgressDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vcalendar.BackupCallback
import vcalendar.VCalendarImporter
import zui.app.MessageDialog
import zui.widget.ListViewX
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * The fragment is its own CoroutineScope, loader callback, click listener and BackupCallback, so a
 * bare launch, initLoader(this) and setOnClickListener(this) all route back into this class.
 */
class SelectRestoreFragment : ListFragment(), LoaderManager.LoaderCallbacks<ArrayList<File>>
    , CoroutineScope, BackupCallback, View.OnClickListener
{
    companion object {
        private const val TAG = "SelectRestoreFragment"
        private const val REQ_CODE_BACKUP_MULTI_PERMISSION = 1111
        /**
         * Only REQ_CODE_BACKUP_MULTI_PERMISSION gets a follow-up in onRequestPermissionsResult; a
         * grant under this code leads to no further action, so the user has to tap the import text
         * again.
         */
        private const val REQ_CODE_IMPORT_MULTI_PERMISSION = 1112
        private const val REQ_CODE_IMPORT = 12
    }

    // Created in onActivityCreated. Its mode is 2 while the list is in edit mode and 1 otherwise,
    // and that value decides whether a row tap restores.
    private var adapter: BackupFileAdapter? = null
    private var listView: ListViewX? = null
    private var goToImportText: TextView? = null
    private var deleteProgressDialog: ProgressDialog? = null
    private var importProgressDialog: ProgressDialog? = null
    private var confirmDialog: MessageDialog? = null
    private var binding: SelectRestoreFragmentBinding? = null
    private val scope = MainScope()
    // The adapter is built over this exact instance, so it is only cleared and refilled in place
    // and then followed by notifyDataSetChanged. Assigning a new list would leave the adapter
    // showing stale data.
    private val backupFiles = ArrayList<File>()

    // Deletes each file recursively on the IO dispatcher and waits 500 ms. On the main thread it
    // then leaves edit mode, restarts loader 0 so the list is rebuilt from disk, and closes the
    // progress dialog that the delete confirmation opened.
    private fun deleteFiles(files: ArrayList<File>) {
        launch(Dispatchers.IO) {
            for (f in files) {
                FileUtils.deleteRecursively(f)
            }
            delay(500)
            withContext(Dispatchers.Main) {
                listView?.stopEditMode()
                LoaderManager.getInstance(this@SelectRestoreFragment)
                        .restartLoader(0, null, this@SelectRestoreFragment)
                if (deleteProgressDialog != null) {
                    deleteProgressDialog!!.dismiss()
                    deleteProgressDialog = null;
                }
            }
        }
    }

    // The progress dialog is shown on the calling (main) thread before the work starts and cannot
    // be cancelled. showImportMessage dismisses it once the IO work returns.
    private fun startImport(dataUri: Uri?) {
        importProgressDialog = ProgressDialog(activity, R.style.ProgressDialogX).apply {
            setMessage(getString(R.string.import_message))
            setCancelable(false)
            setTitle(R.string.import_label)
            show()
        }

        launch(Dispatchers.IO) {
            // The import runs on the IO dispatcher. ret is false when prepare refuses the file
            // (no calendar in it).
            val ret = async {
                importFile(dataUri)
            }.await()

            withContext(Dispatchers.Main) {
                showImportMessage(ret)
            }
        }
    }

    // Throws a NullPointerException if read before onCreateView or after onDestroyView, so only
    // view-lifecycle callbacks may use it.
    private val getBinding: SelectRestoreFragmentBinding
        get() = binding!!

    private fun hasRequiredPermissions(): Boolean {
        val hasCalendarPermission = PermissionUtils.hasPermission(context, Manifest.permission.WRITE_CALENDAR)
        // Example: on Android 13 or later only WRITE_CALENDAR is checked; on older versions both
        // WRITE_CALENDAR and WRITE_EXTERNAL_STORAGE must be granted.
        val hasStoragePermission = if (DeviceVersion.isAndroid13OrLater()) {
            true // 不需要存储权限
        } else {
            PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        return hasCalendarPermission && hasStoragePermission
    }

    // Returns false only when prepare() fails. Once prepare succeeds the result is true whatever
    // execute does, because this class's BackupCallback methods are empty and report nothing back.
    private fun importFile(dataUri: Uri?) : Boolean {
        val importer = VCalendarImporter(dataUri, activity, this)
        if (!importer.prepare()) return false
        importer.execute()

        return true
    }

    // The match is a case-sensitive check on the URI's string form. A URI ending in ".ICS", or one
    // with no extension, gets no prompt.
    private fun checkIntentData() {
        val activity : Activity? = activity
        val dataUri = activity?.intent?.data
        dataUri?.apply {
            val uri = toString()
            if (uri.endsWith(".ics")) {
                showImportConfirm(dataUri)
            }
        }
    }

    // Confirming starts the import and calls reportZcd131 with 2. The restore confirmation in
    // setupEditModeListeners uses 1. Cancelling does nothing.
    private fun showImportConfirm(dataUri: Uri?) {
        MessageDialog.Builder(activity)
                .setTitle(R.string.import_confirm)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok) { dialog, which ->
                    startImport(dataUri);
                    reportZcd131(2);
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show()
    }

    // The platform medium animation time overrides the duration stored in the animation resource,
    // so both directions run at the same speed.
    private fun animateBottomBar(show: Boolean) {
        val animation: Animation?
        if (show) {
            animation = AnimationUtils.loadAnimation(activity, R.anim.push_up_in)
        } else {
            animation = AnimationUtils.loadAnimation(activity, R.anim.push_down_out)
        }
        val defaultInterval = resources.getInteger(android.R.integer.config_mediumAnimTime)
        animation?.duration = defaultInterval.toLong()

        getBinding.restoreLlDeleteLayout.startAnimation(animation)
    }

    // Asks only for permissions that are still missing, so the list can hold one, two or no
    // entries. When nothing is missing, or the fragment is detached from its activity, no request
    // is made.
    private fun requestStoragePermissions(requestCode: Int) {
        Logger.log(TAG, "requestMultiPermission requestCode = $requestCode")

        val permissions = mutableListOf<String>()

        // 添加必需的权限
        if (!PermissionUtils.hasPermission(context, Manifest.permission.WRITE_CALENDAR)) {
            permissions.add(Manifest.permission.WRITE_CALENDAR)
        }

        // Android 13 及以上版本不需要存储权限
        if (!DeviceVersion.isAndroid13OrLater() &&
            !PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (permissions.size > 0 && activity != null) {
            ActivityCompat.requestPermissions(requireActivity(), permissions.toTypedArray(), requestCode)
        }
    }

    // The callbacks below are left empty. The importer's progress and failures therefore reach the
    // user only through importFile's boolean result.
    override fun onStart(id: Int) {

    }

    override fun onProgress(id: Int, progress: Int, max: Int) {

    }

    override fun onFailure(id: Int, result: Int) {

    }
    override fun onComplete(what: Int, arg1: Int, obj: Any?) {

    }

    private fun showImportMessage(ret: Boolean) {
        if (importProgressDialog != null) {
            importProgressDialog!!.dismiss()
        }
        // ret picks the success or failure toast string.
        val showTip: Int = if (ret) R.string.str_import_success else R.string.str_import_fail
        ToastUtils.showToastResource(context, showTip)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<ArrayList<File>> {
        val loader = RestoreFileLoader(activity)
        // A 500 ms throttle limits how often the loader can deliver a new result after its content
        // changes.
        loader.setUpdateThrottle(500)
        return loader
    }

    override fun onLoadFinished(
            loader: Loader<ArrayList<File>>,
            files: ArrayList<File>,
    ) {
        val activity: Activity = requireActivity()
        // This cast requires the host to be SelectRestoreActivity; any other host throws a
        // ClassCastException.
        val supportActionBar = (activity as SelectRestoreActivity).toolbar
        if (files.isNotEmpty()) {
            if (backupFiles.size != 0) {
                backupFiles.clear()
            }
            backupFiles.addAll(files)
            if (supportActionBar != null) {
                // The menu is cleared before it is inflated because this runs on every load,
                // including the reload after a delete. Without the clear, the menu items would be
                // added again on each load.
                supportActionBar.menu.clear()
                supportActionBar.inflateMenu(R.menu.select_restore_action_mode_menu)
                supportActionBar.menu.findItem(R.id.edit_menu).setActionView(R.layout.restore_menu_action_mode_edit)
                val actionView = supportActionBar.menu.findItem(R.id.edit_menu).actionView
                val selectIcon = actionView?.findViewById<ImageView>(R.id.restoreIvSelect)
                // The select icon in the edit item's action view is the only way shown here to
                // enter edit mode.
                selectIcon?.setOnClickListener { listView?.startEditMode() }
            }
        } else {
            // With no files the toolbar menu is emptied, so edit mode can no longer be entered.
            supportActionBar?.menu?.clear()
            backupFiles.clear()
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onLoaderReset(loader: Loader<java.util.ArrayList<java.io.File>>) {}

    // Handles the document picker started from onClick. The chosen URI goes through the same
    // confirmation as an intent-supplied file.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CODE_IMPORT) {
                showImportConfirm(data?.data)
            }
        }
    }

    private fun setupEditModeListeners() {
        listView?.apply {
            setOnItemClickListener { _, _, position, _ ->
                val listView: ListView = this@apply
                // The footer added in onActivityCreated carries no File item, so the safe cast
                // makes a tap on the footer row return here.
                val file = listView.getItemAtPosition(position) as? File ?: return@setOnItemClickListener
                // Any earlier confirmation is dismissed before the edit-mode check, so a tap
                // during edit mode also closes an open dialog.
                if (confirmDialog != null) {
                    confirmDialog!!.dismiss()
                }
                val inEditMode = this@SelectRestoreFragment.adapter?.mode == 2
                if (inEditMode) return@setOnItemClickListener
                confirmDialog = MessageDialog.Builder(activity)
                    .setTitle(R.string.restore_confirm)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok) { dialog, which ->
                        BackupRestoreUtils.startRestoreFrom(
                            requireActivity(), null, file
                        )
                        reportZcd131(1)
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }

            setOnEditModeStateListener(object : ListViewX.OnEditModeStateListener {
                // Entering edit mode sets adapter mode 2, shows the delete bar and hides the
                // import text. Leaving edit mode reverses these. Every check change re-evaluates
                // whether delete is enabled.
                override fun onPrepareEditMode(view: ListView, mask: BooleanArray) {
                    updateEditMode(true)
                    updateDeleteButtons()
                }

                override fun prepareCustomizedTitle(view: ListView, title: View) {}

                override fun onExitEditMode(view: ListView, mask: BooleanArray) {
                    updateEditMode(false)
                }

                override fun onItemCheckedChanged(view: ListView, pos: Int, id: Long, checked: Boolean) {
                    updateDeleteButtons()
                }

                override fun onMultiItemCheckedChanged(view: ListView, mask: BooleanArray) {
                    updateDeleteButtons()
                }

                override fun getCustomizedTitle(view: ListView, pos: Int): String? = null

                private fun updateEditMode(enabled: Boolean) {
                    this@SelectRestoreFragment.adapter?.let {
                        it.mode = if (enabled) 2 else 1
                    }
                    this@SelectRestoreFragment.adapter?.notifyDataSetChanged()
                    // Visibility is set before animateBottomBar runs, so on exit the slide-out
                    // plays on a view that is already hidden.
                    getBinding.restoreLlDeleteLayout.isVisible = enabled
                    animateBottomBar(enabled)
                    goToImportText?.visibility = if (enabled) View.GONE else View.VISIBLE
                }
            })
        }
    }

    private fun updateDeleteButtons() {
        val binding = getBinding
        // A null list view counts as nothing checked, so the delete controls are disabled.
        val hasChecked = listView?.checkedItemCount?.let { it > 0 } ?: false
        binding.restoreLlDeleteLayout.isEnabled = hasChecked
        binding.deleteButton.isEnabled = hasChecked
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The adapter must wrap backupFiles before initLoader runs, because onLoadFinished only
        // notifies an existing adapter. The binding used below was created earlier in
        // onCreateView.
        listView = getListView() as ListViewX
        val activity = requireActivity()
        adapter = BackupFileAdapter(activity, backupFiles)
        val bottomLayout = LayoutInflater.from(activity).inflate(
                R.layout.select_restore_bottom_layout, null)
        listView?.apply {
            setAdapter(this@SelectRestoreFragment.adapter)
            divider = null
            setFooterDividersEnabled(false)
            addFooterView(bottomLayout)
            setListItemMode(16)
        }

        goToImportText = bottomLayout.findViewById(R.id.go_to_import_text)
        goToImportText?.setOnClickListener(this)



        val binding = getBinding
        binding.restoreLlDeleteLayout.setOnClickListener(this)

        setupEditModeListeners()

        LoaderManager.getInstance(this).initLoader(0, null, this)

        // Intent data is handled right away when permissions are present; otherwise it waits for
        // the grant that onRequestPermissionsResult handles under
        // REQ_CODE_BACKUP_MULTI_PERMISSION.
        if (hasRequiredPermissions()) {
            checkIntentData()
        } else {
            requestStoragePermissions(REQ_CODE_BACKUP_MULTI_PERMISSION)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.go_to_import_text -> {
                if (hasRequiredPermissions()) {
                    // Opens the system document picker filtered to the text/calendar MIME type.
                    // The result comes back in onActivityResult under REQ_CODE_IMPORT.
                    val calendarImportIntent =
                            Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                                addCategory(Intent.CATEGORY_OPENABLE)
                                type = "text/calendar"
                            }
                    startActivityForResult(calendarImportIntent, REQ_CODE_IMPORT)
                } else {
                    requestStoragePermissions(REQ_CODE_IMPORT_MULTI_PERMISSION)
                }
            }

            R.id.restoreLlDeleteLayout -> {
                MessageDialog.Builder(activity)
                        .setTitle(R.string.delete_backup_file_confirm)
                        .setCancelable(true)
                        .setPositiveButton(R.string.delete_label) { dialog, which ->
                            listView?.checkedItemPositions?.also { checkedItemPositions ->
                                val deleteFiles = ArrayList<File>()
                                // Only positions below backupFiles.size are read, so the footer
                                // row is never collected. Example: with 3 files the footer sits at
                                // position 3 and the loop checks 0 to 2. Positions missing from
                                // the sparse array read as false.
                                val count = backupFiles.size
                                for (i in 0 until count) {
                                    if (checkedItemPositions[i]) {
                                        adapter?.let {
                                            val f = it.getItem(i) as File
                                            deleteFiles.add(f)
                                        }
                                    }
                                }
                                // The dialog is stored so that deleteFiles can dismiss it on
                                // completion and onDestroy can dismiss it if the fragment goes
                                // away first.
                                deleteProgressDialog = ProgressDialog(activity, R.style.ProgressDialogX).apply {
                                    setMessage(getString(R.string.wait_tip))
                                    setCancelable(false)
                                    show()
                                }
                                deleteFiles(deleteFiles)
                            }
                        }
                        .setNegativeButton(android.R.string.cancel, null)
                        .create()
                        .show()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // binding is set here and cleared in onDestroyView; getBinding depends on this window.
        binding = SelectRestoreFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops pending delete and import coroutines, so their main-thread
        // follow-ups never run on a destroyed fragment.
        scope.cancel()
        if (confirmDialog != null) {
            confirmDialog!!.dismiss()
        }
        if (importProgressDialog != null) {
            importProgressDialog!!.dismiss()
        }
        if (deleteProgressDialog != null) {
            deleteProgressDialog!!.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the view hierarchy; any getBinding access after this point
        // throws.
        binding = null
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults)
        Logger.log(
                TAG,
                "onRequestPermissionsResult requestCode = $requestCode"
        )
        when (requestCode) {
            // Intent data is processed only if every required permission is now held; a partial
            // grant leaves it untouched.
            REQ_CODE_BACKUP_MULTI_PERMISSION -> if (hasRequiredPermissions()) {
                checkIntentData()
            }

            else -> {}
        }
    }

    // Delegating to scope ties every launch in this class to the MainScope cancelled in onDestroy.
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
