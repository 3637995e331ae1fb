/*
 * Gson model of one video entry in a VideoListResponse. The three URL getters return an empty
 * string for a null field. Otherwise they replace the legacy base URL prefix from AppConstants
 * with the current one and store the result back into the field, so later reads see the rewritten
 * value.
 */
package app.network;

import com.google.gson.annotations.SerializedName;

import app.util.AppConstants;

public class VideoItem {

    @SerializedName("vname")
    public String videoName;
    @SerializedName("id")
    public String videoId;
    @SerializedName("vurl")
    public String videoUrl;
    @SerializedName("purl")
    public String previewUrl;
    @SerializedName("vthumb")
    public String thumbnailUrl;
    /**
     * Parsed as an int, so a missing vcount key leaves 0.
     */
    @SerializedName("vcount")
    public int viewCount;

    public String getVideoId() {
        return videoId;
    }

    public String getPreviewUrl() {
        if(previewUrl == null) {
            return "";
        }
        if(previewUrl != null && !previewUrl.isEmpty()) {
            previewUrl = previewUrl.replace(AppConstants.legacyVideoBaseUrl, AppConstants.videoBaseUrl);
        }
        return previewUrl;
    }

    public int getViewCount() {
        return viewCount;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getThumbnailUrl() {
        // Same null-to-empty and prefix rewrite as getPreviewUrl.
        if(thumbnailUrl == null) {
            return "";
        }
        if(thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
            thumbnailUrl = thumbnailUrl.replace(AppConstants.legacyVideoBaseUrl, AppConstants.videoBaseUrl);
        }
        return thumbnailUrl;
    }

    public String getVideoUrl() {
        // Same null-to-empty and prefix rewrite as getPreviewUrl.
        if(videoUrl == null) {
            return "";
        }
        if(videoUrl != null && !videoUrl.isEmpty()) {
            videoUrl = videoUrl.replace(AppConstants.legacyVideoBaseUrl, AppConstants.videoBaseUrl);
        }
        return videoUrl;
    }

}
