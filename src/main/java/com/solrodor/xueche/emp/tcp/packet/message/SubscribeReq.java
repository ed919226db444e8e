/*
 * A subscription request of type 0113 that carries school and device counts and one device number.
 * SubscribeEncoder writes the school count, device count, device number length and device number,
 * in that order, as the body, and toString prints every field.
 */
package com.solrodor.xueche.emp.tcp.packet.message;

import com.solrodor.xueche.emp.tcp.packet.BasePacket;

public class SubscribeReq extends BasePacket {

    private int subscribeSchoolNum;
    private int schoolId;
    private int subscribeDeviceNum;
    private int deviceNoLength;
    private String deviceNo;

    public int getSubscribeSchoolNum() {
        return subscribeSchoolNum;
    }

    public void setSubscribeSchoolNum(int subscribeSchoolNum) {
        this.subscribeSchoolNum = subscribeSchoolNum;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getSubscribeDeviceNum() {
        return subscribeDeviceNum;
    }

    public void setSubscribeDeviceNum(int subscribeDeviceNum) {
        this.subscribeDeviceNum = subscribeDeviceNum;
    }

    public int getDeviceNoLength() {
        return deviceNoLength;
    }

    public void setDeviceNoLength(int deviceNoLength) {
        // This value is kept apart from deviceNo and is not checked against it; the encoder writes
        // it as given, then writes deviceNo sized by the string's own length.
        this.deviceNoLength = deviceNoLength;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    @Override
    public String getMessageType() {
        return "0113";
    }

    @Override
    public String toString() {
        return "SubscribeReq{" +
                "subscribeSchoolNum=" + subscribeSchoolNum +
                ", schoolId=" + schoolId +
                ", subscribeDeviceNum=" + subscribeDeviceNum +
                ", deviceNoLength=" + deviceNoLength +
                ", deviceNo=" + deviceNo +
                '}';
    }
}
