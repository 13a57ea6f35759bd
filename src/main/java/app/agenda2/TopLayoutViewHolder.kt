/*
 * Holds the year row's layout, which AgendaAdapter hands to its ClickListener.
 */
package app.agenda2

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.calendar.binding.ListTopBinding

class TopLayoutViewHolder(itemView: ListTopBinding) : RecyclerView.ViewHolder(itemView.root) {
    val topLayout: LinearLayout = itemView.topLayout
}
