/*
 * Models one chat message that Gson builds from server JSON and Room stores in the allMessages
 * table. Server fields map capitalised JSON keys to lower-camel column names, for example FromID
 * to fromID, so queries must use the column spelling. Several more fields have no Gson
 * annotations. isView, localPath and isDownload have named columns. The four upload flags have no
 * @ColumnInfo, but Room still stores them under their field names because none is marked @Ignore.
 * These fields start as false or null after parsing and are set through their setters or restored
 * from the database.
 */
package com.obdelio.Model.response;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity(tableName = "allMessages")
public class MessageResponse implements Serializable {

  /**
   * A null ID lets Room generate one on insert; an ID from the JSON is stored unchanged.
   */
  @Expose
  @SerializedName("ID")
  @PrimaryKey(autoGenerate = true)
  private Integer iD;

  @Expose
  @SerializedName("FromID")
  @ColumnInfo(name = "fromID")
  private Integer fromID;

  @Expose
  @SerializedName("FromName")
  @ColumnInfo(name = "fromName")
  private String fromName;

  @Expose
  @SerializedName("ToID")
  @ColumnInfo(name = "toID")
  private Integer toID;

  @Expose
  @SerializedName("ToName")
  @ColumnInfo(name = "toName")
  private String toName;

  /**
   * Free-form String copied from the JSON; nothing in this class checks its value.
   */
  @Expose
  @SerializedName("IsType")
  @ColumnInfo(name = "isType")
  private String isType;

  @Expose
  @SerializedName("Message")
  @ColumnInfo(name = "message")
  private String message;

  /**
   * Boxed, so it is null when the JSON omits IsRead; check before unboxing.
   */
  @Expose
  @SerializedName("IsRead")
  @ColumnInfo(name = "isRead")
  private Boolean isRead;

  @Expose
  @SerializedName("Createddate")
  @ColumnInfo(name = "createddate")
  private String createddate;


  @Expose
  @SerializedName("MisscallType")
  @ColumnInfo(name = "misscallType")
  private String MisscallType;

  public String getMisscallType() {
    return MisscallType;
  }

  public void setMisscallType(String misscallType) {
    MisscallType = misscallType;
  }

  public boolean isImageUpload() {
    return isImageUpload;
  }

  public void setImageUpload(boolean imageUpload) {
    isImageUpload = imageUpload;
  }

  public boolean isVideoUpload() {
    return isVideoUpload;
  }

  public void setVideoUpload(boolean videoUpload) {
    isVideoUpload = videoUpload;
  }

  public boolean isAudioUpload() {
    return isAudioUpload;
  }

  public void setAudioUpload(boolean audioUpload) {
    isAudioUpload = audioUpload;
  }

  public boolean isFileUpload() {
    return isFileUpload;
  }

  public void setFileUpload(boolean fileUpload) {
    isFileUpload = fileUpload;
  }

  private boolean isImageUpload;
  private boolean isVideoUpload;
  private  boolean isAudioUpload;
  private boolean isFileUpload;


  public boolean isView() {
    return isView;
  }

  public void setView(boolean view) {
    isView = view;
  }

  @ColumnInfo(name = "isView")
  private  boolean isView;
  @ColumnInfo(name = "localPath")
  private String localPath;

  public String getLocalPath() {
    return localPath;
  }

  public void setLocalPath(String localPath) {
    this.localPath = localPath;
  }

  public boolean isDownload() {
    return isDownload;
  }

  public void setDownload(boolean download) {
    isDownload = download;
  }

  @ColumnInfo(name = "isDownload")
  private  boolean isDownload;


  @Expose
  @SerializedName("ThumbnailURL")
  @ColumnInfo(name = "thumbnailURL")
  private String ThumbnailURL;

  public String getThumbnailURL() {
    return ThumbnailURL;
  }

  public void setThumbnailURL(String thumbnailURL) {
    ThumbnailURL = thumbnailURL;
  }

  public Integer getID() {
    return iD;
  }

  public void setID(Integer iD) {
    this.iD = iD;
  }

  public Integer getFromID() {
    return fromID;
  }

  public void setFromID(Integer fromID) {
    this.fromID = fromID;
  }

  public Integer getToID() {
    return toID;
  }

  public void setToID(Integer toID) {
    this.toID = toID;
  }

  public String getFromName() {
    return fromName;
  }

  public void setFromName(String fromName) {
    this.fromName = fromName;
  }

  public String getToName() {
    return toName;
  }

  public void setToName(String toName) {
    this.toName = toName;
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

  public Boolean getIsRead() {
    return isRead;
  }

  public void setIsRead(Boolean isRead) {
    this.isRead = isRead;
  }

  public String getIsType() {
    return isType;
  }

  public void setIsType(String isType) {
    this.isType = isType;
  }
}
