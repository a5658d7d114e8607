/*
 * Builds the JSON body for adding a template. The caller sets Uniquekey and hands a Template
 * holding only the text to one of the two nested setters.
 */
package com.obdelio.Model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of InsertMessageTemplate and InsertInviteTemplate: the new template's text as Name, in the
 * nested object of its kind (the other one stays null and is left out of the JSON).
 */
public class InsertThankYouRequest implements Serializable {
    @SerializedName("Uniquekey")
    @Expose
    private String uniquekey;
    /**
     * Both nested fields share one Template type, so only the key it sits under, InviteTemplate or
     * MessageTemplate, tells the server which kind is meant.
     */
    @SerializedName("InviteTemplate")
    @Expose
    private Template inviteTemplate;
    @SerializedName("MessageTemplate")
    @Expose
    private Template messageTemplate;

    public void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
    }

    public void setInviteTemplate(Template inviteTemplate) {
        this.inviteTemplate = inviteTemplate;
    }

    public void setMessageTemplate(Template messageTemplate) {
        this.messageTemplate = messageTemplate;
    }

    /**
     * Has only Name, unlike the edit body's Template, because no ID exists before the insert.
     */
    public static class Template {
        @SerializedName("Name")
        @Expose
        private String name;

        public void setName(String name) {
            this.name = name;
        }
    }
}
