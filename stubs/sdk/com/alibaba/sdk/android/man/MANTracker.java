/* Stand-in for the Alibaba mobile analytics SDK (an analytics service that is not served here): keeps the page hits and account it is given. */
package com.alibaba.sdk.android.man;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MANTracker {
    private final List<Map<String, String>> sent = new ArrayList<>();

    public void send(Map<String, String> hit) {
        sent.add(hit);
    }

    public List<Map<String, String>> getSent() {
        return sent;
    }
}
