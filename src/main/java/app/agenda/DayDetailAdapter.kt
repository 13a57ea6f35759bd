/*
 * Lists one day's AgendaItem entries in a RecyclerView. ListAdapter diffs each submitted list with
 * DiffCallback. getItemViewType passes the item's type to HolderFactory, which builds the holder,
 * and onBindViewHolder hands the item to that holder.
 */
package app.agenda

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import viewholder.DayDetailViewHolder

class DayDetailAdapter : ListAdapter<AgendaItem, DayDetailViewHolder>(diffCallback) {
    override fun onBindViewHolder(holder: DayDetailViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayDetailViewHolder {
        return HolderFactory.createHolder(parent, viewType)
    }

    /**
     * The item's type becomes viewType in onCreateViewHolder, and HolderFactory throws for any
     * type it does not list.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    companion object AdapterCompanion {
        private val diffCallback: DiffCallback = DiffCallback()
    }

    class DiffCallback : DiffUtil.ItemCallback<AgendaItem>() {
        override fun areItemsTheSame(oldItem: AgendaItem, newItem: AgendaItem): Boolean {
            // Items with the same id count as the same item, so two entries sharing a
            // id are matched to each other.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: AgendaItem, newItem: AgendaItem): Boolean {
            // Relies on AgendaItem's equals; returning false makes DiffUtil rebind the row.
            return oldItem == newItem
        }
    }
}
