/*
 * Builds the JSON body for sending a chat message. The caller fills a Chat with the message
 * fields, attaches it with setChat, and sets Uniquekey and the recipient list. All values are
 * Strings and nothing is validated, so any field left unset stays null.
 */
package com.obdelio.Model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of SendMessage: the message in Chat goes to every contact id of the comma list ContactIDS.
 */
public class SendMessageRequest implements Serializable {
    @SerializedName("Uniquekey")
    @Expose
    private String uniquekey;
    /**
     * A single string rather than a list, so the caller joins the ids itself, for example 12,15,40
     * for three contacts.
     */
    @SerializedName("ContactIDS")
    @Expose
    private String contactIDS;
    @SerializedName("Chat")
    @Expose
    private Chat chat;

    public void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
    }

    public void setContactIDS(String contactIDS) {
        this.contactIDS = contactIDS;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

    /**
     * Every field is a String, including IsType and MisscallType, so whatever codes the caller
     * uses go out unchanged as text.
     */
    public static class Chat {
        @SerializedName("IsType")
        @Expose
        private String isType;
        @SerializedName("Message")
        @Expose
        private String message;
        @SerializedName("ToID")
        @Expose
        private String toID;
        @SerializedName("MisscallType")
        @Expose
        private String misscallType;

        public void setIsType(String isType) {
            this.isType = isType;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setToID(String toID) {
            this.toID = toID;
        }

        public void setMisscallType(String misscallType) {
            this.misscallType = misscallType;
        }
    }
}
