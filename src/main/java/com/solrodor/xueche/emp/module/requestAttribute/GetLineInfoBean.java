package com.solrodor.xueche.emp.module.requestAttribute;

import com.solrodor.xueche.emp.module.HeadRequest;

/**
 * The bus-line info request. Head and body are created up front.
 */
public class GetLineInfoBean {
    private HeadRequest head = new HeadRequest();
    private Body body = new Body();

    public HeadRequest getHead() {
        return head;
    }

    public Body getBody() {
        return body;
    }

    public class Body {
        private String employeeId;
        private String schoolId;
        private String lineId;

        public String getEmployeeId() {
            return employeeId;
        }

        public void setEmployeeId(String employeeId) {
            this.employeeId = employeeId;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public String getLineId() {
            return lineId;
        }

        public void setLineId(String lineId) {
            this.lineId = lineId;
        }
    }
}
