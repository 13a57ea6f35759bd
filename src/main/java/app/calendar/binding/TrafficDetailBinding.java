/*
 * Copies the fields of a HolidayViewHolder.Item into one icon view and five text views of a row,
 * using dirty flags. setItem and markDirty set bits under the object's lock. v() reports whether
 * any bit is pending. q() takes and clears the bits in one locked step, then reads the item and
 * writes the views. The constructor maps the views from the tree and ends by marking everything
 * dirty, so the first q() fills every view.
 */
package app.calendar.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.syteza.calendar.R;

import bindingadapters.ImageBindingAdapters;
import bindingadapters.TextBindingAdapters;
import holiday.HolidayViewHolder;

public class TrafficDetailBinding extends AnalyticalItemTrafficBinding {

    // Views without a binding expression, keyed by id to their slot in the mapped views array.
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static
    {
        // traffic_detail_layout has no expression bound to it and goes into slot 7 of the 8-slot
        // array that mapBindings fills. The constructor casts that slot to LinearLayout.
        sViewsWithIds.put(R.id.traffic_detail_layout, 7);
    }

    private final LinearLayout rootView;
    // 0x1: item changed, 0x2: everything needs rebinding.
    private long mDirtyFlags = -1L;

    @Override
    public void setItem(@Nullable HolidayViewHolder.Item item) {
        this.item = item;
        synchronized (this)
        {
            // Using OR means a pending full rebind (bit 2) is not lost when the item also changes.
            this.mDirtyFlags |= 1L;
        }
        a(3);
        super.C();
    }

    public TrafficDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view)
    {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 8, null, sViewsWithIds));
    }

    public void markDirty()
    {
        synchronized (this)
        {
            this.mDirtyFlags = 2L;
        }

        C();
    }

    @Override
    public boolean v()
    {
        synchronized (this)
        {
            // Returns true while any bit is pending, including the initial value of -1.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    protected void q()
    {
        long dirtyFlags;
        synchronized (this)
        {
            // Reading and clearing the flags happen in one locked block. A bit set by setItem
            // while the writes below run is therefore kept for the next pass instead of being
            // wiped.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        @Nullable HolidayViewHolder.Item item = this.item;

        int iconRes = 0;
        String status = null;
        String name = null;
        String price = null;
        String date = null;
        String time = null;
        Drawable drawableIcon = null;

        // Either bit triggers the read. With a null item, every string stays null and iconRes
        // stays 0.
        if((dirtyFlags & 0x3L) != 0L)
        {
            if(item != null)
            {
                status = item.getStatus();
                name = item.getName();
                price = item.getPrice();
                date = item.getDate();
                time = item.getTime();
                iconRes = item.getIconRes();

            }

            // A resource id of 0 means no icon, so the drawable stays null instead of being
            // fetched.
            drawableIcon = iconRes != 0 ? u().getContext().getDrawable(iconRes) : null;
        }

        if((dirtyFlags & 0x3L) != 0L)
        {
            // Null values are still passed to the adapters, so a null item is written out rather
            // than skipped.
            ImageBindingAdapters.setImageDrawable(this.iconView, drawableIcon);

            TextBindingAdapters.setText(this.dateText, date);
            TextBindingAdapters.setText(this.nameText, name);
            TextBindingAdapters.setText(this.priceText, price);
            TextBindingAdapters.setText(this.timeText, time);
            TextBindingAdapters.setText(this.statusText, status);
        }
    }

    /**
     * Slot 0 holds the root and slots 1 to 7 hold the child views given to the superclass. These
     * indices must match the mapping that mapBindings produced for this layout.
     */
    private TrafficDetailBinding(DataBindingComponent component, @NonNull View view, @NonNull Object[] objects)
    {
        super(component, view, 0, (TextView)objects[5], (TextView)objects[6],
                (TextView)objects[3], (TextView)objects[4], (TextView)objects[2],
                (LinearLayout)objects[7], (ImageView)objects[1]);
        // The tags of every mapped view are cleared before the first bind is queued.
        this.nameText.setTag(null);
        this.dateText.setTag(null);
        this.priceText.setTag(null);
        this.timeText.setTag(null);
        this.rootView = (LinearLayout)objects[0];
        this.rootView.setTag(null);
        this.statusText.setTag(null);
        this.iconView.setTag(null);
        setRootTag(view);
        // Sets the flags to 2 so the first q() writes every view, even before setItem has been
        // called.
        markDirty();
    }
}
