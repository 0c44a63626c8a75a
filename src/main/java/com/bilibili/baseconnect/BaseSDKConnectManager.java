package com.bilibili.baseconnect;

/**
 * The connect manager under its older package name; getInstance answers the one shared
 * com.base.baseconnnect instance.
 */
public class BaseSDKConnectManager extends com.base.baseconnnect.BaseSDKConnectManager {
}
