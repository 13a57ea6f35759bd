package di.factory;

import android.content.Context;
import festival.share.FestivalShareController;

/**
 * Builds a new FestivalShareController on every get(), reading the context from contextProvider at
 * that moment.
 */
public final class ContextServiceFactory implements s6.b_2<FestivalShareController> {
    private final t6.a_2<Context> contextProvider;
    private final FestivalModule module;

    public ContextServiceFactory(FestivalModule festivalModule, t6.a_2<Context> contextProvider) {
        this.module = festivalModule;
        this.contextProvider = contextProvider;
    }

    public static ContextServiceFactory create(FestivalModule festivalModule, t6.a_2<Context> contextProvider) {
        return new ContextServiceFactory(festivalModule, contextProvider);
    }

    /**
     * Static, so callers can build the value without a factory instance.
     */
    public static FestivalShareController provide(FestivalModule festivalModule, Context context) {
        return s6.d_2.d(festivalModule.createRepository(context));
    }

    @Override
    public FestivalShareController get() {
        return provide(this.module, this.contextProvider.get());
    }
}
