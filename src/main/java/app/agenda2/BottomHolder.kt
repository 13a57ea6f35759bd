/*
 * Holds the footer row of a RecyclerView list and exposes its layout and text view from the view
 * binding.
 */
package app.agenda2

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.binding.AllistBottomBinding

class BottomHolder(itemBinding: AllistBottomBinding) :
    RecyclerView.ViewHolder(itemBinding.getRoot()) {
    val bottomLayout: LinearLayout = itemBinding.bottomLayout
    val bottomTv: TextView = itemBinding.bottomTv
}
