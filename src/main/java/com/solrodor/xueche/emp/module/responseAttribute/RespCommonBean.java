/*
 * Wraps a parsed reply as a head and a typed body. Because it is Serializable it can be put in an
 * Intent, but Java serialization fails with NotSerializableException unless the body type is also
 * serializable.
 */
package com.solrodor.xueche.emp.module.responseAttribute;

import com.solrodor.xueche.emp.module.HeadResponse;

import java.io.Serializable;

/**
 * {head, body} of every reply.
 */
public class RespCommonBean<T> implements Serializable {
    private HeadResponse head;
    private T body;

    public HeadResponse getHead() {
        return head;
    }

    public void setHead(HeadResponse head) {
        this.head = head;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // Prints the head through HeadResponse.toString, so the token never appears in this text.
        return "RespCommonBean{head=" + head + ", body=" + body + "}";
    }
}
