package com.solrodor.xueche.emp.bean;

/**
 * A deduction item; code is the event code of the vehicle reports.
 */
public class Deducts {
    private Long code;
    private String name;
    private String value;

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
