/*
 * Shows one festival's image and name, or a failure text, and lets the user share it from a
 * toolbar menu. onCreate inflates the layout, builds the menu (which sets mShareImageView),
 * injects the view model and only then starts observing, since initData reads both mViewModel and
 * mShareImageView. The view model drives the page through two LiveData streams: festival state
 * toggles between image and failure views, and share state disables the share control while
 * sharing and re-enables it afterwards. Share taps reach the view model through two separately
 * debounced paths: a click listener on the share view and the menu item callback.
 */
package com.syteza.calendar.festival

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import analytics.ue.reportShareResult
import analytics.ue.reportZcd114
import app.calendar.binding.ActivityFestivalBinding
import app.ui.util.ToastUtils
import app.util2.Logger
import com.syteza.calendar.R
import com.syteza.calendar.theme.CalendarThemeActivity
import festival.inject.CalendarViewModel
import festival.inject.FestivalFailState
import festival.inject.FestivalImageState
import festival.inject.FestivalInjector
import festival.share.ResultFailure
import festival.share.ResultLoading
import festival.share.ResultSuccess
import livedata.LiveDataBinding

/**
 * 节日详情页
 */
class FestivalActivity : CalendarThemeActivity(), ActionMenuView.OnMenuItemClickListener {

    companion object {
        private const val TAG = "FestivalDetail"
    }

    private lateinit var binding : ActivityFestivalBinding
    lateinit var mViewModel: CalendarViewModel
    private val mFestivalImageView: ImageView by lazy {
        findViewById(R.id.festival_image)
    }
    private val mFestivalFail : TextView by lazy {
        findViewById(R.id.festival_fail)
    }
    private lateinit var mShareImageView: View

    override fun getTileTextView(): TextView {
        return this.binding.festivalToolBar.toolbarTitle
    }

    override fun getToolbar(): Toolbar {
        return this.binding.festivalToolBar.toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding  = ActivityFestivalBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configToolBar()
        showMenu()
        // mViewModel is never assigned in this class and initData reads it at once, so injection
        // must come before initData.
        FestivalInjector.inject(this)
        initData()
    }


    private fun initData() {
        // Any FestivalType other than "TYPE_OTHER", including a missing extra, gives type 3; it is
        // only reported after a successful share.
        val shareType = if (intent.getStringExtra("FestivalType") == "TYPE_OTHER") 2 else 3
        mViewModel.loadFestival()
        // While loading, both the menu view and the share item are disabled so a second share
        // cannot start; success and failure both re-enable them, and only failure shows a toast.
        LiveDataBinding.observe(this, mViewModel.shareState()) {
            Logger.log(TAG, mViewModel.shareState().toString())
            when(it) {
                ResultLoading -> {
                    mShareImageView.isEnabled = false
                    mShareImageView.findViewById<View>(R.id.festival_action_share)?.isEnabled = false
                }
                ResultSuccess -> {
                    reportZcd114(shareType)
                    reportShareResult(1)
                    mShareImageView.isEnabled = true
                    mShareImageView.findViewById<View>(R.id.festival_action_share)?.isEnabled = true
                }
                ResultFailure -> {
                    reportShareResult(0)
                    ToastUtils.showToastResource(this, R.string.share_error)
                    mShareImageView.isEnabled = true
                    mShareImageView.findViewById<View>(R.id.festival_action_share)?.isEnabled = true
                }
            }
        }

        LiveDataBinding.observe(this, mViewModel.festivalState()) {
            Logger.log(TAG, "loading: $it")
            when(it) {
                is FestivalImageState -> {
                    showFestivalImage(it.imageResId())
                    setToolBarTitle(getText(it.nameResId()))
                }

                FestivalFailState -> {
                    showFailText()
                }
            }
        }
    }

    private fun showFailText() {
        mFestivalFail.visibility = View.VISIBLE
        mFestivalImageView.visibility = View.GONE
        mShareImageView.visibility = View.GONE
    }

    private fun showFestivalImage(imageResId: Int) {
        mFestivalImageView.setImageResource(imageResId)
        mFestivalFail.visibility = View.GONE
        mFestivalImageView.visibility = View.VISIBLE
        mShareImageView.visibility = View.VISIBLE
    }

    /**
     * Runs before initData, which dereferences mShareImageView in its observers, so the lateinit
     * field is set here.
     */
    private fun showMenu() {
        val menuView = this.binding.festivalToolBar.actionMenuView
        menuView.menu.clear()
        menuInflater.inflate(R.menu.festival_menu, menuView.menu)
        // The whole action menu view serves as the share control, so hiding it affects every item
        // in it; enabling it does not reach the items, so the share item is toggled as well.
        mShareImageView = menuView
        // A local timestamp captured by the listener, separate from the lastClick field used by
        // onMenuItemClick; starting at zero lets the first tap through.
        var lastClick: Long = 0
        menuView.findViewById<View>(R.id.festival_action_share).setOnClickListener {
            // 第一次直接点击，第二次需要距离上次一定的间隔才可以点击
            if (System.currentTimeMillis() - lastClick < 800) return@setOnClickListener
            mViewModel.share(this)
            lastClick = System.currentTimeMillis()
        }
        menuView.setOnMenuItemClickListener(this)
        toolbar.invalidate()
    }

    /**
     * Updated on every menu tap, even rejected ones, so rapid tapping keeps blocking: taps at t,
     * t+600 and t+1300 are each under 1000 ms from the previous one, so only the first shares.
     */
    private var lastClick:Long = 0

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        val curTime = System.currentTimeMillis() - lastClick
        lastClick = System.currentTimeMillis()

        // Returns true on both paths so the tap counts as handled even when it is ignored.
        if(curTime < 1000 ) {
            return true
        }

        mViewModel.share(this)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button acts as back; other items go to the default handling.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
