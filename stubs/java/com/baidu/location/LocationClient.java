// Stand-in for the Baidu location SDK's LocationClient, a device: reads Android's LocationManager (GPS, when
// the option opens it, else the network provider) on start() and requestLocation(), and with auto notify on
// as the device moves. Listeners get a BDLocation on the main thread, with the city of the nearest place in
// the stand-in place list (within 50 km) and the places within 3 km; nothing while no location is known.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.PoiStore;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final double CITY_RADIUS = 50000;
    private static final double POI_RADIUS = 3000;
    private static final int POI_MAX = 10;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (option.autoNotifyInterval > 0) {
            for (String provider : providers()) {
                try {
                    manager.requestLocationUpdates(provider, option.autoNotifyInterval, option.autoNotifyDistance,
                            updates, Looper.getMainLooper());
                } catch (SecurityException | IllegalArgumentException e) {
                    // no permission or no such provider: this one stays silent
                }
            }
        }
        requestLocation();
    }

    public void stop() {
        started = false;
        try {
            manager.removeUpdates(updates);
        } catch (SecurityException e) {
            // nothing was registered
        }
    }

    /** Reports the last known fix; does nothing unless started. */
    public void requestLocation() {
        if (!started) {
            return;
        }
        for (String provider : providers()) {
            Location location = null;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider
            }
            if (location != null) {
                report(location);
                return;
            }
        }
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        return providers;
    }

    private void report(Location location) {
        // Coordinates pass on as Android reports them, with no conversion, unlike the SDK, which
        // returns them in the coordinate type set on its option.
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        String city = null;
        if (option.needAddress) {
            List<PoiInfo> nearest = PoiStore.near(point, CITY_RADIUS, 1);
            city = nearest.isEmpty() ? null : nearest.get(0).city;
        }
        List<Poi> pois = new ArrayList<>();
        if (option.needPoiList) {
            for (PoiInfo info : PoiStore.near(point, POI_RADIUS, POI_MAX)) {
                pois.add(new Poi(info.name));
            }
        }
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        final BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(),
                location.hasAccuracy() ? location.getAccuracy() : 0,
                location.hasBearing() ? location.getBearing() : 0, type, city, pois);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(fix);
                    }
                }
            }
        });
    }
}
