// Stand-in for the Baidu map SDK's Overlay: something drawn on the map until removed.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Overlay {
    volatile BaiduMap map;
    int zIndex;

    Overlay() {
    }

    public void remove() {
        BaiduMap m = map;
        if (m != null) {
            m.removeOverlay(this);
        }
    }

    /** Redraws the map; may be called from any thread. */
    void changed() {
        BaiduMap m = map;
        if (m != null) {
            m.invalidate();
        }
    }

    abstract void draw(Canvas canvas, Projection projection, Paint paint, Resources resources);
}
