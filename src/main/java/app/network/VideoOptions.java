/*
 * Gson model of one entry in an OptionsResponse, keeping every value as a string exactly as
 * received. These nine values match the ones AppApi.setVideoData posts, but that call names them
 * image_list and colorkey_rand rather than imglist and colorkeyrand. Every getter returns its
 * field unchanged.
 */
package app.network;

import com.google.gson.annotations.SerializedName;

public class VideoOptions {

    /**
     * Kept as a String, so a reader needing a number must parse it.
     */
    @SerializedName("total_image")
    public String totalImage;
    @SerializedName("imglist")
    public String imageList;
    @SerializedName("imgratio")
    public String imageRatio;
    @SerializedName("video_resolution")
    public String videoResolution;
    @SerializedName("ff_cmd")
    public String ffCmd;
    @SerializedName("ff_cmd_video")
    public String ffCmdVideo;
    @SerializedName("ff_cmd_user")
    public String ffCmdUser;
    @SerializedName("duration")
    public String duration;
    @SerializedName("colorkeyrand")
    public String colorKeyRand;

    public String getTotalImage() {
        return totalImage;
    }

    public String getImageList() {
        return imageList;
    }

    public String getImageRatio() {
        return imageRatio;
    }

    public String getVideoResolution() {
        return videoResolution;
    }

    public String getFfCmd() {
        return ffCmd;
    }

    public String getFfCmdVideo() {
        return ffCmdVideo;
    }

    public String getFfCmdUser() {
        return ffCmdUser;
    }

    public String getDuration() {
        return duration;
    }

    public String getColorKeyRand() {
        return colorKeyRand;
    }

}
