/*
 * Builds the JSON body for editing a template. The caller sets Uniquekey, fills one Template with
 * the ID to change and its new text, and passes it to whichever nested setter matches the template
 * kind.
 */
package com.obdelio.Model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of EditMessageTemplate and EditInviteTemplate: the template's ID and its new text as Name,
 * in the nested object of its kind.
 */
public class EditThankYouRequest implements Serializable {
    @SerializedName("Uniquekey")
    @Expose
    private String uniquekey;
    /**
     * Both nested fields share the Template type, so only the key each sits under tells the kind
     * apart.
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
     * Unlike the insert body's Template, this one carries an ID, which picks the template whose
     * Name is replaced.
     */
    public static class Template {
        @SerializedName("ID")
        @Expose
        private String iD;
        @SerializedName("Name")
        @Expose
        private String name;

        public void setID(String iD) {
            this.iD = iD;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
