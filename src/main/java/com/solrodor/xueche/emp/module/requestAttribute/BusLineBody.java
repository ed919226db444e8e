package com.solrodor.xueche.emp.module.requestAttribute;

import com.solrodor.xueche.emp.utils.DataTypeUtil;

/**
 * One route point: latitude and longitude in degrees x 1e6.
 */
public class BusLineBody {
    private long latitude;
    private long longitude;

    public void setLatitude(long latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }

    /** 8 bytes: latitude, then longitude, each 4 bytes big-endian. */
    public byte[] generateBytes() {
        return DataTypeUtil.concatBytes(DataTypeUtil.longToFourBytes(latitude), DataTypeUtil.longToFourBytes(longitude));
    }
}
