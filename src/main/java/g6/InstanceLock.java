package g6;

/**
 * The monitor NetworkCacheManager.getInstance synchronizes on while it creates the instance.
 */
public final class InstanceLock {
    private InstanceLock() {
    }
}
