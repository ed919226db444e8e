package com.solrodor.xueche.emp.module.requestAttribute;

import com.solrodor.xueche.emp.module.HeadRequest;

/**
 * The student-info request for a bus marker. Head and body are created up front.
 */
public class UdpStudentInfoReq {
    private HeadRequest head = new HeadRequest();
    private Body body = new Body();

    public HeadRequest getHead() {
        return head;
    }

    public Body getBody() {
        return body;
    }

    public class Body {
        private String studentId;

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }
    }
}
