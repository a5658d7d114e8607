/*
 * Holds the Createddate and FromID pair that GetChatRequest nests under its Chat key; unlike most
 * of the other request beans it does not implement Serializable.
 */
package com.obdelio.Model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Chat {
    @SerializedName("Createddate")
    @Expose
    private String createddate;
    @SerializedName("FromID")
    @Expose
    private String fromID;

    public String getCreateddate() {
        return createddate;
    }

    public void setCreateddate(String createddate) {
        this.createddate = createddate;
    }

    public String getFromID() {
        return fromID;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

}
