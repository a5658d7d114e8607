/*
 * Maps one offer object from a JSON response onto fields by the keys in SerializedName. Apart from
 * IsIntrested, every field has only a getter, so the rest stays as the server sent it.
 */
package com.obdelio.Model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One offer as OfferList and ContactOfferList return it: what is offered, until when, who offers
 * it and whether the user has marked interest in it.
 */
public class AllOfferResponse implements Serializable {
    /**
     * Integer rather than int, so an absent ID reads back as null, and unboxing it without a check
     * would throw.
     */
    @SerializedName("ID")
    @Expose
    private Integer iD;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Subject")
    @Expose
    private String subject;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("TillDate")
    @Expose
    private String tillDate;
    @SerializedName("UserID")
    @Expose
    private Integer userID;
    @SerializedName("UserName")
    @Expose
    private String userName;
    /**
     * A primitive boolean, so a missing IsIntrested reads as false; setIsIntrested lets the flag
     * be changed locally without a new response.
     */
    @SerializedName("IsIntrested")
    @Expose
    private boolean isIntrested;

    public Integer getID() {
        return iD;
    }

    public String getName() {
        return name;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getTillDate() {
        return tillDate;
    }

    public Integer getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Named getIsIntrested rather than isIsIntrested, and callers rely on this exact name.
     */
    public boolean getIsIntrested() {
        return isIntrested;
    }

    public void setIsIntrested(boolean isIntrested) {
        this.isIntrested = isIntrested;
    }
}
