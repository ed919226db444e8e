package com.solrodor.xueche.emp.module.requestAttribute;

import com.solrodor.xueche.emp.module.HeadRequest;

/**
 * The training-file upload. Head and body are created up front.
 */
public class UploadFileBean {
    private HeadRequest head = new HeadRequest();
    private Body body = new Body();

    public HeadRequest getHead() {
        return head;
    }

    public Body getBody() {
        return body;
    }

    public class Body {
        private String schoolId;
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
