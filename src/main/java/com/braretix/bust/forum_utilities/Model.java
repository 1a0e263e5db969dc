package com.braretix.bust.forum_utilities;

/**
 * One forum post as read from the "Forum" node: the poster's name, the comment and its time.
 */
public class Model {
    private String name;
    private String comment;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
