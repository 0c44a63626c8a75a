package com.calvalio.announcement.model;

import java.util.List;

/**
 * The announcement list: code "0" is success; data.notices holds the notices in showing order.
 */
public class AnnouncementResModel {
    public String code;
    public String msg;
    public String request_id;
    public AnnouncementData data;

    public class AnnouncementData {
        public List<AnnouncementDetailData> notices;
    }

    public static class AnnouncementDetailData {
        public String id;
        public String title;
        /**
         * "1" an image, "2" a title and HTML text, "3" a web page.
         */
        public String template_type;
        public AnnouncementContentData template_src;
    }

    public static class AnnouncementContentData {
        public String pic_url;
        public String pic_redirect_url;
        /**
         * Where a tap on the image goes: "0" nowhere, "1" the web view, "2" the browser, "3" the app.
         */
        public String redirect_view_by;
        public String pic_redirect_url_without_bili;
        public String redirect_view_by_without_bili;
        public String content;
        public String url;
    }
}
