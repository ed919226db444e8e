package com.solrodor.xueche.emp.voip.sdk;

public class CCPUtil {
    /** The version in the SDK's "major.minor.patch" text; null when it is not one. */
    public static SDKVersion getSDKVersion(String version) {
        if (version == null) {
            return null;
        }
        String[] parts = version.trim().split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new SDKVersion(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
