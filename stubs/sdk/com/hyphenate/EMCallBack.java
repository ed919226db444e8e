/* Stand-in for the Hyphenate chat SDK (a chat and voice-call service that is not served here). */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
