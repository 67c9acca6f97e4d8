// Stand-in for the Baidu map SDK's Projection: converts between view pixels and coordinates, for a Mercator
// map of 256 dp * 2^zoom across with the status target at the view's centre.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;
    private final double scale;

    Projection(MapStatus status, int width, int height, float density) {
        this.status = status;
        this.width = width;
        this.height = height;
        scale = 256 * density * Math.pow(2, status.zoom);
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(status.target.longitude) + (point.x - width / 2.0) / scale;
        double y = worldY(status.target.latitude) + (point.y - height / 2.0) / scale;
        return new LatLng(90 - 360 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI, x * 360 - 180);
    }

    PointF toScreen(LatLng point) {
        return new PointF((float) ((worldX(point.longitude) - worldX(status.target.longitude)) * scale + width / 2.0),
                (float) ((worldY(point.latitude) - worldY(status.target.latitude)) * scale + height / 2.0));
    }

    /** The view's left and top edges in map pixels from the world's top-left corner. */
    double left() {
        return worldX(status.target.longitude) * scale - width / 2.0;
    }

    double top() {
        return worldY(status.target.latitude) * scale - height / 2.0;
    }

    float metresToPixels(double metres, double latitude) {
        return (float) (metres * scale / (40075016.686 * Math.cos(Math.toRadians(latitude))));
    }

    /** Longitude as a fraction of the world's width, 0 at 180° W. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the world's height, 0 at the top. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
