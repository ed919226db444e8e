/*
 * Pairs a head with a body of any type. Unlike RequestBean, the head here starts null and must be
 * set with setHead.
 */
package com.solrodor.xueche.emp.module.requestAttribute;

/**
 * {head, body} with the version-check head.
 */
public class CommonRequestBean<T> {
    private ReqCheckH5Head head;
    private T body;

    public ReqCheckH5Head getHead() {
        return head;
    }

    public void setHead(ReqCheckH5Head head) {
        this.head = head;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
