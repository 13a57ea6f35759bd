package festival.inject;

import android.content.Context;

import androidx.activity.ComponentActivity;

import com.syteza.calendar.festival.FestivalActivity;

import dagger.internal.InstanceFactory;
import di.factory.ComponentActivityFactory;
import di.factory.ContextServiceFactory;
import di.factory.FestivalListener;
import di.factory.FestivalModule;
import festival.share.FestivalShareController;

import javax.inject.Provider;

/**
 * The festival screen's component, written by hand in the form Dagger gives it: the festival id
 * and the activity go in through the factory, FestivalModule's providers are wired once per
 * component, and bindFestival sets the activity's view model.
 */
public final class FestivalInjector implements FestivalListener {
  /** The festival to show; an intent without it shows the failure state. */
  public static final String EXTRA_FESTIVAL_ID = "FestivalID";

  private final Provider<CalendarViewModel> viewModelProvider;

  private FestivalInjector(FestivalModule module, Integer festivalId, ComponentActivity activity) {
    Provider<Integer> idProvider = InstanceFactory.create(festivalId);
    Provider<ComponentActivity> activityProvider = InstanceFactory.create(activity);
    Provider<Context> contextProvider = InstanceFactory.<Context>create(activity);
    Provider<FestivalShareController> repositoryProvider =
        ContextServiceFactory.create(module, contextProvider);
    Provider<CalendarViewModelFactory> viewModelFactoryProvider =
        FestivalViewModel_Factory.create(idProvider, repositoryProvider);
    this.viewModelProvider =
        ComponentActivityFactory.create(module, activityProvider, viewModelFactoryProvider);
  }

  public static FestivalListener.FestivalListenerFactory factory() {
    return new Factory();
  }

  /**
   * Reads the festival id from the activity's intent and injects the activity.
   */
  public static void inject(FestivalActivity activity) {
    int festivalId = activity.getIntent().getIntExtra(EXTRA_FESTIVAL_ID, -1);
    factory().create(festivalId, activity).bindFestival(activity);
  }

  @Override
  public void bindFestival(FestivalActivity activity) {
    FestivalActivityInjector.injectViewModel(activity, viewModelProvider.get());
  }

  private static final class Factory implements FestivalListener.FestivalListenerFactory {
    @Override
    public FestivalListener create(int festivalId, ComponentActivity activity) {
      return new FestivalInjector(new FestivalModule(), festivalId, activity);
    }
  }
}
