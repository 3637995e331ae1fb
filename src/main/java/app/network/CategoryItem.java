package app.network;

import com.google.gson.annotations.SerializedName;

/**
 * One category of AdsConfig.ReportData. Its id is what getVideos sends as "cid".
 */
public class CategoryItem {

    @SerializedName("cid")
    public String id;
    @SerializedName("cname")
    public String name;
    @SerializedName("cimage")
    public String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

}
