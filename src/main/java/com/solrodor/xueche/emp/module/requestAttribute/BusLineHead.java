/*
 * Builds a fixed header as a byte array. generateBytes appends version, schoolNo, jugeNo,
 * trainingLenght and trainingNums in the order of the layout table, then keeps the result in
 * allBytes. Callers fill the fields through the setters before calling it.
 */
package com.solrodor.xueche.emp.module.requestAttribute;

import com.solrodor.xueche.emp.utils.DataTypeUtil;

public class BusLineHead {
    //    字段	            起始位置	长度（byte）
    //    version	            0	      1
    //    schoolNo	            1	      4
    //    jugeNo	            5	      4
    //    trainingLenght	    9	      1
    //    trainingNums	       10	      4
    private int version = 1;
    private long schoolNo;
    private long jugeNo;
    /**
     * Defaults to 8 and is written as one byte between jugeNo and trainingNums. generateBytes
     * writes it as stored and never derives it from another field.
     */
    private int trainingLenght = 8;
    private long trainingNums;

    /**
     * Stays null until generateBytes or setAllBytes runs. The setters do not refresh it, so after
     * changing a field call generateBytes again.
     */
    private byte[] allBytes;

    public BusLineHead() {
    }

    /**
     * Each concatBytes result is assigned back to headBytes, so the call order fixes the offsets.
     * If the helpers give the widths in the table, the array is 1+4+4+1+4 = 14 bytes, with
     * trainingNums starting at offset 10.
     */
    public byte[] generateBytes() {
        byte[] headBytes;
        headBytes = DataTypeUtil.intToOneByte(version);
        headBytes = DataTypeUtil.concatBytes(headBytes, DataTypeUtil.longToFourBytes(schoolNo));
        headBytes = DataTypeUtil.concatBytes(headBytes, DataTypeUtil.longToFourBytes(jugeNo));
        headBytes = DataTypeUtil.concatBytes(headBytes, DataTypeUtil.intToOneByte(trainingLenght));
        headBytes = DataTypeUtil.concatBytes(headBytes, DataTypeUtil.longToFourBytes(trainingNums));

        allBytes = headBytes;
        return headBytes;
    }


    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getSchoolNo() {
        return schoolNo;
    }

    public void setSchoolNo(long schoolNo) {
        this.schoolNo = schoolNo;
    }

    public long getJugeNo() {
        return jugeNo;
    }

    public void setJugeNo(long jugeNo) {
        this.jugeNo = jugeNo;
    }

    public int getTrainingLenght() {
        return trainingLenght;
    }

    public void setTrainingLenght(int trainingLenght) {
        this.trainingLenght = trainingLenght;
    }

    public long getTrainingNums() {
        return trainingNums;
    }

    public void setTrainingNums(long trainingNums) {
        this.trainingNums = trainingNums;
    }

    public byte[] getAllBytes() {
        return allBytes;
    }

    public void setAllBytes(byte[] allBytes) {
        this.allBytes = allBytes;
    }
}
