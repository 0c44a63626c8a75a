/*
 * Holds the parsed share panel config. It carries the top-level code and texts, the channel order
 * string, and one Channel block per share target, each with app id, icon and display name.
 */
package com.dorrelix.net;

/**
 * Share panel config: texts, channel order ("bili,wechat,qq,...") and one block per channel.
 */
public class ShareResModel {
    /**
     * An int code, unlike the string codes of the cashier result models.
     */
    public int code;
    /**
     * message has no getter and is read as a public field.
     */
    public String message;
    public String share_title;
    public String share_cancel_content;
    /**
     * Kept as the raw string; any splitting into channel names is left to the caller.
     */
    public String channel_seq;
    /**
     * Each channel block stays null unless the parsed JSON filled it.
     */
    public Channel bili_content;
    public Channel qq_content;
    public Channel qqzone_content;
    public Channel wechat_content;
    public Channel friendcircle_content;
    public Channel weibo_content;

    /**
     * Static, so a Channel can be created without an enclosing ShareResModel.
     */
    public static class Channel {
        public String channel_app_id;
        public String channel_icon;
        public String channel_name;

        public String getChannel_app_id() {
            return channel_app_id;
        }

        public String getChannel_icon() {
            return channel_icon;
        }

        public String getChannel_name() {
            return channel_name;
        }
    }

    public int getCode() {
        return code;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_cancel_content() {
        return share_cancel_content;
    }

    public String getChannel_seq() {
        return channel_seq;
    }

    public Channel getBili_content() {
        return bili_content;
    }

    public Channel getQq_content() {
        return qq_content;
    }

    public Channel getQqzone_content() {
        return qqzone_content;
    }

    public Channel getWechat_content() {
        return wechat_content;
    }

    public Channel getFriendcircle_content() {
        return friendcircle_content;
    }

    public Channel getWeibo_content() {
        return weibo_content;
    }
}
