/*
 * Holds the route data for in-school practice. It contains a list of bus lines, each with an ID, a
 * name and end-point coordinates, plus one driver line whose whole path is a single string. The
 * object is filled through its setters and read back through its getters, with no validation, so
 * any field may be null.
 */
package com.solrodor.xueche.emp.module.responseAttribute;

import java.util.List;

/**
 * 校内练车，获取路线信息
 */
public class GetLineInfoRps {

    /**
     * Stays null until setBusLine is called, so check it before iterating.
     */
    private List<BusLine> busLine;
    private DriverLine driverLine;

    public List<BusLine> getBusLine() {
        return busLine;
    }

    public void setBusLine(List<BusLine> busLine) {
        this.busLine = busLine;
    }

    public DriverLine getDriverLine() {
        return driverLine;
    }

    public void setDriverLine(DriverLine driverLine) {
        this.driverLine = driverLine;
    }

    /**
     * Being a non-static inner class, each BusLine is bound to an enclosing GetLineInfoRps, so
     * direct construction needs outer.new BusLine().
     */
    public class BusLine {
        private String busLineId;  // 线路ID
        /**
         * Coordinates are kept as text, so parse them before any numeric use.
         */
        private String latitude;  // 终点纬度
        private String lineName;  // 线路名称
        private String longitude; //终点经度

        public String getBusLineId() {
            return busLineId;
        }

        public void setBusLineId(String busLineId) {
            this.busLineId = busLineId;
        }

        public String getLineName() {
            return lineName;
        }

        public void setLineName(String lineName) {
            this.lineName = lineName;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }
    }

    public class DriverLine{
        private String linePath;   // 校内路线经纬度
        private String lineName; // 线路名称

        public String getLinePath() {
            return linePath;
        }

        public void setLinePath(String linePath) {
            this.linePath = linePath;
        }

        public String getLineName() {
            return lineName;
        }

        public void setLineName(String lineName) {
            this.lineName = lineName;
        }
    }
}
