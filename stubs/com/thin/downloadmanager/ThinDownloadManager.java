// Stand-in for com.thin.downloadmanager.ThinDownloadManager of the ThinDownloadManager library,
// which the package registry does not serve: downloads each added request over HTTP on a worker
// thread to its destination file and reports progress, completion and failure on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {

    static final int STATUS_PENDING = 1;
    /**
     * This stub reports only pending, running and not-found from query, while the library also
     * defines states such as started and connecting that never appear here.
     */
    static final int STATUS_RUNNING = 2;
    static final int STATUS_NOT_FOUND = 64;

    // Failure code when no HTTP status came back (no connection, broken transfer, disk error).
    static final int ERROR_IO = 1;

    private final ThreadPoolExecutor mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    // Status of every request that is queued or running; finished ones are dropped.
    private final Map<Integer, Integer> mStatus = new ConcurrentHashMap<>();
    private final AtomicInteger mNextId = new AtomicInteger(1);
    private final AtomicInteger mSequence = new AtomicInteger();
    private volatile boolean mReleased;

    public ThinDownloadManager(int threadPoolSize) {
        // Requests waiting for a free thread are taken by priority, then in the order added.
        mExecutor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(), runnable -> {
                    Thread thread = new Thread(runnable, "ThinDownloadManager");
                    thread.setDaemon(true);
                    return thread;
                });
    }

    /**
     * Queues the request and returns its new id, which the request's getDownloadId also gives.
     */
    public int add(DownloadRequest request) {
        int id = mNextId.getAndIncrement();
        request.setDownloadId(id);
        mStatus.put(id, STATUS_PENDING);
        mExecutor.execute(new DownloadTask(request, id, mSequence.getAndIncrement()));
        return id;
    }

    /**
     * STATUS_PENDING or STATUS_RUNNING, or STATUS_NOT_FOUND (64) once the id is neither.
     */
    public int query(int downloadId) {
        Integer status = mStatus.get(downloadId);
        return status == null ? STATUS_NOT_FOUND : status;
    }

    /**
     * Stops every download; no more callbacks are delivered.
     */
    public void release() {
        mReleased = true;
        mExecutor.shutdownNow();
        mStatus.clear();
    }

    private static class HttpStatusException extends IOException {
        final int code;

        HttpStatusException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private class DownloadTask implements Runnable, Comparable<DownloadTask> {
        private final DownloadRequest mRequest;
        private final int mId;
        private final int mOrder;

        DownloadTask(DownloadRequest request, int id, int order) {
            mRequest = request;
            mId = id;
            mOrder = order;
        }

        @Override
        public int compareTo(DownloadTask other) {
            int byPriority = other.mRequest.getPriority().ordinal() - mRequest.getPriority().ordinal();
            return byPriority != 0 ? byPriority : mOrder - other.mOrder;
        }

        @Override
        public void run() {
            if (mReleased) {
                return;
            }
            mStatus.put(mId, STATUS_RUNNING);
            File destination = new File(mRequest.getDestinationURI().getPath());
            int retries = 0;
            while (true) {
                try {
                    download(destination);
                    mStatus.remove(mId);
                    post(() -> mRequest.getStatusListener().onDownloadComplete(mRequest));
                    return;
                } catch (IOException e) {
                    if (mReleased) {
                        return;
                    }
                    if (!(e instanceof HttpStatusException) && retries < mRequest.getRetryPolicy().getMaxRetries()) {
                        retries++;
                        continue;
                    }
                    final int code = e instanceof HttpStatusException ? ((HttpStatusException) e).code : ERROR_IO;
                    final String message = String.valueOf(e.getMessage());
                    mStatus.remove(mId);
                    post(() -> mRequest.getStatusListener().onDownloadFailed(mRequest, code, message));
                    return;
                }
            }
        }

        private void download(File destination) throws IOException {
            int timeout = mRequest.getRetryPolicy().getTimeoutMs();
            HttpURLConnection connection = (HttpURLConnection) new URL(mRequest.getUri().toString()).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            try {
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new HttpStatusException(code, code + " " + connection.getResponseMessage());
                }
                final long total = connection.getContentLengthLong();
                destination.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastProgress = -1;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (mReleased) {
                            throw new IOException("released");
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        // With no length from the server the percent stays at 0.
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            final long downloaded = done;
                            post(() -> mRequest.getStatusListener().onProgress(mRequest, total, downloaded, progress));
                        }
                    }
                } catch (IOException e) {
                    // A half-written file is not kept.
                    destination.delete();
                    throw e;
                }
            } finally {
                connection.disconnect();
            }
        }

        private void post(Runnable callback) {
            mMainHandler.post(() -> {
                if (!mReleased) {
                    callback.run();
                }
            });
        }
    }
}
