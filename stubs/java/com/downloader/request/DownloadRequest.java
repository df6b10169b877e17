// Stand-in for PRDownloader's request: fetches the URL with OkHttp on a background thread into dirPath/fileName, listeners on the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** With the database setting on, the part file that a broken download left is resumed with a Range request. */
public class DownloadRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "PRDownloader");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, DownloadRequest> RUNNING = new ConcurrentHashMap<>();
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Map<String, String> headers;
    private final int downloadId = NEXT_ID.getAndIncrement();
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private volatile boolean cancelled;
    private volatile Call call;

    DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
        headers = builder.headers;
    }

    /** The download with this id while it runs, else null. */
    public static DownloadRequest running(int downloadId) {
        return RUNNING.get(downloadId);
    }

    public int getDownloadId() {
        return downloadId;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts the download in the background; returns its id. */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        RUNNING.put(downloadId, this);
        EXECUTOR.execute(this::download);
        return downloadId;
    }

    /** Stops the download, drops what was written and tells the cancel listener. */
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
        RUNNING.remove(downloadId);
        post(() -> {
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            }
        });
    }

    private void download() {
        post(() -> {
            if (onStartOrResumeListener != null && !cancelled) {
                onStartOrResumeListener.onStartOrResume();
            }
        });
        File part = null;
        try {
            if (url == null || dirPath == null || fileName == null) {
                fail(new Error("no url, folder or file name"));
                return;
            }
            File dir = new File(dirPath);
            File file = new File(dir, fileName);
            part = new File(dir, fileName + ".part");
            boolean resume = PRDownloader.getConfig().isDatabaseEnabled();
            if (!resume) {
                part.delete();
            }
            long written = part.exists() ? part.length() : 0;

            Request.Builder request = new Request.Builder().url(url);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    request.header(header.getKey(), header.getValue());
                }
            }
            if (written > 0) {
                request.header("Range", "bytes=" + written + "-");
            }
            call = CLIENT.newCall(request.build());
            if (cancelled) {
                return;
            }
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    fail(new Error("server answered " + response.code() + " " + response.message()));
                    return;
                }
                boolean append = written > 0 && response.code() == 206;
                if (!append) {
                    written = 0;
                }
                long length = body.contentLength();
                long total = length < 0 ? -1 : length + written;
                if (!dir.exists() && !dir.mkdirs()) {
                    fail(new Error("cannot create " + dir));
                    return;
                }
                long lastProgress = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part, append)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while (!cancelled && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        written += read;
                        long now = System.currentTimeMillis();
                        if (now - lastProgress >= PROGRESS_INTERVAL_MS) {
                            lastProgress = now;
                            progress(written, total);
                        }
                    }
                }
                if (cancelled) {
                    part.delete();
                    return;
                }
                progress(written, total);
                if (file.exists()) {
                    file.delete();
                }
                if (!part.renameTo(file)) {
                    fail(new Error("cannot write " + file));
                    return;
                }
            }
            RUNNING.remove(downloadId);
            post(() -> {
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadComplete();
                }
            });
        } catch (IOException | RuntimeException e) {
            if (cancelled) {
                if (part != null) {
                    part.delete();
                }
            } else {
                fail(new Error("connection failed: " + e));
            }
        }
    }

    private void progress(long currentBytes, long totalBytes) {
        Progress progress = new Progress(currentBytes, totalBytes);
        post(() -> {
            if (onProgressListener != null && !cancelled) {
                onProgressListener.onProgress(progress);
            }
        });
    }

    private void fail(Error error) {
        RUNNING.remove(downloadId);
        post(() -> {
            if (onDownloadListener != null && !cancelled) {
                onDownloadListener.onError(error);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
