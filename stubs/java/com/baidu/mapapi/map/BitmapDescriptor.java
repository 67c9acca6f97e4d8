// Stand-in for the Baidu map SDK's BitmapDescriptor: an image resource, decoded when first drawn.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;
    private boolean decoded;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    /** Null when the resource is not a bitmap. */
    synchronized Bitmap getBitmap(Resources resources) {
        if (!decoded) {
            decoded = true;
            bitmap = BitmapFactory.decodeResource(resources, resId);
        }
        return bitmap;
    }
}
