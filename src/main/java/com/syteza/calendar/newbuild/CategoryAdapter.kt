/*
 * Shows a list of categories, each an icon and a name, and tracks one selected row. A tap only
 * reports its position to the registered listener. The highlight moves when the caller passes that
 * position to selectPosition, which redraws every row.
 */
package com.syteza.calendar.newbuild

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.calendar.binding.EventCategoryItemBinding
import app.util2.Logger

class CategoryAdapter(private val categories: List<Category>) :
    RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    /**
     * Null until setOnItemClickListener is called, so taps before then do nothing.
     */
    private var onItemClickListener: ((position: Int) -> Unit)? = null
    /**
     * Starts at 0, so the first row is drawn activated before any selection is made; it is not
     * checked against the list size.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = EventCategoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(categories[position], position)
    }

    override fun getItemCount(): Int = categories.size

    /**
     * Pairs an icon resource and a name resource with a fragment instance for that category.
     */
    data class Category(
        @DrawableRes val icon: Int,
        @StringRes val name: Int,
        val fragment: NewBuildBaseFragment
    )

    inner class CategoryViewHolder(private val binding: EventCategoryItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(category: Category, position: Int) {
            // The position is captured at bind time, and because selectPosition rebinds every row,
            // the captured value is refreshed on each selection change.
            itemView.setOnClickListener {
                Logger.debug("position:" + position)
                onItemClickListener?.invoke(position)
            }
            binding.categoryIcon.setImageResource(category.icon)
            // Rows are recycled, so the activated state is set on every bind, turning it on for
            // the selected row and off for all others.
            binding.categoryIcon.setActivated(selectedPosition == position)
            binding.categoryName.setText(category.name)
        }
    }


    fun setOnItemClickListener(listener: (position: Int) -> Unit) {
        onItemClickListener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectPosition(position: Int) {
        Logger.debug("position:" + position)
        selectedPosition = position
        // A full refresh is used because both the old and the new selected rows need redrawing.
        notifyDataSetChanged()
    }
}
