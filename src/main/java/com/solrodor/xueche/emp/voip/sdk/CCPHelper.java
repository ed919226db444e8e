/*
 * Keeps one VoIP Device object for the whole process. It is created when the class loads and is
 * reached through getInstance().getDevice().
 */
package com.solrodor.xueche.emp.voip.sdk;

import com.ccp.voip.Device;

/**
 * Holds the VoIP SDK's device.
 */
public class CCPHelper {
    private static final CCPHelper INSTANCE = new CCPHelper();
    private final Device device = new Device();

    public static CCPHelper getInstance() {
        return INSTANCE;
    }

    public Device getDevice() {
        return device;
    }
}
