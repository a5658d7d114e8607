/*
 * Holds one row for display and is filled and read through plain getters and setters. Unlike the
 * other response types, it has no JSON annotations, so its fields are not tied to any JSON keys.
 */
package com.obdelio.Model.response;

/**
 * One row of the files list: who the file is from, its size, its type and its date.
 */
public class AllFilesResponse {
    private String name;
    /**
     * Size and date are stored as text, so any number or date formatting must happen before
     * setFileSize and setDate are called.
     */
    private String fileSize;
    private String fileType;
    private String date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
