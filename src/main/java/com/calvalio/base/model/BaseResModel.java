package com.calvalio.base.model;

/**
 * Fields every server answer carries: code "0" is success; custom_message is the text shown
 * to the player.
 */
public class BaseResModel {
    public String code;
    public String message;
    public String server_message;
    public String custom_message;
    public String timestamp;
}
