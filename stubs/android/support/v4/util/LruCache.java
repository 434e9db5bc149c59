// Stand-in for the support library's LruCache, handing on to android.util.LruCache.
package android.support.v4.util;

/**
 * Only get, put and sizeOf carry over; the support library's create and entryRemoved hooks are
 * absent.
 */
public class LruCache<K, V> {
    private final android.util.LruCache<K, V> cache;

    public LruCache(int maxSize) {
        cache = new android.util.LruCache<K, V>(maxSize) {
            @Override
            protected int sizeOf(K key, V value) { return LruCache.this.sizeOf(key, value); }
        };
    }

    /** Size of one entry; 1 unless overridden. */
    protected int sizeOf(K key, V value) { return 1; }

    public final V get(K key) { return cache.get(key); }

    /** Returns the value it replaced. */
    public final V put(K key, V value) { return cache.put(key, value); }
}
