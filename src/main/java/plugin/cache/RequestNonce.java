package plugin.cache;

import copy.google.json.annotations.SerializedName;

/**
 * JSON body holding a single "nonce" string.
 */
public class RequestNonce {
    @SerializedName("nonce")
    public String nonce;
}
