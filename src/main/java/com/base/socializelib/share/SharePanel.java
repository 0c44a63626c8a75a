/*
 * Holds the strings a share panel shows: an image value and a title for each of six share targets,
 * plus a page title, a cancel title and a list of platform names. Callers fill it through the
 * paired image-and-title setters, the single-field setters or the chained with/setPlatform
 * methods, then read it back through getters. Image, page and cancel getters return stored values
 * unchanged, so an unset image field comes back null. The six title getters first give PatchProxy
 * the chance to supply the result, then fall back to a fixed label when the stored title is null
 * or empty.
 */
package com.base.socializelib.share;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.ArrayList;

public class SharePanel {
    /**
     * Static, so one value serves all instances; every title getter passes it to PatchProxy.proxy
     * alongside its own fixed number.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public String qqBt; //qq icon
    public String qqZoneBt; //qq zone icon
    public String wxBt; //weixin icon
    public String wxcBt; //weixin cycle icon
    public String sinaBt; //sina icon
    public String dtBt; //dynamic icon

    public String qqTitle; //qq title
    public String qqZoneTitle; //qq zone title
    public String wxTitle; //weixin title
    public String wxcTitle; //weixin cycle title
    public String sinaTitle; //sina title
    public String dtTitle; //dynamic title
    /**
     * Starts as the empty string rather than null, so getPageTitle and getPageCancleTitle return
     * "" until set; unlike the target titles they have no fallback label.
     */
    public String pageTitle = ""; //page title
    public String pageCancleTitle = ""; //cancel title
    /**
     * Starts as an empty list, but setPlatform replaces the reference, so it may later be null or
     * a list the caller still holds.
     */
    public ArrayList<String> mPlatform = new ArrayList<>();

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to it show
     * through getmPlatform; returns this so calls can be chained.
     */
    public SharePanel setPlatform(ArrayList<String> platform) {
        mPlatform = platform;
        return this;
    }

    /**
     * Same effect as setPageTitle, but returns this for chaining.
     */
    public SharePanel withPageTitleText(String pageTitle) {
        this.pageTitle = pageTitle;
        return this;
    }

    public SharePanel withPageCancleText(String pageCancleTitle) {
        this.pageCancleTitle = pageCancleTitle;
        return this;
    }

    /**
     * Sets both fields of one target at once; either argument may be null, and a null or empty
     * title is later replaced by the default in getWxTitle.
     */
    public void setWeiXinImageAndTitle(String wxBt, String wxTitle) {
        this.wxBt = wxBt;
        this.wxTitle = wxTitle;
    }

    public void setWeiXinCicleImageAndTitle(String wxcBt, String wxcTitle) {
        this.wxcBt = wxcBt;
        this.wxcTitle = wxcTitle;
    }

    public void setQQImageAndTitle(String qqBt, String qqTitle) {
        this.qqBt = qqBt;
        this.qqTitle = qqTitle;
    }

    public void setSinaImageAndTitle(String sinaBt, String sinaTitle) {
        this.sinaBt = sinaBt;
        this.sinaTitle = sinaTitle;
    }

    public void setDynamicImageAndTitle(String dtBt, String dtTitle) {
        this.dtBt = dtBt;
        this.dtTitle = dtTitle;
    }

    public void setQQZoneImageAndTitle(String qqZoneBt, String qqZoneTitle) {
        this.qqZoneBt = qqZoneBt;
        this.qqZoneTitle = qqZoneTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setPageCancleTitle(String pageCancleTitle) {
        this.pageCancleTitle = pageCancleTitle;
    }

    public ArrayList<String> getmPlatform() {
        return mPlatform;
    }

    public String getQqBt() {
        return qqBt;
    }

    public void setQqBt(String qqBt) {
        this.qqBt = qqBt;
    }

    public String getWxBt() {
        return wxBt;
    }

    public void setWxBt(String wxBt) {
        this.wxBt = wxBt;
    }

    public String getWxcBt() {
        return wxcBt;
    }

    public void setWxcBt(String wxcBt) {
        this.wxcBt = wxcBt;
    }

    /**
     * Checks PatchProxy first: if the result reports isSupported, its value is cast and returned
     * and the code below is skipped. Otherwise TextUtils.isEmpty treats both null and "" as unset,
     * so setQqTitle("") still yields "QQ".
     */
    public String getQqTitle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2846, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(qqTitle)) {
            return "QQ";
        } else {
            return qqTitle;
        }
    }

    public void setQqTitle(String qqTitle) {
        this.qqTitle = qqTitle;
    }

    /**
     * Same pattern as getQqTitle with its own number; a never-set wxTitle (null) returns the fixed
     * default label below.
     */
    public String getWxTitle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2844, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(wxTitle)) {
            return "微信";
        } else {
            return wxTitle;
        }
    }

    public void setWxTitle(String wxTitle) {
        this.wxTitle = wxTitle;
    }

    public String getWxcTitle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2845, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(wxcTitle)) {
            return "朋友圈";
        } else {
            return wxcTitle;
        }
    }

    public void setWxcTitle(String wxcTitle) {
        this.wxcTitle = wxcTitle;
    }

    /**
     * Same PatchProxy check and empty fallback as the other title getters; a sinaTitle of " " is
     * not empty, so it is returned as given.
     */
    public String getSinaTitle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2848, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(sinaTitle)) {
            return "微博";
        } else {
            return sinaTitle;
        }
    }

    public String getQqZoneBt() {
        return qqZoneBt;
    }

    public void setQqZoneBt(String qqZoneBt) {
        this.qqZoneBt = qqZoneBt;
    }

    public String getQqZoneTitle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2847, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(qqZoneTitle)) {
            return "QQ空间";
        } else {
            return qqZoneTitle;
        }
    }

    public void setQqZoneTitle(String qqZoneTitle) {
        this.qqZoneTitle = qqZoneTitle;
    }

    public void setSinaTitle(String sinaTitle) {
        this.sinaTitle = sinaTitle;
    }

    public String getSinaBt() {
        return sinaBt;
    }

    public void setSinaBt(String sinaBt) {
        this.sinaBt = sinaBt;
    }

    public String getDtBt() {
        return dtBt;
    }

    /**
     * dtTitle is only set through setDynamicImageAndTitle, so either that call or the default
     * below decides the result.
     */
    public String getDtTitle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2849, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(dtTitle)) {
            return "动态";
        } else {
            return dtTitle;
        }
    }

    /**
     * Returns the stored value unchanged: "" by default, or null if set to null, with no fallback.
     */
    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageCancleTitle() {
        return pageCancleTitle;
    }
}
