/*
 * Builds the training-file upload request from the inherited head plus a body of school id,
 * training data, student number and vehicle id.
 */
package com.solrodor.xueche.emp.module.requestAttribute;

/**
 * The training-file upload. Head and body are created up front.
 */
public class UploadFileBean extends RequestBean<UploadFileBean.Body> {

    /**
     * Callers fill getBody() directly. No field is checked, so an upload with a null student
     * number or vehicle id is built as it is.
     */
    public UploadFileBean() {
        setBody(new Body());
    }

    public static class Body {
        private String schoolId;
        /**
         * A String, so any file content must be turned into text before it is passed to
         * setTrainingData.
         */
        private String trainingData;
        private String studentNo;
        private String vehicleId;

        public String getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public String getTrainingData() {
            return trainingData;
        }

        public void setTrainingData(String trainingData) {
            this.trainingData = trainingData;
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
    }
}
