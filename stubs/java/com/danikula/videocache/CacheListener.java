/*
 * Stand-in for AndroidVideoCache's CacheListener (com.danikula.videocache, served by no registry
 * here): told how much of a url's file the cache holds.
 */
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
