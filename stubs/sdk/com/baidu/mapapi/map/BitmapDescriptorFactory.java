/* Stand-in for the Baidu map SDK (a map renderer that is not served here): keeps what it is given. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
