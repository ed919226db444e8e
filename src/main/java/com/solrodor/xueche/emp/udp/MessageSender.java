/*
 * Builds binary UDP messages from the stored login data, the stored UDP settings and a location
 * fix. Each message is a header followed by a body, and each part is joined by concatenation and
 * closed with an XOR checksum byte from PacketEncoder. The header holds two leading bytes, a
 * school number, a car or employee number and the body length counted before the body's checksum.
 * sendHeartbeatMessage and sendLocationMessage hand the finished bytes to DelayedSender on a new
 * thread, but only when the stored port string is neither empty nor the text null.
 * buildLoginPacket only returns its bytes for the caller to send.
 */
package com.solrodor.xueche.emp.udp;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.solrodor.xueche.emp.module.JsonBean;
import com.solrodor.xueche.emp.module.UDPBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespLoginBody;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.library.utils.Logger;
import com.solrodor.xueche.library.utils.TimeUtils;

public class MessageSender {
    private static final String TAG = MessageSender.class.getSimpleName();

    public MessageSender() {
    }

    public static void sendGpsMessage(Context context, JsonBean jsonBean, BDLocation location) {
        Logger.d(TAG, "[sendGPSMessage]" + jsonBean.toString());
        // The id strings from the login body and jsonBean are parsed with parseLong or parseInt,
        // so non-numeric text throws NumberFormatException before anything is sent.
        RespLoginBody body = AppPrefs.getLoginBody(context);
        byte[] pupilID = PacketEncoder.longToBytes(Long.parseLong(jsonBean.getStudentId()));
        byte[] teacherID = PacketEncoder.longToBytes(Long.parseLong(body.getCoachId()));
        byte[] type = new byte[]{};

        Logger.d(TAG, TimeUtils.getCurTimeTrain());
        byte[] time = PacketEncoder.longToBytes(Long.parseLong(TimeUtils.getCurTimeTrain()));

        byte[] gpsResult = new byte[]{};

        // The speed is scaled by 3.6 and then by 100 before it is truncated to an int. For
        // example, 10.0 gives 3600, written low byte first as {0x10, 0x0E}, and only the low 16
        // bits are kept.
        byte[] speed = PacketEncoder.shortToBytes((int)(location.getSpeed() * 3.6D * 100.0D));

        // Coordinates are stored as degrees times one million, so 39.9 becomes 39900000.
        byte[] latitude = PacketEncoder.longToBytes((long)(location.getLatitude() * 1000000.0D));

        byte[] longitude = PacketEncoder.longToBytes((long)(location.getLongitude() * 1000000.0D));

        // The direction is kept in hundredths, so 90.5 becomes 9050.
        byte[] heading = PacketEncoder.shortToBytes((int)(location.getDirection() * 100.0F));

        byte[] directionState = new byte[2];
        byte[] height = PacketEncoder.longToBytes((long)(location.getAltitude() * 100.0D));
        byte[] reserved = new byte[5];
        byte[] speedState = new byte[2];
        byte[] reserved2 = new byte[2];
        byte[] reserved3 = new byte[2];
        byte[] gpsBody = buildGpsBody(pupilID, teacherID, type[0], time, gpsResult, speed, (byte)50, latitude, longitude, heading, directionState, height, reserved, (byte)0, speedState, reserved2, reserved3);
        byte[] rowMessageBody = PacketEncoder.appendChecksum(gpsBody);
        byte[] reserved1 = new byte[]{0, 0};
        byte[] schoolNo = PacketEncoder.longToBytes(Long.parseLong(body.getSchoolId()));
        byte[] carNo = PacketEncoder.longToBytes(Integer.parseInt(jsonBean.getCarNO()));
        byte[] length = PacketEncoder.shortToBytes(gpsBody.length);
        byte[] rowMessageHead = PacketEncoder.appendChecksum(buildFrame((byte)11, reserved1, schoolNo, carNo, length));
        byte[] message = ByteArrayUtils.concat(ByteArrayUtils.concat(rowMessageHead, rowMessageBody), new byte[]{});
        UDPBean udpBean = AppPrefs.getUdpBean(context);
        // The port is kept as a string and is checked for both empty and the literal text null
        // before it is parsed.
        if(!TextUtils.isEmpty(udpBean.getUdpDataPort()) && !udpBean.getUdpDataPort().equals("null")) {
            DelayedSender sender = new DelayedSender(udpBean.getUdpIp(), Integer.parseInt(udpBean.getUdpDataPort()), message, 1000);
            Thread thread = new Thread(sender);
            thread.start();
        }

    }

    public static void sendHeartbeatMessage(Context context, JsonBean jsonBean) {
        Logger.d(TAG, "[setHeartMessage]:" + jsonBean.toString());
        RespLoginBody body = AppPrefs.getLoginBody(context);
        int pupilId = Integer.parseInt(jsonBean.getStudentId());
        // These four bytes are the whole heartbeat body, because buildSimpleFrame keeps only
        // userId. The length field therefore holds 4, the body with its checksum is 5 bytes, and
        // the full message is 18 bytes after the 13-byte header.
        byte[] pupilID = PacketEncoder.longToBytes(pupilId);
        // Two zero bytes that fill the header's leading two-byte slot.
        byte[] timestamp = new byte[2];
        int heartbeatType = 3;
        byte[] tmp = new byte[]{(byte)heartbeatType};
        byte[] body2Bytes = buildSimpleFrame((byte)0, tmp[0], pupilID);

        byte[] schoolNo = PacketEncoder.longToBytes(Integer.parseInt(body.getSchoolId()));
        byte[] carNo = PacketEncoder.longToBytes(Integer.parseInt(jsonBean.getCarNO()));
        byte[] loginHeadLengthType = PacketEncoder.shortToBytes(body2Bytes.length);
        byte[] rowMessageHead = PacketEncoder.appendChecksum(buildFrame((byte)101, timestamp, schoolNo, carNo, loginHeadLengthType));
        byte[] message = PacketEncoder.appendChecksum(body2Bytes);
        message = ByteArrayUtils.concat(ByteArrayUtils.concat(rowMessageHead, message), new byte[]{});
        UDPBean udpBean = AppPrefs.getUdpBean(context);
        if(!TextUtils.isEmpty(udpBean.getUdpMsgPort()) && !udpBean.getUdpMsgPort().equals("null")) {
            // Heartbeats go to the message port after a 3000 ms wait, with a new thread for each
            // call.
            DelayedSender sender = new DelayedSender(udpBean.getUdpIp(), Integer.parseInt(udpBean.getUdpMsgPort()), message, 3000);
            Thread thread = new Thread(sender);
            thread.start();
        }

    }

    // 命令字节不写入包头
    private static byte[] buildFrame(byte type, byte[] headLength, byte[] schoolNo, byte[] carNo, byte[] length) {
        // The result is the two leading bytes, then the school number, car number and length, 12
        // bytes in all, or 13 after appendChecksum.
        return ByteArrayUtils.concat(ByteArrayUtils.concat(ByteArrayUtils.concat(ByteArrayUtils.concat(new byte[0], headLength), schoolNo), carNo), length);
    }

    // 两个字节参数均不写入报文
    private static byte[] buildSimpleFrame(byte flag, byte heartbeatType, byte[] userId) {
        return ByteArrayUtils.concat(ByteArrayUtils.concat(new byte[0], new byte[0]), userId);
    }

    // 字节型参数不写入报文，经度写在纬度之前
    private static byte[] buildGpsBody(byte[] pupilID, byte[] teacherID, byte dataType, byte[] time, byte[] gpsState, byte[] speed, byte acceleration, byte[] latitude, byte[] longitude, byte[] heading, byte[] directionState, byte[] height, byte[] reserved1, byte accelerationState, byte[] speedState, byte[] reserved2, byte[] reserved3) {
        // With the arrays that sendGpsMessage builds, the sizes are pupil id 4, teacher id 4, time
        // 4, gpsState 0, speed 2, longitude 4, latitude 4, heading 2, directionState 2, height 4,
        // reserved1 5, speedState 2, reserved2 2 and reserved3 2. That makes a 41-byte body, or 42
        // bytes with its checksum.
        return ByteArrayUtils.concat(ByteArrayUtils.concat(ByteArrayUtils.concat(ByteArrayUtils.concat(ByteArrayUtils.concat(ByteArrayUtils.concat(ByteArrayUtils.concat(ByteArrayUtils.concat(ByteArrayUtils.concat(ByteArrayUtils.concat(ByteArrayUtils.concat(ByteArrayUtils.concat(ByteArrayUtils.concat(ByteArrayUtils.concat(ByteArrayUtils.concat(ByteArrayUtils.concat(pupilID, teacherID), new byte[0]), time), gpsState), speed), new byte[0]), longitude), latitude), heading), directionState), height), reserved1), new byte[0]), speedState), reserved2), reserved3);
    }

    public static void sendLocationMessage(Context context, BDLocation location, float direction) {
        RespLoginBody body = AppPrefs.getLoginBody(context);
        byte[] latitude = PacketEncoder.longToBytes((long)(location.getLatitude() * 1000000.0D));
        byte[] longitude = PacketEncoder.longToBytes((long)(location.getLongitude() * 1000000.0D));
        byte[] directionEncode = PacketEncoder.shortToBytes((int)(direction * 100.0F));
        // The body is longitude, latitude and then direction, 10 bytes in all or 11 with its
        // checksum, so with the 13-byte header the message is 24 bytes.
        byte[] tmp = ByteArrayUtils.concat(ByteArrayUtils.concat(longitude, latitude), directionEncode);
        byte headTag = (byte)-80;
        byte[] reserved1 = new byte[]{0, 0};
        byte[] schoolNo = PacketEncoder.longToBytes(Long.parseLong(body.getSchoolId()));
        // Here the header's car number slot carries the employee id from the login body.
        byte[] carNo = PacketEncoder.longToBytes(Integer.parseInt(body.getEmployeeId()));
        byte[] length = PacketEncoder.shortToBytes(tmp.length);
        byte[] rowMessageHead = PacketEncoder.appendChecksum(buildFrame(headTag, reserved1, schoolNo, carNo, length));
        byte[] message = ByteArrayUtils.concat(ByteArrayUtils.concat(rowMessageHead, PacketEncoder.appendChecksum(tmp)), new byte[0]);
        UDPBean udpBean = AppPrefs.getUdpBean(context);
        if(!TextUtils.isEmpty(udpBean.getUdpDataPort()) && !udpBean.getUdpDataPort().equals("null")) {
            DelayedSender sender = new DelayedSender(udpBean.getUdpIp(), Integer.parseInt(udpBean.getUdpMsgPort()), message, 1000);
            Thread thread = new Thread(sender);
            thread.start();
        }

    }

    /**
     * Returns a header-only packet whose length field is 0, 12 bytes plus the checksum for 13 in
     * all.
     */
    public static byte[] buildLoginPacket(Context context, Handler handler) {
        RespLoginBody body = AppPrefs.getLoginBody(context);
        int userNo = Integer.parseInt(body.getEmployeeId());
        byte type = (byte)-78;
        byte[] headLength = new byte[]{0, 0};
        byte[] schoolNo = PacketEncoder.longToBytes(Long.parseLong(body.getSchoolId()));
        byte[] carNo = PacketEncoder.longToBytes(userNo);
        byte[] length = PacketEncoder.shortToBytes(0);
        byte[] data = buildFrame(type, headLength, schoolNo, carNo, length);
        byte[] checkSum = PacketEncoder.appendChecksum(data);
        byte[] packet = ByteArrayUtils.concat(checkSum, new byte[0]);
        return packet;
    }
}
