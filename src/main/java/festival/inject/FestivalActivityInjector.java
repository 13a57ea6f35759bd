/*
 * Assigns the given CalendarViewModel directly to the activity's mViewModel field.
 */
package festival.inject;

import com.syteza.calendar.festival.FestivalActivity;

public final class FestivalActivityInjector {

  public static void injectViewModel(
      FestivalActivity activityBase, CalendarViewModel viewModel) {
    activityBase.mViewModel = viewModel;
  }
}
