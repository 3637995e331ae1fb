/*
 * Runs each GET synchronously and turns any non-2xx status into IOException.
 */
package d.d.a;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Stand-in for the downloader's OkHttp connection: k.a(client) wraps the client that fetches. */
public class k {

    public final OkHttpClient client;

    public k(OkHttpClient client) {
        this.client = client;
    }

    public static k a(OkHttpClient client) {
        return new k(client);
    }

    public Response open(String url) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return response;
    }
}
