/*
 * Decodes a device status message body into a DeviceReport by reading fixed byte offsets in order:
 * sequence, times, status flags, per-item event bits, device type, speed, coordinates, odometer,
 * battery, base point, student and device identifiers, then a counted list of 4-byte ids and an
 * optional scene name. The sequence byte read first later selects which static training item list
 * from TrainItemListContainer names the event remark. Raw longitude and latitude are not stored
 * directly; they pass through CoordinateTranslate relative to the base point read later in the
 * body, and the scaled map coordinates are stored instead. Fixed fields end at offset 81, where
 * the variable-length tail begins.
 */
package com.solrodor.xueche.emp.tcp.parse;

import com.solrodor.android.adtslibrary.comm.bytes.ByteConverter;
import com.solrodor.xueche.emp.bean.CoordinateTranslate;
import com.solrodor.xueche.emp.bean.ItemStatusBean;
import com.solrodor.xueche.emp.bean.TrainItemListContainer;
import com.solrodor.xueche.emp.tcp.TCPMessageDataType;
import com.solrodor.xueche.emp.tcp.packet.BasePacket;
import com.solrodor.xueche.emp.tcp.packet.message.DeviceReport;
import com.solrodor.xueche.emp.tcp.packet.message.MessageHeader;
import com.solrodor.xueche.emp.utils.DataTypeUtil;
import com.solrodor.xueche.emp.utils.DateFormats;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @Desc 设备状态
 */
public class DeviceStatusParser extends BaseParser {

    @Override
    public BasePacket parseBody(MessageHeader header, byte[] body) {
        // The header is attached before any body check, so a null or empty body still yields a
        // report carrying only the header.
        DeviceReport deviceReport = new DeviceReport();
        deviceReport.setHeader(header);

        if (body != null && body.length > 0) {

            // 设备序号
            int sequence = ByteConverter.unsignedByte(body[0]);
            // Read as unsigned, so the sequence ranges 0 to 255; values 0x02 and 0x03 decide the
            // item list used for the remark below.
            deviceReport.setSequence(sequence);

            // 事件发生时间
            long createdAt = ByteConverter.bytesToLong(TCPMessageDataType.subByte(body, 1, 4));

            deviceReport.setCreatedAt(createdAt);

            // 4 字节时间值，补零到10位并在前面加上当前年份后解析
            long beginTime = ByteConverter.bytesToLong(TCPMessageDataType.subByte(body, 5, 4));
            // Zero-padding keeps the digit count fixed at ten, e.g. 1231530 becomes "0001231530",
            // and the current year's digits are put in front before parsing with
            // DateFormats.parseFormat.
            String beginTimeText = String.format("%010d", beginTime);
            Calendar calendar = Calendar.getInstance();
            String itemDate = calendar.get(Calendar.YEAR) + beginTimeText;

            // If parsing fails, the stack trace is printed and beginTime keeps this initial value
            // instead of aborting the whole report.
            String dateConvertString = "";
            try {
                Date date = DateFormats.parseFormat.parse(itemDate);
                dateConvertString = DateFormats.DATE_TIME.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            deviceReport.setBeginTime(dateConvertString);


            // DByte 车辆状态
            byte[] statusBytes = TCPMessageDataType.subByte(body, 9, 3);
            // Byte 9 becomes BByte, byte 10 CByte and byte 11 DByte; each flag takes one character
            // of the binary text DataTypeUtil gives for its byte, padded with "000" so
            // binaryStringToByte returns 0 or 1.
            if (statusBytes != null && statusBytes.length >= 3) {
                String DByte = DataTypeUtil.byteToBinaryString(statusBytes[2]);
                String CByte = DataTypeUtil.byteToBinaryString(statusBytes[1]);
                String BByte = DataTypeUtil.byteToBinaryString(statusBytes[0]);

                // 车锁状态
                deviceReport.setLocked(DataTypeUtil.binaryStringToByte("000" + DByte.charAt(0)) == 1);
                // 车辆充电状态
                deviceReport.setCharging(DataTypeUtil.binaryStringToByte("000" + DByte.charAt(1)) == 1);
                // 车辆是否在线
                deviceReport.setOnline(DataTypeUtil.binaryStringToByte("000" + DByte.charAt(2)) == 1);
                // 是否报警
                deviceReport.setAlarm(DataTypeUtil.binaryStringToByte("000" + DByte.charAt(3)) == 1);
                // 车门状态
                deviceReport.setDoorOpen(DataTypeUtil.binaryStringToByte("000" + DByte.charAt(4)) == 1);
                // 车辆故障状态
                deviceReport.setFault(DataTypeUtil.binaryStringToByte("000" + DByte.charAt(5)) == 1);
                // 车辆告警状态
                deviceReport.setWarning(DataTypeUtil.binaryStringToByte("000" + DByte.charAt(6)) == 1);
                // 是否刹车
                deviceReport.setBrakeOn(DataTypeUtil.binaryStringToByte("000" + DByte.charAt(7)) == 1);

                // 车辆是否倒车
                deviceReport.setReversed(DataTypeUtil.binaryStringToByte("000" + CByte.charAt(0)) == 1);
                // 车辆是否安全模式
                deviceReport.setSafe(DataTypeUtil.binaryStringToByte("000" + CByte.charAt(1)) == 1);
                // 车辆GPS是否有效
                deviceReport.setGpsValid(DataTypeUtil.binaryStringToByte("000" + CByte.charAt(2)) == 1);
                // 车门是否关闭
                deviceReport.setDoorClosed(DataTypeUtil.binaryStringToByte("000" + CByte.charAt(3)) == 1);
                // 车辆是否处于应急档位
                deviceReport.setEmergency(DataTypeUtil.binaryStringToByte("000" + CByte.charAt(4)) == 1);
                // 车辆是否处于制动状态
                deviceReport.setBraking(DataTypeUtil.binaryStringToByte("000" + CByte.charAt(5)) == 1);
                // 车辆是否暂停
                deviceReport.setPaused(DataTypeUtil.binaryStringToByte("000" + CByte.charAt(6)) == 1);
                // 车辆是否在上电状态
                deviceReport.setPowerOn(DataTypeUtil.binaryStringToByte("000" + CByte.charAt(7)) == 1);

                // 当前档位
                deviceReport.setGear(DataTypeUtil.binaryStringToByte(BByte.substring(0, 4)));
            }

            // 事件代码，5 字节，每个训练项目占 2 位
            byte[] itemBytes = TCPMessageDataType.subByte(body, 12, 5);
            if (itemBytes != null && itemBytes.length >= 5) {

                // Expands the five bytes into 40 single-bit values, reading itemBytes from index 4
                // down to 0, so ints[0..7] hold the last byte from bit 7 down to bit 0.
                byte[] ints = new byte[itemBytes.length * 8];
                byte x;
                for (int i = 0; i < itemBytes.length; i++) {
                    x = itemBytes[4 - i];
                    ints[i * 8] = (byte) ((x >> 7) & 0x1);
                    ints[i * 8 + 1] = (byte) ((x >> 6) & 0x1);
                    ints[i * 8 + 2] = (byte) ((x >> 5) & 0x1);
                    ints[i * 8 + 3] = (byte) ((x >> 4) & 0x1);
                    ints[i * 8 + 4] = (byte) ((x >> 3) & 0x1);
                    ints[i * 8 + 5] = (byte) ((x >> 2) & 0x1);
                    ints[i * 8 + 6] = (byte) ((x >> 1) & 0x1);
                    ints[i * 8 + 7] = (byte) ((x >> 0) & 0x1);
                }


                // Any sequence other than 0x02 or 0x03 keeps this empty list, so no remark is set.
                List<ItemStatusBean> itemList = new ArrayList<>();
                if (sequence == 0x02) {
                    // Assigns the static list itself rather than a copy.
                    itemList = TrainItemListContainer.sub2list;
                } else if (sequence == 0x03) {
                    itemList = TrainItemListContainer.sub3list;
                }

                if (itemList != null && itemList.size() > 0) {
                    for (int i = 0; i < itemList.size(); i++) {
                        // Each item owns two bits, high bit ints[2i] and low bit ints[2i+1],
                        // giving a code from 0 to 3; e.g. itemBytes[4] = 0x40 gives ints[0]=0,
                        // ints[1]=1, code 1 for item 0. Only code 1 sets the remark, and the first
                        // such item wins because of the break.
                        int errorIndex = ints[i * 2] * 2 + ints[i * 2 + 1];
                        if (errorIndex == 1) {
                            deviceReport.setRemark(itemList.get(i).getItemName());
                            break;
                        }
                    }
                }
            }

            // 终端类型
            int deviceType = ByteConverter.toInt(TCPMessageDataType.subByte(body, 17, 2));
            // Integer division drops the last two digits, e.g. a raw 1203 is stored as 12.
            deviceReport.setDeviceType(deviceType / 100);

            // 速度，2 字节
            int speed = ByteConverter.toInt(TCPMessageDataType.subByte(body, 19, 2));

            deviceReport.setSpeed(speed);

            // 经度，6 字节
            double longitude = Long.parseLong(ByteConverter.bcdToDigits(TCPMessageDataType.subByte(body, 21, 6))) * 1.0 / 100000000;

            // 纬度，6 字节
            double latitude = Long.parseLong(ByteConverter.bcdToDigits(TCPMessageDataType.subByte(body, 27, 6))) * 1.0 / 100000000;

            // The longitude and latitude above come from six BCD bytes each, parsed as a whole
            // number and divided by 100000000, e.g. digits 011612345678 give 116.12345678; they
            // are kept only in this record for translation.
            CoordinateTranslate.GPSRecord rawGPSRecord = new CoordinateTranslate.GPSRecord();

            rawGPSRecord.setLng(longitude);
            rawGPSRecord.setLat(latitude);

            // 2 字节，按 0.01 换算
            float direction =
                    (float) (ByteConverter.toInt(TCPMessageDataType.subByte(body, 33, 2)) * 1.0 / 100.0);
            // The two bytes are scaled by 0.01, e.g. a raw 4512 gives 45.12.
            deviceReport.setLatitude(direction);

            // 2 字节
            int heading = ByteConverter.toInt(TCPMessageDataType.subByte(body, 35, 2));

            deviceReport.setHeading(heading);

            // 里程，2 字节有符号数，按 0.1 换算
            int odometer = ByteConverter.toInt(TCPMessageDataType.subByte(body, 37, 2));
            float floatKm = 0.0f;
            // Treats the two bytes as a 16-bit two's complement value in tenths: 100 gives 10.0,
            // 65535 gives 65535 - 65536 = -1, i.e. -0.1; anything outside 0 to 65535 leaves 0.0.
            if (0 <= odometer && odometer <= 32767) {
                floatKm = (float) (odometer * 1.0 / 10.0);
            } else if (32768 <= odometer && odometer <= 65535) {
                floatKm = (float) ((odometer - 65536) * 1.0 / 10.0);
            }


            deviceReport.setOdometer(floatKm);

            // 车辆启动时刻，4 字节
            long startTime = ByteConverter.bytesToLong(TCPMessageDataType.subByte(body, 39, 4));

            deviceReport.setStartTime(startTime);

            // 数据更新时刻，4 字节
            long timestamp = ByteConverter.bytesToLong(TCPMessageDataType.subByte(body, 43, 4));

            deviceReport.setTimestamp(timestamp);

            // 电池充电量，1 字节
            int batteryLevel = ByteConverter.bytesToInt(TCPMessageDataType.subByte(body, 47, 1));
            deviceReport.setBatteryLevel(batteryLevel);

            // 基准点经度，6 字节
            double baseLongitude = Long.parseLong(ByteConverter.bcdToDigits(TCPMessageDataType.subByte(body, 48, 6))) * 1.0 / 100000000;

            // 基准点纬度，6 字节
            double baseLatitude = Long.parseLong(ByteConverter.bcdToDigits(TCPMessageDataType.subByte(body, 54, 6))) * 1.0 / 100000000;

            // 以基准点换算车辆的地图坐标
            CoordinateTranslate coordinateTranslate = new CoordinateTranslate();
            // The base point must be set before translateValue so the vehicle position is computed
            // relative to it.
            coordinateTranslate.setBasePoint(baseLongitude, baseLatitude);

            CoordinateTranslate.GPSRecord coordinaterecordForBase = coordinateTranslate.translateValue(rawGPSRecord);

            // Translated positions are divided by 1000 and negated, e.g. posX 2500 becomes -2.5.
            float PosXPdfForBase = (float) (coordinaterecordForBase.getPosX() * 1.0 / 1000.0) * -1;
            float PosYPdfForBase = (float) (coordinaterecordForBase.getPosY() * 1.0 / 1000.0) * -1;

            // The report's longitude and altitude fields receive these map coordinates, not the
            // raw GPS values.
            deviceReport.setLongitude(PosXPdfForBase);
            deviceReport.setAltitude(PosYPdfForBase);

            // 学员编号，4 字节，0 表示无学员
            deviceReport.setStudentId(ByteConverter.bytesToLong(TCPMessageDataType.subByte(body, 60, 4)));

            // 设备编号，16 字节
            try {
                // If decoding fails, deviceNo is left unset and parsing continues.
                deviceReport.setDeviceNo(DataTypeUtil.bytesToUtf8String(ByteConverter.subBytes(body, 64, 16)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // 数据 id 个数，其后每个 id 占 4 字节
            int timestampCount = ByteConverter.bytesToInt(TCPMessageDataType.subByte(body, 80, 1));

            // Ids start at fixed offset 81 and each takes four bytes, so after the loop startTagIp
            // is 81 + 4 × count, e.g. 93 for three ids.
            long timestampSeqs = 0;
            int startTagIp = 81;

            for (int bi = 0; bi < timestampCount; bi++) {
                timestampSeqs = ByteConverter.bytesToLong(TCPMessageDataType.subByte(body, startTagIp, 4));
                startTagIp += 4;

                deviceReport.getTimestamps().add(timestampSeqs);

            }

            // 场景名称：1 字节长度 + UTF-8，可缺省
            if (body.length > startTagIp) {
                // The scene name is only set when the whole name fits, e.g. startTagIp 93 and
                // length 6 need body.length of at least 100; a short body silently leaves it
                // unset.
                int nameLength = ByteConverter.unsignedByte(body[startTagIp]);
                if (body.length >= startTagIp + 1 + nameLength) {
                    deviceReport.setSceneName(DataTypeUtil.bytesToUtf8String(ByteConverter.subBytes(body, startTagIp + 1, nameLength)));
                }
            }
        }

        return deviceReport;
    }
}
