package com.solrodor.xueche.emp.module.requestAttribute;

/**
 * The electric-fence configuration request. Head and body are created up front.
 */
public class ElcoSureBean extends RequestBean<ElcoSureBean.Body> {

    public ElcoSureBean() {
        setBody(new Body());
    }

    public static class Body {
        private String schoolId;

        public String getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }
    }
}
