/*
 * Applies an AlmanacItem to the almanac row's views using data binding's dirty-flag scheme. The
 * constructor maps the six tagged views from the layout, clears their tags and marks everything
 * dirty. setItem stores the item and raises bit 0. q snapshots and clears the flags, then copies
 * texts and visibility from the item. Every read and write of mDirtyFlags happens inside
 * synchronized(this), so a setItem that lands after q's snapshot leaves its bit set rather than
 * losing it.
 */
package app.calendar.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import almanac.TitleViewHolder;

public class LayoutItemAlmanacBindingImpl extends LayoutItemAlmanacBinding {

    /**
     * Null because no views are mapped by id alone; mapBindings finds all six through their
     * binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Root LinearLayout from bindings[0]. It has no public field, and the constructor only clears
     * its tag.
     */
    @NonNull
    private final LinearLayout mboundView0;
    // bit 0: item changed, bit 1: full rebind requested
    private long mDirtyFlags = -1L;

    public LayoutItemAlmanacBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the number of binding slots: index 0 is the root and 1 to 5 are the TextViews.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private LayoutItemAlmanacBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to fields out of index order: 4 is labelPrimary, 2 labelSecondary, 5 date, 3
        // subtitle and 1 title. The local field count is 0 because no observable fields are
        // tracked.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Tags are cleared once mapping has used them, and setRootTag then attaches this binding
        // to the root.
        this.labelPrimary.setTag(null);
        this.labelSecondary.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.date.setTag(null);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with bit 1 alone, so the first q pass applies mItem even if
        // setItem has not yet been called.
        invalidateAll();
    }

    /**
     * Overwrites the flags rather than OR-ing them, which drops a pending bit 0. No update is
     * lost, because q treats bits 0 and 1 alike through the 0x3 mask.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        C();
    }

    @Override
    public boolean v() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setItem(@Nullable TitleViewHolder.AlmanacItem Item) {
        // The item is stored before the flag is raised, so a q pass that sees bit 0 also finds the
        // new item in mItem.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.C();
    }

    @Override
    protected void q() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags in one locked step means a setItem arriving during the
        // rest of this method sets a fresh bit and forces another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemTitle = null;
        TitleViewHolder.AlmanacItem item = mItem;
        boolean itemShowLabelSecondary = false;
        java.lang.String itemSubtitle = null;
        java.lang.String itemDate = null;
        int itemShowLabelSecondaryVISIBLEINVISIBLE = 0;
        boolean itemShowTitle = false;
        int itemShowTitleVISIBLEINVISIBLE = 0;

        // Any dirty bit triggers a full rebind; there is no per-property filtering beyond the 0x3
        // mask.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item the strings stay null and both booleans stay false, so all four
                // dependent views become INVISIBLE and the three texts are set to null.
                if (item != null) {
                    // read item.showLabelSecondary
                    itemShowLabelSecondary = item.getShowLabelSecondary();
                    // read item.date
                    itemDate = item.getDate();
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.subtitle
                    itemSubtitle = item.getSubtitle();
                    // read item.showTitle
                    itemShowTitle = item.getShowTitle();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemShowLabelSecondary) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemShowTitle) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read item.showLabelSecondary ? VISIBLE : INVISIBLE
                itemShowLabelSecondaryVISIBLEINVISIBLE = ((itemShowLabelSecondary) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // read item.showTitle ? VISIBLE : INVISIBLE
                itemShowTitleVISIBLEINVISIBLE = ((itemShowTitle) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }

        // Example: showTitle true and showLabelSecondary false make labelPrimary and date VISIBLE,
        // while labelSecondary and subtitle turn INVISIBLE and keep their space in the row. The
        // title's text is always set here, but its visibility is never changed.
        if ((dirtyFlags & 0x3L) != 0) {

            this.labelPrimary.setVisibility(itemShowTitleVISIBLEINVISIBLE);
            this.labelSecondary.setVisibility(itemShowLabelSecondaryVISIBLEINVISIBLE);
            TextViewBindingAdapter.setText(this.date, itemDate);
            this.date.setVisibility(itemShowTitleVISIBLEINVISIBLE);
            TextViewBindingAdapter.setText(this.subtitle, itemSubtitle);
            this.subtitle.setVisibility(itemShowLabelSecondaryVISIBLEINVISIBLE);
            TextViewBindingAdapter.setText(this.title, itemTitle);
        }
    }
}
