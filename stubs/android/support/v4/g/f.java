// Stand-in for the support library's LruCache (short name f), handing on to android.util.LruCache.
package android.support.v4.g;

import android.util.LruCache;

public class f<K, V> {
    private final LruCache<K, V> cache;

    public f(int maxSize) {
        cache = new LruCache<K, V>(maxSize) {
            @Override
            protected int sizeOf(K key, V value) { return b(value); }
        };
    }

    /** Size of one entry; 1 unless overridden. */
    protected int b(V value) { return 1; }

    /** Get. */
    public final V a(K key) { return cache.get(key); }

    /** Put; returns the value it replaced. */
    public final V a(K key, V value) { return cache.put(key, value); }
}
