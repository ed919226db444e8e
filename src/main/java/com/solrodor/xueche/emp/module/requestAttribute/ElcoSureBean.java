package com.solrodor.xueche.emp.module.requestAttribute;

import com.solrodor.xueche.emp.module.HeadRequest;

/**
 * The electric-fence configuration request. Head and body are created up front.
 */
public class ElcoSureBean {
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

        public String getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }
    }
}
