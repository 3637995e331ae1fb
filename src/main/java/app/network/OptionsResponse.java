/*
 * Gson model for getOptions replies, which turns the ReportData array into a VideoOptions list.
 */
package app.network;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OptionsResponse {

    @SerializedName("ReportData")
    public ArrayList<VideoOptions> options;

}
