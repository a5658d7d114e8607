/*
 * Describes one menu entry as a tag, an image resource id, a label string and an int click value.
 * It also holds record, video and audio flags. All values except the tag can be changed through
 * setters after construction, and it extends the empty Model base type.
 */
package com.obdelio.Model;

public class MenuItem extends Model {
    private int tag;
    /**
     * Stored as an int rather than a boolean and passed in unchanged by both constructors.
     */
    private int isClick;
    private int imageResource;
    private String stringResource;
    private boolean isRecord,isVideo,isAudio;

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }
    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public boolean isRecord() {
        return isRecord;
    }

    public void setRecord(boolean record) {
        isRecord = record;
    }  public int getIsClick() {
        return isClick;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    /**
     * Sets the video and audio flags directly; isRecord stays false until setRecord is called.
     */
    public MenuItem(int tag, int imageResource, String stringResource, int isClick, boolean video, boolean audio) {
        this.tag = tag;
        this.isClick = isClick;
        this.imageResource = imageResource;
        this.stringResource = stringResource;
        isVideo = video;
        isAudio = audio;
    }

    /**
     * Leaves isVideo, isAudio and isRecord at their default of false.
     */
    public MenuItem(int tag, int imageResource, String stringResource, int isClick) {
        this.tag = tag;
        this.isClick = isClick;
        this.imageResource = imageResource;
        this.stringResource = stringResource;
    }

    /**
     * The tag has no setter, so it stays fixed at the value given to the constructor.
     */
    public int getTag() {
        return tag;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setStringResource(String stringResource) {
        this.stringResource = stringResource;
    }

    public String getStringResource() {
        return stringResource;
    }
}
