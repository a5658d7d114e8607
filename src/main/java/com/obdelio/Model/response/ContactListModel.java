/*
 * Describes one contact that Gson reads from server JSON and Room keeps in the contacts table;
 * because it is Serializable, an instance can also go through Java serialization. Most fields pair
 * a JSON key with a column of the same name. isOnline and isSelected have only a column and no
 * @Expose or @SerializedName, so a Gson instance that requires @Expose skips them and they stay
 * false until set in code. Getters and setters are mixed in among the field declarations, but each
 * one simply reads or writes its backing field.
 */
package com.obdelio.Model.response;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity(tableName = "contacts")
public class ContactListModel implements Serializable {


  /**
   * Room generates a ContactID when it is null at insert; a non-null value from the JSON is stored
   * as given.
   */
  @Expose
  @SerializedName("ContactID")
  @PrimaryKey(autoGenerate = true)
  private Integer contactID;


  @Expose
  @SerializedName("Status")
  @ColumnInfo(name = "Status")
  private Integer status;

  @Expose
  @SerializedName("ConnectedID")
  @ColumnInfo(name = "ConnectedID")
  private Integer connectedID;


  /**
   * Like ContactUnread and totalunread, this is kept as the raw String from the JSON and is never
   * parsed as a number here.
   */
  @Expose
  @SerializedName("ContactFileUnread")
  @ColumnInfo(name = "ContactFileUnread")
  private String contactFileUnread;

  public String getContactFileUnread() {
    return contactFileUnread;
  }

  public void setContactFileUnread(String contactFileUnread) {
    this.contactFileUnread = contactFileUnread;
  }

  @Expose
  @SerializedName("Speciality")
  @ColumnInfo(name = "Speciality")
  private String Speciality;


  @Expose
  @SerializedName("Country")
  @ColumnInfo(name = "Country")
  private String Country;

  /**
   * Primitive, so it starts false and is never null; Room restores it from its column on reads.
   */
  @ColumnInfo(name = "isOnline")
  private boolean isOnline;


  @ColumnInfo(name = "isSelected")
  private boolean isSelected;


  @Expose
  @SerializedName("ContactUnread")
  @ColumnInfo(name = "ContactUnread")
  private String contactUnread;


  public String getSpeciality() {
    return Speciality;
  }

  public void setSpeciality(String speciality) {
    Speciality = speciality;
  }

  public String getCountry() {
    return Country;
  }

  public void setCountry(String country) {
    Country = country;
  }

  public boolean isOnline() {
    return isOnline;
  }

  public void setOnline(boolean online) {
    isOnline = online;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }


  @Expose
  @SerializedName("ContactName")
  @ColumnInfo(name = "ContactName")
  private String contactName;

  public String getContactName() {
    return contactName;
  }

  public void setContactName(String contactName) {
    this.contactName = contactName;
  }

  public Integer getContactID() {
    return contactID;
  }

  public void setContactID(Integer contactID) {
    this.contactID = contactID;
  }

  @Expose
  @SerializedName("Profile")
  @ColumnInfo(name = "Profile")
  private String profile;

  /**
   * Boxed Boolean, so it is null when the JSON lacks the key; callers that unbox it, or inCall,
   * must check for null first.
   */
  @Expose
  @SerializedName("Favorite")
  @ColumnInfo(name = "Favorite")
  private Boolean favorite;

  @Expose
  @SerializedName("InCall")
  @ColumnInfo(name = "InCall")
  private Boolean inCall;

  @Expose
  @SerializedName("LoginName")
  @ColumnInfo(name = "LoginName")
  private String loginName;


  @Expose
  @SerializedName("LoginID")
  @ColumnInfo(name = "LoginID")
  private Integer loginID;


  public String getProfile() {
    return profile;
  }

  public void setProfile(String profile) {
    this.profile = profile;
  }

  public Boolean getFavorite() {
    return favorite;
  }

  public void setFavorite(Boolean favorite) {
    this.favorite = favorite;
  }

  public Boolean getInCall() {
    return inCall;
  }

  public void setInCall(Boolean inCall) {
    this.inCall = inCall;
  }

  public String getLoginName() {
    return loginName;
  }

  public void setLoginName(String loginName) {
    this.loginName = loginName;
  }

  public Integer getLoginID() {
    return loginID;
  }

  public void setLoginID(Integer loginID) {
    this.loginID = loginID;
  }

  public String getContactUnread() {
    return contactUnread;
  }

  public void setContactUnread(String contactUnread) {
    this.contactUnread = contactUnread;
  }


  public Integer getConnectedID() {
    return connectedID;
  }

  public void setConnectedID(Integer connectedID) {
    this.connectedID = connectedID;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }



  /**
   * Its key and column are all lower case, unlike the other fields, so the JSON must use exactly
   * the key totalunread.
   */
  @Expose
  @SerializedName("totalunread")
  @ColumnInfo(name = "totalunread")
  private String totalunread;


  public String getTotalunread() {
    return totalunread;
  }

  public void setTotalunread(String totalunread) {
    this.totalunread = totalunread;
  }
}
