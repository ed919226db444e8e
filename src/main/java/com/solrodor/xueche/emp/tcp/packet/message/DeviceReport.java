/*
 * Holds one device status report of message type 0112: identity, on/off flags for power, lock,
 * charging, doors, brakes and alarms, gear, position and motion, times, battery level, and the
 * student and scene in use. It only stores values; nothing in it encodes or parses bytes, and its
 * header and options get the type 0112 through BasePacket. A new report starts with all flags
 * false, all numbers zero and all strings null.
 */
package com.solrodor.xueche.emp.tcp.packet.message;

import com.solrodor.xueche.emp.tcp.packet.BasePacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息（0112）帧结构
 */
public class DeviceReport extends BasePacket {
    /**
     * 设备编号
     */
    private String deviceNo;
    private int deviceType;
    //开机
    private boolean powerOn;
    //锁车
    private boolean locked;
    //是否充电
    private boolean charging;
    //是否在线
    private boolean online;
    //是否报警
    private boolean alarm;
    //车门状态
    private boolean doorOpen;
    // 异常
    private boolean fault;
    // 警告
    private boolean warning;
    //是否刹车
    private boolean brakeOn;
    //是否倒车
    private boolean reversed;
    private boolean safe;
    /**
     * GPS信号状态
     */
    private boolean gpsValid;
    /**
     * 车门状态
     */
    private boolean doorClosed;
    /**
     * 急停状态
     */
    private boolean emergency;
    /**
     * 刹车状态
     */
    private boolean braking;
    /**
     * 暂停状态
     */
    private boolean paused;
    /**
     * 档位
     */
    private byte gear;
    private long startTime;
    /**
     * 里程
     */
    private float odometer;
    /**
     * 方向角
     */
    private int heading;
    /**
     * 纬度
     */
    private float latitude;
    /**
     * 经度
     */
    private float longitude;
    /**
     * 海拔
     */
    private float altitude;
    /**
     * 航速
     */
    private int speed;

    /**
     * 开始时间
     */
    private String beginTime;
    /**
     * 报文流水号
     */
    private int sequence;
    private long createdAt;
    /**
     * 备注
     */
    private String remark;
    /**
     * 电量信息
     */
    private int batteryLevel;
    /**
     * Created with the report and given no setter, so it is never null; getTimestamps hands out
     * this same list, and callers add to it in place.
     */
    private List<Long> timestamps = new ArrayList<>();
    private long timestamp;

    /* ********************* 以下 setter/getter ************************************ */

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        // The device number is stored as given, with no length or format check; a null makes
        // getDeviceNo return null.
        this.deviceNo = deviceNo;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    public void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isDoorOpen() {
        return doorOpen;
    }

    public void setDoorOpen(boolean doorOpen) {
        // doorOpen and doorClosed are separate fields that are set independently; nothing here
        // keeps one the negation of the other, so both can be true or both false.
        this.doorOpen = doorOpen;
    }

    public void setFault(boolean fault) {
        this.fault = fault;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    public boolean isBrakeOn() {
        return brakeOn;
    }

    public void setBrakeOn(boolean brakeOn) {
        // brakeOn and braking are also separate, so setting one leaves the other unchanged.
        this.brakeOn = brakeOn;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public boolean isSafe() {
        return safe;
    }

    public void setSafe(boolean safe) {
        this.safe = safe;
    }

    public boolean isGpsValid() {
        return gpsValid;
    }

    public void setGpsValid(boolean gpsValid) {
        // The coordinates are stored whatever this flag says, and nothing here clears them when it
        // is false.
        this.gpsValid = gpsValid;
    }

    public boolean isDoorClosed() {
        return doorClosed;
    }

    public void setDoorClosed(boolean doorClosed) {
        this.doorClosed = doorClosed;
    }

    public boolean isEmergency() {
        return emergency;
    }

    public void setEmergency(boolean emergency) {
        this.emergency = emergency;
    }

    public boolean isBraking() {
        return braking;
    }

    public void setBraking(boolean braking) {
        this.braking = braking;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public byte getGear() {
        return gear;
    }

    public void setGear(byte gear) {
        // The gear is a signed byte, so only -128 to 127 fit; a value cast from a larger int keeps
        // only its low 8 bits, so 200 becomes -56.
        this.gear = gear;
    }

    public List<Long> getTimestamps() {
        return timestamps;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        // No range is enforced, and any int is stored as given.
        this.batteryLevel = batteryLevel;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        // timestamp is a single value kept apart from the timestamps list, and setting it does not
        // add to the list.
        this.timestamp = timestamp;
    }

    public void setStartTime(long startTime) {
        // startTime is a long while beginTime is a String; the two are stored separately, and this
        // class does not derive one from the other.
        this.startTime = startTime;
    }

    public void setOdometer(float odometer) {
        this.odometer = odometer;
    }

    public void setHeading(int heading) {
        this.heading = heading;
    }

    public float getLatitude() {
        return latitude;
    }

    /**
     * Latitude and longitude are floats with about seven significant digits: near 116 degrees,
     * neighbouring float values are about 0.0000076 apart, so finer coordinates are rounded.
     */
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public int getSpeed() {
        return speed;
    }

    /**
     * Speed and heading are plain ints, with no unit conversion or bounds check here.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /** The student in the vehicle, 0 for none. */
    private long studentId;

    /** The 3D scene of the training ground; null when the report names none. */
    private String sceneName;

    /** The state of the scene; the platform reports none. */
    private String sceneStatus;

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    /**
     * There is no setter for sceneStatus, so this returns null for every report.
     */
    public String getSceneStatus() {
        return sceneStatus;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Any string, including null, is stored as given.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String getMessageType() {
        return "0112";
    }
}
