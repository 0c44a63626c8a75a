package com.veltefen.messagesdk.entity;

/**
 * The data of a link request: who asks for a message server.
 */
public class RegistRequestData {
    private String cid;
    private String serviceId;
    private String packageName;
    private String mtoken;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setMtoken(String mtoken) {
        this.mtoken = mtoken;
    }
}
