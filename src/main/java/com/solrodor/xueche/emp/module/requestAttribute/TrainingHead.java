/*
 * Packs a training header into a byte array. generateBytes appends thirteen fields in table order,
 * logs trainingNums, and stores the result in allBytes. Callers set the fields first and call
 * generateBytes once they are final. trainingLenght defaults to 36, the length
 * TrainingBody.generateBytes builds, and is written as a single byte at offset 34.
 */
package com.solrodor.xueche.emp.module.requestAttribute;

import com.solrodor.xueche.emp.utils.DataTypeUtil;
import com.solrodor.xueche.library.utils.Logger;

public class TrainingHead {
    //    字段	            起始位置	长度（byte）
    //    version	            0	      1
    //    schoolNo	            1	      4
    //    deviceNo	            5	      4
    //    studentNo	            9	      4
    //    coachNo	           13	      4
    //    trainingType	       17	      1
    //    trainingDate	       18	      4
    //    startDate	           22	      4
    //    endDate	           26	      4
    //    deductScoreSum	   30	      4
    //    trainingLenght	   34	      1
    //    trainingNums	       35	      4
    //    deductScoreSumTime   39	      2
    private int version = 1;
    /**
     * schoolNo, deviceNo, studentNo and coachNo are longs written in four bytes each, at offsets
     * 1, 5, 9 and 13.
     */
    private long schoolNo;
    private long deviceNo;
    private long studentNo;
    private long coachNo;
    private int trainingType;
    /**
     * trainingDate, startDate and endDate are longs written in four bytes each, at offsets 18, 22
     * and 26. How larger values are fitted is left to DataTypeUtil.longToFourBytes.
     */
    private long trainingDate;
    private long startDate;
    private long endDate;
    private long deductScoreSum;
    /**
     * The default of 36 is a constant and is never recomputed. If the TrainingBody layout changes,
     * update it here or through setTrainingLenght.
     */
    private int trainingLenght = 36;
    private long trainingNums;
    /**
     * The only two-byte field in the header, at offset 39. It closes the header at 41 bytes.
     */
    private int deductScoreSumTime;

    /**
     * Null until generateBytes or setAllBytes runs. It is not rebuilt when a setter changes a
     * field.
     */
    private byte[] allBytes;


    public TrainingHead() {
    }

    /**
     * Chained assignments mean the call order fixes the offsets. With the table widths the total
     * is 1+4+4+4+4+1+4+4+4+4+1+4+2 = 41 bytes.
     */
    public byte[] generateBytes() {
        byte[] headBytes;
        headBytes = DataTypeUtil.intToOneByte(version);
        headBytes = DataTypeUtil.concatBytes(headBytes, DataTypeUtil.longToFourBytes(schoolNo));
        headBytes = DataTypeUtil.concatBytes(headBytes, DataTypeUtil.longToFourBytes(deviceNo));
        headBytes = DataTypeUtil.concatBytes(headBytes, DataTypeUtil.longToFourBytes(studentNo));

        headBytes = DataTypeUtil.concatBytes(headBytes, DataTypeUtil.longToFourBytes(coachNo));

        headBytes = DataTypeUtil.concatBytes(headBytes, DataTypeUtil.intToOneByte(trainingType));
        headBytes = DataTypeUtil.concatBytes(headBytes, DataTypeUtil.longToFourBytes(trainingDate));
        headBytes = DataTypeUtil.concatBytes(headBytes, DataTypeUtil.longToFourBytes(startDate));
        headBytes = DataTypeUtil.concatBytes(headBytes, DataTypeUtil.longToFourBytes(endDate));
        headBytes = DataTypeUtil.concatBytes(headBytes, DataTypeUtil.longToFourBytes(deductScoreSum));
        headBytes = DataTypeUtil.concatBytes(headBytes, DataTypeUtil.intToOneByte(trainingLenght));
        headBytes = DataTypeUtil.concatBytes(headBytes, DataTypeUtil.longToFourBytes(trainingNums));
        headBytes = DataTypeUtil.concatBytes(headBytes, DataTypeUtil.intToTwoBytes(deductScoreSumTime));
        // Runs on every build and does not change the returned bytes.
        Logger.e("", "训练次数trainingNums------> " + trainingNums);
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

    public long getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(long deviceNo) {
        this.deviceNo = deviceNo;
    }

    public long getStudentNo() {
        return studentNo;
    }

    public void setStudentNo(long studentNo) {
        this.studentNo = studentNo;
    }

    public long getCoachNo() {
        return coachNo;
    }

    public void setCoachNo(long coachNo) {
        this.coachNo = coachNo;
    }

    public int getTrainingType() {
        return trainingType;
    }

    public void setTrainingType(int trainingType) {
        this.trainingType = trainingType;
    }

    public long getTrainingDate() {
        return trainingDate;
    }

    public void setTrainingDate(long trainingDate) {
        this.trainingDate = trainingDate;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getDeductScoreSum() {
        return deductScoreSum;
    }

    public void setDeductScoreSum(long deductScoreSum) {
        this.deductScoreSum = deductScoreSum;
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

    public int getDeductScoreSumTime() {
        return deductScoreSumTime;
    }

    public void setDeductScoreSumTime(int deductScoreSumTime) {
        this.deductScoreSumTime = deductScoreSumTime;
    }

    public byte[] getAllBytes() {
        return allBytes;
    }

    public void setAllBytes(byte[] allBytes) {
        this.allBytes = allBytes;
    }
}
