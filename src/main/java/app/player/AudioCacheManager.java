/*
 * Builds the HttpProxyCacheServer that AudioPlayer streams audio through and chooses where its
 * files live. AudioPlayer calls getProxy, registers a listener for a URL with cacheAudio, plays
 * the address from getProxyUrl, and on release calls releaseCache. Files go to an audio_cache
 * folder under the external cache when storage is mounted, otherwise under the internal cache.
 */
package app.player;

import android.content.Context;
import android.os.Environment;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.File;

/**
 * Shares one static proxyCache, built by the constructor; getProxy builds it through getInstance,
 * so players and the manager use the same server.
 */
public class AudioCacheManager {
    public static AudioCacheManager instance;
    public static HttpProxyCacheServer proxyCache;
    public CacheListener cacheListener;

    /**
     * Every construction replaces the static proxyCache. The new server keeps at most 20 files,
     * named by an MD5 of their URL, in the folder from getAudioCacheDir.
     */
    public AudioCacheManager(Context context) {
        File cacheDir = getAudioCacheDir(context);
        Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        HttpProxyCacheServer.Builder configBuilder = new HttpProxyCacheServer.Builder(context);
        configBuilder.maxCacheFilesCount(20);
        configBuilder.cacheDirectory(cacheDir);
        configBuilder.fileNameGenerator(fileNameGenerator);
        proxyCache = configBuilder.build();
    }

    public static AudioCacheManager getInstance(Context context) {
        // Whatever context is passed, the singleton is built from its application context.
        Context appContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (AudioCacheManager.class) {
                if (instance == null) {
                    instance = new AudioCacheManager(appContext);
                }
            }
        }
        return instance;
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        if(proxyCache == null) {
            getInstance(context);
        }
        return proxyCache;
    }

    /**
     * Builds a separate server with the library's default folder and a size cap of 200 MiB (200 *
     * 1024 * 1024 = 209,715,200 bytes). It is not stored, so getProxy never returns it.
     */
    public static HttpProxyCacheServer createProxy(Context context) {
        HttpProxyCacheServer.Builder configBuilder = new HttpProxyCacheServer.Builder(context);
        configBuilder.maxCacheSize(200 * 1024 * 1024);
        return configBuilder.build();
    }

    public final File getAudioCacheDir(Context context) {
        File cacheDir = new File(getBaseCacheDir(context), "audio_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public final File getBaseCacheDir(Context context) {
        String state;
        try {
            // A NullPointerException here leaves state empty, which never equals MEDIA_MOUNTED, so
            // the internal cache is used.
            state = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            state = "";
        }
        File directory = null;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            directory = getExternalCacheDir(context);
        }
        if (directory == null) {
            directory = context.getCacheDir();
        }
        if (directory == null) {
            // Last resort when both cache lookups give null. getAudioCacheDir then adds another
            // audio_cache, giving /data/data/<package>/audio_cache/audio_cache.
            String cacheDirPath = "/data/data/" + context.getPackageName() + File.separator + "audio_cache" + File.separator;
            directory = new File(cacheDirPath);
        }
        return directory;
    }

    public static File getExternalCacheDir(Context context) {
        String cacheDirPath = context.getExternalCacheDir() + "/";
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public String getProxyUrl(String originalUrl) {
        return proxyCache.getProxyUrl(originalUrl);
    }

    public void cacheAudio(String url, CacheListener listener) {
        // Only the latest listener is kept, so releaseCache unregisters just that one and earlier
        // registrations stay on the server.
        this.cacheListener = listener;
        proxyCache.registerCacheListener(listener, url);
    }

    public void releaseCache() {
        proxyCache.unregisterCacheListener(cacheListener);
    }
}
