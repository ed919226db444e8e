/*
 * An immutable three-part version number. It can be built only inside its package, as CCPUtil
 * does, and prints back as major.minor.patch.
 */
package com.solrodor.xueche.emp.voip.sdk;

/**
 * A VoIP SDK version: major.minor.patch.
 */
public class SDKVersion {
    private final int major, minor, patch;

    SDKVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
}
