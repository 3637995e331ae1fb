/*
 * Runs queued requests on a fixed pool whose queue puts higher priority first. Each task posts
 * started, then retries the whole fetch up to request.retries more times, sleeping
 * retryDelayMillis between tries, before posting failure with code 1. An interrupted sleep ends
 * the task with no final callback, and every try rewrites the file from its start.
 */
package d.d.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

/**
 * Stand-in for the downloader (not served), made with its builder a_2: a(request) queues a
 * download that OkHttp fetches into the request's file, retrying on failure; a() shuts it down.
 * Every status reaches the request's callback on the main thread.
 */
public class e_2 {

    public final Handler main = new Handler(Looper.getMainLooper());
    public k connection;
    public ThreadPoolExecutor executor;

    public static class a_2 {
        public final e_2 downloader = new e_2();
        public int threads = 1;

        public a_2 a(Context context) {
            return this;
        }

        public a_2 a(k connection) {
            downloader.connection = connection;
            return this;
        }

        public a_2 a(int threads) {
            this.threads = threads;
            return this;
        }

        public e_2 a() {
            downloader.executor = new ThreadPoolExecutor(threads, threads, 0, TimeUnit.MILLISECONDS,
                    new PriorityBlockingQueue<>(11, (x, y) -> ((Task) y).request.priority.compareTo(((Task) x).request.priority)));
            return downloader;
        }
    }

    public void a(f_2 request) {
        executor.execute(new Task(request));
    }

    public void a() {
        executor.shutdownNow();
    }

    public class Task implements Runnable {
        public final f_2 request;

        public Task(f_2 request) {
            this.request = request;
        }

        @Override
        public void run() {
            final d.d.a.a_2 listener = request.listener;
            main.post(() -> listener.a(request.id));
            for (int attempt = 0; ; attempt++) {
                try {
                    download(listener);
                    main.post(() -> listener.a(request.id, request.destinationPath));
                    return;
                } catch (Exception e) {
                    if (attempt >= request.retries) {
                        main.post(() -> listener.a(request.id, 1, String.valueOf(e.getMessage())));
                        return;
                    }
                    try {
                        Thread.sleep(request.retryDelayMillis);
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                }
            }
        }

        public void download(d.d.a.a_2 listener) throws Exception {
            try (Response response = connection.open(request.url);
                 InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(request.destinationPath)) {
                final long total = response.body().contentLength();
                main.post(() -> listener.a(request.id, total));
                byte[] buffer = new byte[8192];
                long done = 0;
                long lastReport = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= request.progressIntervalMillis) {
                        lastReport = now;
                        final long reported = done;
                        main.post(() -> listener.a(request.id, total, reported));
                    }
                }
            }
        }
    }
}
