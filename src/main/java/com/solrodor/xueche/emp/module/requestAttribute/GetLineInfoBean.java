/*
 * Builds the bus-line request from the inherited head plus a body of employee, school and line
 * ids.
 */
package com.solrodor.xueche.emp.module.requestAttribute;

/**
 * The bus-line info request. Head and body are created up front.
 */
public class GetLineInfoBean extends RequestBean<GetLineInfoBean.Body> {

    /**
     * Callers can fill getBody() directly without calling setBody; each of the three ids stays
     * null until it is set.
     */
    public GetLineInfoBean() {
        setBody(new Body());
    }

    public static class Body {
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
