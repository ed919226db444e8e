/*
 * Carries a single type string as a request body, null until set.
 */
package com.solrodor.xueche.emp.module.requestAttribute;

public class ReqClearH5Body {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
