/*
 * Abstract data-binding holder for the traffic row layout. It keeps day, start, from, to and
 * detail text views, the detail container and a type mark as final fields, plus the
 * HolidayViewHolder.Item being shown. The inflate overloads hand the layout resource to
 * ViewDataBinding.inflateInternal and cast the result to this type. setItem is abstract, so a
 * subclass decides which views the item's values fill.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import viewholder.HolidayViewHolder.Item;

import com.syteza.calendar.R;

public abstract class AnalyticalItemTrafficBinding extends ViewDataBinding {
  @NonNull
  public final TextView day;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextView logicFrom;

  @NonNull
  public final TextView logicTo;

  @NonNull
  public final TextView start;

  @NonNull
  public final LinearLayout trafficDetailLayout;

  @NonNull
  public final ImageView trafficTypeMark;

  /**
   * Item last passed to setItem. It is null until one is set, and a subclass reads it when writing
   * the views.
   */
  protected Item mItem;

  protected AnalyticalItemTrafficBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView day, TextView detail, TextView logicFrom, TextView logicTo, TextView start,
      LinearLayout trafficDetailLayout, ImageView trafficTypeMark) {
    super(_bindingComponent, _root, _localFieldCount);
    this.day = day;
    this.detail = detail;
    this.logicFrom = logicFrom;
    this.logicTo = logicTo;
    this.start = start;
    this.trafficDetailLayout = trafficDetailLayout;
    this.trafficTypeMark = trafficTypeMark;
  }

  /**
   * The parameter type is HolidayViewHolder.Item, not the item type the hotel binding uses, so
   * callers must pass that holder's item.
   */
  public abstract void setItem(@Nullable Item item);

  @NonNull
  public static AnalyticalItemTrafficBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AnalyticalItemTrafficBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Throws ClassCastException if the binding registered for this layout does not extend this
    // class.
    return (AnalyticalItemTrafficBinding) ViewDataBinding.inflateInternal(inflater, R.layout.analytical_item_traffic, root, attachToRoot, component);
  }
}
