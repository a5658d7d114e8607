/*
 * Holds one thank-you item read from JSON (ID, Name, UserID and DateofEntry) together with three
 * flags that callers set for display state. The numeric values are boxed Integers, so a missing
 * key leaves null, and unboxing that null throws a NullPointerException.
 */
package com.obdelio.Model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThankYouResponse implements Serializable {
    private boolean isSelected;
    private String isType;
    private boolean isEdit;
    @SerializedName("ID")
    @Expose
    private Integer iD;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("UserID")
    @Expose
    private Integer userID;
    /**
     * The date is kept as raw text; nothing here parses it or checks its format.
     */
    @SerializedName("DateofEntry")
    @Expose
    private String dateofEntry;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getIsType() {
        return isType;
    }

    public void setIsType(String isType) {
        this.isType = isType;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public Integer getID() {
        return iD;
    }

    public void setID(Integer iD) {
        this.iD = iD;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getUserID() {
        return userID;
    }

    public void setUserID(Integer userID) {
        this.userID = userID;
    }

    public String getDateofEntry() {
        return dateofEntry;
    }

    public void setDateofEntry(String dateofEntry) {
        this.dateofEntry = dateofEntry;
    }


}
