/*
 * Keeps one SimpleCache for the process, built lazily on the first request with
 * least-recently-used eviction once its contents exceed the given byte limit. getCache and
 * setCache read and replace it without locking.
 */
package app.cache

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

object SimpleCacheHolder {
    private var instance: SimpleCache? = null
    // Synchronized, so two threads arriving together create one cache between them.
    @Synchronized
    fun getOrCreateCache(cacheDir: String, maxCacheBytes: Long, cacheDirName: String): SimpleCache {
        val cache = getCache()
        if (cache == null) {
            val evictor = LeastRecentlyUsedCacheEvictor(maxCacheBytes)
            setCache(SimpleCache(File(cacheDir, cacheDirName), evictor))
        }
        // Non-null, because the branch above stored a cache when none existed.
        return getCache()!!
    }

    fun getCache(): SimpleCache? {
        return instance
    }

    fun setCache(value: SimpleCache?) {
        instance = value
    }
}
