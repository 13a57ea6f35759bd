/*
 * Shows the agenda list screen: a ViewPager of eight category fragments with a matching tab strip
 * and icon row, plus a search mode that lists matching agenda items. onCreate runs initView to
 * bind views and listeners, then initData to build the pager, create the two UI states, register
 * observers and subscribe to the view model's LiveData. NormalState and SearchState swap the
 * visible views through a StateController held in NewBuildViewModel, and the keyword stored there
 * lets onResume reopen search. Content changes and page or tab selection flow back into the
 * fragments, the tab icons and the landscape tab bar.
 */
package com.syteza.calendar.agenda

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.agenda2.AgendaAdapter
import app.agenda2.AgendaPagerAdapter
import app.ui.util.WindowInsetsUtils
import app.util.DeviceVersion
import app.util2.SystemPropertiesUtil
import app.util2.Logger
import analytics.ue.reportZcd109
import analytics.ue.reportZcd110
import analytics.ue.sendEvent
import com.syteza.calendar.AllInOneActivity
import com.syteza.calendar.R
import com.syteza.calendar.curriculum.CurriculumListFragment
import com.syteza.calendar.newbuild.NewBuildActivity
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.theme.CalendarThemeActivity
import com.syteza.calendar.utils.PermissionUtils
import java.util.Calendar

class NewBuildList : CalendarThemeActivity(), DialogInterface.OnClickListener, View.OnClickListener,
        ViewPager.OnPageChangeListener, ActionMenuView.OnMenuItemClickListener {
    private val viewModel by viewModels<NewBuildViewModel>()
    private var mNewBuildListAdapter: AgendaPagerAdapter? = null
    /**
     * True only on Android 10 or later when the launching intent's identifier equals
     * SHORTCUTS_FLAG; back navigation then also opens AllInOneActivity.
     */
    private var mShortCutsFlag = false
    private var flag = 0
    private var contentx: LinearLayout? = null
    private var content: RelativeLayout? = null
    private var cancel: TextView? = null
    private var pager: ViewPager? = null
    private var tabs: PagerSlidingTabStrip? = null
    private var inputview: InputView? = null
    private var dashLine: FrameLayout? = null
    private var landTabs: ScrollView? = null
    private var noSearch: ConstraintLayout? = null
    private var searchView: RecyclerView? = null
    private var imageButtonClear: ImageView? = null
    private var searchEditText: EditText? = null
    private var sixpage: LinearLayout? = null
    /**
     * Ordered to match page positions 0 to 7, so the tabPositionData observer can select the icon
     * whose index equals the page.
     */
    private lateinit var tabImageViews: ArrayList<ImageView?>
    private var mLocalBroadcastManager: LocalBroadcastManager? = null
    /**
     * Keeps the text watcher from being added again on later window focus changes.
     */
    private var searchWatcherAdded = false

    private var allLayoutX: LinearLayout? = null
    private var reminderLayoutX: LinearLayout? = null
    private var eventLayoutX: LinearLayout? = null
    private var curriculumLayoutX: LinearLayout? = null
    private var countdownLayoutX: LinearLayout? = null
    private var birthdayLayoutX: LinearLayout? = null
    private var creditCardLayoutX: LinearLayout? = null
    private var tripLayoutX: LinearLayout? = null


    companion object {
        private const val TAG = "NewBuildList"
        private const val SHORTCUTS_FLAG = "shortcutsNewBuildList"
        @JvmField
        var head_year = 2017  //范围第一个Fragment所在的年
        /**
         * Intent extra holding the page to open; only PAGE_TRIP is acted on, by selecting the trip
         * fragment.
         */
        const val EXTRA_KEY_PAGE = "extra_key_page"
        const val PAGE_TRIP = 1
    }

    /**
     * Holds the current UiState and moves between states by calling onExit on the old one before
     * onEnter on the new one.
     */
    class StateController(state: UiState?) {
        var state: UiState? = state
            private set

        /**
         * States are matched by name, ignoring case, so switching to a state with the current name
         * does nothing; if both are null the names also match and nothing happens.
         */
        fun switchState(next: UiState?) {
            if (state?.name.equals(next?.name, true)) {
                return
            }
            state?.onExit()
            next?.onEnter()
            state = next
        }


    }

    /**
     * Browsing mode: shows the toolbar, the category color block row and the pager, and turns
     * paging back on when entered.
     */
    inner class NormalState : UiState("NormalStateUi") {
        override fun onEnter() {
            toolbar.visibility = View.VISIBLE
            sixpage?.visibility = View.VISIBLE //顶部分类色块
            pager?.visibility = View.VISIBLE //底部滑动界面
            tabs?.isEnabled = true
            pager?.isEnabled = true
        }

        /**
         * Hides the toolbar and turns off the tabs and pager so swipes and taps don't reach the
         * pages under the search views.
         */
        override fun onExit() {
            toolbar.visibility = View.GONE
            tabs?.isEnabled = false
            pager?.isClickable = false
            pager?.isEnabled = false
            pager?.invalidate()
        }
    }

    /**
     * Search mode: shows the search field, result containers and input view, then restores the
     * stored keyword.
     */
    inner class SearchState : UiState("SearchStateUi") {
        override fun onEnter() {

            // Pad products show results in two columns; other devices show a single column.
            searchView?.layoutManager = if (SystemPropertiesUtil.isPadProduct()) {
                GridLayoutManager(this@NewBuildList, 2)
            } else {
                LinearLayoutManager(this@NewBuildList)
            }

            searchEditText?.visibility = View.VISIBLE
            content?.visibility = View.VISIBLE
            contentx?.visibility = View.VISIBLE
            dashLine?.visibility = View.GONE
            searchEditText?.requestFocus()
            WindowInsetsUtils.showSoftInput(this@NewBuildList, searchEditText)
            inputview?.visibility = View.VISIBLE
            // Puts the kept keyword back into the field, and when one exists the caret moves to
            // its end so typing continues after it.
            searchEditText?.setText(viewModel.keyword)
            if (viewModel.keyword != null) {
                searchEditText?.let { it.setSelection(it.length()) }
            }
            searchEditText?.setOnEditorActionListener { v, actionId, event ->
                onSearchEditorAction(this@NewBuildList, v, actionId, event)
            }

        }

        /**
         * Hides every search view, closes the keyboard and drops the result adapter and editor
         * listener, so old results are not shown when search is entered again.
         */
        override fun onExit() {
            noSearch?.visibility = View.GONE
            inputview?.visibility = View.GONE
            contentx?.visibility = View.GONE
            dashLine?.visibility = View.GONE
            WindowInsetsUtils.hideInputMethod(this@NewBuildList)
            searchEditText?.visibility = View.GONE
            content?.visibility = View.GONE
            searchView?.adapter = null
            searchView?.visibility = View.GONE
            searchEditText?.setOnEditorActionListener(null)
        }

        /**
         * Handles only the keyboard's search action, by closing the soft input and consuming it;
         * the query itself is driven by the text watcher, so no search runs here.
         */
        private fun onSearchEditorAction(
                activity: NewBuildList,
                v: TextView,
                actionId: Int,
                event: KeyEvent?
        ): Boolean {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                WindowInsetsUtils.hideSoftInput(activity)
                return true

            }
            return false
        }

    }

    /**
     * Reloads the lists when any registered content URI changes; the main-looper handler makes
     * onChange run on the UI thread, where the fragments' views can be touched.
     */
    private val mObserver: ContentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun deliverSelfNotifications(): Boolean = false

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // Changes that arrive before initData has built the adapter are ignored.
            val adapter = mNewBuildListAdapter ?: return
            // Each getter may return null, so only fragments that exist are reloaded.
            adapter.getAllFragment()?.initRecycler()
            adapter.getReminderFragment()?.initRecycler()
            adapter.getEventFragment()?.initRecycler()
            adapter.getCurriculumFragment()?.initRecycler()
            adapter.getCountdownFragment()?.initRecycler()
            adapter.getBirthdayFragment()?.initRecycler()
            adapter.getRememberFragment()?.initRecycler()
            adapter.getTripFragment()?.initRecycler()
        }
    }

    /**
     * Listens on the local broadcast manager for the "agendabc" action and records it by setting
     * flag to 1.
     */
    private val mListChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "agendabc") {
                flag = 1
            }
        }
    }

    /**
     * Needs initView to have run first, since it wires the pager, tabs and observers to the bound
     * views.
     */
    private fun initData() {
        pager?.addOnPageChangeListener(this)

        // 当前年
        head_year = Calendar.getInstance()[Calendar.YEAR]

        // Kept in its own variable so its index can be looked up when the intent asks for the trip
        // page.
        val tripFragment = DatePickerDialog.newInstance()
        val fragments: ArrayList<Fragment> = arrayListOf(
                EventAgendaFragment.newInstance(), HostFragment.newInstance(),
                TaskAgendaFragment.newInstance(), CurriculumListFragment.newInstance(),
                CountdownAgendaFragment.create(), ListAgendaFragment.newInstance(),
                AgendaStateHelper.newInstance(), tripFragment
        )

        mNewBuildListAdapter = AgendaPagerAdapter(resources, supportFragmentManager, fragments)
        pager?.let { viewPager ->
            viewPager.adapter = mNewBuildListAdapter
            // Keeps every page other than the current one alive, so the fragment getters used by
            // mObserver and toToday can still reach them after swipes.
            viewPager.offscreenPageLimit = mNewBuildListAdapter!!.count - 1
            tabs?.setViewPager(viewPager)

            try {
                // Only PAGE_TRIP changes the start page; a missing extra gives -1 and the pager
                // stays on its first page.
                val pagerIndex = this.intent.getIntExtra(EXTRA_KEY_PAGE, -1)
                if (pagerIndex == PAGE_TRIP) {
                    viewPager.setCurrentItem(fragments.indexOf(tripFragment), false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.warn("Exception:$e")
            }
        }

        if (DeviceVersion.isAndroid10OrLater()) {
            mShortCutsFlag = SHORTCUTS_FLAG == intent.identifier //注意这里的key
        }


        // Both states are created before the controller, which starts in the normal state.
        viewModel.searchState = SearchState()
        viewModel.normalState = NormalState()
        viewModel.stateController = StateController(viewModel.normalState)

        // 在你的Activity中获取LocalBroadcastManager的实例
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this)
        // 创建IntentFilter来指定你想接收的广播类型
        val intentFilter = IntentFilter("agendabc")
        // 注册广播接收器
        mLocalBroadcastManager?.registerReceiver(mListChangedReceiver, intentFilter)

        // Results are drawn only while search is active and the trimmed field text is non-empty;
        // the trim drops spaces and control characters, so a field holding only spaces shows
        // nothing.
        viewModel.searchResults.observe(this) { agendaModels ->
            val statusName = viewModel.stateController?.state?.name
            val notSearchName = viewModel.normalState?.name
            if (statusName.equals(notSearchName, true)) {
                return@observe
            }

            val searchStatusName = viewModel.stateController?.state?.name
            val searchName = viewModel.searchState?.name
            if (searchStatusName.equals(searchName, true)) {
                val searchKeyword = searchEditText?.text.toString().trim { it <= ' ' }
                if (searchKeyword.isEmpty()) {
                    return@observe
                }
            }


            // A non-empty list gets a fresh AgendaAdapter and hides the no-result view; an empty
            // list clears the adapter and shows that view instead.
            if (agendaModels.size > 0) {
                val agendaAdapter = AgendaAdapter(this, agendaModels)
                searchView?.adapter = agendaAdapter
                searchView?.visibility = View.VISIBLE
                noSearch?.visibility = View.GONE
            } else {
                searchView?.adapter = null
                searchView?.visibility = View.GONE
                noSearch?.visibility = View.VISIBLE
            }
        }

        // Selects only the icon whose index matches the page, e.g. position 5 selects the sixth
        // icon and clears the rest.
        viewModel.tabPositionData.observe(this) {
            Logger.info("position:$it")
            tabImageViews.forEachIndexed { index, imageView -> imageView?.isSelected = it == index }
        }
        initObserver()
    }

    /**
     * Registers mObserver for the app's own calendar URIs with notifyForDescendants set, so
     * changes under each path also trigger a reload.
     */
    private fun initObserver() {

        val resolver = contentResolver
        val birthdayUri = CalendarContract2.Birthday.birthdayUri
        resolver.registerContentObserver(birthdayUri, true, mObserver)
        // The platform events URI is observed only when read or write calendar permission is held.
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_CALENDAR) ||
                PermissionUtils.hasPermission(this, Manifest.permission.READ_CALENDAR)) {
            resolver.registerContentObserver(CalendarContract.Events.CONTENT_URI, true, mObserver)
        }
        // Each URI is rebuilt from its string form before registration.
        resolver.registerContentObserver(Uri.parse(CalendarContract2.Event2.eventUri.toString()), true, mObserver)
        resolver.registerContentObserver(Uri.parse(CalendarContract2.Event2.reminderUri.toString()), true, mObserver)
        resolver.registerContentObserver(Uri.parse(CalendarContract2.Event2.curriculumUri.toString()), true, mObserver)
        resolver.registerContentObserver(Uri.parse(birthdayUri.toString()), true, mObserver)
        resolver.registerContentObserver(Uri.parse(CalendarContract2.Event2.rememberUri.toString()), true, mObserver)
        resolver.registerContentObserver(Uri.parse(CalendarContract2.Event2.countdownUri.toString()), true, mObserver)
        resolver.registerContentObserver(Uri.parse(CalendarContract2.Event2.pasttimeUri.toString()), true, mObserver)

    }

    /**
     * Binds the views and routes the category rows, cancel and clear buttons to onClick, then sets
     * up the menu.
     */
    private fun initView() {

        allLayoutX = findViewById(R.id.all_layoutx)
        reminderLayoutX = findViewById(R.id.reminder_layoutx)
        eventLayoutX = findViewById(R.id.event_layoutx)
        curriculumLayoutX = findViewById(R.id.curriculum_layoutx)
        countdownLayoutX = findViewById(R.id.countdown_layoutx)
        birthdayLayoutX = findViewById(R.id.birthday_layoutx)
        creditCardLayoutX = findViewById(R.id.creditcard_layoutx)
        tripLayoutX = findViewById(R.id.trip_layoutx)

        cancel = findViewById(R.id.cancel)
        imageButtonClear = findViewById(R.id.imageButtonClear)
        pager = findViewById<ViewPager>(R.id.pager)
        tabs = findViewById<PagerSlidingTabStrip>(R.id.tabs)
        searchEditText = findViewById(R.id.searchEditText)
        searchView = findViewById(R.id.search_view)
        noSearch = findViewById(R.id.no_search)
        inputview = findViewById(R.id.inputview)
        dashLine = findViewById(R.id.dashLine)
        sixpage = findViewById(R.id.sixpage)
        contentx = findViewById(R.id.contentx)
        content = findViewById(R.id.content)
        landTabs = findViewById(R.id.landTabs)
        allLayoutX?.setOnClickListener(this)
        reminderLayoutX?.setOnClickListener(this)
        eventLayoutX?.setOnClickListener(this)
        curriculumLayoutX?.setOnClickListener(this)
        countdownLayoutX?.setOnClickListener(this)
        birthdayLayoutX?.setOnClickListener(this)
        creditCardLayoutX?.setOnClickListener(this)
        tripLayoutX?.setOnClickListener(this)
        cancel?.setOnClickListener(this)
        imageButtonClear?.setOnClickListener(this)
        tabImageViews = arrayListOf(
                findViewById<ImageView>(R.id.allx),
                findViewById<ImageView>(R.id.reminderx),
                findViewById<ImageView>(R.id.eventx),
                findViewById<ImageView>(R.id.curriculumx),
                findViewById<ImageView>(R.id.countdownx),
                findViewById<ImageView>(R.id.birthdayx),
                findViewById<ImageView>(R.id.creditcardx),
                findViewById<ImageView>(R.id.tripx)
        )
        showMenu()
    }


    /**
     * Shows the result list and clear button and hides the input view and category row, then asks
     * the view model to search.
     */
    private fun searchEvent() {
        tabs?.setEnabled(true)
        pager?.isEnabled = true
        inputview?.visibility = View.GONE
        dashLine?.visibility = View.GONE
        sixpage?.visibility = View.GONE
        searchView?.visibility = View.VISIBLE
        imageButtonClear?.visibility = View.VISIBLE

        // These checks re-read the states set just above, so refresh runs only when the tabs,
        // pager, input view, category row and result list all exist and hold those states.
        val enable = tabs?.isEnabled ?: true
        if (enable) {
            if (pager != null && pager!!.isEnabled) {
                if (inputview != null && inputview!!.visibility == View.GONE) {
                    if (sixpage != null && sixpage!!.visibility == View.GONE) {
                        if (searchView != null && searchView!!.visibility == View.VISIBLE) {
                            viewModel.refresh()
                        }
                    }
                }
            }
        }
    }

    private fun searchOnclick() {
        viewModel.stateController?.switchState(viewModel.searchState)
    }

    /**
     * The menu is cleared before inflating so that calling this again does not add duplicate
     * items.
     */
    private fun showMenu() {
        val actionMenuView: ActionMenuView = this.findViewById(R.id.action_menu_view)
        actionMenuView.menu.clear()
        this.menuInflater.inflate(R.menu.new_buildlist_menu, actionMenuView.menu)

        actionMenuView.setOnMenuItemClickListener {
            toToday()
            true
        }

        // The today icon gets its own click listener that calls toToday directly.
        actionMenuView.findViewById<ImageView>(R.id.new_build_action_today)?.setOnClickListener(object : View.OnClickListener {
            private var lastClickTime = 0L
            override fun onClick(v: View?) {
                // ignore repeated clicks within 800 ms
                if (System.currentTimeMillis() - lastClickTime < 800L) {
                    return
                }
                toToday()
                // The time is taken after toToday returns, so taps within 800 ms of that moment
                // are ignored.
                lastClickTime = System.currentTimeMillis()
            }
        })
        // Replaces the lambda set above, so menu item clicks end up in onMenuItemClick.
        actionMenuView.setOnMenuItemClickListener(this)
        toolbar.invalidate()
    }


    override fun getToolbar(): Toolbar = findViewById(R.id.toolbar)
    override fun getTileTextView(): TextView? = findViewById(R.id.toolbar_title)


    /**
     * Jumps to the page without animation, so intermediate pages are not passed through.
     */
    private fun toCurrentItem(item: Int) {
        pager?.setCurrentItem(item, false)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After a launch from the shortcut, leaving this screen also opens the main calendar
        // activity.
        if (mShortCutsFlag) {
            startActivity(Intent(this@NewBuildList, AllInOneActivity::class.java))
        }
    }

    /**
     * Dialog choices: item 0 opens the editor for a new entry with id -1 and the current time, and
     * item 1 enters search.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> {
                val newEvent = Intent(this@NewBuildList, NewBuildActivity::class.java)
                val extras = Bundle()
                extras.putLong("id", "-1".toLong())
                extras.putLong("time", System.currentTimeMillis())
                newEvent.putExtras(extras)
                startActivity(newEvent)
            }
            1 -> searchOnclick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.newbuildlist_acticity)
        super.configToolBar()
        Logger.debug(TAG, "onCreate: ")
        initView()
        initData()
    }

    /**
     * Closes the keyboard and unregisters mObserver, which removes it from every URI it was
     * registered on, and the local receiver.
     */
    override fun onDestroy() {
        Logger.debug(TAG, "onDestroy: ")
        super.onDestroy()
        WindowInsetsUtils.hideInputMethod(this)
        contentResolver.unregisterContentObserver(mObserver)
        mLocalBroadcastManager?.unregisterReceiver(mListChangedReceiver)
    }

    /**
     * Always returns false after handling the new-entry, search and back-to-today items.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        reportZcd109(10)
        when (item?.itemId) {
            R.id.action_new_event -> {
                val newEvent = Intent(this, NewBuildActivity::class.java)
                val extras = Bundle()
                extras.putLong("id", "-1".toLong())
                extras.putLong("time", System.currentTimeMillis())
                newEvent.putExtras(extras)
                startActivity(newEvent)
                sendEvent(2)
            }

            R.id.action_search -> {
                searchOnclick()
                reportZcd110()
            }

            R.id.action_back_today -> {
                toToday()
            }
        }
        return false
    }

    /**
     * Scrolls the visible fragment to today; it requires initData to have built the adapter and a
     * current fragment to exist, since the !! calls throw otherwise.
     */
    fun toToday() {
        reportZcd109(9)
        mNewBuildListAdapter!!.getCurrentFragment()!!.scrollToToday()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        Logger.debug(TAG, "onPageScrolled: $position")
    }

    /**
     * Updates the stored year, selects the matching icon, scrolls the landscape tab bar and
     * reports the page as position plus one, so the first page reports 1.
     */
    override fun onPageSelected(position: Int) {
        val clickItem = pager?.currentItem
        val adapterCount = mNewBuildListAdapter?.count
        Logger.debug(TAG, "onPageSelected: $position  isClickItem:$clickItem  $adapterCount")
        if (mNewBuildListAdapter?.getCurrentFragment() != null) {
            head_year = mNewBuildListAdapter!!.getCurrentFragment()!!.topYear()
        }

        setIcon(position)
        // Pages after index 3 scroll the landscape tab column down by 600 px so the later tabs
        // come into view, e.g. position 4 gives 600 and position 3 gives 0.
        val scrollY = if (position > 3) 600 else 0
        scrollLandBar(scrollY)
        reportZcd109(position + 1)
    }

    override fun onPause() {
        Logger.debug(TAG, "onPause: ")
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        tabs?.setDarkModeStyle()
        // A non-empty keyword kept in the view model puts the screen back into search and reruns
        // the query with the keyboard shown.
        if (viewModel.keyword != null && viewModel.keyword!!.isNotEmpty()) {
            Logger.error("onResume keywords:" + viewModel.keyword)
            searchOnclick()
            searchEvent()
            WindowInsetsUtils.showSoftInput(this, searchEditText)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The watcher is attached on the first window focus change and never again.
        if (searchWatcherAdded) {
            return
        }
        searchWatcherAdded = true
        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Text changes made while the field does not have focus are ignored and leave the
                // keyword unchanged.
                if (searchEditText?.hasFocus() != true) {
                    Logger.warn("searchEditText no focus")
                    return
                }
                viewModel.keyword = s.toString()
                // Non-empty text runs the search; empty text turns off the tabs and pager and
                // shows the input view and category row again, with no results or clear button.
                if (!TextUtils.isEmpty(s)) {
                    searchEvent()
                } else {
                    tabs?.setEnabled(false)
                    pager?.isEnabled = false
                    inputview?.visibility = View.VISIBLE
                    noSearch?.visibility = View.GONE
                    dashLine?.visibility = View.GONE
                    sixpage?.visibility = View.VISIBLE
                    searchView?.visibility = View.GONE
                    imageButtonClear?.visibility = View.GONE
                }
            }

        })
    }

    fun scrollLandBar(scrollY: Int) =
            landTabs?.scrollTo(0, scrollY)

    /**
     * Only passes the position to the view model; the icons update when the tabPositionData
     * observer fires.
     */
    fun setIcon(position: Int) {
        viewModel.setTabPosition(position)
    }

    /**
     * The category rows map to page positions 0 to 7 in the same order as the fragments in
     * initData and the icons in tabImageViews.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.all_layoutx -> {
                toCurrentItem(0)
            }
            R.id.reminder_layoutx -> {
                toCurrentItem(1)
            }
            R.id.event_layoutx -> {
                toCurrentItem(2)
            }
            R.id.curriculum_layoutx -> {
                toCurrentItem(3)
            }
            R.id.countdown_layoutx -> {
                toCurrentItem(4)
            }
            R.id.birthday_layoutx -> {
                toCurrentItem(5)
            }
            R.id.creditcard_layoutx -> {
                toCurrentItem(6)
            }
            R.id.trip_layoutx -> {
                toCurrentItem(7)
            }
            R.id.cancel -> {
                // Setting the keyword to null first keeps onResume from reopening search after
                // cancel.
                viewModel.keyword = null
                viewModel.stateController?.switchState(viewModel.normalState)
                dashLine?.visibility = View.VISIBLE
                if (DeviceVersion.needsKeyboardHide()) {
                    WindowInsetsUtils.hideSoftInput(this@NewBuildList, searchEditText)
                }
            }
            R.id.imageButtonClear -> {
                searchEditText?.setText("")
                // Clears the keyword to an empty string, which onResume treats as no search to
                // restore.
                viewModel.keyword = ""
                noSearch?.visibility = View.GONE
                imageButtonClear?.visibility = View.GONE
            }
        }
    }
}
