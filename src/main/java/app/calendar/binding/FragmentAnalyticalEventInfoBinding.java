/*
 * Binds the analytical event-info layout, whose root is a FrameLayout, to typed fields. One of
 * those fields is a nested DisclaimerDividerBinding. inflate builds the layout without attaching
 * it, optionally adds it to the parent, and passes the root to bind. bind looks up twelve ids in a
 * fixed order. The first view it finds is also wrapped through DisclaimerDividerBinding.bind
 * before the search moves on. A missing id throws a NullPointerException naming that id. The
 * FrameLayout cast of the root happens only after every lookup has succeeded.
 */
package app.calendar.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syteza.calendar.R;

public final class FragmentAnalyticalEventInfoBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding over an included layout's root, not a plain view; its container field is the
   * LinearLayout found under analyticalIcDisclaimerDivider.
   */
  @NonNull
  public final DisclaimerDividerBinding disclaimerDivider;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView eventIcon;

  @NonNull
  public final LinearLayout dynamicView;

  /**
   * A child LinearLayout found by id. It differs from rootView, which is the outer FrameLayout
   * returned by getRoot().
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final TextView disclaimer;

  @NonNull
  public final TextView mainTitle;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView subTitle1;

  private FragmentAnalyticalEventInfoBinding(@NonNull FrameLayout rootView,
      @NonNull DisclaimerDividerBinding disclaimerDivider, @NonNull ProgressBar progressBar,
      @NonNull ImageView eventIcon, @NonNull LinearLayout dynamicView,
      @NonNull LinearLayout rootLayout, @NonNull LinearLayout titleLayout,
      @NonNull RelativeLayout loadingLayout, @NonNull TextView deleteButton,
      @NonNull TextView disclaimer, @NonNull TextView mainTitle, @NonNull TextView subTitle,
      @NonNull TextView subTitle1) {
    this.rootView = rootView;
    this.disclaimerDivider = disclaimerDivider;
    this.progressBar = progressBar;
    this.eventIcon = eventIcon;
    this.dynamicView = dynamicView;
    this.rootLayout = rootLayout;
    this.titleLayout = titleLayout;
    this.loadingLayout = loadingLayout;
    this.deleteButton = deleteButton;
    this.disclaimer = disclaimer;
    this.mainTitle = mainTitle;
    this.subTitle = subTitle;
    this.subTitle1 = subTitle1;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnalyticalEventInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the FrameLayout root that bind expects, not
    // the parent.
    View root = inflater.inflate(R.layout.fragment_analytical_event_info, parent, false);
    // A true attachToParent with a null parent fails at addView, so pass a parent whenever
    // attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnalyticalEventInfoBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.analyticalIcDisclaimerDivider;
      // The divider must be found before its nested binding is built; if it is missing, the break
      // reports analyticalIcDisclaimerDivider.
      View analyticalIcDisclaimerDivider = ViewBindings.findChildViewById(rootView, id);
      if (analyticalIcDisclaimerDivider == null) {
        break missingId;
      }
      // DisclaimerDividerBinding.bind casts the found view to LinearLayout, so a divider of any
      // other type throws a ClassCastException here, not the named missing-id exception.
      DisclaimerDividerBinding disclaimerDivider = DisclaimerDividerBinding.bind(analyticalIcDisclaimerDivider);

      id = R.id.analytical_info_progress_bar;
      // The remaining eleven lookups search only the root's descendants, in child order, and the
      // first match for each id wins.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.analyticalIvEventIcon;
      ImageView eventIcon = ViewBindings.findChildViewById(rootView, id);
      if (eventIcon == null) {
        break missingId;
      }

      id = R.id.analyticalLlDynamicView;
      LinearLayout dynamicView = ViewBindings.findChildViewById(rootView, id);
      if (dynamicView == null) {
        break missingId;
      }

      id = R.id.analyticalLlRoot;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.analyticalLlTitle;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.analyticalRlLoading;
      RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.analyticalTvDeleteBtn;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.analyticalTvDisclaimer;
      TextView disclaimer = ViewBindings.findChildViewById(rootView, id);
      if (disclaimer == null) {
        break missingId;
      }

      id = R.id.analyticalTvMainTitle;
      TextView mainTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainTitle == null) {
        break missingId;
      }

      id = R.id.analyticalTvSubTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.analyticalTvSubTitle1;
      TextView subTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (subTitle1 == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, so a root of the wrong type with every id
      // present throws a ClassCastException at this point.
      return new FragmentAnalyticalEventInfoBinding((FrameLayout) rootView, disclaimerDivider,
          progressBar, eventIcon, dynamicView, rootLayout, titleLayout, loadingLayout, deleteButton,
          disclaimer, mainTitle, subTitle, subTitle1);
    }
    // The break leaves id at the failed lookup; if subTitle1 alone is missing, every earlier view
    // has already been found and discarded, and only analyticalTvSubTitle1 is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
