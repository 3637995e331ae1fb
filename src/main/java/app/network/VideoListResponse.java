/*
 * Gson model for getVideos replies; getReportData returns the parsed VideoItem list, or null when
 * the ReportData key is missing.
 */
package app.network;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoListResponse {

    @SerializedName("ReportData")
    public ArrayList<VideoItem> reportData;

    public ArrayList<VideoItem> getReportData() {
        return reportData;
    }
}
