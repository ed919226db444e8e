/* Stand-in for the Baidu location SDK (a location device): hands on to Android's LocationManager. */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    /** The code of a satellite fix. */
    public static final int TypeGpsLocation = 61;

    private final Location location;

    public BDLocation(Location location) {
        this.location = location;
    }

    public int getLocType() {
        return TypeGpsLocation;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getSpeed() {
        return location.getSpeed();
    }

    public float getDirection() {
        return location.getBearing();
    }

    public double getAltitude() {
        return location.getAltitude();
    }
}
