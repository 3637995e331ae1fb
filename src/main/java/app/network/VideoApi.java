package app.network;

import i.w.a_2;
import i.w.f_2;
import i.w.m;

import retrofit2.Call;
import retrofit2.http.Headers;

/**
 * These paths have no leading slash, so they resolve under the base URL's path. The AppApi paths
 * start with '/' and replace that path. Only three calls set explicit JSON headers.
 */
public interface VideoApi {

    @f_2("api.php")
    Call<AdsConfig> getAdsConfig();

    @m("like.php")
    Call<d.g.d.m> likeVideo(
          @a_2 d.g.d.m jsonBody
    );

    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @m("preq.php")
    Call<MessageResponse> requestPreview(
           @a_2 d.g.d.m jsonBody
    );

    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @m("video.php")
    Call<VideoListResponse> getVideos(
            @a_2 d.g.d.m jsonBody
    );

    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @m("ooption.php")
    Call<OptionsResponse> getOptions(
            @a_2 d.g.d.m jsonBody
    );

}
