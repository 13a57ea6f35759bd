/*
 * Base of every row of the day list. bind calls the subclass's show to fill the views, then sets a
 * tap listener that finds the Activity behind the view's context before handing the item on.
 */
package viewholder

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.agenda.AgendaItem
import app.agenda.ItemClickHandler

/** A row of the day list; tapping it opens the item's screen through ItemClickHandler. */
abstract class DayDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The listener is set on each bind, so a recycled row's tap uses the item bound now, not the
     * earlier one.
     */
    fun bind(item: AgendaItem) {
        show(item)
        itemView.setOnClickListener { view ->
            activityOf(view.context)?.let { ItemClickHandler.handleItemClick(item, it) }
        }
    }

    protected abstract fun show(item: AgendaItem)

    /**
     * Unwraps ContextWrapper layers until an Activity appears; a null context or one with no
     * Activity gives null, and the tap does nothing.
     */
    private fun activityOf(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> activityOf(context.baseContext)
        else -> null
    }
}
