// Stand-in for the CleverPush SDK, which no registry serves: one push notification as the channel sent it
// and the device stored it.
package com.cleverpush;

import java.util.Date;

public class Notification {

    private final String id;
    private final String tag;
    private final String title;
    private final String text;
    private final String url;
    private final String mediaUrl;
    private final String appBanner;
    private final long createdAt;

    public Notification(String id, String tag, String title, String text, String url, String mediaUrl, String appBanner, Date createdAt) {
        this.id = id;
        this.tag = tag;
        this.title = title;
        this.text = text;
        this.url = url;
        this.mediaUrl = mediaUrl;
        this.appBanner = appBanner;
        this.createdAt = createdAt.getTime();
    }

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getAppBanner() {
        return appBanner;
    }

    public Date getCreatedAtDate() {
        return new Date(createdAt);
    }
}
