/*
 * Carries Uniquekey, Password and timezone as one flat JSON object. The timezone key is lower case
 * while the other two are capitalised, and each key matches its @SerializedName exactly.
 */
package com.obdelio.Model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactListRequest implements Serializable {
    @SerializedName("Uniquekey")
    @Expose
    private String Uniquekey;
    @SerializedName("Password")
    @Expose
    private String Password;
    @SerializedName("timezone")
    @Expose
    private String timezone;

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        // The field name differs in case from the parameter, so a plain assignment reaches the
        // field without this.
        Password = password;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getUniquekey() {
        return Uniquekey;
    }

    public void setUniquekey(String uniquekey) {
        Uniquekey = uniquekey;
    }
}
