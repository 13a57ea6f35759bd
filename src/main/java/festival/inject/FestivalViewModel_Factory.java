/*
 * Dagger factory that builds a new CalendarViewModelFactory on every get(). It reads the festival
 * id and the FestivalShareController from its two providers at that moment.
 */
package festival.inject;

import dagger.internal.Factory;
import festival.share.FestivalShareController;
import javax.inject.Provider;

public final class FestivalViewModel_Factory implements
    Factory<CalendarViewModelFactory> {

  private final Provider<Integer> idProvider;

  private final Provider<FestivalShareController> repositoryProvider;

  public FestivalViewModel_Factory(Provider<Integer> idProvider,
      Provider<FestivalShareController> repositoryProvider) {
    this.idProvider = idProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static FestivalViewModel_Factory create(
      Provider<Integer> idProvider, Provider<FestivalShareController> repositoryProvider) {
    return new FestivalViewModel_Factory(idProvider, repositoryProvider);
  }

  public static CalendarViewModelFactory newInstance(
      int festivalId, FestivalShareController repository) {
    return new CalendarViewModelFactory(festivalId, repository);
  }

  @Override
  public CalendarViewModelFactory get() {
    // intValue unboxes the provided id, so a null from idProvider throws a NullPointerException
    // here.
    return newInstance(idProvider.get().intValue(), repositoryProvider.get());
  }
}
