/*
 * Plain holder for one participant-list row, where each field has a getter and a setter and
 * nothing is checked or converted. Apart from pid, every value is kept as text, including flags,
 * counts and times.
 */
package com.renrotec.bandhan.utils;

/**
 * One row of the participant list: a group (participantType "1") or a person, with the last
 * message, its time and the unread count shown for it.
 */
public class Participant {

    /**
     * pid is the only numeric id; sid and userid are separate text ids.
     */
    private int pid;
    private String sid;
    private String userid;
    private String displayName;
    private String status;
    private String avatar;
    private String groupType;
    /**
     * isActive and isConsultant are flag strings, so they are compared by value rather than read
     * as booleans.
     */
    private String isActive;
    private String participantType;
    private String createdBy;
    private String createdDate;
    private String mobileNo;
    private String mcaNo;
    private String isConsultant;
    private String lastmessage;
    /**
     * lastmsgtime is kept as text, so ordering by it is textual unless the caller parses it.
     */
    private String lastmsgtime;
    /**
     * msgcount is text, so a caller parses it before doing arithmetic; a null or unparsable value
     * has no numeric meaning here.
     */
    private String msgcount;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getParticipantType() {
        return participantType;
    }

    public void setParticipantType(String participantType) {
        this.participantType = participantType;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getMcaNo() {
        return mcaNo;
    }

    public void setMcaNo(String mcaNo) {
        this.mcaNo = mcaNo;
    }

    public String getIsConsultant() {
        return isConsultant;
    }

    public void setIsConsultant(String isConsultant) {
        this.isConsultant = isConsultant;
    }

    public String getLastmessage() {
        return lastmessage;
    }

    public void setLastmessage(String lastmessage) {
        this.lastmessage = lastmessage;
    }

    public String getLastmsgtime() {
        return lastmsgtime;
    }

    public void setLastmsgtime(String lastmsgtime) {
        this.lastmsgtime = lastmsgtime;
    }

    public String getMsgcount() {
        return msgcount;
    }

    public void setMsgcount(String msgcount) {
        this.msgcount = msgcount;
    }
}
