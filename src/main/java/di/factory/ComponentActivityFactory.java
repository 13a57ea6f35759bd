/*
 * Dagger factory that builds a CalendarViewModel by calling FestivalModule.createViewModel with an
 * activity and a CalendarViewModelFactory. Each of these is taken from its own provider on every
 * get call. The static create and provide methods let a generated component build this factory or
 * call the module directly.
 */
package di.factory;

import androidx.activity.ComponentActivity;
import festival.inject.CalendarViewModel;
import festival.inject.CalendarViewModelFactory;

public final class ComponentActivityFactory implements dagger.internal.Factory<CalendarViewModel> {
    private final javax.inject.Provider<ComponentActivity> activityProvider;
    private final FestivalModule module;
    private final javax.inject.Provider<CalendarViewModelFactory> viewModelFactoryProvider;

    /**
     * The third argument is stored as viewModelFactoryProvider. It supplies the CalendarViewModelFactory,
     * not the view model.
     */
    public ComponentActivityFactory(FestivalModule festivalModule, javax.inject.Provider<ComponentActivity> activityProvider, javax.inject.Provider<CalendarViewModelFactory> viewModelFactoryProvider) {
        this.module = festivalModule;
        this.activityProvider = activityProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static ComponentActivityFactory create(FestivalModule festivalModule, javax.inject.Provider<ComponentActivity> activityProvider, javax.inject.Provider<CalendarViewModelFactory> viewModelFactoryProvider) {
        return new ComponentActivityFactory(festivalModule, activityProvider, viewModelFactoryProvider);
    }

    public static CalendarViewModel provide(FestivalModule festivalModule, ComponentActivity componentActivity, CalendarViewModelFactory calendarViewModelFactory) {
        // checkNotNullFromProvides throws NullPointerException when the module method returns
        // null, so neither this nor get ever yields null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(festivalModule.createViewModel(componentActivity, calendarViewModelFactory));
    }

    @Override
    public CalendarViewModel get() {
        // Both providers are queried on each call and nothing is cached here, so any scoping comes
        // from the providers or the module.
        return provide(this.module, this.activityProvider.get(), this.viewModelFactoryProvider.get());
    }
}
