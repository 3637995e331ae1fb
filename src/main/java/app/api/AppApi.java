/*
 * Retrofit interface for three form-encoded POST calls to the same set_app_data.php path, each
 * parsed into a SetDataResponse. The methods differ only in the form fields they send, and every
 * one of them includes data_type and apikey.
 */
package app.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AppApi {

    /**
     * Sends only data_type, data and apikey as url-encoded form fields, and Retrofit leaves a
     * field out of the body when its argument is null.
     */
    @FormUrlEncoded
    @POST("/AppAPI/SwagVideoMaker/set_app_data.php?")
    Call<SetDataResponse> setAppData(
            @Field("data_type") String dataType,
            @Field("data") String data,
            @Field("apikey") String apikey
    );

    /**
     * Same request as setAppData with one extra category_id field.
     */
    @FormUrlEncoded
    @POST("/AppAPI/SwagVideoMaker/set_app_data.php?")
    Call<SetDataResponse> setAppDataWithCategory(
            @Field("data_type") String dataType,
            @Field("data") String data,
            @Field("category_id") String categoryId,
            @Field("apikey") String apikey
    );

    /**
     * Posts the nine values that VideoOptions reads plus an id, here under snake_case form names
     * such as image_list and colorkey_rand, all as strings.
     */
    @FormUrlEncoded
    @POST("/AppAPI/SwagVideoMaker/set_app_data.php?")
    Call<SetDataResponse> setVideoData(
            @Field("data_type") String dataType,
            @Field("id") String id,
            @Field("total_image") String totalImage,
            @Field("image_list") String imageList,
            @Field("image_ratio") String imageRatio,
            @Field("video_resolution") String videoResolution,
            @Field("ff_cmd") String ffCmd,
            @Field("ff_cmd_video") String ffCmdVideo,
            @Field("ff_cmd_user") String ffCmdUser,
            @Field("duration") String duration,
            @Field("colorkey_rand") String colorKeyRand,
            @Field("apikey") String apikey
    );

}
