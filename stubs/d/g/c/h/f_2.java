package d.g.c.h;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stand-in for the Firebase Realtime Database (not served), under the name the app calls: b() is
 * the database, a(key) a reference to node key, a(listener) one read of it. The node is read over
 * the database's REST form, GET &lt;url&gt;&lt;key&gt;.json, from the URL in the system property
 * videofx.database.url (this machine by default). Answers reach the listener on the main thread.
 */
public class f_2 {

    public static final String URL_SETTING = "videofx.database.url";

    public final String path;

    public f_2(String path) {
        this.path = path;
    }

    public static f_2 b() {
        return new f_2("");
    }

    public f_2 a(String key) {
        return new f_2(path + key);
    }

    public void a(final l listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                URL url = new URL(System.getProperty(URL_SETTING, "http://127.0.0.1:8090/") + path + ".json");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                if (connection.getResponseCode() != 200) {
                    throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                }
                Object value = new JSONTokener(body.toString("UTF-8")).nextValue();
                main.post(() -> listener.a(new a_2(value == JSONObject.NULL ? null : value)));
            } catch (Exception e) {
                main.post(() -> listener.a(new b_2(String.valueOf(e.getMessage()))));
            }
        }).start();
    }
}
