/*
 * A two-string JSON body that is set through setters and read only through serialisation, since
 * the class has no getters.
 */
package com.obdelio.Model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of Addfavourite: the contact whose favourite flag the user flips.
 */
public class FavouriteRequest implements Serializable {
    @SerializedName("Uniquekey")
    @Expose
    private String uniquekey;
    /**
     * Held as a String, so the caller converts any numeric id to text before setting it.
     */
    @SerializedName("ContactID")
    @Expose
    private String contactID;

    public void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
    }

    public void setContactID(String contactID) {
        this.contactID = contactID;
    }
}
