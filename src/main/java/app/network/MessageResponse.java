/*
 * Gson model for the preq.php reply of submitShareData, with the ResponseMsg string as its only
 * field.
 */
package app.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageResponse {

    @SerializedName("ResponseMsg")
    @Expose
    public String responseMsg;

    public String getResponseMsg() {
        return responseMsg;
    }

}
