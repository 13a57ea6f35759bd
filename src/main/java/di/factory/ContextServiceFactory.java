/*
 * Dagger factory for FestivalShareController. get pulls a Context from its provider and passes it
 * through the static provide to FestivalModule.createRepository, which throws if the module
 * returns null. Nothing is cached, so each get call asks the module again.
 */
package di.factory;

import android.content.Context;
import festival.share.FestivalShareController;

public final class ContextServiceFactory implements dagger.internal.Factory<FestivalShareController> {
    private final javax.inject.Provider<Context> contextProvider;
    private final FestivalModule module;

    public ContextServiceFactory(FestivalModule festivalModule, javax.inject.Provider<Context> contextProvider) {
        this.module = festivalModule;
        this.contextProvider = contextProvider;
    }

    public static ContextServiceFactory create(FestivalModule festivalModule, javax.inject.Provider<Context> contextProvider) {
        return new ContextServiceFactory(festivalModule, contextProvider);
    }

    public static FestivalShareController provide(FestivalModule festivalModule, Context context) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(festivalModule.createRepository(context));
    }

    @Override
    public FestivalShareController get() {
        return provide(this.module, this.contextProvider.get());
    }
}
