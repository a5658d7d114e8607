/*
 * Carries a password change to the server as JSON: a caller fills the three fields through the
 * setters, and the object is then serialised with each field under the key its SerializedName
 * gives. There are no getters, so the values are only read by the serialiser.
 */
package com.obdelio.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of ChangePassword: the user's old and new password.
 */
public class ChangePassRequest implements Serializable {
    @SerializedName("Uniquekey")
    @Expose
    private String uniquekey;
    @SerializedName("OldPassword")
    @Expose
    private String oldPassword;
    @SerializedName("NewPassword")
    @Expose
    private String newPassword;

    public void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
