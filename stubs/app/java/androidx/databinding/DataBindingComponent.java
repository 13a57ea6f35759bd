/*
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served here):
 * DataBindingComponent, the holder of binding-adapter instances; the app's bindings only pass it on.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
