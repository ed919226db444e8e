/* Stand-in for the Baidu map SDK (a map renderer that is not served here): keeps what it is given. */
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean overlooking = true;

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }
}
