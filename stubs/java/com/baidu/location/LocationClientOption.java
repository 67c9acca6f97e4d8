// Stand-in for the Baidu location SDK's LocationClientOption: what the LocationClient reads and reports.
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;
    boolean needPoiList;
    boolean openGps;
    int autoNotifyInterval;
    int autoNotifyDistance;

    public enum LocationMode {
        Hight_Accuracy
    }

    /** High accuracy is the only mode: GPS when the option opens it, else the network provider. */
    public void setLocationMode(LocationMode mode) {
    }

    /** Coordinates are passed on as the device gives them; no datum is converted. */
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    /** The semantic description is not produced. */
    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
        needPoiList = need;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    /** The heading reported is the device's bearing, when it has one. */
    public void setNeedDeviceDirect(boolean need) {
    }

    /** No crash reports are collected. */
    public void SetIgnoreCacheException(boolean ignore) {
    }

    /** Fixes are also reported as the device moves, at most every minTimeInterval ms and minDistance m. */
    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int sensitivity) {
        // The sensitivity argument is ignored here, unlike the Baidu SDK, where it sets how
        // readily movement triggers a fix.
        autoNotifyInterval = minTimeInterval;
        autoNotifyDistance = minDistance;
    }
}
