/* Stand-in for the Hyphenate chat SDK (a chat and voice-call service that is not served here). */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
