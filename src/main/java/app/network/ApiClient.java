/*
 * Builds the Retrofit client behind VideoApi, pointing it at the base URL kept in
 * VideoFX_MoreAppActivity.
 */
package app.network;

import com.zenvelin.videomaker.MoreApp.VideoFX_MoreAppActivity;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static Retrofit retrofit;

    /**
     * Each call builds a new OkHttp client and Retrofit instance and overwrites the static
     * retrofit field, so baseUrl is read at call time and must be set before this runs.
     */
    public static VideoApi createApi() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies along with their headers.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        Retrofit.Builder builder = new Retrofit.Builder();

        builder.baseUrl(VideoFX_MoreAppActivity.baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        // Reads and connects each wait up to 60 seconds before the call fails.
        builder.client(new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(logging).build());
        retrofit = builder.build();
        return retrofit.create(VideoApi.class);
    }
}
