/*
 * Gson model for the api.php reply of VideoApi.getAdsConfig, holding a CategoryItem list under
 * ReportData plus the ads_type and video_url strings. Each getter returns its field as parsed, so
 * it is null when the key is missing.
 */
package app.network;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdsConfig {

    @SerializedName("ReportData")
    public ArrayList<CategoryItem> reportData;
    @SerializedName("ads_type")
    public String adsType;
    @SerializedName("video_url")
    public String videoUrl;

    public String getAdsType() {
        return adsType;
    }

    public ArrayList<CategoryItem> getReportData() {
        return reportData;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

}
