/*
 * Carries one server video record as given: id, name, delink, remark, cover, group id, code and
 * video_enname. It implements Serializable, so the video fragment can pass one record and the
 * whole list as intent extras to the player activity. The fragment replaces videoname and remark
 * with local strings before it passes the records on.
 */
package com.dj.djmclient.ui.video.bean;

import java.io.Serializable;

public class DjmVideoData implements Serializable {

    private int id;
    private String videoname;
    /**
     * The video fragment copies this into DJmVideoItem's videoUrl.
     */
    private String delink;
    private String remark;
    private String videocover;
    /**
     * The video fragment maps values 1 to 5 onto its five slots and ignores any other value.
     */
    private int groupid;
    private String code;
    private String video_enname;

    public DjmVideoData(int id, String videoname, String delink, String remark, String videocover, int groupid, String code, String video_enname) {
        this.id = id;
        this.videoname = videoname;
        this.delink = delink;
        this.remark = remark;
        this.videocover = videocover;
        this.groupid = groupid;
        this.code = code;
        this.video_enname = video_enname;
    }

    public String getCode() {
        return code;
    }

    public String getDelink() {
        return delink;
    }

    public int getGroupid() {
        return groupid;
    }

    public int getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getVideo_enname() {
        return video_enname;
    }

    public String getVideocover() {
        return videocover;
    }

    public String getVideoname() {
        return videoname;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDelink(String delink) {
        this.delink = delink;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setVideo_enname(String video_enname) {
        this.video_enname = video_enname;
    }

    public void setVideocover(String videocover) {
        this.videocover = videocover;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    /**
     * String fields are printed inside quotes, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "DjmVideoData{" +
                "id=" + id +
                ", videoname='" + videoname + '\'' +
                ", delink='" + delink + '\'' +
                ", remark='" + remark + '\'' +
                ", videocover='" + videocover + '\'' +
                ", groupid=" + groupid +
                ", code='" + code + '\'' +
                ", video_enname='" + video_enname + '\'' +
                '}';
    }
}
