/*
 * Streams a URL's body into a file and exposes the result as an RxJava Observable. DownloadBuilder
 * fixes the URL and target file. The progress listener is optional and is read while the loop
 * runs, so it must be set before subscribing. Nothing is fetched until subscription, and the
 * observable sets no scheduler, so the blocking work runs on the subscribing thread; callers
 * choose that thread with subscribeOn.
 */
package com.obdelio.AppUtils.downloadUtils;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One download of a URL into a file, run over OkHttp when its observable is subscribed to.
 */
public class Rx2ANRequest {
    /**
     * One OkHttpClient is shared by all downloads, so its connection pool and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final String url;
    private final File file;
    private DownloadProgressListener progressListener;

    private Rx2ANRequest(String url, File file) {
        this.url = url;
        this.file = file;
    }

    /**
     * The listener hears of the progress on the main thread.
     */
    public Rx2ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    /**
     * Fetches the URL and writes its body to the file (creating its folder), reporting the bytes
     * written; emits the file's path and completes once it is saved. An HTTP error status or a
     * failed read or write ends it with an error, and a partly written file is removed.
     */
    public Observable<String> getDownloadObservable() {
        return Observable.create(emitter -> {
            Handler main = new Handler(Looper.getMainLooper());
            // execute blocks until the response arrives. try-with-resources closes the response,
            // and with it the body stream, on every path.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                file.getParentFile().mkdirs();
                // contentLength is -1 when the server sends no length, and that -1 reaches the
                // listener as the total.
                long total = response.body().contentLength();
                long done = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (progressListener != null) {
                            // A final copy of the running count, because the posted lambda needs
                            // an effectively final value and runs later on the main thread.
                            long bytes = done;
                            // One update is posted per chunk read. For example, a 20000-byte body
                            // read in full 8192-byte chunks reports 8192, 16384 and then 20000.
                            main.post(() -> progressListener.onProgress(bytes, total));
                        }
                    }
                }
            } catch (IOException e) {
                file.delete();
                // Unlike onError, tryOnError does not send the error to the global handler when
                // the subscriber has already disposed.
                emitter.tryOnError(e);
                return;
            }
            // Reached only after both streams are closed, so the file is complete when its path is
            // emitted.
            emitter.onNext(file.getAbsolutePath());
            emitter.onComplete();
        });
    }

    /**
     * What Rx2AndroidNetworking.download gives: build() makes the request.
     */
    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public Rx2ANRequest build() {
            return new Rx2ANRequest(url, new File(dirPath, fileName));
        }
    }
}
