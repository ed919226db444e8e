/*
 * A plain bean that pairs a title with a url through getters and setters. toString prints both,
 * showing null for a field that was never set.
 */
package com.solrodor.xueche.library.bean;

/**
 * A scanned code: the page title and its url.
 */
public class BarCodeBean {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "BarCodeBean{title='" + title + "', url='" + url + "'}";
    }
}
