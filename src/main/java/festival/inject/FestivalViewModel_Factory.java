package festival.inject;

import s6.b_2;
import festival.share.FestivalShareController;
import t6.a_2;

/**
 * Builds a new CalendarViewModelFactory on every get(), querying both providers each time.
 */
public final class FestivalViewModel_Factory implements
    b_2<CalendarViewModelFactory> {

  private final a_2<Integer> idProvider;

  private final a_2<FestivalShareController> repositoryProvider;

  public FestivalViewModel_Factory(a_2<Integer> idProvider,
      a_2<FestivalShareController> repositoryProvider) {
    this.idProvider = idProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static FestivalViewModel_Factory create(
      a_2<Integer> idProvider, a_2<FestivalShareController> repositoryProvider) {
    return new FestivalViewModel_Factory(idProvider, repositoryProvider);
  }

  public static CalendarViewModelFactory newInstance(
      int userId, FestivalShareController repository) {
    return new CalendarViewModelFactory(userId, repository);
  }

  @Override
  public CalendarViewModelFactory get() {
    // idProvider must not yield null, or unboxing throws NullPointerException.
    return newInstance(idProvider.get().intValue(), repositoryProvider.get());
  }
}
