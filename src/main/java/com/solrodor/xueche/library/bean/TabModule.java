/*
 * Holds one navigation tab's id, title, URL, two icon URLs and two icon values, and maps each
 * field to a database column through DatabaseField annotations whose column names come from the
 * constants. Every column is declared non-null, and only the id column is also declared unique and
 * indexed. The getters and setters just read and write the public fields.
 */
package com.solrodor.xueche.library.bean;

import com.solrodor.xueche.library.db.BaseModel;
import com.solrodor.xueche.library.db.DatabaseField;

import java.io.Serializable;

/**
 * Description : bean类，表示一个tab
 * mTabId : 用于区分tab
 * mTabTile :  tab的标题
 * mUrl :  tab对应的url
 * mTabDefaultUrl: 默认图标url
 * mTabClickUrl: 点击图标url
 * mTabBitmapDefault: 默认图片
 * mTabBitmapClick: 点击图片
 */
public class TabModule extends BaseModel implements Serializable {

    //tab的有关字段定义
    public static final String TAB_ID = "tab_id";
    /**
     * Compile-time constants, which is what lets the annotations below use them as column names.
     */
    public static final String TAB_TITLE = "tab_title";
    public static final String TAB_URL = "tab_url";
    public static final String TAB_ICON_DEFAULT_URL = "tab_icon_default_url";
    public static final String TAB_ICON_CLICK_URL = "tab_icon_click_url";
    public static final String TAB_ICON_DEFAULT = "tab_icon_default";
    public static final String TAB_ICON_CLICK = "tab_icon_click";

    /**
     * The only column declared unique and indexed; being a primitive int, an unset id is 0 rather
     * than null.
     */
    @DatabaseField(columnName = TAB_ID, index = true, unique = true, canBeNull = false)
    public int mTabId;

    /**
     * Declared non-null, as is every text column below, so each string field needs a value before
     * the row is stored.
     */
    @DatabaseField(columnName = TAB_TITLE, canBeNull = false)
    public String mTabTile;

    @DatabaseField(columnName = TAB_URL, canBeNull = false)
    public String mUrl;

    @DatabaseField(columnName = TAB_ICON_DEFAULT_URL, canBeNull = false)
    public String mTabDefaultUrl;

    @DatabaseField(columnName = TAB_ICON_CLICK_URL, canBeNull = false)
    public String mTabClickUrl;

    @DatabaseField(columnName = TAB_ICON_DEFAULT, canBeNull = false)
    public String mTabBitmapDefault;

    @DatabaseField(columnName = TAB_ICON_CLICK, canBeNull = false)
    public String mTabBitmapClick;

    public String getmTabDefaultUrl() {
        return mTabDefaultUrl;
    }

    public void setmTabDefaultUrl(String mTabDefaultUrl) {
        this.mTabDefaultUrl = mTabDefaultUrl;
    }

    public String getmTabClickUrl() {
        return mTabClickUrl;
    }

    public void setmTabClickUrl(String mTabClickUrl) {
        this.mTabClickUrl = mTabClickUrl;
    }

    public String getmTabBitmapClick() {
        return mTabBitmapClick;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public void setmTabBitmapClick(String mTabBitmapClick) {
        this.mTabBitmapClick = mTabBitmapClick;
    }

    public String getmTabTile() {
        return mTabTile;
    }

    public void setmTabTile(String mTabTile) {
        this.mTabTile = mTabTile;
    }

    public int getmTabId() {
        return mTabId;
    }

    public void setmTabId(int mTabId) {
        this.mTabId = mTabId;
    }

    public String getmTabBitmapDefault() {
        return mTabBitmapDefault;
    }

    public void setmTabBitmapDefault(String mTabBitmapDefault) {
        this.mTabBitmapDefault = mTabBitmapDefault;
    }

    @Override
    public String toString() {
        // Leaves out mTabBitmapDefault and mTabBitmapClick, so two tabs that differ only in those
        // fields print the same.
        return "TabModule{" +
                "mTabId=" + mTabId +
                ", mTabTile='" + mTabTile + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mTabDefaultUrl='" + mTabDefaultUrl + '\'' +
                ", mTabClickUrl='" + mTabClickUrl + '\'' +
                '}';
    }
}
