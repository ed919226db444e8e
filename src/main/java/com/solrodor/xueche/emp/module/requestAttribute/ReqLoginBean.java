package com.solrodor.xueche.emp.module.requestAttribute;

import com.solrodor.xueche.emp.module.HeadRequest;

/**
 * The login request. Head and body are created up front.
 */
public class ReqLoginBean {
    private HeadRequest head = new HeadRequest();
    private Body body = new Body();

    public HeadRequest getHead() {
        return head;
    }

    public Body getBody() {
        return body;
    }

    public class Body {
        private String password;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
