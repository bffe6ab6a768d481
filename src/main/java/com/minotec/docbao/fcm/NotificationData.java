/*
 * Holds the fields of one notification, filled by the constructor or the setters and read by
 * MyFirebaseMessagingService.showNotification.
 */
package com.minotec.docbao.fcm;

public class NotificationData {

    /**
     * Key of the intent extra that carries the notification text to the activity that opens.
     */
    public static final String EXTRA_TEXT = "TEXT";
    private String html;
    private String imageName;
    private String sound;
    private String textMessage;
    private String title;
    private int id;

    /**
     * Leaves every String field null and id at 0 until the setters fill them.
     */
    public NotificationData() {
    }

    /**
     * Maps icon to imageName and soundName to sound; the other arguments keep their names.
     */
    public NotificationData(String icon, int notificationId, String notificationTitle, String text, String soundName, String html) {
        imageName = icon;
        id = notificationId;
        title = notificationTitle;
        textMessage = text;
        sound = soundName;
    }

    public int getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public String getSound() {
        return sound;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public String getTitle() {
        return title;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setTextMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
