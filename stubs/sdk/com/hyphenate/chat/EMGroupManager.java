/* Stand-in for the Hyphenate chat SDK (a chat and voice-call service that is not served here). */
package com.hyphenate.chat;

public class EMGroupManager {
    private boolean loaded;

    public void loadAllGroups() {
        loaded = true;
    }
}
