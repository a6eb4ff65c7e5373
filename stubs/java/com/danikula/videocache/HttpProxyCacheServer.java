/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache, served by no
 * registry here). A small working cache: getProxyUrl hands a cached file's address, or else the url
 * itself while a background download copies it into the cache directory under the generated name;
 * listeners hear the percentage available, on the main thread. The oldest files go when the cache
 * holds more files or bytes than allowed.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.danikula.videocache.file.FileNameGenerator;
import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final long maxSize;
    private final int maxCount;
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Set<String> downloading = new HashSet<>();
    private final ExecutorService downloader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean shutdown;

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
        fileNameGenerator = builder.fileNameGenerator;
        maxSize = builder.maxSize;
        maxCount = builder.maxCount;
        cacheRoot.mkdirs();
    }

    /**
     * When the file is not cached, this stub returns the original url and copies the file in the
     * background; AndroidVideoCache instead returns an address on its local proxy server, which
     * streams the video and caches it as it plays.
     */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        download(url);
        return url;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public synchronized void registerCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(url, list);
        }
        list.add(listener);
        if (isCached(url)) {
            notifyListeners(url, 100);
        }
    }

    public synchronized void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    public void shutdown() {
        shutdown = true;
        downloader.shutdownNow();
        synchronized (this) {
            listeners.clear();
        }
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    private synchronized void download(final String url) {
        if (shutdown || !url.startsWith("http") || !downloading.add(url)) {
            return;
        }
        downloader.execute(() -> {
            File file = cacheFile(url);
            File part = new File(cacheRoot, file.getName() + ".download");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                long length = connection.getContentLengthLong();
                long done = 0;
                int reported = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) > 0 && !shutdown) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = length > 0 ? (int) (done * 100 / length) : 0;
                        if (percent != reported && percent < 100) {
                            reported = percent;
                            notifyListeners(url, percent);
                        }
                    }
                }
                if (!shutdown && (length < 0 || done == length) && part.renameTo(file)) {
                    trim();
                    notifyListeners(url, 100);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                part.delete();
                synchronized (HttpProxyCacheServer.this) {
                    downloading.remove(url);
                }
            }
        });
    }

    private void notifyListeners(final String url, final int percent) {
        final File file = cacheFile(url);
        mainHandler.post(() -> {
            List<CacheListener> copy;
            synchronized (HttpProxyCacheServer.this) {
                List<CacheListener> list = listeners.get(url);
                copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
            }
            for (CacheListener listener : copy) {
                listener.onCacheAvailable(file, url, percent);
            }
        });
    }

    /** Deletes the least recently used files while there are too many or they are too big. */
    private void trim() {
        File[] files = cacheRoot.listFiles(f -> f.isFile() && !f.getName().endsWith(".download"));
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        int count = files.length;
        for (File f : files) {
            if ((maxCount <= 0 || count <= maxCount) && total <= maxSize) {
                break;
            }
            total -= f.length();
            count--;
            f.delete();
        }
    }

    public static final class Builder {
        private File cacheRoot;
        private FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        private long maxSize = 512 * 1024 * 1024;
        private int maxCount;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            cacheRoot = new File(base, "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public Builder maxCacheSize(long bytes) {
            maxSize = bytes;
            return this;
        }

        /**
         * Here the count and the byte limit apply together in trim; in AndroidVideoCache,
         * maxCacheFilesCount and maxCacheSize each replace the disk-usage policy, so the later
         * call alone decides.
         */
        public Builder maxCacheFilesCount(int count) {
            maxCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
