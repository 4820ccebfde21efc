package com.beltador.gamelib.notification;

/**
 * A local notification as papersdk://api/notification/register sends it: shown delay seconds
 * after registering. Registering an id again replaces the earlier one.
 */
public class NotificationEntity {
    private String id;
    private String title;
    private String content;
    private long delay;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
