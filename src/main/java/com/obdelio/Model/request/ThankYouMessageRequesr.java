/*
 * Sends only a Uniquekey under the JSON key Uniquekey; it has the same shape as UniquekeyModel but
 * is a separate type.
 */
package com.obdelio.Model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThankYouMessageRequesr implements Serializable {
    @SerializedName("Uniquekey")
    @Expose
    private String Uniquekey;

    public String getUniquekey() {
        return Uniquekey;
    }

    public void setUniquekey(String uniquekey) {
        Uniquekey = uniquekey;
    }
}
