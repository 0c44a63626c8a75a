package com.calvalio.webcontainer;

/**
 * Device, game and user information a container hands its page, each as a JSON string.
 */
public abstract class BusinessInfo {

    public abstract String getDeviceInfo();

    public abstract String getGameInfo();

    public abstract String getUserInfo();
}
