package app.trip.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter

/**
 * A ListAdapter that also reports a header id and can build a header view for each position.
 */
interface PlaneListAdapter:ListAdapter {
    fun getHeaderId(i: Int):Long
    fun getHeaderView(i: Int, view: View?, viewGroup: ViewGroup?):View?
}
