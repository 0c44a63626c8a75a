package com.base.socializelib.share.shareparam;

/**
 * What the game shares: a title and text, the page it links to and an image (path or URL).
 */
public class BaseShareParam {
    public String title;
    public String content;
    public String targetUrl;
    public String imagePath;

    public BaseShareParam() {
    }

    public BaseShareParam(String title, String content, String targetUrl, String imagePath) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.imagePath = imagePath;
    }
}
