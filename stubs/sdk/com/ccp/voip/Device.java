/* Stand-in for the cloud VoIP SDK's device that CCPHelper wraps (a call service that cannot be
 * had here): it reports its SDK version and makes no calls. */
package com.ccp.voip;

public class Device {
    public static final String VERSION = "3.6.3";

    public String getVersion() {
        return VERSION;
    }
}
