package com.veltefen.messagesdk.entity;

/**
 * The action part of a request to the message server.
 */
public class Action {
    private int actId;

    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }
}
