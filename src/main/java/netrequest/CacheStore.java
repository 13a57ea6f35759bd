package netrequest;

/**
 * Where answered requests are kept under their cache key (SharedPrefsCache).
 */
public interface CacheStore {
    CacheEntry get(String key);

    void put(String key, CacheEntry entry);

    void remove(String key);

    /**
     * One kept answer: the check response (rawData), the downloaded content, its version and the
     * epoch millis after which it is stale.
     */
    class CacheEntry {
        public String id;
        public long version;
        public byte[] rawData;
        public byte[] content;
        public long expireTime;
    }
}
