/*
 * Holds one row as a message text and a value text, both null until they are set.
 */
package com.solrodor.xueche.emp.bean;

/**
 * One line of the deduction list.
 */
public class ListViewBean {
    private String msg;
    private String value;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
