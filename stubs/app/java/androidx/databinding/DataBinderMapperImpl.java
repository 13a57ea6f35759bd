/*
 * Stand-in for the data-binding compiler's output (the per-app DataBinderMapperImpl that the
 * data-binding runtime reads): which binding class a data-bound layout of this app gets, by the
 * layout's name, made through the (DataBindingComponent, View) constructor that each generated
 * binding has.
 */
package androidx.databinding;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class DataBinderMapperImpl {
    private static final Map<String, String> BINDINGS = new HashMap<>();

    static {
        BINDINGS.put("analytical_item_hotel", "app.calendar.binding.AnalyticalItemHotelBindingImpl");
        BINDINGS.put("layout_item_almanac", "app.calendar.binding.LayoutItemAlmanacBindingImpl");
        BINDINGS.put("analytical_item_traffic", "app.calendar.binding.TrafficDetailBinding");
    }

    ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        String name = BINDINGS.get(view.getResources().getResourceEntryName(layoutId));
        if (name == null) {
            return null;
        }
        try {
            return (ViewDataBinding) Class.forName(name)
                    .getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(component, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding for layout " + name, e);
        }
    }
}
