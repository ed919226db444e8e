/*
 * Pairs a head with a body of any type; the subclasses create their body in their constructors.
 */
package com.solrodor.xueche.emp.module.requestAttribute;

import com.solrodor.xueche.emp.module.HeadRequest;

/**
 * {head, body}; the head exists from construction.
 */
public class RequestBean<T> {
    /**
     * There is no setter, so this head object is fixed and callers fill it through getHead().
     */
    private HeadRequest head = new HeadRequest();
    private T body;

    public HeadRequest getHead() {
        return head;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}
