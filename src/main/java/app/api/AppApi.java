package app.api;

import i.w.c_2;
import i.w.e_2;
import i.w.m;

import retrofit2.Call;

/**
 * All three calls go to the same script and differ only in the fields they send. Wire names come
 * from the annotation strings, so renaming a parameter leaves the request unchanged.
 */
public interface AppApi {

    @e_2
    @m("/AppAPI/SwagVideoMaker/set_app_data.php?")
    Call<SetDataResponse> setAppData(
            @c_2("data_type") String dataType,
            @c_2("data") String data,
            @c_2("apikey") String apikey
    );

    @e_2
    @m("/AppAPI/SwagVideoMaker/set_app_data.php?")
    Call<SetDataResponse> setAppDataWithCategory(
            @c_2("data_type") String dataType,
            @c_2("data") String data,
            @c_2("category_id") String categoryId,
            @c_2("apikey") String apikey
    );

    @e_2
    @m("/AppAPI/SwagVideoMaker/set_app_data.php?")
    Call<SetDataResponse> setVideoData(
            @c_2("data_type") String dataType,
            @c_2("id") String id,
            @c_2("total_image") String totalImage,
            @c_2("image_list") String imageList,
            @c_2("image_ratio") String imageRatio,
            @c_2("video_resolution") String videoResolution,
            @c_2("ff_cmd") String ffCmd,
            @c_2("ff_cmd_video") String ffCmdVideo,
            @c_2("ff_cmd_user") String ffCmdUser,
            @c_2("duration") String duration,
            @c_2("colorkey_rand") String colorKeyRand,
            @c_2("apikey") String apikey
    );

}
