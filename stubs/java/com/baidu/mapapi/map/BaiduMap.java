// Stand-in for the Baidu map SDK's BaiduMap, the map behind a MapView: keeps the overlays, the info window,
// the device's point and the map status, draws them on the view, and tells its listeners when the status
// changes (start, change, finish: on the main thread after a set or animate call, which here jump without an
// animation, and while the view is dragged) and when a marker is tapped.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The view shows only a paper colour and a grid, with no map tiles, roads or labels such as the
 * Baidu SDK draws. Overlays, the device's point and the info window are placed on that grid
 * through Projection.
 */
public class BaiduMap {
    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        invalidate();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        invalidate();
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions o : options) {
            added.add(addOverlay(o));
        }
        return added;
    }

    void removeOverlay(Overlay overlay) {
        overlay.map = null;
        overlays.remove(overlay);
        invalidate();
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
        invalidate();
    }

    public void showInfoWindow(InfoWindow window) {
        View v = window.view;
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        infoWindow = window;
        invalidate();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        invalidate();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        move(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        move(update);
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight(), density());
    }

    private void move(MapStatusUpdate update) {
        final MapStatus from = status;
        final MapStatus to = update.apply(from, view.getWidth(), view.getHeight(), density());
        status = to;
        invalidate();
        // All three callbacks run together in one posted task after the status has already jumped.
        // So onMapStatusChange fires once per move, not repeatedly through the change as the Baidu
        // SDK reports it.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onMapStatusChangeStart(from);
                    statusListener.onMapStatusChange(to);
                    statusListener.onMapStatusChangeFinish(to);
                }
            }
        });
    }

    void dragStart() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
    }

    /** Moves the map content by dx, dy pixels, as a finger dragging it does. */
    void dragBy(float dx, float dy) {
        LatLng target = getProjection().fromScreenLocation(
                new Point(Math.round(view.getWidth() / 2f - dx), Math.round(view.getHeight() / 2f - dy)));
        status = new MapStatus(target, status.zoom);
        invalidate();
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
        }
    }

    void dragFinish() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    /** Tells the marker listener of the topmost marker within 24 dp of the tap. */
    void tap(float x, float y) {
        if (markerListener == null) {
            return;
        }
        Projection projection = getProjection();
        List<Overlay> sorted = sorted();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            if (sorted.get(i) instanceof Marker) {
                Marker marker = (Marker) sorted.get(i);
                PointF p = projection.toScreen(marker.getPosition());
                if (Math.hypot(p.x - x, p.y - y) <= 24 * density()) {
                    markerListener.onMarkerClick(marker);
                    return;
                }
            }
        }
    }

    void invalidate() {
        view.postInvalidate();
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    private List<Overlay> sorted() {
        List<Overlay> list = new ArrayList<>(overlays);
        list.sort(Comparator.comparingInt(o -> o.zIndex));
        return list;
    }

    /** Paper, a street grid moving with the map, overlays by layer, the device's point, the info window. */
    void draw(Canvas canvas) {
        Projection projection = getProjection();
        float density = density();
        canvas.drawColor(0xFFF2EFE9);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setColor(0xFFFFFFFF);
        double step = 96 * density, left = projection.left(), top = projection.top();
        for (double x = Math.ceil(left / step) * step; x < left + view.getWidth(); x += step) {
            canvas.drawLine((float) (x - left), 0, (float) (x - left), view.getHeight(), paint);
        }
        for (double y = Math.ceil(top / step) * step; y < top + view.getHeight(); y += step) {
            canvas.drawLine(0, (float) (y - top), view.getWidth(), (float) (y - top), paint);
        }
        for (Overlay overlay : sorted()) {
            overlay.draw(canvas, projection, paint, view.getResources());
        }
        MyLocationData data = myLocationData;
        if (myLocationEnabled && data != null) {
            PointF p = projection.toScreen(new LatLng(data.latitude, data.longitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x302A7FFF);
            canvas.drawCircle(p.x, p.y, projection.metresToPixels(data.accuracy, data.latitude), paint);
            Bitmap icon = myLocationConfiguration == null || myLocationConfiguration.customMarker == null ? null
                    : myLocationConfiguration.customMarker.getBitmap(view.getResources());
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, paint);
            } else {
                paint.setColor(0xFFFFFFFF);
                canvas.drawCircle(p.x, p.y, 8 * density, paint);
                paint.setColor(0xFF2A7FFF);
                canvas.drawCircle(p.x, p.y, 6 * density, paint);
            }
            if (myLocationConfiguration != null && myLocationConfiguration.enableDirection) {
                double a = Math.toRadians(data.direction);
                paint.setStrokeWidth(2 * density);
                canvas.drawLine(p.x, p.y, (float) (p.x + 14 * density * Math.sin(a)),
                        (float) (p.y - 14 * density * Math.cos(a)), paint);
            }
        }
        InfoWindow window = infoWindow;
        if (window != null) {
            PointF p = projection.toScreen(window.position);
            canvas.save();
            canvas.translate(p.x - window.view.getWidth() / 2f, p.y + window.yOffset - window.view.getHeight());
            window.view.draw(canvas);
            canvas.restore();
        }
    }
}
