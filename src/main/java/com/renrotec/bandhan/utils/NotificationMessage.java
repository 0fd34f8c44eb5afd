/*
 * Plain holder for one message kept for a notification, read and written through getters and
 * setters with no checks. Every field is a string and stays null until set.
 */
package com.renrotec.bandhan.utils;

/**
 * A message kept for a notification, with the group it came from and its sender.
 */
public class NotificationMessage {

    private String groupName;
    private String message;
    private String avatar;
    /**
     * The message's own id, kept under its own name apart from the group's id.
     */
    private String messageIdNotification;
    /**
     * Id of the group the message came from; groupName holds its display name.
     */
    private String groupId;
    private String fromName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMessageIdNotification() {
        return messageIdNotification;
    }

    public void setMessageIdNotification(String messageIdNotification) {
        this.messageIdNotification = messageIdNotification;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }
}
