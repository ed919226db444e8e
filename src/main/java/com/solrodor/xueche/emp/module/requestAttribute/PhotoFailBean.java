/*
 * Holds two strings, a time and a path, as plain properties with no checks on either value.
 */
package com.solrodor.xueche.emp.module.requestAttribute;

public class PhotoFailBean {

    private String time;
    private String Path;

    public String getPath() {
        return Path;
    }

    public void setPath(String Path) {
        this.Path = Path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
