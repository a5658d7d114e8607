/*
 * Sends a Uniquekey, a MessageID and a ContactIDS value as flat string keys, with no nested
 * objects.
 */
package com.obdelio.Model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ForwardMessageRequest implements Serializable {
    @SerializedName("Uniquekey")
    @Expose
    private String uniquekey;
    /**
     * This is a single string rather than a list, so any grouping of several contact IDs has to be
     * encoded into this text by the caller before it is set.
     */
    @SerializedName("ContactIDS")
    @Expose
    private String contactIDS;
    @SerializedName("MessageID")
    @Expose
    private String messageID;

    public String getContactIDS() {
        return contactIDS;
    }

    public void setContactIDS(String contactIDS) {
        this.contactIDS = contactIDS;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }




    public String getUniquekey() {
        return uniquekey;
    }

    public void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
    }
}
