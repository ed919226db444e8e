/*
 * Holds one latitude/longitude pair as text; the setters take lowercase parameters, so Lat = lat
 * needs no this.
 */
package com.solrodor.xueche.emp.module.responseAttribute;

public class xmlBean {
    private String Lat;
    private String Lng;

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }
}
