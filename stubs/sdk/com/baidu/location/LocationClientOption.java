/* Stand-in for the Baidu location SDK (a location device): hands on to Android's LocationManager. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    /**
     * Only scanSpan is read, by LocationClient; the other settings are stored but, unlike the
     * Baidu SDK's, change nothing.
     */
    int scanSpan;
    private boolean openGps;
    private String coorType;
    private boolean cacheDisabled;
    private boolean needDeviceDirect;
    private boolean needAddress;
    private LocationMode locationMode = LocationMode.Hight_Accuracy;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }

    public void setNeedDeviceDirect(boolean need) {
        this.needDeviceDirect = need;
    }

    public void setIsNeedAddress(boolean need) {
        this.needAddress = need;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }
}
