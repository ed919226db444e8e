/*
 * Holds one student position: a numeric student id with two coordinates stored as doubles.
 */
package com.solrodor.xueche.emp.module.responseAttribute;

/**
 * One student position from the bus peer; log is the longitude.
 */
public class UdpStuBean {
    private long stuId;
    private double lat;
    /**
     * All three fields are primitives, so a position that was never set reads as 0 and 0.
     */
    private double log;

    public long getStuId() {
        return stuId;
    }

    public void setStuId(long stuId) {
        this.stuId = stuId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLog() {
        return log;
    }

    public void setLog(double log) {
        this.log = log;
    }
}
