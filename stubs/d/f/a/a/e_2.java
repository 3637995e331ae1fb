/*
 * One shared instance holds the running process, and the synchronized methods let only one command
 * run at a time. Output lines merge stdout and stderr, and each line is posted as soon as it is
 * read. The exit status decides success, and a read failure counts as exit -1.
 */
package d.f.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the FFmpeg Android library, whose served build only runs its own Android binaries:
 * it runs this machine's ffmpeg (Debian's) with the given arguments. e_2.a(ctx) is the instance,
 * a(callback) checks the binary, a(args, callback) runs one command at a time, a() tells whether
 * one runs and b() kills it. Callbacks reach the main thread.
 */
public class e_2 {

    public static e_2 instance;

    public final Handler main = new Handler(Looper.getMainLooper());
    public Process process;

    public static synchronized e_2 a(Context context) {
        if (instance == null) {
            instance = new e_2();
        }
        return instance;
    }

    public void a(final l callback) {
        new Thread(() -> {
            boolean ready;
            try {
                ready = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start().waitFor() == 0;
            } catch (Exception e) {
                ready = false;
            }
            final boolean found = ready;
            main.post(() -> {
                if (found) {
                    callback.b();
                } else {
                    callback.a();
                }
                callback.c();
            });
        }).start();
    }

    public synchronized void a(String[] args, final d_2 callback) throws Exception {
        if (a()) {
            throw new IllegalStateException("FFmpeg command is already running");
        }
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        final Process running = new ProcessBuilder(command).redirectErrorStream(true).start();
        process = running;
        main.post(callback::onStart);
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int exit;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(running.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    output.append(line).append('\n');
                    final String progress = line;
                    main.post(() -> callback.c(progress));
                }
                exit = running.waitFor();
            } catch (Exception e) {
                exit = -1;
            }
            final boolean success = exit == 0;
            final String result = output.toString();
            main.post(() -> {
                if (success) {
                    callback.b(result);
                } else {
                    callback.a(result);
                }
                callback.a();
            });
        }).start();
    }

    public synchronized boolean a() {
        return process != null && process.isAlive();
    }

    public synchronized void b() {
        if (process != null) {
            process.destroy();
        }
    }
}
