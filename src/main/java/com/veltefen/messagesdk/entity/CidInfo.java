/*
 * Immutable value of three strings set only by the constructor; MessageSDK uses cid to name the
 * pay info file and passes the whole object to ServerLinkRequester.
 */
package com.veltefen.messagesdk.entity;

/**
 * The cloud instance's identity: cid, service id and message token.
 */
public class CidInfo {
    private String cid;
    private String serviceId;
    private String mtoken;

    public CidInfo(String cid, String serviceId, String mtoken) {
        this.cid = cid;
        this.serviceId = serviceId;
        this.mtoken = mtoken;
    }

    public String getCid() {
        return cid;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getMtoken() {
        return mtoken;
    }
}
