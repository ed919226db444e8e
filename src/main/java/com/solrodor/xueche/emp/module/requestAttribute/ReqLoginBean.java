package com.solrodor.xueche.emp.module.requestAttribute;

/**
 * The login request. Head and body are created up front.
 */
public class ReqLoginBean extends RequestBean<ReqLoginBean.Body> {

    public ReqLoginBean() {
        setBody(new Body());
    }

    public static class Body {
        private String password;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
