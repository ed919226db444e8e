/*
 * Holds an upload request: a HeadRequest head and a Body of strings for a captured image. The Body
 * carries student, coach, vehicle and school ids, the image data, its type, its time and a
 * training date. Both parts start non-null; getBody returns null only after setBody(null).
 */
package com.solrodor.xueche.emp.module.requestAttribute;

import com.solrodor.xueche.emp.module.HeadRequest;

public class UploadPhoteBean {

    private HeadRequest head =new HeadRequest();
    private Body body = new Body();

    public HeadRequest getHead() {
        return head;
    }

    public void setHead(HeadRequest head) {
        this.head = head;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /**
     * Body is a non-static inner class, so each instance is tied to its UploadPhoteBean. Every
     * field is a String with no format checks, so ids, dates and times come back exactly as set.
     */
    public class Body {

        /**
         * 学员学号
         */
        private String studentNo;

        /**
         * 学员id
         */
        private String studentId;

        /**
         * 教练id
         */
        private String coachId;

        /**
         * 抓拍图片数据
         */
        private String snapData;

        /**
         * 抓拍类型
         */
        private String type;

        /**
         * stuCode is a separate field from studentNo and studentId. No setter copies one value
         * into another, so each must be set on its own.
         */
        private String stuCode;

        /**
         * 抓拍时间
         */
        private String snapTime;

        /**
         * 车辆id
         */
        private String vehicleId;

        /**
         * 驾校id
         */
        private String schoolId;
        /**
         * 训练日期
         */
        private String trainingDate;


        public String getStudentNo() {
            return studentNo;
        }

        public void setStudentNo(String studentNo) {
            this.studentNo = studentNo;
        }

        public String getStuCode() {
            return stuCode;
        }

        public void setStuCode(String stuCode) {
            this.stuCode = stuCode;
        }

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getCoachId() {
            return coachId;
        }

        public void setCoachId(String coachId) {
            this.coachId = coachId;
        }

        public String getSnapData() {
            return snapData;
        }

        public void setSnapData(String snapData) {
            this.snapData = snapData;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSnapTime() {
            return snapTime;
        }

        public void setSnapTime(String snapTime) {
            this.snapTime = snapTime;
        }

        public String getVehicleId() {
            return vehicleId;
        }

        public void setVehicleId(String vehicleId) {
            this.vehicleId = vehicleId;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public String getTrainingDate() {
            return trainingDate;
        }

        public void setTrainingDate(String trainingDate) {
            this.trainingDate = trainingDate;
        }
    }


}
