/*
 * Draws one Baidu driving route on a map as a polyline with start and end markers, and can zoom
 * the map to fit it. Callers set the route with setData and then call addToMap, which first
 * removes what this overlay drew before. zoomToSpan then uses the points collected by the last
 * addToMap; removeFromMap empties both lists. routeType 0 uses the driver and passenger icons with
 * one line colour; any other value uses the start and end icons with another.
 */
package selrinix.schundaupassenger.tools;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaupassenger.R;

/**
 * 在地图上画驾车路线: routeType 0 为司机去上车点的路线(司机 -> 乘客), 1 为行程路线(起点 -> 终点)
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap baiduMap;
    private int routeType;
    private DrivingRouteLine routeLine;
    /**
     * Everything this overlay added to the map, kept so removeFromMap can take it off and
     * onMarkerClick can recognise it.
     */
    private final List<Overlay> overlays = new ArrayList<>();
    /**
     * Route points from the last addToMap, in drawing order: start, each step's way points, then
     * end.
     */
    private final List<LatLng> points = new ArrayList<>();

    public DrivingRouteOverlay(BaiduMap baiduMap, int routeType) {
        this.baiduMap = baiduMap;
        this.routeType = routeType;
    }

    public int getRouteType() {
        return routeType;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    public void setData(DrivingRouteLine routeLine) {
        // Only stores the route; the map does not change until addToMap.
        this.routeLine = routeLine;
    }

    /**
     * 画出路线和起终点(先去掉上次画的)
     */
    public void addToMap() {
        // Clearing first means repeated calls replace the drawing instead of stacking it; with a
        // null route the map is just cleared.
        removeFromMap();
        if (routeLine == null) {
            return;
        }
        // Either end may be missing, and a missing end adds no point and no marker.
        LatLng start = routeLine.getStarting() == null ? null : routeLine.getStarting().getLocation();
        LatLng end = routeLine.getTerminal() == null ? null : routeLine.getTerminal().getLocation();
        if (start != null) {
            points.add(start);
        }
        if (routeLine.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        if (end != null) {
            points.add(end);
        }
        // A polyline needs at least two points; with fewer, only the markers are drawn.
        if (points.size() >= 2) {
            add(new PolylineOptions().points(points).width(10).color(0 == routeType ? 0xCC2E7D32 : 0xCC3A7FFF));
        }
        if (start != null) {
            add(new MarkerOptions().position(start).zIndex(10)
                    .icon(BitmapDescriptorFactory.fromResource(0 == routeType ? R.drawable.driver : R.drawable.ic_start)));
        }
        if (end != null) {
            add(new MarkerOptions().position(end).zIndex(10)
                    .icon(BitmapDescriptorFactory.fromResource(0 == routeType ? R.drawable.people : R.drawable.ic_end)));
        }
    }

    private void add(OverlayOptions options) {
        overlays.add(baiduMap.addOverlay(options));
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
        points.clear();
    }

    /**
     * 缩放地图使整条路线可见
     */
    public void zoomToSpan() {
        // With no points from addToMap, there is nothing to fit.
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Consumes clicks only on markers this overlay added, letting others through.
        return overlays.contains(marker);
    }
}
