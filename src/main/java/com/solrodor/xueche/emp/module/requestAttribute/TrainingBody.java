/*
 * Packs one training record into a byte array whose table widths add up to 36 bytes. generateBytes
 * appends each field in table order, logs when the length is 36, and stores the array in allBytes.
 * Single-byte fields go through intToOneByte and wider ones through DataTypeUtil's two- and
 * four-byte helpers. TrainingHead's default trainingLenght of 36 equals this body's total length.
 */
package com.solrodor.xueche.emp.module.requestAttribute;

import android.util.Log;

import com.solrodor.xueche.emp.utils.DataTypeUtil;

public class TrainingBody {
    //    字段	            起始位置	长度（byte）
    //    trainingNo	        0	      2
    //    deviceState0	        2	      1
    //    deviceState1	        3	      1
    //    deviceState2	        4	      1
    //    speed	                5	      2
    //    turnSpeed	            7	      1
    //    latitude	            8	      4
    //    longitude	           12	      4
    //    hangxiangjiao	       16	      2
    //    fuyangjiao	       18	      2
    //    height	           20	      4
    //    state0	           24	      1
    //    state1	           25	      1
    //    state2	           26	      1
    //    state3	           27	      1
    //    state4	           28	      1
    //    curProjectNo	       29	      1
    //    distance	           30	      2
    //    costTime	           32	      4
    private int trainingNo;
    /**
     * The three deviceState fields take one byte each, at offsets 2, 3 and 4.
     */
    private int deviceState0;
    private int deviceState1;
    private int deviceState2;
    /**
     * Held as an int but written in two bytes at offset 5. How values too large for two bytes are
     * handled is left to DataTypeUtil.intToTwoBytes.
     */
    private int speed;
    private int turnSpeed;
    /**
     * latitude, longitude and height are longs written in four bytes each, at offsets 8, 12 and
     * 20.
     */
    private long latitude;
    private long longitude;
    /**
     * hangxiangjiao and fuyangjiao take two bytes each, at offsets 16 and 18.
     */
    private int hangxiangjiao;
    private int fuyangjiao;
    private long height;
    /**
     * state0 to state4 fill consecutive single bytes at offsets 24 to 28, and curProjectNo follows
     * at 29.
     */
    private int state0;
    private int state1;
    private int state2;
    private int state3;
    private int state4;
    private int curProjectNo;
    /**
     * distance takes two bytes at offset 30. costTime takes four bytes at 32, which ends the
     * record at 2+1+1+1+2+1+4+4+2+2+4+1+1+1+1+1+1+2+4 = 36.
     */
    private int distance;
    private long costTime;

    /**
     * Stays null until generateBytes or setAllBytes runs. The setters leave it untouched, so it
     * holds the fields as they were at the last build.
     */
    private byte[] allBytes;


    public TrainingBody() {
    }

    /**
     * Each concatBytes result is assigned back to bodyBytes, so the order of these calls fixes
     * every offset. Moving one line shifts all later fields, for example placing speed after
     * turnSpeed would move it from offset 5 to 6.
     */
    public byte[] generateBytes() {
        byte[] bodyBytes;
        bodyBytes = DataTypeUtil.intToTwoBytes(trainingNo);
        bodyBytes = DataTypeUtil.concatBytes(bodyBytes, DataTypeUtil.intToOneByte(deviceState0));
        bodyBytes = DataTypeUtil.concatBytes(bodyBytes, DataTypeUtil.intToOneByte(deviceState1));
        bodyBytes = DataTypeUtil.concatBytes(bodyBytes, DataTypeUtil.intToOneByte(deviceState2));
        bodyBytes = DataTypeUtil.concatBytes(bodyBytes, DataTypeUtil.intToTwoBytes(speed));
        bodyBytes = DataTypeUtil.concatBytes(bodyBytes, DataTypeUtil.intToOneByte(turnSpeed));
        bodyBytes = DataTypeUtil.concatBytes(bodyBytes, DataTypeUtil.longToFourBytes(latitude));
        bodyBytes = DataTypeUtil.concatBytes(bodyBytes, DataTypeUtil.longToFourBytes(longitude));
        bodyBytes = DataTypeUtil.concatBytes(bodyBytes, DataTypeUtil.intToTwoBytes(hangxiangjiao));
        bodyBytes = DataTypeUtil.concatBytes(bodyBytes, DataTypeUtil.intToTwoBytes(fuyangjiao));
        bodyBytes = DataTypeUtil.concatBytes(bodyBytes, DataTypeUtil.longToFourBytes(height));
        bodyBytes = DataTypeUtil.concatBytes(bodyBytes, DataTypeUtil.intToOneByte(state0));
        bodyBytes = DataTypeUtil.concatBytes(bodyBytes, DataTypeUtil.intToOneByte(state1));
        bodyBytes = DataTypeUtil.concatBytes(bodyBytes, DataTypeUtil.intToOneByte(state2));
        bodyBytes = DataTypeUtil.concatBytes(bodyBytes, DataTypeUtil.intToOneByte(state3));
        bodyBytes = DataTypeUtil.concatBytes(bodyBytes, DataTypeUtil.intToOneByte(state4));
        bodyBytes = DataTypeUtil.concatBytes(bodyBytes, DataTypeUtil.intToOneByte(curProjectNo));
        bodyBytes = DataTypeUtil.concatBytes(bodyBytes, DataTypeUtil.intToTwoBytes(distance));
        bodyBytes = DataTypeUtil.concatBytes(bodyBytes, DataTypeUtil.longToFourBytes(costTime));
        // This check only logs. A body of any other length is still stored and returned as it is.
        if (bodyBytes.length == 36) {
            Log.e("", "generateBytes方法中-------->：body正确");
        }
        allBytes = bodyBytes;
        return bodyBytes;
    }

    public int getTrainingNo() {
        return trainingNo;
    }

    public void setTrainingNo(int trainingNo) {
        this.trainingNo = trainingNo;
    }

    public int getDeviceState0() {
        return deviceState0;
    }

    public void setDeviceState0(int deviceState0) {
        this.deviceState0 = deviceState0;
    }

    public int getDeviceState1() {
        return deviceState1;
    }

    public void setDeviceState1(int deviceState1) {
        this.deviceState1 = deviceState1;
    }

    public int getDeviceState2() {
        return deviceState2;
    }

    public void setDeviceState2(int deviceState2) {
        this.deviceState2 = deviceState2;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getTurnSpeed() {
        return turnSpeed;
    }

    public void setTurnSpeed(int turnSpeed) {
        this.turnSpeed = turnSpeed;
    }

    public long getLatitude() {
        return latitude;
    }

    public void setLatitude(long latitude) {
        this.latitude = latitude;
    }

    public long getLongitude() {
        return longitude;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }

    public int getHangxiangjiao() {
        return hangxiangjiao;
    }

    public void setHangxiangjiao(int hangxiangjiao) {
        this.hangxiangjiao = hangxiangjiao;
    }

    public int getFuyangjiao() {
        return fuyangjiao;
    }

    public void setFuyangjiao(int fuyangjiao) {
        this.fuyangjiao = fuyangjiao;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public int getState0() {
        return state0;
    }

    public void setState0(int state0) {
        this.state0 = state0;
    }

    public int getState1() {
        return state1;
    }

    public void setState1(int state1) {
        this.state1 = state1;
    }

    public int getState2() {
        return state2;
    }

    public void setState2(int state2) {
        this.state2 = state2;
    }

    public int getState3() {
        return state3;
    }

    public void setState3(int state3) {
        this.state3 = state3;
    }

    public int getState4() {
        return state4;
    }

    public void setState4(int state4) {
        this.state4 = state4;
    }

    public int getCurProjectNo() {
        return curProjectNo;
    }

    public void setCurProjectNo(int curProjectNo) {
        this.curProjectNo = curProjectNo;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public byte[] getAllBytes() {
        return allBytes;
    }

    public void setAllBytes(byte[] allBytes) {
        this.allBytes = allBytes;
    }

}
