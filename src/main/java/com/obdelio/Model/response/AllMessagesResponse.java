/*
 * Holds one message-list row that Gson fills from a server JSON object and Room stores in the
 * allMyMessages table, so the same instance can pass from a network response into the local
 * database. Each field has a @SerializedName giving its JSON key and, apart from the key, a
 * @ColumnInfo with the same column name, so JSON keys and columns line up one to one. The class
 * has no logic: its getters and setters only move values in and out of the fields.
 */
package com.obdelio.Model.response;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Entity(tableName = "allMyMessages")
public class AllMessagesResponse {

  /**
   * An ID from the JSON is stored as given; when it is null on insert, Room generates one because
   * the key is autoGenerate and the type is boxed.
   */
  @Expose
  @SerializedName("ID")
  @PrimaryKey(autoGenerate = true)
  private Integer iD;

  @Expose
  @SerializedName("Profile")
  @ColumnInfo(name = "Profile")
  private String profile;

  @Expose
  @SerializedName("FirstName")
  @ColumnInfo(name = "FirstName")
  private String firstName;

  @Expose
  @SerializedName("ChannelName")
  @ColumnInfo(name = "ChannelName")
  private String channelName;

  @Expose
  @SerializedName("Message")
  @ColumnInfo(name = "Message")
  private String message;

  @Expose
  @SerializedName("Speciality")
  @ColumnInfo(name = "Speciality")
  private String speciality;


  @Expose
  @SerializedName("Email")
  @ColumnInfo(name = "Email")
  private String email;



  @Expose
  @SerializedName("CountryName")
  @ColumnInfo(name = "CountryName")
  private String countryName;


  /**
   * Stored as the raw date string from the JSON; nothing here parses or checks its format.
   */
  @Expose
  @SerializedName("Createddate")
  @ColumnInfo(name = "Createddate")
  private String createddate;

  @Expose
  @SerializedName("LoginID")
  @ColumnInfo(name = "LoginID")
  private Integer LoginID;


  @Expose
  @SerializedName("UserID")
  @ColumnInfo(name = "UserID")
  private Integer userID;

  @Expose
  @SerializedName("status")
  @ColumnInfo(name = "status")
  private Integer status;

  /**
   * Kept as the String received; a caller that needs a number must parse it and handle null.
   */
  @Expose
  @SerializedName("ContactUnread")
  @ColumnInfo(name = "ContactUnread")
  private String contactUnread;

  /**
   * Unlike the other fields this one is primitive, so it defaults to false when the JSON omits the
   * key and can never be null.
   */
  @Expose
  @SerializedName("isSelected")
  @ColumnInfo(name = "isSelected")
  private boolean isSelected;

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }


  /**
   * Reads the capitalised LoginID field; Integer getters like this one return null when the JSON
   * lacked the key, so callers that unbox must check first.
   */
  public Integer getLoginID() {
    return LoginID;
  }

  public void setLoginID(Integer loginID) {
    LoginID = loginID;
  }

  public String getProfile() {
    return profile;
  }

  public void setProfile(String profile) {
    this.profile = profile;
  }

  public Integer getUserID() {
    return userID;
  }

  public void setUserID(Integer userID) {
    this.userID = userID;
  }

  public Integer getID() {
    return iD;
  }

  public void setID(Integer iD) {
    this.iD = iD;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getCountryName() {
    return countryName;
  }

  public void setCountryName(String countryName) {
    this.countryName = countryName;
  }

  public String getChannelName() {
    return channelName;
  }

  public void setChannelName(String channelName) {
    this.channelName = channelName;
  }

  public String getSpeciality() {
    return speciality;
  }

  public void setSpeciality(String speciality) {
    this.speciality = speciality;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getCreateddate() {
    return createddate;
  }

  public void setCreateddate(String createddate) {
    this.createddate = createddate;
  }

  public String getContactUnread() {
    return contactUnread;
  }

  public void setContactUnread(String contactUnread) {
    this.contactUnread = contactUnread;
  }
}
