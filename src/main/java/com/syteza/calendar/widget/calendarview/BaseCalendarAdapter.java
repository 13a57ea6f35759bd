/*
 * Holds a list that subclasses fill, and binds each position by passing the subclass the item
 * there. Each holder gets one click listener when it is created. That listener reports the
 * holder's current position to the owner's listener, as the year page of CalendarView uses it.
 */
package com.syteza.calendar.widget.calendarview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over items of one type that tells a listener which item was tapped. */
abstract class BaseCalendarAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    interface OnItemClickListener {
        void onItemClick(int position);
    }

    final Context context;
    final List<T> items = new ArrayList<>();
    /**
     * Optional: taps do nothing while it is null.
     */
    OnItemClickListener onItemClickListener;

    BaseCalendarAdapter(Context context) {
        this.context = context;
    }

    abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = onCreateDefaultViewHolder(parent, viewType);
        // Because the listener is set once per holder, the position is read at tap time rather
        // than captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            // NO_POSITION appears while a holder is being removed or after a data change that has
            // not been laid out yet. Such taps are dropped.
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The count comes from items, so changes to the list need a matching notify call. The year
        // page does clear, add, then notifyDataSetChanged.
        onBindViewHolder(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
