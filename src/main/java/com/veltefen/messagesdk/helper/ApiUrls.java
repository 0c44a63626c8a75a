package com.veltefen.messagesdk.helper;

/**
 * Addresses of the message server.
 */
public class ApiUrls {
    public static final String SERVER_LINK_URL = "https://msg.veltefen.com/msgserver/link";
}
