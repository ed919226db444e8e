/*
 * Holds one bottom-bar tab as four Strings: a label, icon data for the unchosen state, icon data
 * for the chosen state, and a target address, each with a plain getter and setter.
 */
package com.solrodor.xueche.emp.module;

import java.io.Serializable;

/**
 * 功能介绍：底部tar实体类
 */

public class BarItem implements Serializable {
    @Override
    public String toString() {
        return "BarItem{" +
                "name='" + name + '\'' +
                ", iconData='" + iconData + '\'' +
                ", chooseIconData='" + chooseIconData + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public String getChooseIconData() {
        return chooseIconData;
    }

    public void setChooseIconData(String chooseIconData) {
        this.chooseIconData = chooseIconData;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconData() {
        return iconData;
    }

    public void setIconData(String iconData) {
        this.iconData = iconData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String name;
    private String iconData;  //未选中图标存储
    /**
     * The two icon fields are independent. Neither setter copies into the other, so a null
     * chooseIconData stays null even when iconData is set.
     */
    private String chooseIconData;   //选中的图标
    private String url;   //跳转地址
}
