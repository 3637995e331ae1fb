/*
 * Retrofit interface for the video service, with paths resolved against the base URL that
 * ApiClient sets. getAdsConfig is a plain GET, and the four POST calls send a Gson JsonObject as
 * the request body.
 */
package app.network;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface VideoApi {

    @GET("api.php")
    Call<AdsConfig> getAdsConfig();

    /**
     * Unlike the three calls below, this one sets no Accept or Content-Type header and keeps the
     * reply as a raw JsonObject.
     */
    @POST("like.php")
    Call<JsonObject> likeVideo(
          @Body JsonObject jsonBody
    );

    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("preq.php")
    Call<MessageResponse> submitShareData(
           @Body JsonObject jsonBody
    );

    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("video.php")
    Call<VideoListResponse> getVideos(
            @Body JsonObject jsonBody
    );

    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("ooption.php")
    Call<OptionsResponse> getOptions(
            @Body JsonObject jsonBody
    );

}
