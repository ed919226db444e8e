package com.solrodor.xueche.emp.heartbeat;

/**
 * The HTTP callback the heartbeat services hand to OkHttpUtils.
 */
public interface Callback extends com.squareup.okhttp.Callback {
}
