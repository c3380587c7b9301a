/*
 * Sets up diagnostics, the performance profile and Tmdb when the process starts, and acts as
 * Coil's image loader factory. Cache sizes and memory trimming both depend on
 * PerformanceProfile.isLowResource.
 */
package com.brabevex.player

import android.app.Application
import coil.Coil
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache

class M327Application : Application(), ImageLoaderFactory {

    override fun onCreate() {
        super.onCreate()
        Diag.install(this)
        PerformanceProfile.detect(this)
        Tmdb.init(this)
        Diag.event("app_start")
    }

    override fun newImageLoader(): ImageLoader {
        // Low-resource devices give the memory cache 7% of available memory instead of 16%.
        val memoryPercent = if (PerformanceProfile.isLowResource()) 0.07 else 0.16
        return ImageLoader.Builder(this)
            .memoryCache { MemoryCache.Builder(this).maxSizePercent(memoryPercent).build() }
            .diskCache {
                DiskCache.Builder()
                    .directory(cacheDir.resolve("image_cache"))
                    .maxSizePercent(if (PerformanceProfile.isLowResource()) 0.015 else 0.025)
                    .build()
            }
            .crossfade(false)
            .build()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Only the memory cache is cleared; cached files on disk stay.
        Coil.imageLoader(this).memoryCache?.clear()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Low-resource devices drop the image cache earlier; others only when the process is about to go.
        if ((PerformanceProfile.isLowResource() &&
                (level == TRIM_MEMORY_RUNNING_CRITICAL || level >= TRIM_MEMORY_UI_HIDDEN)) ||
            level >= TRIM_MEMORY_COMPLETE
        ) {
            Coil.imageLoader(this).memoryCache?.clear()
        }
    }
}
