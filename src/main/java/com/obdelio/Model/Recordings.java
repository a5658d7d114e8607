/*
 * A plain mutable holder with getters and setters and no JSON annotations; nothing is checked, so
 * either string may be null.
 */
package com.obdelio.Model;

/**
 * One recording (archive) of the user's meetings: its archive id, its name, and whether its file
 * is already on the device.
 */
public class Recordings {
    private String archiveId;
    private String name;
    /**
     * Defaults to false until setFileExist is called, so a new instance reads as not on the
     * device.
     */
    private boolean fileExist;

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFileExist() {
        return fileExist;
    }

    public void setFileExist(boolean fileExist) {
        this.fileExist = fileExist;
    }
}
