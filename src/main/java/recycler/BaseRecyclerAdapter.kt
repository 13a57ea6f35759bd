package recycler

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The adapter base of the pull-to-refresh lists: item rows are bound with a flag telling that the
 * position is an item of the list (the library also adds header and footer rows).
 */
abstract class BaseRecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    abstract fun onCreateViewHolderWithFlag(parent: ViewGroup?, viewType: Int, flag: Boolean): VH

    abstract fun onBindViewHolder(holder: VH, position: Int, flag: Boolean)

    /** The number of item rows. */
    abstract fun getSize(): Int

    /** The holder shown when the list is empty; none by default. */
    open fun createEmptyViewHolder(view: View): VH? = null

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindViewHolder(holder, position, true)
    }
}
