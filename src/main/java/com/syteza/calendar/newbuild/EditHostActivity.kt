package com.syteza.calendar.newbuild

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.calendar.binding.ToolbarBinding2
import com.syteza.calendar.R
import com.syteza.calendar.theme.CalendarEditThemeActivity

/**
 * The edit screen of one item: the edit toolbar with its save view over the item's editor page,
 * the same page the new-item screen shows as a tab. The save view reaches the page through
 * [onSaveClicked]; the page closes the screen once it has saved.
 */
abstract class EditHostActivity : CalendarEditThemeActivity(), SaveClickListener {
    private lateinit var toolbarBinding: ToolbarBinding2

    /** The editor page for the intent's item. */
    protected abstract fun createFragment(): NewBuildBaseFragment

    /** The screen's title. */
    protected abstract val titleRes: Int

    override fun getToolbar(): Toolbar = toolbarBinding.toolbar

    override fun getTileTextView(): TextView = toolbarBinding.toolbarTitle

    override fun getBackTextView(): ImageView = toolbarBinding.backButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_item_activity)
        toolbarBinding = ToolbarBinding2.bind(findViewById(R.id.toolbar))
        configToolBar()
        setToolBarTitle(getString(titleRes))
        // After recreation the FragmentManager brings the page back itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.edit_container, createFragment())
                .commitNow()
        }
    }

    override fun onSaveClicked() {
        (supportFragmentManager.findFragmentById(R.id.edit_container) as? NewBuildBaseFragment)
            ?.onMenuItemSelected(R.id.save)
    }

    /** The item's id, -1 for a new one. */
    protected fun itemId(): Long = intent.getLongExtra("id", -1L)

    /** The time a new item starts from ("time"), now when the caller sends none. */
    protected fun itemTime(): Long = intent.getLongExtra("time", System.currentTimeMillis())
}
