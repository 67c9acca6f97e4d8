// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: the kinds of map status change. Zoom is kept
// between levels 3 and 21.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private static final float MIN_ZOOM = 3, MAX_ZOOM = 21;

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height, float density) {
                return new MapStatus(status.target != null ? status.target : current.target,
                        Float.isNaN(status.zoom) ? current.zoom : clamp(status.zoom));
            }
        };
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return newMapStatus(new MapStatus.Builder().target(target).build());
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return newMapStatus(new MapStatus.Builder().target(target).zoom(zoom).build());
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return newMapStatus(new MapStatus.Builder().zoom(zoom).build());
    }

    /**
     * Centres the box and zooms so that it fills the view but a tenth of it on each side; before the view has a
     * size, only centres it.
     */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height, float density) {
                float zoom = current.zoom;
                if (width > 0 && height > 0) {
                    double spanX = Projection.worldX(bounds.northeast.longitude)
                            - Projection.worldX(bounds.southwest.longitude);
                    double spanY = Projection.worldY(bounds.southwest.latitude)
                            - Projection.worldY(bounds.northeast.latitude);
                    double fit = 0.8 * Math.min(width / (spanX * 256 * density), height / (spanY * 256 * density));
                    zoom = clamp((float) (Math.log(fit) / Math.log(2)));
                }
                return new MapStatus(bounds.getCenter(), zoom);
            }
        };
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
