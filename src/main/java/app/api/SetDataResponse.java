/*
 * Gson target for set_app_data replies, mapping the STATUS and MSG keys to status and message.
 */
package app.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetDataResponse {

    @Expose
    @SerializedName("STATUS")
    public Integer status;
    @Expose
    @SerializedName("MSG")
    public String message;

}
