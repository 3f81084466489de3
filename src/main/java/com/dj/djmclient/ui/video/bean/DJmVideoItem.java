/*
 * Holds the state of one video entry for the list and cache screens: its group, name, remark,
 * link, cover, and flags for validity, checking, editing, downloading, download progress and
 * selection. It implements Serializable, so it can travel in intents and bundles. It has only
 * plain getters and setters and enforces no rule between fields; for example, videoDownLoadSize is
 * never checked against videoSize.
 */
package com.dj.djmclient.ui.video.bean;

import java.io.Serializable;

public class DJmVideoItem implements Serializable {

    /**
     * The video fragment sets this to true when the server list contains a record for the item's
     * group.
     */
    private boolean isValid;

    /**
     * Values 1 to 5 pick the adapter's placeholder cover and the video fragment's slot.
     */
    private int groupId;

    private String videoName;

    private String remark;

    /**
     * The video fragment fills this from the server record's delink.
     */
    private String videoUrl;

    /**
     * When this is null or empty, the adapter shows the group placeholder instead of loading the
     * image with Glide.
     */
    private String videoCover;

    private boolean isChecked;

    private boolean isEditors;

    private boolean isDownloading;

    /**
     * whether has been downloaded.
     */
    private boolean isDownLoaded;

    private int watchPosition;

    /**
     * 视频的已经下载的大小
     */
    private long videoDownLoadSize;

    /**
     * 视频的总大小
     */
    private long videoSize;

    /**
     * 是否已经选择
     */
    private boolean isSlelectCached;

    public int getGroupId() {
        return groupId;
    }

    public String getRemark() {
        return remark;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public long getVideoDownLoadSize() {
        return videoDownLoadSize;
    }

    public String getVideoName() {
        return videoName;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getWatchPosition() {
        return watchPosition;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isDownLoaded() {
        return isDownLoaded;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public boolean isEditors() {
        return isEditors;
    }

    public boolean isSlelectCached() {
        return isSlelectCached;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDownLoaded(boolean downLoaded) {
        isDownLoaded = downLoaded;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public void setEditors(boolean editors) {
        isEditors = editors;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The adapter toggles this flag on each row tap and reads it back to show or hide the row's
     * marker.
     */
    public void setSlelectCached(boolean slelectCached) {
        isSlelectCached = slelectCached;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setVideoDownLoadSize(long videoDownLoadSize) {
        this.videoDownLoadSize = videoDownLoadSize;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setWatchPosition(int watchPosition) {
        this.watchPosition = watchPosition;
    }
}
