package com.solrodor.xueche.emp.module.requestAttribute;

/**
 * The student-info request for a bus marker. Head and body are created up front.
 */
public class UdpStudentInfoReq extends RequestBean<UdpStudentInfoReq.Body> {

    public UdpStudentInfoReq() {
        setBody(new Body());
    }

    public static class Body {
        private String studentId;

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }
    }
}
