/*
 * Plain holder for one notification row; values are stored as given, with no checks.
 */
package com.renrotec.bandhan.utils;

/**
 * A row of the notification table: the running count and the message it counted.
 */
public class NotificationCounter {

    private int id;
    /**
     * The count as stored in the row; nothing here increments it.
     */
    private int notificationCounter;
    private String messageId;

    public void setId(int id) {
        this.id = id;
    }

    public int getNotificationCounter() {
        return notificationCounter;
    }

    public void setNotificationCounter(int notificationCounter) {
        this.notificationCounter = notificationCounter;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
