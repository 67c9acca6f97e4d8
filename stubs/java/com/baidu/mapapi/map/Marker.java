// Stand-in for the Baidu map SDK's Marker: an image (a dot when there is none) at a point on the map.
// Its point, image and rotation may be changed from any thread.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private volatile LatLng position;
    private volatile BitmapDescriptor icon;
    private volatile float rotate;
    private final float anchorX;
    private final float anchorY;
    private final Bundle extraInfo;

    Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        rotate = options.rotate;
        anchorX = options.anchorX;
        anchorY = options.anchorY;
        extraInfo = options.extraInfo;
        zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        changed();
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint, Resources resources) {
        PointF p = projection.toScreen(position);
        BitmapDescriptor descriptor = icon;
        Bitmap bitmap = descriptor == null ? null : descriptor.getBitmap(resources);
        if (bitmap != null) {
            canvas.save();
            canvas.rotate(-rotate, p.x, p.y);
            canvas.drawBitmap(bitmap, p.x - anchorX * bitmap.getWidth(), p.y - anchorY * bitmap.getHeight(), paint);
            canvas.restore();
        } else {
            float density = resources.getDisplayMetrics().density;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(p.x, p.y, 7 * density, paint);
            paint.setColor(0xFFE8541E);
            canvas.drawCircle(p.x, p.y, 5 * density, paint);
        }
    }
}
