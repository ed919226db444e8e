/*
 * Turns a GPS fix in degrees into flat east and north offsets in millimetres from a settable base
 * point. translateValue first sends the fix through baseToCenter, which moves it along its heading
 * with computeLonLat by the length kept in baseCenterOffset. getDimensionalCoordinate then uses
 * BLH2XYZ and getThreeDimensionalDistance to measure straight-line distances to the base latitude
 * and to the base longitude on the WGS-84 ellipsoid. basePoint is shared state read by every call,
 * so setBasePoint should run before translating.
 */
package com.solrodor.xueche.emp.bean;

public class CoordinateTranslate {
    /**
     * Semi-major axis, semi-minor axis (both in metres) and flattening of the WGS-84 ellipsoid, so
     * every ECEF value and distance below is in metres.
     */
    private static double semiMajorAxis = 6378137.0;
    private static  double semiMinorAxis = 6356752.3142;
    private static double flattening = 0.0033528106643315515;
    /**
     * Only its lng and lat are read; it stays at 0,0 until setBasePoint is called.
     */
    private GPSRecord basePoint = null;
    /**
     * Its lat slot is the distance in metres that baseToCenter shifts each fix; nothing in this
     * class sets it, so it stays 0.
     */
    private TPoint baseCenterOffset = new TPoint();

    /**
     * Writes into the basePoint object made by the constructor; later translateValue calls measure
     * against these degrees.
     */
    public void setBasePoint(double lng, double lat) {
        this.basePoint.setLng(lng);
        this.basePoint.setLat(lat);
    }

    public CoordinateTranslate(){   
        this.basePoint = new GPSRecord();
    }
    /**
     * Returns a fresh record whose posX/posY are offsets east and north of the base point; only
     * lng and lat survive baseToCenter, so the projection uses elevation 0.
     */
    public GPSRecord translateValue(GPSRecord gpsRec) {
        GPSRecord resultValue = new GPSRecord();
        // Any exception is swallowed, so a record is always returned; if baseToCenter threw, it is
        // the empty one above with position 0,0.
        try {
            resultValue = baseToCenter(gpsRec);
            // A longitude of 0 or below, including the default 0 of an unset record, gives
            // position 0,0 instead of a projection.
            if(resultValue.getLng()>0){
            	getDimensionalCoordinate(resultValue);
            	// Negating makes east and north positive: a fix 10 m north of the base gets YCoord
            	// -10000 and posY 10000.
            	resultValue.setPosX(resultValue.getXCoord() * -1);
            	resultValue.setPosY(resultValue.getYCoord() * -1);
            }
            else{
            	resultValue.setPosX(0);
            	resultValue.setPosY(0);
            }
        } catch (Exception ex) {
        }
        return resultValue;
    }

    // 二维坐标大地投影
    private void getDimensionalCoordinate(GPSRecord gpsRec) {
        try {
            // Converts the fix itself to ECEF (degrees to radians) and saves it in x, y, z,
            // because each BLH2XYZ call overwrites Calx/Caly/Calz.
            BLH2XYZ(gpsRec.getLat() * Math.PI / 180, gpsRec.getLng() * Math.PI / 180, gpsRec.getElevation(), gpsRec);
            double x, y, z;
            x = gpsRec.getCalx();
            y = gpsRec.getCaly();
            z = gpsRec.getCalz();
            // The second point keeps the fix's longitude but takes the base latitude, so the chord
            // between the two is the north-south separation.
            BLH2XYZ(basePoint.getLat() * Math.PI / 180, gpsRec.getLng() * Math.PI / 180, gpsRec.getElevation(),gpsRec);
            //NS
            gpsRec.setYCoord((int) (getThreeDimensionalDistance(x, y, z, gpsRec.getCalx(), gpsRec.getCaly(), gpsRec.getCalz()) * 1000));
            // The chord was scaled by 1000 into millimetres and truncated to int; Java's cast caps
            // it near 2147 km. A fix north of the base then turns negative.
            if (basePoint.getLat() < gpsRec.getLat()) {
                gpsRec.setYCoord(gpsRec.getYCoord() * -1);
            }
            // Recomputes the fix's own ECEF because the previous call replaced it with the
            // base-latitude point.
            BLH2XYZ(gpsRec.getLat() * Math.PI / 180, gpsRec.getLng() * Math.PI / 180, gpsRec.getElevation(), gpsRec);
            x = gpsRec.getCalx();
            y = gpsRec.getCaly();
            z = gpsRec.getCalz();
            //EW
            BLH2XYZ(gpsRec.getLat() * Math.PI / 180, basePoint.getLng() * Math.PI / 180, gpsRec.getElevation(), gpsRec);
            // The chord to the point at the fix's latitude and the base longitude gives the
            // east-west separation, again in truncated millimetres.
            gpsRec.setXCoord((int) (getThreeDimensionalDistance(x, y, z, gpsRec.getCalx(), gpsRec.getCaly(), gpsRec.getCalz()) * 1000));
            // A fix east of the base gets a negative XCoord.
            if (basePoint.getLng() < gpsRec.getLng()) {
                gpsRec.setXCoord(gpsRec.getXCoord() * -1);
            }
        } catch (Exception ex) {
        }
    }

    /// <summary>
    /// 地心大地坐标BLH(Lat,Lon,H)转化为3D坐标全球投影XYZ
    /// </summary>
    private void BLH2XYZ(double lat, double lon, double h, GPSRecord gpsRec) {
        // Geodetic to ECEF conversion: lat and lon in radians, h in metres; the result goes into
        // gpsRec's Calx/Caly/Calz and is not returned.
        try {
            gpsRec.setCalx(0);
            gpsRec.setCaly(0);
            gpsRec.setCalz(0);
            double f;
            // From the axes this gives the first eccentricity, about 0.0818, which differs from
            // the flattening field.
            f = Math.sqrt((semiMajorAxis * semiMajorAxis - semiMinorAxis * semiMinorAxis) / (semiMajorAxis * semiMajorAxis));
            double n = 0;
            // n is the prime-vertical radius of curvature: equal to the semi-major axis at the
            // equator and growing toward the poles.
            n = semiMajorAxis / Math.sqrt(1 - f * f * (Math.sin(lat) * Math.sin(lat)));
            gpsRec.setCalx((n + h) * Math.cos(lat) * Math.cos(lon));
            gpsRec.setCaly((n + h) * Math.cos(lat) * Math.sin(lon));
            // At a pole n(1 - f²) equals the semi-minor axis, so z becomes ±(b + h) while x and y
            // are 0.
            gpsRec.setCalz((n * (1 - f * f) + h) * Math.sin(lat));
        } catch (Exception ex) {
        }
    }

    ///<summary>
    /// 三维坐标点的空间距离
    ///</summary>
    ///<param name="x1">
    ///空间坐标点1 X坐标
    ///</param>
    ///<param name="y1">
    ///空间坐标点1 Y坐标
    ///</param>
    ///<param name="z1">
    ///空间坐标点1 Z坐标
    ///</param>
    ///<param name="x2">
    ///空间坐标点2 X坐标
    ///</param>
    ///<param name="y2">
    ///空间坐标点2 Y坐标
    ///</param>
    ///<param name="z2">
    ///空间坐标点2 Z坐标
    ///</param>
    ///<returns>
    ///空间坐标点1 与 空间坐标点2的距离
    ///</returns>
    private double getThreeDimensionalDistance(double x1, double y1,
            double z1, double x2, double y2, double z2) {
        // This is the chord through space, not the arc on the surface; for points a few kilometres
        // apart the two barely differ.
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)
                + (z2 - z1) * (z2 - z1));
    }

    /**
     * With distance 0, computeLonLat returns the same lng and lat, so the fix is unchanged.
     */
    private GPSRecord baseToCenter(GPSRecord baseGps) {
        // Only lng and lat go into the new record, so the input's elevation, heading and computed
        // fields are dropped.
        GPSRecord carGps = new GPSRecord();
        double heading = baseGps.getHeading();
        double distance = this.baseCenterOffset.getLat();
        TPoint tp = this.computeLonLat(baseGps.getLng(), baseGps.getLat(),heading, distance);
        carGps.setLng(tp.lng);
        carGps.setLat(tp.lat);
        return carGps;
    }

    /// 根据给定的经纬度、方位角和距离计算另一个点的经纬度。纬度、经度以度为单位。
    /// 测地线长度以米为单位
    /// <param name="currentLng">开始点的经度</param>
    /// <param name="currentLat">开始点的纬度</param>
    /// <param name="azimuth">方位角（以北方向为0）</param>
    /// <param name="distance">从第一个点到第二个点的测地线的长度，以米为单位</param>
    /// <returns>第二个点的经纬度（单位 度）</returns>
    public TPoint computeLonLat(double currentLng, double currentLat, double azimuth,
            double distance) {
        // Solves the direct geodesic problem with Vincenty's iterative method; the returned TPoint
        // has lat and lng set and gd left at 0.
        TPoint result = new TPoint();
        double s = distance;
        double pi = azimuth;
        double faA = currentLng;
        double faB = currentLat;
        double r12 = rad(pi); //azimuth 转换为弧度
        double sinA = Math.sin(r12);
        double cosA = Math.cos(r12); //azimuth的正余弦
        // Reduced latitude of the start point; its cosine and sine follow from the tangent by
        // identity.
        double tanU1 = (1 - flattening) * Math.tan(rad(faB)); //第一点纬度
        double cosU1 = 1 / Math.sqrt((1 + tanU1 * tanU1));
        double sinU1 = tanU1 * cosU1;
        // sigma1 is the angular distance on the auxiliary sphere from the equator to the start
        // point.
        double sigma1 = Math.atan2(tanU1, cosA);
        double sinAlpha = cosU1 * sinA;
        double cosSqAlpha = 1 - sinAlpha * sinAlpha;
        // uSq feeds Vincenty's series coefficients A and B.
        double uSq = cosSqAlpha * (semiMajorAxis * semiMajorAxis - semiMinorAxis * semiMinorAxis) / (semiMinorAxis * semiMinorAxis);
        double A = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
        double B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
        double cos2SigmaM = 0;
        double sinSigma = 0;
        double cosSigma = 0;
        double deltaSigma = 0;
        // First guess of the angular distance; sigmaP starts at 2π so the loop test fails on entry
        // and the loop runs at least once.
        double sigma = s / (semiMinorAxis * A);
        double sigmaP = 2 * Math.PI;
        // Repeats until sigma moves by no more than 1e-12 rad between rounds, each round
        // recomputing deltaSigma from the latest sigma.
        while (Math.abs(sigma - sigmaP) > 1E-12) {
            cos2SigmaM = Math.cos(2 * sigma1 + sigma);
            sinSigma = Math.sin(sigma);
            cosSigma = Math.cos(sigma);
            deltaSigma = B * sinSigma * (cos2SigmaM + B / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM) - B / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
            sigmaP = sigma;
            sigma = s / (semiMinorAxis * A) + deltaSigma;
        }
        double tmp = sinU1 * sinSigma - cosU1 * cosSigma * cosA;
        double lat2 = Math.atan2(sinU1 * cosSigma + cosU1 * sinSigma * cosA, (1 - flattening) * Math.sqrt(sinAlpha * sinAlpha + tmp * tmp));
        double lambda = Math.atan2(sinSigma * sinA, cosU1 * cosSigma - sinU1 * sinSigma * cosA);
        double C = flattening / 16 * cosSqAlpha * (4 + flattening * (4 - 3 * cosSqAlpha));
        // L is the longitude difference on the ellipsoid, corrected from the auxiliary-sphere
        // lambda by the C term.
        double L = lambda - (1 - C) * flattening * sinAlpha * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
        // 反方位角，结果未使用
        Math.atan2(sinAlpha, -tmp);
        result.setLat(deg(lat2));
        // The longitude is the start plus the difference and is not wrapped, so a result can fall
        // outside -180..180.
        result.setLng(deg(L) + faA);
        return result;
    }

    // 角度转化为弧度      
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    // 弧度转化为角度
    private static double deg(double r) {
        return r * 180.0 / Math.PI;
    }
    
    /**
     * Inner non-static class, so each instance needs an enclosing CoordinateTranslate, as when
     * computeLonLat creates one.
     */
    public class TPoint {
        private double lng;
        private double lat;
        private double gd;

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getGd() {
            return gd;
        }

        public void setGd(double gd) {
            this.gd = gd;
        }
    }

    /**
     * Carries the input fix (degrees, elevation, heading), ECEF values in metres, signed
     * millimetre offsets XCoord/YCoord, and the negated posX/posY that translateValue fills.
     */
    public static class GPSRecord {
        private double lng = 0;
        private double lat = 0;
        private double elevation = 0;
        private double heading = 0;
        private double Calx = 0.0;
        private double Caly = 0.0;
        private double Calz = 0.0;
        private int XCoord = 0;
        private int YCoord = 0;
        private int posX = 0;
        private int posY = 0;

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getElevation() {
            return elevation;
        }

        public void setElevation(double elevation) {
            this.elevation = elevation;
        }

        public double getCalx() {
            return Calx;
        }

        public void setCalx(double calx) {
            this.Calx = calx;
        }

        public double getCaly() {
            return Caly;
        }

        public void setCaly(double caly) {
            this.Caly = caly;
        }

        public double getCalz() {
            return Calz;
        }

        public void setCalz(double calz) {
            this.Calz = calz;
        }

        public int getXCoord() {
            return XCoord;
        }

        public void setXCoord(int xCoord) {
            this.XCoord = xCoord;
        }

        public int getYCoord() {
            return YCoord;
        }

        public void setYCoord(int yCoord) {
            this.YCoord = yCoord;
        }

        public int getPosX() {
            return posX;
        }

        public void setPosX(int posX) {
            this.posX = posX;
        }

        public int getPosY() {
            return posY;
        }

        public void setPosY(int posY) {
            this.posY = posY;
        }

        public double getHeading() {
            return heading;
        }

        public void setHeading(double heading) {
            this.heading = heading;
        }
    }
}
