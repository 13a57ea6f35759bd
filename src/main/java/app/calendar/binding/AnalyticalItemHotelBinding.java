/*
 * Abstract data-binding holder for the hotel row layout. It keeps the row's title, time, ticket
 * number, type mark and detail container as final view fields, plus the Item currently bound. The
 * inflate overloads pass the layout resource to ViewDataBinding.inflateInternal and cast the
 * result to this type. setItem is abstract, so a subclass decides how the item's values reach the
 * views.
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

import viewholder.SeparatorViewHolder.Item;

import com.syteza.calendar.R;

public abstract class AnalyticalItemHotelBinding extends ViewDataBinding {
  @NonNull
  public final TextView hotelTitle;

  @NonNull
  public final LinearLayout detailLayout;

  @NonNull
  public final TextView hotelTime;

  @NonNull
  public final TextView ticketNumber;

  @NonNull
  public final ImageView trafficTypeMark;

  /**
   * Item last passed to setItem. A subclass reads it when bindings run, so it may be null until an
   * item is set.
   */
  protected Item mItem;

  protected AnalyticalItemHotelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView hotelTitle, LinearLayout detailLayout, TextView hotelTime, TextView ticketNumber,
      ImageView trafficTypeMark) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hotelTitle = hotelTitle;
    this.detailLayout = detailLayout;
    this.hotelTime = hotelTime;
    this.ticketNumber = ticketNumber;
    this.trafficTypeMark = trafficTypeMark;
  }

  public abstract void setItem(@Nullable Item item);

  @NonNull
  public static AnalyticalItemHotelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the library's default binding component, so both overloads end in the same
    // inflateInternal call.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AnalyticalItemHotelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only if the binding registered for this layout extends this class; otherwise
    // it throws ClassCastException.
    return (AnalyticalItemHotelBinding) ViewDataBinding.inflateInternal(inflater, R.layout.analytical_item_hotel, root, attachToRoot, component);
  }
}
