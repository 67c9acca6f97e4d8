package selrinix.schundaupassenger.tools;

import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

/**
 * Geometry helpers for a marker moving along a Baidu map polyline, treating longitude as x and
 * latitude as y on a flat plane. The polyline getAngle picks two consecutive points and passes
 * them to the point-pair getAngle, which uses getSlope to turn the segment into a heading in
 * degrees. getXMoveDistance scales the fixed step DISTANCE by a slope.
 */
public class TrackUtils {
    //每移动距离
    private static final double DISTANCE = 0.000020;
    //时间间隔 ,速度=DISTANCE/(TIME_INTERVAL/1000)
    private static final int TIME_INTERVAL = 50;

    // 计算移动的角度
    public static double getAngle(Polyline mPolyline, int startIndex) {
        double anglerotate;
        //测试默认一个角度
        if (null == mPolyline) {
            // Both points are equal, so getSlope returns Double.MAX_VALUE and, since latitude does
            // not increase, the result is 180.
            anglerotate = getAngle(new LatLng(40.056865, 116.307766), new LatLng(40.056865, 116.307766));

        } else {
            // The segment needs a point after startIndex, so the last point cannot start one.
            if ((startIndex + 1) >= mPolyline.getPoints().size()) {
                throw new RuntimeException("index out of bonds");
            }
            LatLng startPoint = mPolyline.getPoints().get(startIndex);
            LatLng endPoint = mPolyline.getPoints().get(startIndex + 1);
            anglerotate = getAngle(startPoint, endPoint);
        }
        return anglerotate;
    }

    //计算角度三角变换 和正北方向的角度
    public static double getAngle(LatLng fromPoint, LatLng toPoint) {
        //正北方向0度  地图正东是0度 需要换算
        double angle = 0;
        double slope = getSlope(fromPoint, toPoint);
        // A vertical segment has no finite slope: due north gives 0, due south or identical points
        // give 180.
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                angle = 0;
            } else {
                angle = 180;
            }
            return angle;
        }
        float deltAngle = 0;
        // Math.atan only covers -90 to 90 degrees, so when the latitude change and the slope have
        // opposite signs the other half-plane is reached by adding 180.
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }

        // Example: from (0,0) to (lat 1, lng 1) the slope is 1, atan gives 45, giving -45; from
        // (1,1) to (0,0) the 180 is added, giving 135.
        angle = Math.atan(slope) / Math.PI * 180 + deltAngle - 90;
        return angle;
    }

    //y = kx + b  求截距 b = y - kx
    public static double getInterception(double slope, LatLng point) {

        // Intercept b of the line through the point, from y = kx + b with latitude as y.
        return point.latitude - slope * point.longitude;
    }

    //按平面直角坐标系计算斜率，经度相同时返回Double.MAX_VALUE
    public static double getSlope(LatLng fromPoint, LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }

        return (toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude);
    }

    //根据给定的斜率和每次移动的固定距离，计算每次要移动的经纬度
    public static double getXMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        // For slope 1 this is 0.00002 / sqrt(2), about 0.0000141; a vertical slope uses the full
        // step.
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }
}
