/*
 * Carries a Uniquekey with two nested template references, InviteTemplate and MessageTemplate,
 * each holding only an ID. The two nested classes have the same shape but are distinct types, so
 * the setter a caller uses decides which template key is filled. A default Gson instance omits
 * whichever one stays null.
 */
package com.obdelio.Model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeleteThankYouRequesrt implements Serializable {
    @SerializedName("Uniquekey")
    @Expose
    private String uniquekey;
    @SerializedName("InviteTemplate")
    @Expose
    private InviteTemplate inviteTemplate;
    @SerializedName("MessageTemplate")
    @Expose
    private MessageTemplate messageTemplate;

    public InviteTemplate getInviteTemplate() {
        return inviteTemplate;
    }

    public void setInviteTemplate(InviteTemplate inviteTemplate) {
        this.inviteTemplate = inviteTemplate;
    }
    public String getUniquekey() {
        return uniquekey;
    }

    public void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
    }

    public MessageTemplate getMessageTemplate() {
        return messageTemplate;
    }

    public void setMessageTemplate(MessageTemplate messageTemplate) {
        this.messageTemplate = messageTemplate;
    }

    /**
     * ID is kept as a string, while ThankYouResponse holds its ID as an Integer, so a caller
     * taking the value from a response item must turn the number into text.
     */
    public static class InviteTemplate {
        @SerializedName("ID")
        @Expose
        private String iD;

        public String getID() {
            return iD;
        }

        public void setID(String iD) {
            this.iD = iD;
        }
    }

    public static class MessageTemplate {
        @SerializedName("ID")
        @Expose
        private String iD;

        public String getID() {
            return iD;
        }

        public void setID(String iD) {
            this.iD = iD;
        }
    }
}
