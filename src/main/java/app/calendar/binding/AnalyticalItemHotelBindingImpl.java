/*
 * Concrete binding for the hotel row that copies an Item's title and time into two text views. The
 * constructor asks mapBindings to fill a six-slot view array from the root and then hands the
 * slots to the parent's fields. setItem and invalidateAll only set bits in mDirtyFlags and request
 * a rebind. executeBindings later takes and clears those bits under the same lock and writes the
 * texts. Ticket number, type mark and detail layout are found but never written here.
 */
package app.calendar.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import viewholder.SeparatorViewHolder.Item;

import com.syteza.calendar.R;

public class AnalyticalItemHotelBindingImpl extends AnalyticalItemHotelBinding  {

    @NonNull
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.traffic_type_mark, 3);
        sViewsWithIds.put(R.id.ticket_number, 4);
        sViewsWithIds.put(R.id.hotel_detail_layout, 5);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public AnalyticalItemHotelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the slot count, one more than the highest index (5) used below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private AnalyticalItemHotelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            );
        // Clears the tags mapBindings used to locate these views, so the tags no longer hold
        // mapping data.
        this.hotelTitle.setTag(null);
        this.hotelTime.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass writes the texts even if setItem is never
        // called.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 (0x2) means rebind everything. executeBindings tests 0x3, so this bit
                // alone makes both texts refresh.
                mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings has not yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setItem(@Nullable Item Item) {
        // The field is assigned before the flag is set, so a bind that sees bit 0 also sees the
        // new item.
        this.mItem = Item;
        synchronized(this) {
            // Bit 0 marks the item as changed. It is set under the same lock that executeBindings uses.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Snapshots and clears the flags under the lock. A setItem that arrives during this bind
        // sets its bit again for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemTitle = null;
        java.lang.String itemTime = null;
        Item item = mItem;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null item leaves both strings null, and null is then written into both text
                // views.
                if (item != null) {
                    // read item.time
                    itemTime = item.getTime();
                    // read item.title
                    itemTitle = item.getTitle();
                }
        }
        // For example, right after construction the flags are 0x2, and 0x2 & 0x3 = 2, so both
        // views get the item's values.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hotelTitle, itemTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hotelTime, itemTime);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
