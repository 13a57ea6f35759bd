/*
 * Declares the data-binding type for layout_item_almanac: five TextView fields plus an AlmanacItem
 * variable that a generated subclass writes into those views. Both inflate overloads end in
 * ViewDataBinding.inflateInternal, which builds the layout and returns the binding created for it,
 * cast here to this type.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.syteza.calendar.R;

import almanac.TitleViewHolder;

public abstract class LayoutItemAlmanacBinding extends ViewDataBinding {
  @NonNull
  public final TextView labelPrimary;

  @NonNull
  public final TextView labelSecondary;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Holds the last item passed to setItem. It is protected so the subclass can read it when
   * applying values to the views.
   */
  protected TitleViewHolder.AlmanacItem mItem;

  protected LayoutItemAlmanacBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView labelPrimary, TextView labelSecondary, TextView date, TextView subtitle,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelPrimary = labelPrimary;
    this.labelSecondary = labelSecondary;
    this.date = date;
    this.subtitle = subtitle;
    this.title = title;
  }

  /**
   * Implementations store the item and mark it dirty, and null is accepted.
   */
  public abstract void setItem(@Nullable TitleViewHolder.AlmanacItem item);

  @NonNull
  public static LayoutItemAlmanacBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutItemAlmanacBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast holds as long as the data-binding mapper creates a subclass of this type for
    // layout_item_almanac.
    return (LayoutItemAlmanacBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_item_almanac, root, attachToRoot, bindingComponent);
  }
}
