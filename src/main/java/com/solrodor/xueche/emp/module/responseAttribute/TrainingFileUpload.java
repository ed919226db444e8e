/*
 * Maps one row of the upload queue: the paths of the head and body files, the student number, the
 * vehicle id and an upload state. Both file paths are declared not null, so a row needs both set
 * before it is saved. The student number and vehicle id may be null.
 */
package com.solrodor.xueche.emp.module.responseAttribute;

import com.solrodor.xueche.library.db.BaseModel;
import com.solrodor.xueche.library.db.DatabaseField;

/**
 * A training recording waiting for upload: its head and body files and whom it belongs to.
 * isUploaded is 3 after a failed upload.
 */
public class TrainingFileUpload extends BaseModel {
    @DatabaseField(columnName = "head_file_path", canBeNull = false)
    private String headFilePath;
    @DatabaseField(columnName = "body_file_path", canBeNull = false)
    private String bodyFilePath;
    @DatabaseField(columnName = "student_no")
    private String studentNo;
    @DatabaseField(columnName = "vehicle_id")
    private String vehicleId;
    /**
     * A primitive int column, so a new record starts at 0 until setIsUploaded is called.
     */
    @DatabaseField(columnName = "is_uploaded")
    private int isUploaded;

    public String getHeadFilePath() {
        return headFilePath;
    }

    public void setHeadFilePath(String headFilePath) {
        this.headFilePath = headFilePath;
    }

    public String getBodyFilePath() {
        return bodyFilePath;
    }

    public void setBodyFilePath(String bodyFilePath) {
        this.bodyFilePath = bodyFilePath;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public void setStudentNo(String studentNo) {
        this.studentNo = studentNo;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }
}
