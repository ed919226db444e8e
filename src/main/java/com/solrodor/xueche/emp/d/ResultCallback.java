/*
 * Reports an outcome to a caller: a response object on success, or a numeric code and message on
 * failure.
 */
package com.solrodor.xueche.emp.d;

public interface ResultCallback {
    void onSuccess(Object response);

    void onFailed(int responseCode, String message);
}
