// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of map status, worked out against the map's
// current status and view size when it is applied.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
    MapStatusUpdate() {
    }

    abstract MapStatus apply(MapStatus current, int width, int height, float density);
}
