package com.solrodor.xueche.emp.bean;

/**
 * One line of the deduction list.
 */
public class ListViewBean {
    private String msg;
    private Object value;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
