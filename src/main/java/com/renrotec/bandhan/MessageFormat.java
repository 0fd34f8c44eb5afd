/*
 * Holds one chat message as a serializable bundle of mostly text fields, plus a second group of
 * reply fields describing the earlier message it answers. No parsing or checking happens here;
 * flags such as deletion state, send state and status are kept as strings exactly as given.
 * Objects are either built empty and filled through setters, or built through one of two long
 * positional constructors that fill different subsets of fields, then read back through matching
 * getters. With no declared serialVersionUID, the JVM derives the version from the class shape, so
 * adding or removing fields stops earlier serialized copies from reading back.
 */
package com.renrotec.bandhan;

import java.io.Serializable;

public class MessageFormat implements Serializable {
    /**
     * These three capitalized fields are assigned without this. in the constructors and setters,
     * which works because their names differ in case from the lower-case parameters.
     */
    private String Username;
    private String Message;
    private String UniqueId;
    private String avatar;
    private String msgtime;
    private String flagsend;
    private String messageId;
    private String participantType;
    private String toId;
    private String status;
    private String sendimg;
    /**
     * The reply-prefixed fields describe the quoted message and stay null unless a constructor or
     * setter fills them.
     */
    private String replyDisplayName;
    private String replyFromId;
    private String replyToId;
    private String replyMessage;
    private String replyMessageDate;
    private String replyMessageId;
    /**
     * Deletion flags for this message and for the quoted one are strings, so callers compare text
     * rather than booleans.
     */
    private String isDeleted;
    private String isReplyDeleted;
    private String replyAvatar;
    private String replyChatType;
    private String chatType;
    /**
     * Neither constructor sets dataId, so it stays 0 until setDataId is called.
     */
    private int dataId;
    private String mimeType;
    /**
     * Only the second constructor fills timeMillis; objects from the first or the empty
     * constructor keep 0 until setTimeMillis is called.
     */
    private long timeMillis;

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public String getReplyDownloadUrl() {
        return replyDownloadUrl;
    }

    public void setReplyDownloadUrl(String replyDownloadUrl) {
        this.replyDownloadUrl = replyDownloadUrl;
    }

    /**
     * It is declared below its accessors, which has no effect, because fields exist before any
     * method runs.
     */
    private String replyDownloadUrl;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    private String messageType;

    /**
     * Leaves every reference field null and both numeric fields 0, for callers that fill the
     * object through setters.
     */
    public MessageFormat() {

    }

    /**
     * Fills the message and reply fields including replyAvatar, but not chatType, timeMillis or
     * dataId, which stay null or 0. All 24 arguments are Strings, so the compiler cannot catch two
     * swapped positions; uniqueId comes before username here, unlike the field order.
     */
    public MessageFormat(String uniqueId, String username, String message, String avatar, String msgtime, String flagsend, String messageId, String participantType, String toId, String status, String sendimg, String replyDisplayName, String replyFromId, String replyToId, String replyMessage, String replyMessageDate, String replyMessageId, String messageType, String replyDownloadUrl, String isDeleted, String isReplyDeleted, String replyAvatar, String replyChatType, String mimeType) {
        Username = username;
        Message = message;
        UniqueId = uniqueId;
        this.avatar = avatar;
        this.msgtime = msgtime;
        this.flagsend = flagsend;
        this.messageId = messageId;
        this.participantType = participantType;
        this.toId = toId;
        this.status = status;
        this.sendimg = sendimg;
        this.replyDisplayName = replyDisplayName;
        this.replyFromId = replyFromId;
        this.replyToId = replyToId;
        this.replyMessage = replyMessage;
        this.replyMessageDate = replyMessageDate;
        this.replyMessageId = replyMessageId;
        this.messageType = messageType;
        this.replyDownloadUrl = replyDownloadUrl;
        this.isDeleted = isDeleted;
        this.isReplyDeleted = isReplyDeleted;
        this.replyAvatar = replyAvatar;
        this.replyChatType = replyChatType;
        this.mimeType = mimeType;
    }

    /**
     * Takes timeMillis and chatType in place of replyAvatar, which therefore stays null, and
     * dataId stays 0. The long timeMillis between replyMessageId and messageType is the only
     * argument whose position the compiler checks by type.
     */
    public MessageFormat(String uniqueId, String username, String message, String avatar, String msgtime, String flagsend, String messageId, String participantType, String toId, String status, String sendimg, String replyDisplayName, String replyFromId, String replyToId, String replyMessage, String replyMessageDate, String replyMessageId, long timeMillis, String messageType, String replyDownloadUrl, String isDeleted, String isReplyDeleted, String replyChatType, String chatType, String mimeType) {
        Username = username;
        Message = message;
        UniqueId = uniqueId;
        this.avatar = avatar;
        this.msgtime = msgtime;
        this.flagsend = flagsend;
        this.messageId = messageId;
        this.participantType = participantType;
        this.toId = toId;
        this.status = status;
        this.sendimg = sendimg;
        this.replyDisplayName = replyDisplayName;
        this.replyFromId = replyFromId;
        this.replyToId = replyToId;
        this.replyMessage = replyMessage;
        this.replyMessageDate = replyMessageDate;
        this.replyMessageId = replyMessageId;
        this.timeMillis = timeMillis;
        this.messageType = messageType;
        this.replyDownloadUrl = replyDownloadUrl;
        this.isDeleted = isDeleted;
        this.isReplyDeleted = isReplyDeleted;
        this.replyChatType = replyChatType;
        this.chatType = chatType;
        this.mimeType = mimeType;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getUniqueId() {
        return UniqueId;
    }

    public void setUniqueId(String uniqueId) {
        UniqueId = uniqueId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(String msgtime) {
        this.msgtime = msgtime;
    }

    public String getFlagsend() {
        return flagsend;
    }

    public void setFlagsend(String flagsend) {
        this.flagsend = flagsend;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getParticipantType() {
        return participantType;
    }

    public void setParticipantType(String participantType) {
        this.participantType = participantType;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSendimg() {
        return sendimg;
    }

    public void setSendimg(String sendimg) {
        this.sendimg = sendimg;
    }

    public String getReplyDisplayName() {
        return replyDisplayName;
    }

    public void setReplyDisplayName(String replyDisplayName) {
        this.replyDisplayName = replyDisplayName;
    }

    public String getReplyFromId() {
        return replyFromId;
    }

    public void setReplyFromId(String replyFromId) {
        this.replyFromId = replyFromId;
    }

    public String getReplyToId() {
        return replyToId;
    }

    public void setReplyToId(String replyToId) {
        this.replyToId = replyToId;
    }

    public String getReplyMessage() {
        return replyMessage;
    }

    public void setReplyMessage(String replyMessage) {
        this.replyMessage = replyMessage;
    }

    public String getReplyMessageDate() {
        return replyMessageDate;
    }

    public void setReplyMessageDate(String replyMessageDate) {
        this.replyMessageDate = replyMessageDate;
    }

    public String getReplyMessageId() {
        return replyMessageId;
    }

    public void setReplyMessageId(String replyMessageId) {
        this.replyMessageId = replyMessageId;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getIsReplyDeleted() {
        return isReplyDeleted;
    }

    public void setIsReplyDeleted(String isReplyDeleted) {
        this.isReplyDeleted = isReplyDeleted;
    }

    /**
     * Only the first constructor or this setter fills replyAvatar.
     */
    public String getReplyAvatar() {
        return replyAvatar;
    }

    public void setReplyAvatar(String replyAvatar) {
        this.replyAvatar = replyAvatar;
    }

    public String getReplyChatType() {
        return replyChatType;
    }

    public void setReplyChatType(String replyChatType) {
        this.replyChatType = replyChatType;
    }

    /**
     * Returns null unless the second constructor or setChatType filled it.
     */
    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
