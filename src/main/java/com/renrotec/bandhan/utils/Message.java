/*
 * Plain data holder for one message record: an int id plus string type, sender id, recipient id,
 * body, sent and seen dates, participant type, sender name and message id. Values come from the
 * ten-argument constructor or the setters, and the getters return them unchanged.
 */
package com.renrotec.bandhan.utils;

public class Message {

    /**
     * The int mid and the string messageId are stored separately, and neither is derived from the
     * other.
     */
    private int mid;
    private String  mtype;
    private String mfromId;
    private String mtoId;
    private String mmessage;
    /**
     * Dates are plain strings; nothing here parses them or checks their format.
     */
    private String mdateSent;
    private String mdateSeen;
    private String mparticipantType;
    private String fromName;
    private String messageId;

    /**
     * Leaves mid at 0 and every string null, so callers fill it through the setters.
     */
    public Message(){

    }
    /**
     * Nine of the ten arguments are strings, so swapping two of them still compiles. Callers must
     * pass them in this exact order: type, from id, to id, text, sent date, seen date, participant
     * type, sender name, message id.
     */
    public Message(int mid,
                   String mtype,
                   String mfromId,
                    String mtoId,
                    String mmessage,
                    String mdateSent,
                    String mdateSeen,
                   String mparticipantType,
                   String fromName,
                   String messageId){
        this.mid = mid;
        this.mtype = mtype;
        this.mfromId = mfromId;
        this.mtoId = mtoId;
        this.mmessage = mmessage;
        this.mdateSent = mdateSent;
        this.mdateSeen = mdateSeen;
        this.mparticipantType = mparticipantType;
        this.fromName = fromName;
        this.messageId = messageId;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getMfromId() {
        return mfromId;
    }

    public void setMfromId(String mfromId) {
        this.mfromId = mfromId;
    }

    public String getMtoId() {
        return mtoId;
    }

    public void setMtoId(String mtoId) {
        this.mtoId = mtoId;
    }

    public String getMmessage() {
        return mmessage;
    }

    public void setMmessage(String mmessage) {
        this.mmessage = mmessage;
    }

    public String getMdateSent() {
        return mdateSent;
    }

    public void setMdateSent(String mdateSent) {
        this.mdateSent = mdateSent;
    }

    public String getMdateSeen() {
        return mdateSeen;
    }

    public void setMdateSeen(String mdateSeen) {
        this.mdateSeen = mdateSeen;
    }

    public String getMparticipantType() {
        return mparticipantType;
    }

    public void setMparticipantType(String mparticipantType) {
        this.mparticipantType = mparticipantType;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Like every setter here, this one does no checking and stores null as given.
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
