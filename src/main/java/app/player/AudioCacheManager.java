package app.player;

import android.content.Context;
import android.os.Environment;

import c.d.a.b_2;
import c.d.a.g;
import c.d.a.r.f_2;

import java.io.File;

/**
 * Shares one static proxyCache. The constructor always replaces it, even when getProxy created one
 * earlier.
 */
public class AudioCacheManager {
    public static AudioCacheManager instance;
    public static g proxyCache;
    public b_2 cacheListener;

    public AudioCacheManager(Context context) {
        File cacheDir = getAudioCacheDir(context);
        f_2 fileNameGenerator = new f_2();
        g.b_2 configBuilder = new g.b_2(context);
        configBuilder.f(20);
        configBuilder.c(cacheDir);
        configBuilder.d(fileNameGenerator);
        proxyCache = configBuilder.a();
    }

    public static AudioCacheManager getInstance(Context context) {
        // The application context is taken before the check, so the singleton never holds an
        // Activity.
        Context appContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (AudioCacheManager.class) {
                // Checked again inside the lock, so two threads cannot both construct an instance.
                if (instance == null) {
                    instance = new AudioCacheManager(appContext);
                }
            }
        }
        return instance;
    }

    public static g getProxy(Context context) {
        if(proxyCache == null) {
            proxyCache = createProxy(context);
        }
        return proxyCache;
    }

    public static g createProxy(Context context) {
        g.b_2 configBuilder = new g.b_2(context);
        // 200 * 1024 * 1024 = 209,715,200.
        configBuilder.g(200 * 1024 * 1024);
        return configBuilder.a();
    }

    public final File getAudioCacheDir(Context context) {
        File cacheDir = new File(getBaseCacheDir(context), "audio_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Fallback order: the external cache when storage is mounted, then the internal cache dir,
     * then /data/data/<package>/audio_cache/.
     */
    public final File getBaseCacheDir(Context context) {
        String state;
        try {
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
            String cacheDirPath = "/data/data/" + context.getPackageName() + File.separator + "audio_cache" + File.separator;
            directory = new File(cacheDirPath);
        }
        return directory;
    }

    /**
     * Always returns a non-null File, so while storage is mounted the fallbacks in getBaseCacheDir
     * are not reached.
     */
    public static File getExternalCacheDir(Context context) {
        String cacheDirPath = context.getExternalCacheDir() + "/";
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public String getProxyUrl(String originalUrl) {
        return proxyCache.j(originalUrl);
    }

    public void cacheAudio(String url, b_2 listener) {
        // Only the latest listener is kept; releaseCache passes this one back.
        this.cacheListener = listener;
        proxyCache.p(listener, url);
    }

    public void releaseCache() {
        proxyCache.u(cacheListener);
    }
}
