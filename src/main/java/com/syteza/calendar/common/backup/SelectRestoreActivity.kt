/*
 * Hosts SelectRestoreFragment in the mainFrame container of a toolbar layout and passes permission
 * results on to it.
 */
package com.syteza.calendar.common.backup

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.syteza.calendar.R
import com.syteza.calendar.theme.CalendarThemeActivity

class SelectRestoreActivity : CalendarThemeActivity() {

    private var frag: SelectRestoreFragment? = null

    private fun setFragments() {
        // Reuses a fragment the manager already holds, for example after recreation, instead of
        // adding a second instance.
        frag = supportFragmentManager.findFragmentById(R.id.mainFrame) as SelectRestoreFragment?
        if (frag == null) {
            frag = SelectRestoreFragment()
        }
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.mainFrame, frag!!)
            commit()
        }
    }

    override fun getTileTextView(): TextView {
        return findViewById<TextView>(R.id.toolbar_title)
    }

    override fun getToolbar(): Toolbar {
        return findViewById<Toolbar>(R.id.toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_frame_remindertime)
        // Comes after setContentView because the toolbar getters look up views in that layout.
        super.configToolBar()
        this.setFragments()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the results so the fragment can act on a permission request made for it.
        frag?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
