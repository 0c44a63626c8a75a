/*
 * Gson model for the JSON field named nonce.
 */
package plugin.cache;

import com.google.gson.annotations.SerializedName;

public class RequestNonce {
    @SerializedName("nonce")
    public String nonce;
}
