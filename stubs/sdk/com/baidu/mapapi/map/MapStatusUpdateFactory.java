/* Stand-in for the Baidu map SDK (a map renderer that is not served here): keeps what it is given. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current) {
                return new MapStatus(status.zoom, status.target != null ? status.target : current.target);
            }
        };
    }

    /** Centres the camera on the bounds; the zoom is kept. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, int width, int height) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current) {
                LatLng centre = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                        (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
                return new MapStatus(current.zoom, centre);
            }
        };
    }
}
