package com.veltefen.messagesdk.entity;

/**
 * A request to the message server: an action and its data.
 */
public class RegistRequest {
    private Action action;
    private RegistRequestData data;

    public void setAction(Action action) {
        this.action = action;
    }

    public void setData(RegistRequestData data) {
        this.data = data;
    }
}
