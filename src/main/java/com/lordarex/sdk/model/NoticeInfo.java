/*
 * Data holder for one notice, filled through setters. NoticeAdapter reads it for list rows, and
 * NoticeDialog reads the title, the HTML content and the read flag that controls closing.
 */
package com.lordarex.sdk.model;

public class NoticeInfo {
    private int id;
    private String title;
    private String subtitle;
    private String content;
    private boolean read;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isRead() {
        return read;
    }
}
