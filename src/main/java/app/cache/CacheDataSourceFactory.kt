/*
 * Builds ExoPlayer data sources that read media through a disk cache shared by the whole process,
 * and go to the network only when the cache lacks the data. The constructor prepares one upstream
 * factory from an HTTP source and a bandwidth meter. Each createDataSource call then gets the
 * single cache from SimpleCacheHolder and wraps it with a fresh upstream source, a file reader for
 * cached data and a sink that writes fetched data back in fragmentSize pieces.
 */
package app.cache

import android.content.Context
import app.remote7.AppStrings
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.Util

class CacheDataSourceFactory : DataSource.Factory {

    private val upstreamFactory: DefaultDataSourceFactory
    private val fragmentSize: Long
    private val maxCacheBytes: Long
    private val cacheDirPath: String
    private val cacheDirName: String

    constructor(
        context: Context,
        fragmentSize: Long,
        maxCacheBytes: Long,
        cacheDirPath: String,
        cacheDirName: String
    ) {
        this.fragmentSize = fragmentSize
        this.maxCacheBytes = maxCacheBytes
        this.cacheDirPath = cacheDirPath
        this.cacheDirName = cacheDirName
        // The user agent is the app name string plus version and platform details, and every HTTP
        // request from the upstream factory sends it.
        val userAgent = Util.getUserAgent(context, context.getString(AppStrings.app_name))
        val bandwidthMeter = DefaultBandwidthMeter()
        this.upstreamFactory = DefaultDataSourceFactory(
            context, bandwidthMeter,
            DefaultHttpDataSourceFactory(userAgent, bandwidthMeter))
    }

    override fun createDataSource(): DataSource {
        // The directory and size apply only on the first call in the process; later factories with
        // other values still receive the cache built first.
        val cache = SimpleCacheHolder.getOrCreateCache(cacheDirPath, maxCacheBytes, cacheDirName)
        // With block-on-cache, a reader waits while another source holds the lock on the same
        // span. With ignore-on-error, a cache failure makes the source read from upstream instead.
        return CacheDataSource(
            cache, upstreamFactory.createDataSource(), FileDataSource(),
            CacheDataSink(cache, fragmentSize),
            CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null)
    }
}
