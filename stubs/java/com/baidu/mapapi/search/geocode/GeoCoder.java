// Stand-in for the Baidu reverse geocoding server, over the stand-in place list (PoiStore): the places within
// 3 km of the point, nearest first, and the nearest one's address; RESULT_NOT_FOUND when none is that near.
// As with the SDK, the answer reaches the listener on the main thread after the call has returned.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiStore;

public class GeoCoder {
    private static final double RADIUS = 3000;
    private static final int MAX = 10;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Returns false, sending nothing, when no point is given. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(PoiStore.near(option.location, RADIUS, MAX));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
