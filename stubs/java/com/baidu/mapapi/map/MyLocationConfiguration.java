// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the device's point is shown. In NORMAL mode
// the map does not follow it.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
