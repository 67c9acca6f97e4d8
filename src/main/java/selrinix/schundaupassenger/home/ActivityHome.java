/*
 * Runs the passenger home screen: a map that tracks the phone's location, lets the passenger set a
 * pickup and a destination, estimates a fare, places a ride order and then follows that order
 * through driver events to payment. Server calls go through onRequestPost with an integer tag, and
 * onSuccess and onFailure pick their branch by the same tag. Driver events arrive as chat text
 * messages; onMessageReceived copies their fields into messageEntity and posts a code to handler,
 * which makes the screen changes. Every route search lands in onGetDrivingRouteResult, which reads
 * the texts on the call button and the driver notice to decide whether the route is a fare
 * estimate, a driver-to-pickup line or a trip line. startLatLng, endLatLng, Orderstartlatlng,
 * messageEntity, quHuoEntity, overlay and mMarkerA are shared by these paths, so the order of
 * events decides what each path sees.
 */
package selrinix.schundaupassenger.home;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.base.CustomApplication;
import selrinix.schundaupassenger.entity.AliPayEntity;
import selrinix.schundaupassenger.entity.AppVersionEntity;
import selrinix.schundaupassenger.entity.CXOrderEntity;
import selrinix.schundaupassenger.entity.CalPriceEntity;
import selrinix.schundaupassenger.entity.DriverEntity;
import selrinix.schundaupassenger.entity.DriverListEntity;
import selrinix.schundaupassenger.entity.EMMessageEntity;
import selrinix.schundaupassenger.entity.OrderJXEntity;
import selrinix.schundaupassenger.entity.QuHuoEntity;
import selrinix.schundaupassenger.entity.UserEntity;
import selrinix.schundaupassenger.entity.WXpayEntity;
import selrinix.schundaupassenger.login.ActivityWeb;
import selrinix.schundaupassenger.login.UpdateAppActivity;
import selrinix.schundaupassenger.network.MsgEntity;
import selrinix.schundaupassenger.service.GrayService;
import selrinix.schundaupassenger.tools.DialogTakingTaxi;
import selrinix.schundaupassenger.tools.DrivingRouteOverlay;
import selrinix.schundaupassenger.tools.KeywithValueUtil;
import selrinix.schundaupassenger.tools.LoadingDialog;
import selrinix.schundaupassenger.tools.LogUtils;
import selrinix.schundaupassenger.tools.NewbieGuideManager;
import selrinix.schundaupassenger.tools.PayManager;
import selrinix.schundaupassenger.tools.PayResult;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import selrinix.schundaupassenger.tools.PublicInterface;
import selrinix.schundaupassenger.tools.ScreenUtils;
import selrinix.schundaupassenger.tools.SpeechUtils;
import selrinix.schundaupassenger.tools.TrackUtils;
import selrinix.schundaupassenger.tools.Utils;
import selrinix.schundaupassenger.widget.CustomRatingBar;
import selrinix.schundaupassenger.widget.RoundImageView;

/**
 * App主页
 */
public class ActivityHome extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        BaiduMap.OnMapStatusChangeListener, SensorEventListener, OnGetGeoCoderResultListener, OnGetRoutePlanResultListener,
        DialogTakingTaxi.OnDialogTakingTaxiListening, EMMessageListener, PayManager.OnPayManagerListening {
    /**
     * Request code for the runtime permission request made in init; onRequestPermissionsResult
     * only checks the grant results when it gets this code.
     */
    private static final int REQUEST_PERMISSION_CODE=12;

    /**
     * Order kinds sent as the "type" field of the price request. TAXI is the one used on this
     * screen; EXPRESSAGE also makes calPrice compare startDistrict with endDistrict.
     */
    private static final int TAXI =1;
    private static final int EXPRESSAGE =2;
    /**
     * Serves two purposes: init passes it to the location client's auto-notify mode as 30 and as
     * 30 * 1000 = 30000, and drivermove sleeps this many milliseconds between marker steps.
     */
    private static final int TIME_INTERVAL = 30;

    /**
     * Side menu. rl is its sliding panel, which initMap sets to 60% of the screen width, and the
     * head icon opens it.
     */
    private DrawerLayout drawer;
    private RelativeLayout rl;
    private RoundImageView riv_activity_home_menu_head;
    private TextView tv_activity_home_menu_name;
    private LinearLayout lv_activity_home_menu_order;
    private LinearLayout lv_activity_home_menu_wallet;
    private LinearLayout lv_activity_home_menu_service;
    private LinearLayout lv_activity_home_menu_share;
    private LinearLayout lv_activity_home_menu_jiaocheng;
    private LinearLayout lv_activity_home_menu_setting;
    private ImageView iv_activity_home_menu_order_receiving;

    /**
     * Used as both the request code and the expected result code for the address picker, so
     * onActivityResult only accepts a pick that returns this same code as its result.
     */
    public static final int ADDRESS_REQUEST_CODE = 200;
    /**
     * Request code handled in onActivityResult for the coupon page. When a coupon choice comes
     * back with empty data, the coupon box is unchecked again.
     */
    public static final int ORDER_REQUEST_COUPON= 300;
    /**
     * Request code used by qxOrder for the cancel-reason page. A confirmed cancel resets the whole
     * screen in onActivityResult.
     */
    public static final int ORDER_REQUEST_CANCEL= 350;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private ImageView riv_activity_home_head;
    private ImageView iv_activity_home_location;
    private TextView tv_activity_home_startaddress;
    private TextView tv_activity_home_endadress;
    private LinearLayout ll_activity_home_take_taxi;
    private TextView tv_activity_home_take_taxi_one;
    private ImageView iv_activity_home_fancy_marker;
    private ImageView iv_notification;
    private ImageView iv_pot;

    private LinearLayout ll_activity_home_head_wz;
    private LinearLayout ll_activity_home_head_sj;
    private RoundImageView riv_activity_home_head_sj;
    private TextView tv_activity_order_details_driver_name;
    private TextView tv_activity_order_details;
    private TextView tv_activity_order_details_driver_car;
    private CustomRatingBar crb_activity_order_details;
    private ImageView iv_activity_order_details_driver_phoen;
    private TextView tv_activity_order_details_driver_notice;
    private TextView tv_activity_home_menu_voice;
    private LinearLayout ll_activity_home_address;

    private RelativeLayout rl_activity_home_fy;
    private ImageView tv_activity_home_what;
    private TextView tv_activity_home_fy;
    private TextView tv_activity_home_jl;
    private TextView tv_activity_home_sj;
    private TextView tv_fy_title;
    private CheckBox cb_activity_order_details_coupon;
    private TextView tv_activity_home_qx;
    private LinearLayout ll_qx;
    private TextView tv_distanceinfo;
    private TextView tv_gpstip;

    /**
     * Created in initMap and stopped in onDestroy. Fixes reach MyLocationListener, then bdLocation
     * and showLocation.
     */
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * When true, the next accepted fix moves the map onto the phone, fills the pickup text and
     * reloads nearby cars. startLocation and getNowLocation set it, and showLocation clears it.
     */
    private boolean isFirstLoc = true;
    /**
     * Last accepted fix. The upload thread, the compass callback and the address clicks read it,
     * and each of them does nothing while it is still null.
     */
    private BDLocation bdLocation;
    /**
     * Location layer data. It is rebuilt from bdLocation both on every fix and on each heading
     * change larger than 1 degree.
     */
    private MyLocationData locData;
    /**
     * Car icon for nearby drivers; addDrivers creates it on first use and then reuses it.
     */
    private BitmapDescriptor bitmap;

    /**
     * Reverse geocoder that turns the map-centre pickup point into a place name; its results go to
     * onGetReverseGeoCodeResult.
     */
    private GeoCoder mSearch = null;
    /**
     * One route planner for the fare estimate, the driver-to-pickup line and the trip line. All of
     * their results come back through onGetDrivingRouteResult.
     */
    private RoutePlanSearch mPlanSearch = null;
    /**
     * Last successful route. When cxOrder finds no running order, it is the route whose duration
     * and distance takeTaxi sends with the order.
     */
    private DrivingRouteResult mdrivingRouteResult;
    /**
     * A single route overlay reused for every route. Type 0 is chosen while the driver is coming
     * to the pickup and type 1 otherwise; deleteRoute creates it with type 1 if it does not exist
     * yet.
     */
    private DrivingRouteOverlay overlay;
    /**
     * Drivers from the latest non-empty nearby-car reply; each such reply replaces the list's
     * contents.
     */
    private List<DriverEntity> driverEntityList = new ArrayList<>();

    /**
     * Holds 0 until the first back press, and that 0 lets the first press only show the exit hint.
     */
    private long firstTime;  //上次按返回键的毫秒
    private long getLocTime; //上次切换到刷新定位的毫秒
    private ObjectAnimator locationLoad;

    /**
     * Set when code moves the map (first fix, picked pickup) so that the next camera-finish
     * callback skips one reverse geocode; without it that lookup would overwrite the pickup name
     * with a lookup result.
     */
    private boolean isActivityAddressWrite;
    /**
     * The bill from the server (tags 18, 19 and 35). Payment selection and paySuccess read its
     * order id, amounts and discount.
     */
    private QuHuoEntity quHuoEntity;
    /**
     * Driver and order details for the current order. Chat messages 800, 806 and 901 fill it, and
     * so does a startup order query that finds a running order; the driver card, the phone button,
     * the coupon call and pay() read it.
     */
    private EMMessageEntity messageEntity = new EMMessageEntity();
    private Polyline mPolyline;
    /**
     * Driver car marker on the map. The 901 trail redraw replaces it, drivermove moves it, and
     * scdriverlocation removes it and sets it to null.
     */
    private Marker mMarkerA;

    /**
     * Used to register the orientation sensor in onResume and to unregister it in onStop.
     */
    private SensorManager mSensorManager;
    /**
     * Heading from the previous sensor sample. It is updated on every sample, so a redraw needs a
     * jump of more than 1 degree between two samples.
     */
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;
    /**
     * When true, a nearby-car refresh first clears the map's overlays, and an empty reply shows
     * the no-car window. Cancelling an order, finding no running order or a failed order query
     * sets it; an order query that finds an order in an unknown state clears it.
     */
    private boolean isFirstPop=false;

    /**
     * GPS状态
     */
    private int GPS_HANDLER =100001;
    /**
     * Read by initGPS at startup and by mGpsMonitor each time the location settings change.
     */
    private LocationManager mLocationManager;
    /**
     * Starts true. mGpsMonitor refreshes it and handler reads it when it gets the GPS_HANDLER
     * code.
     */
    private boolean GPSenable=true;// 判断GPS是否正常启动
    /**
     * Watches the allowed-location-providers setting. It is created with no handler, so it does
     * not post the UI change itself; it sends GPS_HANDLER to handler, which shows or hides the GPS
     * tip. initView registers it and onDestroy unregisters it.
     */
    private final ContentObserver mGpsMonitor = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            GPSenable=mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            handler.sendEmptyMessage(GPS_HANDLER);

        }
    };
    /**
     * Pickup frozen when an order is placed or found running. The driver-to-pickup route and the
     * driver-distance text use it, so it stays fixed even if startLatLng later changes; a
     * confirmed cancel sets it back to null.
     */
    private LatLng Orderstartlatlng;
    /**
     * Current pickup. The first fix, a picked pickup address or the map centre after the user
     * drags the map sets it.
     */
    private LatLng startLatLng;
    /**
     * Destination from the address picker, or from a running order found at startup. takeTaxi, the
     * trip route on 804 and the fare estimate read it.
     */
    private LatLng endLatLng;

    /**
     * 调用接口传的地址
     */
    private String endDistrict = null;
    /**
     * District names compared only by calPrice when the order kind is EXPRESSAGE.
     */
    private String startDistrict = null;

    /**
     * Set when the driver-to-pickup route is requested after an accept, so the matching route
     * result zooms the map to the route once and then clears it.
     */
    private boolean isFirstToSpan = false;
    /**
     * The last callcar request, kept so that continueTakeTaxi can send it again unchanged.
     */
    private RequestParams nextRequestParams = null;
    /**
     * True while a delayed re-send of the order is pending. Stopping the call, a driver accept, a
     * "success" reply or the delayed thread itself clears it, and the thread only re-sends while
     * it is still true.
     */
    private boolean isTakeTaxi = false;
    /**
     * Reply to the last callcar request. tzCallcar and jxCallcar send its ordertempid.
     */
    private OrderJXEntity orderJXEntity;
    /**
     * The "calling a car" dialog. Its callbacks come back to onType, and it is hidden and dropped
     * once a driver accepts or the trip is running.
     */
    private DialogTakingTaxi dialogTakingTaxi;

    /**
     * Once true, onMessageReceived ignores every later chat message. Pressing the call button or
     * getting a callcar reply sets it back to false.
     */
    private boolean orderFinishMsg = false;//来着环信的订单结束消息通知
    /**
     * Every UI change driven by driver events runs here. It has no looper argument, so it uses the
     * looper of the thread that creates the activity. Codes 800, 805, 804, 802, 808, 806, 901 and
     * 911 come from onMessageReceived (802 also from the startup query), and GPS_HANDLER comes
     * from mGpsMonitor.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Driver accepted: fill the driver card from messageEntity, hide the address and call
            // controls and the centre pin, drop the taxi dialog, then ask for a route from the
            // driver to the frozen pickup.
            if (800 ==msg.what) {//司机接单
                tv_activity_home_fy.setBackgroundResource(R.drawable.fillet_color_black_5);
                // Quote characters are stripped from the image URL before it is loaded, with a
                // default driver image as the placeholder.
                x.image().bind(riv_activity_home_head_sj, messageEntity.headImageUrl.replace("\"", ""),
                        Utils.getSImageOptions(CustomApplication.getInstance(), R.drawable.driver));
                tv_activity_order_details_driver_name.setText(messageEntity.userName);
                // The rating bar gets half of the credit value, so a credit of "8" gives 4.0. A
                // credit that is not a number throws NumberFormatException here.
                crb_activity_order_details.setProgress(0.5f * Float.parseFloat(messageEntity.credit));
                tv_activity_order_details.setText(messageEntity.credit);
                if ("1".equals(messageEntity.orderType)) {
                    tv_activity_order_details_driver_notice.setText("司机已接单，请在上车点耐心等待");
                } else {
                    tv_activity_order_details_driver_notice.setText("司机已接单，请耐心等待");
                }
                tv_activity_order_details_driver_car.setText(messageEntity.carnum + "　" + messageEntity.license_drivercarnamecolor);
                ll_qx.setVisibility(View.VISIBLE);
                ll_activity_home_head_wz.setVisibility(View.GONE);
                ll_activity_home_head_sj.setVisibility(View.VISIBLE);
                tv_activity_home_menu_voice.setVisibility(View.GONE);
                ll_activity_home_address.setVisibility(View.GONE);
                ll_activity_home_take_taxi.setVisibility(View.GONE);
                iv_activity_home_fancy_marker.setVisibility(View.GONE);
                if (dialogTakingTaxi != null) {
                    dialogTakingTaxi.hide();
                    dialogTakingTaxi = null;
                }
                //画路线
                isFirstToSpan = true;
                // Driver coordinates come as strings from the chat message; a missing or
                // non-numeric value throws here, before the route request.
                double dlat = Double.parseDouble(messageEntity.lat);
                double dlng = Double.parseDouble(messageEntity.lon);
                LatLng driverLatLng = new LatLng(dlat, dlng);
                // Relies on Orderstartlatlng having been set by takeTaxi or by the startup order
                // query.
                LatLng pickupLatLng = new LatLng(Orderstartlatlng.latitude, Orderstartlatlng.longitude);

                PlanNode driverNode = PlanNode.withLocation(driverLatLng);
                PlanNode pickupNode = PlanNode.withLocation(pickupLatLng);
                // The result arrives in onGetDrivingRouteResult while the notice shows the accept
                // text, so the overlay switches to type 0 and, because isFirstToSpan is set, the
                // map zooms to the route.
                mPlanSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(driverNode).to(pickupNode));//画路线
            } else if (805 ==msg.what) {//司机到达
                tv_activity_order_details_driver_notice.setText("司机已到达您的位置");
            } else if (804 ==msg.what) {//司机出发
                if ("1".equals(messageEntity.orderType)) {
                    tv_activity_home_fy.setClickable(false);
                    tv_activity_home_fy.setBackgroundResource(R.drawable.fillet_color_black_5);
                    tv_activity_order_details_driver_notice.setText("正在前往您的目的地");
                    scdriverlocation();
                    clearMark();
                } else {
                    tv_activity_order_details_driver_notice.setText("开始为您送货");
                }
                ll_qx.setVisibility(View.GONE);
                tv_fy_title.setText("行程计费中");
                rl_activity_home_fy.setVisibility(View.VISIBLE);
                tv_activity_home_fy.setText("实时费用：0.00元");
                tv_activity_home_jl.setText("0.00公里");
                tv_activity_home_sj.setText("0分钟");
                // Uses the current startLatLng and endLatLng, not the frozen pickup; both must be
                // non-null or this throws.
                double startlat = startLatLng.latitude;
                double startlng = startLatLng.longitude;
                double endlat = endLatLng.latitude;
                double endlng = endLatLng.longitude;
                LatLng start = new LatLng(startlat, startlng);
                LatLng end = new LatLng(endlat, endlng);
                PlanNode stNode = PlanNode.withLocation(start);
                PlanNode enNode = PlanNode.withLocation(end);
                // The notice no longer shows the accept text, so this route is drawn as type 1.
                // isFirstToSpan is only set by the accept path, so this route does not zoom the
                // map by itself.
                mPlanSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(stNode).to(enNode));//画路线
            } else if (802 ==msg.what) {//目的地
                // Arrival is handled only for passenger orders. It turns the fare button into an
                // active pay button with the amount from messageEntity, and pay() then asks the
                // server for the final bill.
                if ("1".equals(messageEntity.orderType)) {
                    tv_fy_title.setText("费用结算");
                    tv_activity_home_fy.setClickable(true);
                    tv_activity_home_fy.setBackgroundResource(R.drawable.fillet_color_orange_5);
                    tv_activity_home_fy.setText("支付费用：" + messageEntity.ordersum + "元");
                    tv_activity_order_details_driver_notice.setText("已到达目的地，请支付费用");

                    ll_qx.setVisibility(View.GONE);
                    // The bill comes back as tag 18 or 19, which replaces the amount shown here
                    // with lastpaymoney.
                    pay();
                }
            } else if (808 ==msg.what) {
                tv_activity_home_fy.setClickable(true);
                tv_activity_home_fy.setBackgroundResource(R.drawable.fillet_color_orange_5);
                tv_activity_home_fy.setText("支付费用：" + messageEntity.ordersum + "元");
                tv_activity_order_details_driver_notice.setText("送货订单，需要先支付费用");
                pay();
            } else if (806 ==msg.what) {//行车中
                // Trip running: the running fare, distance and minutes come from messageEntity,
                // which initWith806 filled just before this code was posted.
                tv_activity_home_fy.setClickable(false);
                if ("1".equals(messageEntity.orderType)) {
                    tv_activity_order_details_driver_notice.setText("司机正带着你火速前往目的地");
                } else {
                    tv_activity_order_details_driver_notice.setText("司机已在送货中，请耐心等待");
                }
                ll_qx.setVisibility(View.GONE);
                ll_activity_home_head_wz.setVisibility(View.GONE);
                tv_activity_home_menu_voice.setVisibility(View.GONE);
                ll_activity_home_address.setVisibility(View.GONE);
                ll_activity_home_take_taxi.setVisibility(View.GONE);
                if (dialogTakingTaxi != null) {
                    dialogTakingTaxi.hide();
                    dialogTakingTaxi = null;
                }
                rl_activity_home_fy.setVisibility(View.VISIBLE);
                tv_activity_home_fy.setText("实时费用：" + messageEntity.ordersum + "元");
                tv_activity_home_jl.setText(messageEntity.distance + "公里");
                tv_activity_home_sj.setText(messageEntity.timemin + "分钟");
            } else if (901 ==msg.what) {
                // 实时更新地图上司机位置
                if ((!lastlat.equals(messageEntity.lat) || !lastlon.equals(messageEntity.lon)) && (!TextUtils.isEmpty(messageEntity.lon) && !TextUtils.isEmpty(messageEntity.lat))) {
                    // Reached only when the driver's coordinate strings differ from the last ones
                    // drawn and neither is empty. They are compared as text, so "30.1" and "30.10"
                    // count as a move.
                    lastlat = messageEntity.lat;
                    lastlon = messageEntity.lon;
                    double lat = Double.parseDouble(messageEntity.lat);
                    double lon = Double.parseDouble(messageEntity.lon);
                    LatLng driverLatLng = new LatLng(lat, lon);
                    // The point is added to the static trail. drawPolyLine draws the trail and the
                    // distance text; drivermove then animates the marker along it and trims the
                    // oldest point.
                    latlngs.add(driverLatLng);
                    drawPolyLine(driverLatLng);
                    drivermove();
                }
            } else if (911 ==msg.what) {
                // Nobody took the order or the driver cancelled: the screen goes back to address
                // entry with an empty destination, the driver marker is removed and a new fix is
                // requested.
                showToast("附近没有司机接单或司机已取消订单");
                ll_activity_home_head_wz.setVisibility(View.VISIBLE);
                ll_activity_home_head_sj.setVisibility(View.GONE);
                tv_activity_home_menu_voice.setVisibility(View.GONE);
                ll_activity_home_address.setVisibility(View.VISIBLE);
                ll_activity_home_take_taxi.setVisibility(View.GONE);
                rl_activity_home_fy.setVisibility(View.GONE);
                tv_activity_home_endadress.setText("");
                ll_qx.setVisibility(View.GONE);
                scdriverlocation();
                getNowLocation();
            } else if(GPS_HANDLER ==msg.what){
                // GPSenable was refreshed by mGpsMonitor just before this code was posted.
                if(GPSenable) {
                    tv_gpstip.setVisibility(View.GONE);
                }else {
                    tv_gpstip.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Only one of these two is set per payment. onPaySelect clears both, the matching server reply
     * sets one, and paySuccess sends the pay type of whichever is non-null.
     */
    WXpayEntity wXpayEntity;
    AliPayEntity aliPayEntity;
    /**
     * Local broadcast receiver for WeChat pay results, registered in initView and unregistered in
     * onDestroy.
     */
    private PayReceiver payReceiver;
    /**
     * Trail of driver positions from 901 messages. It is static, so it is shared by every instance
     * of this screen; the call button clears it and drivermove trims it to its newest point.
     */
    private static List<LatLng> latlngs = new ArrayList<>();
    /**
     * Last drawn driver coordinates as strings. The empty start value means the first non-empty
     * 901 position is always drawn.
     */
    private String lastlat = "";
    private String lastlon = "";
    /**
     * Set when the permission dialog sends the user to the app settings page, so onStart can
     * recreate the screen once on return.
     */
    private boolean goToSystemSetting=false;


    /**
     * Runs before initView. On Android 6 and later it asks for the three permissions only if any
     * is denied; the answer arrives later in onRequestPermissionsResult, and this method goes on
     * without waiting for it.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // 保持屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //解决安卓6.0以上未授权情况下无法定位
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Index order matters: the check below reads permissions[0], [1] and [2] by position.
            String[] permissions={Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            if (ActivityCompat.checkSelfPermission(ActivityHome.this, permissions[0]) == PackageManager.PERMISSION_DENIED
                    || ActivityCompat.checkSelfPermission(ActivityHome.this, permissions[1]) == PackageManager.PERMISSION_DENIED
                    || ActivityCompat.checkSelfPermission(ActivityHome.this, permissions[2]) == PackageManager.PERMISSION_DENIED) {
                // Asks for all three at once even if only one is missing, so the result array has
                // three entries.
                ActivityCompat.requestPermissions(ActivityHome.this, permissions, REQUEST_PERMISSION_CODE);
            }
        }

        hideTitle();
        inflateLaout(R.layout.activity_home);

        // Only fetched here; the orientation listener is registered in onResume.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);//注册方向传感器
        // 初始化地理编码搜索模块，注册搜索事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        // 初始化路径搜索模块，注册搜索事件监听
        mPlanSearch = RoutePlanSearch.newInstance();
        mPlanSearch.setOnGetRoutePlanResultListener(this);
        // Bound to the main looper, so drivermove's background thread can move the driver marker
        // through it.
        mHandler= new Handler(Looper.getMainLooper());

        //激活服务
        Intent intent = new Intent(getApplicationContext(), GrayService.class);
        // The service is started on every creation of this screen.
        startService(intent);
    }


    /**
     * Binds all views and wires this activity as their click listener, then starts the map and
     * location, the chat listener, the push alias, the WeChat pay receiver, the version check and
     * the running-order query (tag 26). Last come the 15-second location upload loop and the GPS
     * setting watch.
     */
    @Override
    protected void initView() {
        tv_gpstip=(TextView)findViewById(R.id.tv_gpstip);
        riv_activity_home_menu_head = (RoundImageView) findViewById(R.id.riv_activity_home_menu_head);
        tv_activity_home_menu_name = (TextView) findViewById(R.id.tv_activity_home_menu_name);
        lv_activity_home_menu_order = (LinearLayout) findViewById(R.id.lv_activity_home_menu_order);
        lv_activity_home_menu_wallet = (LinearLayout) findViewById(R.id.lv_activity_home_menu_wallet);
        lv_activity_home_menu_service = (LinearLayout) findViewById(R.id.lv_activity_home_menu_service);
        lv_activity_home_menu_share = (LinearLayout) findViewById(R.id.lv_activity_home_menu_share);
        lv_activity_home_menu_jiaocheng = (LinearLayout) findViewById(R.id.lv_activity_home_menu_jiaocheng);
        lv_activity_home_menu_setting = (LinearLayout) findViewById(R.id.lv_activity_home_menu_setting);
        iv_activity_home_menu_order_receiving = (ImageView) findViewById(R.id.iv_activity_home_menu_order_receiving);

        mMapView = (MapView) findViewById(R.id.bmapView);
        riv_activity_home_head = (ImageView) findViewById(R.id.riv_activity_home_head);
        iv_activity_home_location = (ImageView) findViewById(R.id.iv_activity_home_location);
        tv_activity_home_startaddress = (TextView) findViewById(R.id.tv_activity_home_startaddress);
        tv_activity_home_endadress = (TextView) findViewById(R.id.tv_activity_home_endadress);
        ll_activity_home_take_taxi = (LinearLayout) findViewById(R.id.ll_activity_home_take_taxi);
        tv_activity_home_take_taxi_one = (TextView) findViewById(R.id.tv_activity_home_take_taxi_one);
        iv_activity_home_fancy_marker = (ImageView) findViewById(R.id.iv_activity_home_fancy_marker);
        iv_notification = (ImageView) findViewById(R.id.iv_notification);
        iv_pot = (ImageView) findViewById(R.id.iv_pot);

        ll_activity_home_head_wz = (LinearLayout) findViewById(R.id.ll_activity_home_head_wz);
        ll_activity_home_head_sj = (LinearLayout) findViewById(R.id.ll_activity_home_head_sj);
        riv_activity_home_head_sj = (RoundImageView) findViewById(R.id.riv_activity_home_head_sj);
        tv_activity_order_details_driver_name = (TextView) findViewById(R.id.tv_activity_order_details_driver_name);
        tv_activity_order_details = (TextView) findViewById(R.id.tv_activity_order_details);
        tv_activity_order_details_driver_car = (TextView) findViewById(R.id.tv_activity_order_details_driver_car);
        crb_activity_order_details = (CustomRatingBar) findViewById(R.id.crb_activity_order_details);
        iv_activity_order_details_driver_phoen = (ImageView) findViewById(R.id.iv_activity_order_details_driver_phoen);
        tv_activity_order_details_driver_notice = (TextView) findViewById(R.id.tv_activity_order_details_driver_notice);
        tv_activity_home_menu_voice = (TextView) findViewById(R.id.tv_activity_home_menu_voice);
        ll_activity_home_address = (LinearLayout) findViewById(R.id.ll_activity_home_address);

        rl_activity_home_fy = (RelativeLayout) findViewById(R.id.rl_activity_home_fy);
        tv_activity_home_what = (ImageView) findViewById(R.id.tv_activity_home_what);
        tv_activity_home_fy = (TextView) findViewById(R.id.tv_activity_home_fy);
        tv_activity_home_jl = (TextView) findViewById(R.id.tv_activity_home_jl);
        tv_activity_home_sj = (TextView) findViewById(R.id.tv_activity_home_sj);
        tv_fy_title = (TextView) findViewById(R.id.tv_fy_title);
        cb_activity_order_details_coupon = (CheckBox) findViewById(R.id.cb_activity_order_details_coupon);
        tv_activity_home_qx = (TextView) findViewById(R.id.tv_activity_home_qx);
        ll_qx = (LinearLayout) findViewById(R.id.ll_qx);
        tv_distanceinfo = (TextView) findViewById(R.id.tv_distanceinfo);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        rl = (RelativeLayout) findViewById(R.id.rl);


        iv_activity_home_location.setOnClickListener(this);
        riv_activity_home_menu_head.setOnClickListener(this);
        tv_activity_home_menu_name.setOnClickListener(this);
        lv_activity_home_menu_order.setOnClickListener(this);
        lv_activity_home_menu_wallet.setOnClickListener(this);
        lv_activity_home_menu_service.setOnClickListener(this);
        lv_activity_home_menu_share.setOnClickListener(this);
        lv_activity_home_menu_jiaocheng.setOnClickListener(this);
        lv_activity_home_menu_setting.setOnClickListener(this);
        iv_activity_home_menu_order_receiving.setOnClickListener(this);
        riv_activity_home_head.setOnClickListener(this);
        tv_activity_home_startaddress.setOnClickListener(this);
        tv_activity_home_endadress.setOnClickListener(this);
        tv_activity_home_take_taxi_one.setOnClickListener(this);
        // The call button stays disabled until a fare estimate (tag 32) or a callcar reply (tag
        // 16) arrives, or a callcar request fails.
        tv_activity_home_take_taxi_one.setClickable(false);
        iv_notification.setOnClickListener(this);
        cb_activity_order_details_coupon.setOnCheckedChangeListener(this);
        iv_activity_order_details_driver_phoen.setOnClickListener(this);
        tv_activity_home_fy.setOnClickListener(this);
        tv_activity_home_qx.setOnClickListener(this);
        tv_activity_home_what.setOnClickListener(this);
        tv_gpstip.setOnClickListener(this);
        // initMap needs mMapView and rl, so it must run after the views are bound.
        initMap();
        // Removed in onDestroy. Messages reach onMessageReceived, and their effects reach handler.
        EMClient.getInstance().chatManager().addMessageListener(this);
        //小米推送设置别名为手机号
        bindMipush();
        // Only broadcasts sent through LocalBroadcastManager inside this app reach this receiver;
        // PayReceiver also checks the prepay id.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("selrinix.schundaudriver.wx.pay");
        payReceiver = new PayReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver, intentFilter);
        // 更新有无
        updateAPP();
        // Asks the server for an order that is still running. At startup endLatLng is null, so a
        // "no order" reply only sets isFirstPop and does not place an order.
        cxOrder();
        //更新定位
        updateLocation();

        //处理GPS
        mLocationManager= (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Observes only the allowed-providers setting, so switching GPS on or off in system
        // settings updates the tip.
        getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false,  mGpsMonitor);
        // Sets the tip once at startup, because the observer only reports later changes.
        initGPS();
    }

    /**
     * Starts a background loop that runs until the activity is destroyed. Every 15 seconds it
     * posts the passenger id and the latest fix to the server under tag 31, but only when a fix
     * and a stored user exist.
     */
    private void updateLocation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isDestroyed()) {
                    try {
                        // Reads the user from preferences twice per pass. Both reads must return a
                        // user, or the id lookup throws.
                        if (bdLocation != null && PreferenceUtils.getUser(ActivityHome.this) != null) {
                            RequestParams requestParams = new RequestParams(getUrl("/login_vc/updatelocation_passenger"));
                            requestParams.addBodyParameter("passengerid", PreferenceUtils.getUser(ActivityHome.this).id);
                            requestParams.addBodyParameter("lat", "" + bdLocation.getLatitude());
                            requestParams.addBodyParameter("lon", "" + bdLocation.getLongitude());
                            onRequestPost(31, requestParams, new MsgEntity());
                        }
                        // The sleep also happens when nothing was sent, so the first upload can
                        // come up to 15 seconds after the first fix.
                        Thread.sleep(15000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                }
            }
        }).start();
    }

    /**
     * Shows the tip when the GPS provider is off and hides it otherwise.
     */
    private void initGPS() {
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            tv_gpstip.setVisibility(View.VISIBLE);
        }else{
            tv_gpstip.setVisibility(View.GONE);
        }
    }



    /**
     * Uses the user's phone number as the push alias and skips it when the phone is null. The user
     * itself must exist here.
     */
    private void bindMipush() {
        if (PreferenceUtils.getUser(this).phone != null) {
            MiPushClient.setAlias(this, PreferenceUtils.getUser(this).phone, null);
        }
    }

    /**
     * Configures the map and the location client, starts locating, then sizes the drawer panel.
     * For example, on a 1080-pixel-wide screen the panel becomes (int)(1080 * 0.6) = 648 pixels.
     */
    private void initMap() {
        mMapView.showZoomControls(false);// 不显示放大缩小按钮
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapStatusChangeListener(this);// 地图状态监听
        // The location layer has to be enabled before setMyLocationData calls in showLocation and
        // onSensorChanged can show the blue dot.
        mBaiduMap.setMyLocationEnabled(true);// 位置跟踪设置
        // NORMAL mode does not move the map on each fix; only showLocation recentres it, and only
        // when isFirstLoc is set.
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mBaiduMap.setMyLocationConfigeration(config);


        // The listener must be registered before start(), or the first fixes have nowhere to go.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        // Results are asked for in bd09ll, the system whose coordinates are passed straight into
        // the map's LatLng values here without conversion.
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系

        option.setIsNeedAddress(true);//可选，设置是否需要地址信息
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//可选，设置是否需要POI结果
        option.setOpenGps(true);//可选，默认false，设置是否使用gps
        option.setNeedDeviceDirect(true);//可选，默认false，设置是否需要设备方向结果
        option.SetIgnoreCacheException(true);//可选，默认false，设置是否收集CRASH信息，默认收集
        // Besides the explicit requests, the client also notifies on its own under these time and
        // distance settings.
        option.setOpenAutoNotifyMode(TIME_INTERVAL * 1000, TIME_INTERVAL, 1);
        mLocationClient.setLocOption(option);
        // Goes through startLocation so isFirstLoc is true and the first fix centres the map.
        startLocation();

        // Screen width in pixels; the 0.6 factor below gives the drawer panel its width.
        int width = ScreenUtils.getScreenWidth(this);
        ViewGroup.LayoutParams lp = rl.getLayoutParams();
        lp.width = (int) (width * 0.6);
        rl.setLayoutParams(lp);
    }

    /**
     * Resets isFirstLoc before starting, so the next fix is treated as a first fix.
     */
    private void startLocation() {
        isFirstLoc = true;
        mLocationClient.start();  //调用LocationClient的start()方法，便可发起定位请求
    }

    /**
     * 刷新当前位置
     */
    private void getNowLocation() {
        // Shows the centre pin again, which re-enables the drag-to-pick-pickup logic in
        // onMapStatusChangeFinish.
        iv_activity_home_fancy_marker.setVisibility(View.VISIBLE);
        if (locationLoad != null) {
            locationLoad.start();
        } else {
            // Spins the locate button through 1800 degrees, five full turns, over 2 seconds at
            // constant speed. showLocation cancels it when the fix arrives, and later refreshes
            // reuse the same animator.
            locationLoad = ObjectAnimator.ofFloat(iv_activity_home_location,
                    "rotation", 0f, 1800f);
            locationLoad.setDuration(2000);
            locationLoad.setInterpolator(new LinearInterpolator());
            locationLoad.start();
        }
        // With the flag set, the requested fix recentres the map, resets the pickup text and
        // reloads nearby cars.
        isFirstLoc = true;
        mLocationClient.requestLocation();
    }

    /**
     * Picks the action by which view was clicked. Several branches only open another screen; the
     * ones below change order state.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == riv_activity_home_menu_head || view == tv_activity_home_menu_name) {
            // 个人信息
            ActivityPersonalData.launchActivity(this);
        } else if (view == lv_activity_home_menu_order) {
            // 我的订单
            ActivityMyOrder.launchActivity(this);
        } else if (view == lv_activity_home_menu_wallet) {
            // 优惠券
            ActivityCoupon.launchActivity(this, "GET_COUPON");
        } else if (view == lv_activity_home_menu_service) {
            // 多彩服务
            ActivityService.launchActivity(this);
        } else if (view == lv_activity_home_menu_share) {
            // 分享朋友
            ActivityShare.launchActivity(this);
        } else if (view == lv_activity_home_menu_jiaocheng) {
            // 叫车教程
            ActivityWeb.launchActivity(this, "叫车教程", "http://taxi-app.example/?s=161&t=16&p=1&m=com.view&id=801");
        } else if (view == lv_activity_home_menu_setting) {
            // 设置
            ActivitySetting.launchActivity(this);
        } else if (view == iv_activity_home_menu_order_receiving) {
            // 拨打电话
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:000-0000000"));
            startActivity(intent);
        } else if (view == riv_activity_home_head) {
            drawer.openDrawer(rl);
        } else if (view == iv_activity_home_location) {
            // Limits refresh to once a second: it runs when no refresh has happened yet or more
            // than 1000 ms have passed. A click 600 ms after the last refresh only shows a toast.
            long cuTime = System.currentTimeMillis();
            // A refresh also clears the destination, hides the call button and removes the drawn
            // route, so the passenger starts a new order from the new position.
            if (0 == getLocTime || 1000 < cuTime - getLocTime) {
                getNowLocation();
                // 清空上一次输入的终点
                tv_activity_home_endadress.setText("");
                ll_activity_home_take_taxi.setVisibility(View.GONE);
                deleteRoute();
                getLocTime = cuTime;
            } else {
                showToast("请不要频繁定位");
            }
        } else if (view == tv_activity_home_startaddress) {
            //地址搜索界面
            if (bdLocation != null) {
                ActivityAddressWrite.launchActivity(this, bdLocation.getCity(), "上车点"
                        , Utils.getString(tv_activity_home_endadress));
            }
        } else if (view == tv_activity_home_endadress) {
            //地址搜索界面
            if (bdLocation != null) {
                ActivityAddressWrite.launchActivity(this, bdLocation.getCity(), "目的地",
                        Utils.getString(tv_activity_home_startaddress));
            }
        } else if (view == tv_activity_home_take_taxi_one) {
            // 普通叫车
            hideNocar();
            // Resets the finish flag so chat messages for the new order are processed again.
            orderFinishMsg = false;
            tv_activity_home_take_taxi_one.setClickable(false);
            // The old driver trail is dropped before the new order so drawPolyLine and drivermove
            // start fresh.
            latlngs.clear();
            // The order itself is not placed here. cxOrder checks for a running order first, and
            // only a "no order" reply (tag 26) calls takeTaxi with the saved route.
            cxOrder();
        } else if (view == iv_notification) {
            // 信息通知
            ActivityNotification.launchActivity(this);
        } else if (view == tv_activity_home_fy) {
            // 支付
            PayManager payManager = new PayManager(this);
            payManager.setoOnPayManagerListening(this);
        } else if (view == tv_activity_home_qx) {
            // 取消订单
            qxOrder();
        } else if (view == iv_activity_order_details_driver_phoen) {
            // 给司机打电话
            if (null != messageEntity && !Utils.isEmpty(messageEntity.phone)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + messageEntity.phone));
                startActivity(intent);
            }
        } else if (view == tv_activity_home_what) {
            // 计费规则
            ActivityWeb.launchActivity(this, "计费规则", "http://www.taxi-app.example/?s=161&t=16&m=com.view&h=116&id=653");
        }else if (view == tv_gpstip){//跳转到系统定位
            // Opens the system location settings; mGpsMonitor then updates the tip when the user
            // changes them.
            Intent    intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * 重写返回键，open时退出应用
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes an open drawer first. Otherwise two presses within 800 ms finish the screen:
        // presses 500 ms apart exit, while presses 900 ms apart only show the hint again. Back is
        // always consumed.
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //先判断侧滑有没有打开
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    long cuTime = System.currentTimeMillis();
                    // A zero firstTime means no earlier press, so the first press only records the
                    // time.
                    if (0 == firstTime || 800 < cuTime - firstTime) {
                        firstTime = cuTime;
                        showToast("再按一次退出");
                    } else {
                        finish();
                    }
                }
                result = true;
                break;
            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The chat and settings listeners are removed first, so late events do not reach a
        // half-released map.
        EMClient.getInstance().chatManager().removeMessageListener(this);
        getContentResolver().unregisterContentObserver(mGpsMonitor);
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // 清除地图覆盖物
        mBaiduMap.clear();
        //退出时释放
        mLocationClient.stop();
        // 释放检索
        mSearch.destroy();
        mPlanSearch.destroy();
        // mMapView is set to null after the map is destroyed; MyLocationListener and drivermove's
        // posted steps check it and drop late updates.
        mMapView.onDestroy();
        mMapView = null;
        if (payReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);
        }
    }

    /**
     * The orientation listener is registered here and unregistered in onStop. The menu avatar and
     * phone are refreshed from preferences each time the screen returns, and the red dot follows
     * the static pushFlag ("1" shows it).
     */
    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);// 注册方向传感器监听
        mMapView.onResume();
        x.image().bind(riv_activity_home_menu_head, PreferenceUtils.getUser(this).userImage,
                Utils.getSImageOptions(this, R.drawable.people));
        tv_activity_home_menu_name.setText(PreferenceUtils.getUser(this).phone);
        if (UserEntity.pushFlag.equals("1")) {
            iv_pot.setVisibility(View.VISIBLE);
        } else {
            iv_pot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        // Unregistered before the superclass call, so no heading updates arrive while the screen
        // is stopped.
        mSensorManager.unregisterListener(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Opens this screen from another BaseActivity with a plain intent and no extras.
     */
    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivityHome.class);
        context.startActivity(intent);
    }

    /**
     * Checking the coupon box registers a one-shot key/value callback and opens the coupon page.
     * When a "COUPON" value comes back, the order's discount is set to it (tag 35). Unchecking
     * sends discount id "0" to remove the discount. Tags 18 and 19 detach this listener while they
     * set the box, so their own setChecked calls do not send requests.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton == cb_activity_order_details_coupon) {
            if (isChecked) {
                KeywithValueUtil.setKeywithValueInterface(new PublicInterface() {
                    @Override
                    public void getkeywithvalue(String key, String value) {
                        // Ignores other keys and a null value; a page that returns without a
                        // choice is handled in onActivityResult by unchecking the box.
                        if (key.equals("COUPON") && value != null) {
                            RequestParams requestParams = new RequestParams(getUrl("/order_vc/updateOrderByDiscount"));
                            requestParams.addBodyParameter("orderid", messageEntity.orderid);
                            requestParams.addBodyParameter("discountid", value);
                            onRequestPost(35, requestParams, new QuHuoEntity());
                        }
                    }
                });
                ActivityCoupon.launchActivity(this, "USE_COUPON");
            } else {
                // Both branches post under tag 35, whose reply replaces the shown amount with the
                // recalculated bill.
                RequestParams requestParams = new RequestParams(getUrl("/order_vc/updateOrderByDiscount"));
                requestParams.addBodyParameter("orderid", messageEntity.orderid);
                requestParams.addBodyParameter("discountid", "0");
                onRequestPost(35, requestParams, new QuHuoEntity());
            }
        }
    }


    /**
     * 显示定位结果
     */
    private void showLocation() {
        // Called from the location listener, so the map changes are run on the UI thread. Each fix
        // updates the location dot. Only the first fix after isFirstLoc is set also moves the map,
        // fills the pickup text and reloads nearby cars.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 设置定位数据
                locData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(bdLocation.getDirection())
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                if (isFirstLoc) {
                    // Marks this camera move as done by code, so the camera-finish callback does
                    // not replace the POI name set below with a reverse-geocode result.
                    isActivityAddressWrite = true;
                    isFirstLoc = false;
                    startLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // Animates to zoom level 18 around the phone's position, which also becomes
                    // the pickup.
                    builder.target(startLatLng).zoom(18f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                    // The first POI near the fix names the pickup when it has a name; otherwise
                    // the old text stays.
                    List<Poi> pois = bdLocation.getPoiList();
                    if (!Utils.isEmpty(pois) && !Utils.isEmpty(pois.get(0).getName())) {
                        tv_activity_home_startaddress.setText(pois.get(0).getName());
                    }
                    //刷新周围司机
                    getNearcar(startLatLng);
                }
                // Stops the spinning locate button once any fix arrives and makes it clickable
                // again.
                if (null != locationLoad) {
                    iv_activity_home_location.setClickable(true);
                    locationLoad.cancel();
                }
            }
        });
    }

    /**
     * Handles the results of the address picker, the coupon page and the cancel-reason page by
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADDRESS_REQUEST_CODE:
                //选择上车点
                if (resultCode == ADDRESS_REQUEST_CODE && null != data) {
                    PoiInfo info = data.getParcelableExtra("selectAddress");
                    // The returned title says which field was picked; it matches the titles sent
                    // from onClick.
                    switch (data.getStringExtra("title")) {
                        case "上车点":
                            //地址定义为上车点（出发点）
                            startLatLng = info.location;
                            //设置地址文字
                            tv_activity_home_startaddress.setText(info.name);
                            //设置当前地图控件的地图状态
                            isActivityAddressWrite = true;

                            //设置该地点为地图中心，并放大到18层
                            MapStatus mMapStatus = new MapStatus.Builder()
                                    .target(info.location)
                                    .zoom(18)
                                    .build();
                            //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                                    .newMapStatus(mMapStatus);
                            //改变地图状态
                            mBaiduMap.setMapStatus(mMapStatusUpdate);
                            // Moving the pickup reloads the drivers near the new point.
                            getNearcar(startLatLng);
                            LogUtils.i("上车点 " + startLatLng.latitude + "," + startLatLng.longitude);
                            break;
                        case "目的地":
                            tv_activity_home_endadress.setText(info.name);
                            endLatLng = info.location;
                            LogUtils.i("上车点 " + endLatLng.latitude + "," + endLatLng.longitude);
                            break;
                    }

                    // The call button shows only when both address texts are filled. It then gets
                    // the "estimating" text, which onGetDrivingRouteResult reads to treat the next
                    // route result as a fare estimate.
                    if (Utils.isEmpty(tv_activity_home_startaddress) || Utils.isEmpty(tv_activity_home_endadress)) {
                        ll_activity_home_take_taxi.setVisibility(View.GONE);
                    } else {
                        ll_activity_home_take_taxi.setVisibility(View.VISIBLE);
                        // 直接调用路径规划接口获取起点到终点距离，添加了预估计价
                        tv_activity_home_take_taxi_one.setText("正在估价中...");
                        tv_activity_home_take_taxi_one.setClickable(false);
                        // Both points must be set by now; for a picked destination endLatLng was
                        // set just above.
                        calPriceV2(startLatLng, endLatLng);
                    }
                }
                break;
            case ORDER_REQUEST_COUPON:
                // When the coupon page returns with no chosen coupon, the box is unchecked. That
                // fires onCheckedChanged, which posts discount id "0".
                if (resultCode == RESULT_OK && null != data) {
                    String action = data.getStringExtra("action");
                    String backdata = data.getStringExtra("backdata");
                    if (action.equals("USE_COUPON") && TextUtils.isEmpty(backdata)) {
                        //没有跳转界面，退回选择默认不检查
                        cb_activity_order_details_coupon.setChecked(false);
                    }
                }
                break;
            case ORDER_REQUEST_CANCEL:
                // A confirmed cancel resets the screen to address entry, clears the frozen pickup,
                // removes the driver marker and route, and requests a new fix.
                if (resultCode == RESULT_OK && null != data) {
                    String action = data.getStringExtra("action");
                    String backdata = data.getStringExtra("backdata");
                    if (action.equals("USE_CANCEL") && backdata.equals("yes")) {
                        //取消订单
                        isFirstPop=true;
                        showToast("订单取消成功");
                        // Switches the overlay back to type 1, so later routes are drawn as plain
                        // trip routes.
                        overlay.setRouteType(1);
                        ll_activity_home_head_wz.setVisibility(View.VISIBLE);
                        ll_activity_home_head_sj.setVisibility(View.GONE);
                        tv_activity_home_menu_voice.setVisibility(View.GONE);
                        ll_activity_home_address.setVisibility(View.VISIBLE);
                        ll_activity_home_take_taxi.setVisibility(View.GONE);
                        rl_activity_home_fy.setVisibility(View.GONE);
                        tv_activity_home_endadress.setText("");
                        ll_qx.setVisibility(View.GONE);
                        Orderstartlatlng=null;
                        scdriverlocation();
                        deleteRoute();
                        getNowLocation();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 使用路径规划的接口获取估价
     *
     * @param startLatLng
     * @param endLatlng
     */
    private void calPriceV2(LatLng startLatLng, LatLng endLatlng) {
        // 设置起终点信息，对于tranist search 来说，城市名无意义
        PlanNode stNode = PlanNode.withLocation(startLatLng);
        // Starts the route search whose result is turned into a price. drivingSearch returns false
        // when the request could not be sent.
        PlanNode enNode = PlanNode.withLocation(endLatlng);
        // On a send failure the button text changes; because it no longer reads "estimating", any
        // later route result is not treated as an estimate.
        if (!mPlanSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode).to(enNode))) {
            tv_activity_home_take_taxi_one.setText("估价失败,距离太近或者网络故障,请再试一次");
        }
    }


    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * Runs whenever the camera stops moving, but only while the centre pin is visible. A user drag
     * turns the map centre into the new pickup; a move done by code only clears
     * isActivityAddressWrite.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (View.GONE != iv_activity_home_fancy_marker.getVisibility()) {
            if (!isActivityAddressWrite) {
                // The pickup is the point just under the pin's tip. On a 1080x1920 map with a
                // bottom padding of 40, this reads screen point (540, 1000).
                Point point = new Point(mMapView.getWidth() / 2,
                        mMapView.getHeight() / 2 + iv_activity_home_fancy_marker.getPaddingBottom());//地图中点
                // Converts the screen point to map coordinates; this becomes the new startLatLng.
                startLatLng = mBaiduMap.getProjection().fromScreenLocation(point);//地图坐标转经纬度

                tv_activity_home_startaddress.setText("");
                // The pickup text is cleared first and filled again by onGetReverseGeoCodeResult;
                // a failed send leaves it empty and shows a toast.
                if (!mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(startLatLng))) {
                    showToast("获取上车点失败,请检查网络状况");
                }
                // Reloads nearby drivers around the new pickup right away, without waiting for the
                // place name.
                getNearcar(startLatLng);
            }
            isActivityAddressWrite = false;
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * Prefers the name of the first nearby POI and falls back to the formatted address. On an
     * error, the pickup text stays as onMapStatusChangeFinish left it.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("抱歉，未能找到结果");
        } else {
            List<PoiInfo> poiInfoList = reverseGeoCodeResult.getPoiList();
            if (!Utils.isEmpty(poiInfoList) && !Utils.isEmpty(poiInfoList.get(0).name)) {
                tv_activity_home_startaddress.setText(poiInfoList.get(0).name);
            } else {
                tv_activity_home_startaddress.setText(reverseGeoCodeResult.getAddress());
            }
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }


    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    /**
     * Receives every driving route requested on this screen. Missing lines or any error stop at
     * the first check with a toast; a good result is saved, drawn and then used either to price
     * the trip or to zoom once.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        if (drivingRouteResult == null || Utils.isEmpty(drivingRouteResult.getRouteLines()) || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            //未能获取路线信息
            showToast("路径规划失败");
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    /*
                     * 表示起点或终点地址有岐义，获取相关建议
                     */
        } else if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            //路线结果暂时保存
            mdrivingRouteResult = drivingRouteResult;
            // 判断是计价 还是 画线 为了改变图标和去掉图标
            if (Utils.getString(tv_activity_order_details_driver_notice).
                    equals("司机已接单，请在上车点耐心等待") && tv_activity_order_details_driver_notice.getVisibility() == View.VISIBLE) {
                // Type 0 is used only while the notice visibly shows the accept text, that is, for
                // the driver-to-pickup route. The single overlay is reused and only its type
                // changes.
                if (overlay == null) {
                    overlay = new DrivingRouteOverlay(mBaiduMap,0);
                } else {
                    if (overlay.getRouteType() != 0) {
                        overlay.setRouteType(0);
                    }
                }
            } else {
                if (overlay == null) {
                    overlay = new DrivingRouteOverlay(mBaiduMap,1);
                } else {
                    if (overlay.getRouteType() != 1) {
                        overlay.setRouteType(1);
                    }
                }
            }
            // The overlay handles marker taps on the map from here on.
            mBaiduMap.setOnMarkerClickListener(overlay);//Marker点击事件

            // Only the first route line is drawn and measured.
            overlay.setData(drivingRouteResult.getRouteLines().get(0));
            overlay.addToMap();

            // Hiding the centre pin also stops map drags from changing the pickup.
            iv_activity_home_fancy_marker.setVisibility(View.GONE);

            // Duration times 1000 is what is sent to the price request: a duration of 900 is sent
            // as 900000.
            int travelTime = drivingRouteResult.getRouteLines().get(0).getDuration() * 1000;
            // Distance divided by 1000, so 5230 becomes 5.23 and is sent as the distance.
            float distance = drivingRouteResult.getRouteLines().get(0).getDistance() / 1000.0f;
            // The estimate case: the map zooms to the whole route and calPrice asks the server for
            // a taxi price, which arrives as tag 32.
            if (Utils.getString(tv_activity_home_take_taxi_one).equals("正在估价中...")) {
                overlay.zoomToSpan();
                calPrice(travelTime, distance, TAXI);// 直接获取计价
            } else {
                // Any other route zooms only once, right after a driver accept.
                if (isFirstToSpan) {
                    overlay.zoomToSpan();//画路线
                    isFirstToSpan = false;
                }
            }
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Callback from the taxi dialog. Type 0 stops calling: the pending retry and the dialog are
     * dropped and the server is told to stop. Type 1 sends the saved order again right away.
     */
    @Override
    public void onType(int type) {
        switch (type) {
            case 0:
                isTakeTaxi = false;
                dialogTakingTaxi = null;
                tzCallcar();
                break;
            case 1:
                // Type 1 does nothing when no order has been sent yet.
                if (nextRequestParams != null) {
                    continueTakeTaxi(nextRequestParams, "0", true);
                }
                break;
        }
    }

    /**
     * Called with the payment method chosen in PayManager. The screen first goes back to address
     * entry. Then, with a bill present, type 1 asks the server for an Alipay order (tag 30) and
     * any other type for a WeChat order (tag 28).
     */
    @Override
    public void onPaySelect(int type) {
        ll_activity_home_head_wz.setVisibility(View.VISIBLE);
        ll_activity_home_head_sj.setVisibility(View.GONE);
        tv_activity_home_menu_voice.setVisibility(View.GONE);
        ll_activity_home_address.setVisibility(View.VISIBLE);
        ll_activity_home_take_taxi.setVisibility(View.GONE);
        rl_activity_home_fy.setVisibility(View.GONE);
        ll_qx.setVisibility(View.GONE);
        if (quHuoEntity != null) {
            // Both are cleared so the reply sets only the method chosen now; paySuccess and
            // PayReceiver depend on that.
            wXpayEntity = null;
            aliPayEntity = null;
            // The loading dialog is started only on the Alipay path.
            if (1 == type) {
                LoadingDialog.StartWaitingDialog(ActivityHome.this);
                RequestParams requestParams = new RequestParams(getUrl("/order_vc/alipay_fee"));
                requestParams.addBodyParameter("orderid", quHuoEntity.orderid);
                requestParams.addBodyParameter("userid", PreferenceUtils.getUser(this).id);
                requestParams.addBodyParameter("paymony", quHuoEntity.lastpaymoney);
                requestParams.addBodyParameter("discountid", quHuoEntity.discountid);
                requestParams.addBodyParameter("discountmoney", quHuoEntity.zhekou);
                onRequestPost(30, requestParams, new AliPayEntity());
            } else {
                RequestParams requestParams = new RequestParams(getUrl("/order_vc/weixinpay"));
                requestParams.addBodyParameter("orderid", quHuoEntity.orderid);
                requestParams.addBodyParameter("paymony", quHuoEntity.lastpaymoney);
                requestParams.addBodyParameter("discountid", quHuoEntity.discountid);
                requestParams.addBodyParameter("discountmoney", quHuoEntity.zhekou);
                onRequestPost(28, requestParams, new WXpayEntity());
            }
        } else {
            showToast("支付失败");
        }

    }

    /**
     * Rotates the location dot with the compass. The dot is redrawn only when the heading moves
     * more than 1 degree from the previous sample: 10.0 to 11.5 redraws, 10.0 to 10.6 does not.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // DATA_X of the orientation sensor is the heading around the vertical axis, in degrees.
        double x = sensorEvent.values[SensorManager.DATA_X];
        if (null != bdLocation) {
            // Nothing is drawn before the first fix, because the location data needs bdLocation.
            if (Math.abs(x - lastX) > 1.0) {
                mCurrentDirection = (int) x;
                locData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(mCurrentDirection).latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
            }
            // The last heading is stored on every sample, redraw or not, so several small steps in
            // a row never add up to a redraw.
            lastX = x;
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * 定位SDK监听函数
     * 获取当前位置
     */
    class MyLocationListener implements BDLocationListener {
        /**
         * Drops null fixes, server, criteria and network error fixes, and any fix after onDestroy
         * set mMapView to null. Every other fix becomes bdLocation and is shown.
         */
        @Override
        public void onReceiveLocation(final BDLocation location) {
            if (location == null || mMapView == null || location.getLocType() == BDLocation.TypeServerError
                    || location.getLocType() == BDLocation.TypeCriteriaException
                    || location.getLocType() == BDLocation.TypeNetWorkException) {
                return;
            } else {
                bdLocation = location;
                showLocation();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }

    }

    /**
     * 获取附近车辆
     */
    private void getNearcar(LatLng latLng) {
        // Nearby drivers come back as tag 15 and are drawn by addDrivers.
        RequestParams requestParams = new RequestParams(getUrl("/main_vc/nearcar"));
        requestParams.addBodyParameter("lat", "" + latLng.latitude);
        requestParams.addBodyParameter("lon", "" + latLng.longitude);
        onRequestPost(15, requestParams, new DriverListEntity());
    }

    /**
     * 下订单
     */
    private void takeTaxi(DrivingRouteResult drivingRouteResult) {
        // Freezes the pickup for the driver-to-pickup route and the driver-distance text of this
        // order.
        Orderstartlatlng = startLatLng;
        LoadingDialog.StartWaitingDialog(ActivityHome.this);
        RequestParams requestParams = new RequestParams(getUrl("/order_vc/callcar"));
        // A destination reading the voice-order text sends -1 coordinates and zero time and
        // distance; it does not read endLatLng or the route.
        if("语音打车".equals(Utils.getString(tv_activity_home_endadress))){
            requestParams.addBodyParameter("endlat", "-1");
            requestParams.addBodyParameter("endlon", "-1");
            requestParams.addBodyParameter("timemin", "0");
            requestParams.addBodyParameter("distance",  "0");
        }else{
            requestParams.addBodyParameter("endlat", "" + endLatLng.latitude);
            requestParams.addBodyParameter("endlon", "" + endLatLng.longitude);
            // Whole minutes by integer division: a duration of 754 sends 12. Distance is sent in
            // the same per-1000 units as the estimate.
            requestParams.addBodyParameter("timemin", "" + drivingRouteResult.getRouteLines().get(0).getDuration() / 60);
            requestParams.addBodyParameter("distance",  "" + drivingRouteResult.getRouteLines().get(0).getDistance() / 1000.0f);
        }
        requestParams.addBodyParameter("passengerid", PreferenceUtils.getUser(this).id);
        requestParams.addBodyParameter("startlat", "" + startLatLng.latitude);
        requestParams.addBodyParameter("startlon", "" + startLatLng.longitude);
        requestParams.addBodyParameter("startaddress", Utils.getString(tv_activity_home_startaddress));
        requestParams.addBodyParameter("endaddress", Utils.getString(tv_activity_home_endadress));
        // Kept so continueTakeTaxi can send the same order again after a delay or on request.
        nextRequestParams = requestParams;
        onRequestPost(16, requestParams, new OrderJXEntity());
    }

    /**
     * Handles each successful server reply by the tag the request used. Tags 29 and 31 have no
     * branch, so only the superclass sees them.
     */
    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        switch (tag) {
            case 15://周围司机
                // A non-empty list replaces the stored drivers and draws them; an empty list only
                // clears the map and shows the no-car window when isFirstPop is set.
                DriverListEntity driverListEntity = (DriverListEntity) baseEntity;
                if (!Utils.isEmpty(driverListEntity.driverEntities)) {
                    driverEntityList.clear();
                    driverEntityList.addAll(driverListEntity.driverEntities);
                    addDrivers(driverEntityList);
                } else {
                    if(isFirstPop){
                        clearMark();
                        showNocar(startLatLng, 0);
                    }
                }
                break;
            // After a callcar reply the dialog is created once and the call button is enabled
            // again. "404" schedules a re-send after the delay given in time; "success" cancels
            // any pending re-send.
            case 16://呼叫订单后
                orderFinishMsg = false;
                orderJXEntity = (OrderJXEntity) baseEntity;
                // The dialog is reused across re-sends; its choices come back to onType.
                if (dialogTakingTaxi == null) {
                    dialogTakingTaxi = new DialogTakingTaxi(ActivityHome.this);
                    dialogTakingTaxi.setOnDialogTakingTaxiListening(ActivityHome.this);
                }
                tv_activity_home_take_taxi_one.setClickable(true);
                // Any other message leaves isTakeTaxi as it was.
                if (orderJXEntity.message.equals("404")) {
                    isTakeTaxi = true;
                    continueTakeTaxi(nextRequestParams, orderJXEntity.time, false);
                } else if (orderJXEntity.message.equals("success")) {
                    isTakeTaxi = false;
                }
                break;
            // Delivery bill (tag 18); tag 19, the passenger bill, renders the same way. The coupon
            // box listener is detached while the box is set, so setting it does not post a
            // discount change.
            case 18: //行程中，目的地后展示支付费用
                quHuoEntity = (QuHuoEntity) baseEntity;
                tv_activity_home_fy.setBackgroundResource(R.drawable.fillet_color_orange_5);
                tv_activity_home_fy.setText("支付费用：" + quHuoEntity.lastpaymoney + "元");
                tv_activity_home_jl.setText(quHuoEntity.distance + "KM");
                tv_activity_home_sj.setText(quHuoEntity.timemin + "分钟");
                rl_activity_home_fy.setVisibility(View.VISIBLE);
                cb_activity_order_details_coupon.setOnCheckedChangeListener(null);
                // The box starts checked when the bill already carries a discount; for example
                // "5.0" checks it and "0" does not. A non-numeric value throws.
                if (0 != Double.parseDouble(quHuoEntity.zhekou)) {
                    cb_activity_order_details_coupon.setVisibility(View.VISIBLE);
                    cb_activity_order_details_coupon.setChecked(true);
                } else {
                    cb_activity_order_details_coupon.setVisibility(View.VISIBLE);
                    cb_activity_order_details_coupon.setChecked(false);
                }
                cb_activity_order_details_coupon.setOnCheckedChangeListener(this);
                break;
            case 19: //行程中，目的地后展示支付费用
                quHuoEntity = (QuHuoEntity) baseEntity;
                tv_activity_home_fy.setBackgroundResource(R.drawable.fillet_color_orange_5);
                tv_activity_home_fy.setText("支付费用：" + quHuoEntity.lastpaymoney + "元");
                tv_activity_home_jl.setText(quHuoEntity.distance + "KM");
                tv_activity_home_sj.setText(quHuoEntity.timemin + "分钟");
                rl_activity_home_fy.setVisibility(View.VISIBLE);
                cb_activity_order_details_coupon.setOnCheckedChangeListener(null);
                if (0 != Double.parseDouble(quHuoEntity.zhekou)) {
                    cb_activity_order_details_coupon.setVisibility(View.VISIBLE);
                    cb_activity_order_details_coupon.setChecked(true);
                } else {
                    cb_activity_order_details_coupon.setVisibility(View.VISIBLE);
                    cb_activity_order_details_coupon.setChecked(false);
                }
                cb_activity_order_details_coupon.setOnCheckedChangeListener(this);
                break;
            // The version reply is compared with the installed version code in contrast.
            case 20: // 更新
                AppVersionEntity appVersionEntity = (AppVersionEntity) baseEntity;
                contrast(appVersionEntity);
                break;
            // Continue-call reply: a fresh dialog replaces the reference, whatever the old one
            // was.
            case 23: //继续叫车
                showToast("继续叫单成功");
                //以为没去掉的是前面的所以就重新new一个最新的
                dialogTakingTaxi = new DialogTakingTaxi(ActivityHome.this);
                dialogTakingTaxi.setOnDialogTakingTaxiListening(ActivityHome.this);
                break;
            // Stop-call reply: the screen goes back to address entry with the destination cleared.
            case 24: //停止叫车
                showToast("停止为您派单");
                ll_activity_home_head_wz.setVisibility(View.VISIBLE);
                ll_activity_home_head_sj.setVisibility(View.GONE);
                tv_activity_home_menu_voice.setVisibility(View.GONE);
                ll_activity_home_address.setVisibility(View.VISIBLE);
                ll_activity_home_take_taxi.setVisibility(View.GONE);
                rl_activity_home_fy.setVisibility(View.GONE);
                tv_activity_home_endadress.setText("");
                ll_qx.setVisibility(View.GONE);
                break;
            // Running-order query. requset_status "1" means an order exists: messageEntity and the
            // driver card are filled from the reply, and flag picks the stage. Any other status
            // means no order: the order is placed if a destination and a saved route exist.
            case 26://自动查询订单
                CXOrderEntity cxOrderEntity = (CXOrderEntity) baseEntity;
                //如果有订单进入订单状态
                if ("1".equals(cxOrderEntity.requset_status)) {
                    // Fills the same fields an accept message would, so the phone button, cancel
                    // and pay() work after a restart.
                    messageEntity.carnum = cxOrderEntity.carnum;
                    messageEntity.credit = cxOrderEntity.credit;
                    messageEntity.headImageUrl = cxOrderEntity.driverHeadurl;
                    messageEntity.license_drivercarnamecolor = cxOrderEntity.license_drivercarnamecolor;
                    messageEntity.IM_username = cxOrderEntity.IM_username;
                    messageEntity.userName = cxOrderEntity.driverName;
                    messageEntity.phone=cxOrderEntity.driverPhone;
                    messageEntity.orderType=cxOrderEntity.orderType;
                    messageEntity.orderid=cxOrderEntity.orderid;
                    messageEntity.ordersum=cxOrderEntity.ordersum;
                    messageEntity.timemin=cxOrderEntity.timemin;
                    messageEntity.distance=cxOrderEntity.distance;
                    // the order's ends, for the driver events that follow (804 route, 901 distance)
                    Orderstartlatlng = new LatLng(Double.parseDouble(cxOrderEntity.startlat), Double.parseDouble(cxOrderEntity.startlon));
                    endLatLng = new LatLng(Double.parseDouble(cxOrderEntity.endlat), Double.parseDouble(cxOrderEntity.endlon));
                    x.image().bind(riv_activity_home_head_sj,messageEntity.headImageUrl.replace("\"", ""),Utils.getSImageOptions(CustomApplication.getInstance(), R.drawable.driver));
                    tv_activity_order_details_driver_name.setText(messageEntity.userName);
                    crb_activity_order_details.setProgress(0.5f * Float.parseFloat(messageEntity.credit));
                    tv_activity_order_details.setText(messageEntity.credit);
                    tv_activity_order_details_driver_car.setText(messageEntity.carnum + "　" + messageEntity.license_drivercarnamecolor);
                    ll_activity_home_head_sj.setVisibility(View.VISIBLE);
                    ll_activity_home_head_wz.setVisibility(View.GONE);
                    ll_activity_home_address.setVisibility(View.GONE);
                    ll_activity_home_take_taxi.setVisibility(View.GONE);
                    // A visible taxi dialog is hidden, because the order already has a driver.
                    if (dialogTakingTaxi != null) {
                        dialogTakingTaxi.hide();
                        dialogTakingTaxi = null;
                    }
                    // "1" is accepted, "2" is on the trip and "3" is arrived; any other flag only
                    // clears isFirstPop.
                    switch (cxOrderEntity.flag) {
                        case "1": //司机接单
                            iv_activity_home_fancy_marker.setVisibility(View.GONE);
                            tv_activity_home_fy.setBackgroundResource(R.drawable.fillet_color_black_5);
                            if ("1".equals(messageEntity.orderType)) {
                                SpeechUtils.getSpeechUtils(ActivityHome.this).speak("司机已接单，请在上车点耐心等待");
                                tv_activity_order_details_driver_notice.setText("司机已接单，请在上车点耐心等待");
                            } else {
                                SpeechUtils.getSpeechUtils(ActivityHome.this).speak("司机已接单，请耐心等待司机联系取货");
                                tv_activity_order_details_driver_notice.setText("司机已接单，请耐心等待");
                            }
                            clearMark();
                            ll_qx.setVisibility(View.VISIBLE);
                            //画线
                            Orderstartlatlng = new LatLng(Double.parseDouble(cxOrderEntity.startlat), Double.parseDouble(cxOrderEntity.startlon));
                            double dlat = Double.parseDouble(cxOrderEntity.lat);
                            double dlng = Double.parseDouble(cxOrderEntity.lon);
                            LatLng dlatlng = new LatLng(dlat, dlng);
                            // Creates the driver marker the first time and only moves it
                            // afterwards.
                            if (mMarkerA == null) {
                                BitmapDescriptor driverCarIcon = BitmapDescriptorFactory.fromResource(R.mipmap.driver_car);
                                MarkerOptions driverMarkerOptions = new MarkerOptions().position(dlatlng).icon(driverCarIcon).zIndex(9).draggable(true);
                                mMarkerA = (Marker) (mBaiduMap.addOverlay(driverMarkerOptions));
                            } else {
                                mMarkerA.setPosition(dlatlng);
                            }

                            LatLng driverLatLng = new LatLng(dlat, dlng);
                            LatLng pickupLatLng = new LatLng(Orderstartlatlng.latitude, Orderstartlatlng.longitude);
                            PlanNode driverNode = PlanNode.withLocation(driverLatLng);
                            PlanNode pickupNode = PlanNode.withLocation(pickupLatLng);
                            // Same route as an 800 message, but isFirstToSpan is not set here, so
                            // the map does not zoom to it.
                            mPlanSearch.drivingSearch((new DrivingRoutePlanOption())
                                    .from(driverNode).to(pickupNode));//画路线
                            break;
                        // Restores the trip stage with the server's fare, distance and minutes,
                        // clears overlays, and requests the full pickup-to-destination route from
                        // the reply's coordinates.
                        case "2":
                            if ("1".equals(messageEntity.orderType)) {
                                SpeechUtils.getSpeechUtils(ActivityHome.this).speak("正在前往您的目的地");
                                tv_activity_home_fy.setClickable(false);
                                tv_activity_home_fy.setBackgroundResource(R.drawable.fillet_color_black_5);
                                tv_activity_order_details_driver_notice.setText("正在前往您的目的地");
                            } else {
                                SpeechUtils.getSpeechUtils(ActivityHome.this).speak("开始为您送货");
                                tv_activity_order_details_driver_notice.setText("开始为您送货");
                            }
                            tv_fy_title.setText("行程计费中");
                            ll_qx.setVisibility(View.GONE);
                            rl_activity_home_fy.setVisibility(View.VISIBLE);
                            tv_activity_home_fy.setText("实时费用：" + messageEntity.ordersum + "元");
                            tv_activity_home_jl.setText(messageEntity.distance + "KM");
                            tv_activity_home_sj.setText(messageEntity.timemin + "分钟");
                            iv_activity_home_fancy_marker.setVisibility(View.GONE);
                            clearMark();
                            //画路线
                            double startlat = Double.parseDouble(cxOrderEntity.startlat);
                            double startlng = Double.parseDouble(cxOrderEntity.startlon);
                            double endlat = Double.parseDouble(cxOrderEntity.endlat);
                            double endlng = Double.parseDouble(cxOrderEntity.endlon);
                            LatLng start = new LatLng(startlat, startlng);
                            LatLng end = new LatLng(endlat, endlng);
                            PlanNode stNode = PlanNode.withLocation(start);
                            PlanNode enNode = PlanNode.withLocation(end);
                            mPlanSearch.drivingSearch((new DrivingRoutePlanOption())
                                    .from(stNode).to(enNode));//画路线
                            break;
                        // Arrival reuses handler code 802, which for passenger orders shows the
                        // pay button and asks for the bill.
                        case "3":
                            if ("1".equals(messageEntity.orderType)) {
                                SpeechUtils.getSpeechUtils(ActivityHome.this).speak("已到达目的地，请支付费用");
                                handler.sendEmptyMessage(802);
                            }
                            break;
                        default:
                            isFirstPop=false;
                            break;
                    }
                } else {
                    // No running order. The call-button path reaches takeTaxi here, because at
                    // that point endLatLng and mdrivingRouteResult exist.
                    isFirstPop=true;
                    if (endLatLng != null && null != mdrivingRouteResult) {
                        takeTaxi(mdrivingRouteResult);
                    }
                }
                break;
            // WeChat order ready: the screen goes back to address entry and the WeChat app is
            // opened. The outcome comes back through PayReceiver.
            case 28: //微信
                ll_activity_home_head_wz.setVisibility(View.VISIBLE);
                ll_activity_home_head_sj.setVisibility(View.GONE);
                tv_activity_home_menu_voice.setVisibility(View.GONE);
                ll_activity_home_address.setVisibility(View.VISIBLE);
                ll_activity_home_take_taxi.setVisibility(View.GONE);
                rl_activity_home_fy.setVisibility(View.GONE);
                ll_qx.setVisibility(View.GONE);
                //去吊起微信支付
                wXpayEntity = (WXpayEntity) baseEntity;
                Utils.wxPay(ActivityHome.this, wXpayEntity);
                break;
            // Alipay order ready: the outcome comes back to aliPayHandler with what 1.
            case 30: //支付宝
                ll_activity_home_head_wz.setVisibility(View.VISIBLE);
                ll_activity_home_head_sj.setVisibility(View.GONE);
                tv_activity_home_menu_voice.setVisibility(View.GONE);
                ll_activity_home_address.setVisibility(View.VISIBLE);
                ll_activity_home_take_taxi.setVisibility(View.GONE);
                rl_activity_home_fy.setVisibility(View.GONE);
                ll_qx.setVisibility(View.GONE);
                //去调起支付宝真正的支付
                aliPayEntity = (AliPayEntity) baseEntity;
                Utils.payV2(ActivityHome.this, aliPayEntity, aliPayHandler);
                break;
            // Price estimate. The fee is cut, not rounded, to at most two decimals: "23.456"
            // becomes "23.45", while "23.4" and "23" stay as they are. The call button then
            // becomes clickable.
            case 32://计费
                CalPriceEntity calPriceEntity = (CalPriceEntity) baseEntity;
                String price = calPriceEntity.fee;
                if (price.contains(".")) {
                    String[] splitString = price.split("\\.");
                    String decimalPoint = splitString[1];
                    if (decimalPoint.length() > 2) {
                        String integer = splitString[0];
                        price = integer + "." + decimalPoint.substring(0, 2);
                    }
                }
                tv_activity_home_take_taxi_one.setText("约 " + price + " 元,点击呼叫附近车辆");
                tv_activity_home_take_taxi_one.setClickable(true);
                break;
            // Bill after a coupon change: only the amount, distance and time are updated, and the
            // coupon box is left as it is.
            case 35: //更换支持费用
                quHuoEntity = (QuHuoEntity) baseEntity;
                tv_activity_home_fy.setBackgroundResource(R.drawable.fillet_color_orange_5);
                tv_activity_home_fy.setText("支付费用：" + quHuoEntity.lastpaymoney + "元");
                tv_activity_home_jl.setText(quHuoEntity.distance + "公里");
                tv_activity_home_sj.setText(quHuoEntity.timemin + "分钟");
                rl_activity_home_fy.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 继续叫单
     *
     * @param nextRequestParams
     * @param time
     * @param immediately
     */
    private void continueTakeTaxi(final RequestParams nextRequestParams, String time, boolean immediately) {
        // immediately sends the order again now and drops the dialog reference, so the reply
        // creates a new dialog. Otherwise a background thread waits time milliseconds ("5000"
        // waits 5 seconds) and sends only if isTakeTaxi is still true.
        if (immediately) {
            dialogTakingTaxi = null;
            onRequestPost(16, nextRequestParams, new OrderJXEntity());
        } else {
            // Parsed on the calling thread, so a non-numeric time throws before any thread starts.
            final int timeInt = Integer.parseInt(time);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(timeInt);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A stop (onType 0), an accept (800) or a "success" reply cleared the flag in
                    // the meantime, so no re-send happens.
                    if (isTakeTaxi) {
                        onRequestPost(16, nextRequestParams, new OrderJXEntity());
                    }
                    isTakeTaxi = false;
                }
            }).start();
        }
    }

    /**
     * 删除司机位置
     */
    private void scdriverlocation() {
        // Removes the driver marker from the map and drops the reference, so code that checks
        // mMarkerA for null skips it.
        if (mMarkerA != null) {
            mMarkerA.remove();
            mMarkerA = null;
        }
    }


    /**
     * 估算价格
     *
     * @param travelTime
     * @param distance
     */
    private void calPrice(int travelTime, float distance, int expressageOrTaxi) {
        // -1 is sent for taxi orders. Only EXPRESSAGE sends 1 when both districts are equal and 0
        // when they differ.
        int isSameCounty = -1;
        if (expressageOrTaxi == EXPRESSAGE) {
            if (startDistrict.equals(endDistrict)) {
                isSameCounty = 1; // 同城
            } else {
                isSameCounty = 0; // 跨城
            }
        }
        // The destination text is percent-encoded as UTF-8 before it is added as a form value.
        // UTF-8 is a charset every Java runtime must support.
        String encodedAddress = null;
        try {
            encodedAddress = URLEncoder.encode(Utils.getString(tv_activity_home_endadress), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams(getUrl("/order_vc/cal_price"));
        // Price replies come back as tag 32.
        requestParams.addBodyParameter("endAddress", encodedAddress);
        requestParams.addBodyParameter("distance", "" + distance);
        requestParams.addBodyParameter("time", "" + travelTime);
        requestParams.addBodyParameter("type", "" + expressageOrTaxi);
        requestParams.addBodyParameter("isSameCounty", "" + isSameCounty);
        onRequestPost(32, requestParams, new CalPriceEntity());


    }

    /**
     * 在地图界面添加周围司机
     *
     * @param driverEntityList
     */
    private void addDrivers(List<DriverEntity> driverEntityList) {
        // Draws one car marker per driver at its coordinates and adds them to the map in one call;
        // when isFirstPop is set, the map is cleared first.
        if (bitmap == null) {
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.car);
        }

        if(isFirstPop) {
            clearMark();
        }

        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        for (DriverEntity d : driverEntityList) {
            LatLng latLng = new LatLng(Double.parseDouble(d.lat), Double.parseDouble(d.lon));
            // The icon is rotated by the negative of the driver's angle, so "90" gives -90.
            // Coordinates and angle are strings, and a non-numeric value throws.
            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                            //图标
                    .icon(bitmap)
                            //旋转角度
                    .rotate(-Float.parseFloat(d.angle));
            options.add(option);
        }
        mBaiduMap.addOverlays(options);
        LogUtils.i(options.size() + "辆车");
        // The count info window is anchored at the current pickup: with drivers it shows their
        // number, with none the no-car text.
        showNocar(startLatLng, options.size());
    }

    /**
     * Handles chat messages whose body is text, parsed as JSON; messageEntity.getMessageNo picks
     * the event code. While orderFinishMsg is true every message is ignored. Each event updates
     * messageEntity, often speaks a line, and posts the same code to handler for the UI.
     */
    @Override
    public void onMessageReceived(List<EMMessage> list) {
        for (EMMessage message : list) {
            EMMessageBody messageBody = message.getBody();
            if (messageBody instanceof EMTextMessageBody) {
                EMTextMessageBody textMessageBody = (EMTextMessageBody) messageBody;
                Log.d("TestRun","环信发来的消息 : " + textMessageBody.getMessage());
                try {
                    if(!orderFinishMsg){
                        switch (messageEntity.getMessageNo(new JSONObject(textMessageBody.getMessage()))) {
                            case "800": //司机接单
                                isTakeTaxi = false;
                                // Only the accept message fills all of messageEntity; later events
                                // change only their code or single fields.
                                messageEntity.initWithJson(new JSONObject(textMessageBody.getMessage()));
                                if ("1".equals(messageEntity.orderType)) {
                                    SpeechUtils.getSpeechUtils(ActivityHome.this).speak("司机已接单，请在上车点耐心等待");
                                } else {
                                    SpeechUtils.getSpeechUtils(ActivityHome.this).speak("司机已接单，请耐心等待");
                                }
                                clearMark();
                                handler.sendEmptyMessage(800);
                                break;
                            case "805":
                                SpeechUtils.getSpeechUtils(ActivityHome.this).speak("司机已到达您的位置");
                                messageEntity.message_no = "805";
                                handler.sendEmptyMessage(805);
                                break;
                            case "804": //送乘客出发
                                messageEntity.message_no = "804";
                                if ("1".equals(messageEntity.orderType)) {
                                    SpeechUtils.getSpeechUtils(ActivityHome.this).speak("正在前往您的目的地");
                                } else {
                                    SpeechUtils.getSpeechUtils(ActivityHome.this).speak("开始为您送货");
                                }
                                handler.sendEmptyMessage(804);
                                break;
                            case "802": //目的地
                                // From here on all chat messages are ignored until a new order
                                // resets the flag. The handler only acts on passenger orders.
                                orderFinishMsg = true;
                                messageEntity.message_no = "802";
                                if ("1".equals(messageEntity.orderType)) {
                                    SpeechUtils.getSpeechUtils(ActivityHome.this).speak("已到达目的地，请支付费用");
                                    handler.sendEmptyMessage(802);
                                }
                                break;
                            case "808": //送货订单先支付
                                messageEntity.message_no = "808";
                                // Prepay applies only to delivery orders (type "2"); for other
                                // types only the code is stored.
                                if ("2".equals(messageEntity.orderType)) {
                                    SpeechUtils.getSpeechUtils(ActivityHome.this).speak("送货订单，需要先支付费用");
                                    handler.sendEmptyMessage(808);
                                }
                                break;

                            case "806":
                                messageEntity.message_no = "806";
                                // Copies the running fare, distance and time before handler shows
                                // them.
                                messageEntity.initWith806(new JSONObject(textMessageBody.getMessage()));
                                handler.sendEmptyMessage(806);
                                break;
                            case "901": // 实时位置更新
                                // Missing lat or lon become empty strings, and the handler then
                                // skips the update.
                                messageEntity.lat = Utils.optString(new JSONObject(textMessageBody.getMessage()), "lat", "");
                                messageEntity.lon = Utils.optString(new JSONObject(textMessageBody.getMessage()), "lon", "");
                                handler.sendEmptyMessage(901);
                                break;
                            case "911": // 取消订单状态重置
                                handler.sendEmptyMessage(911);
                                break;
                        }

                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is logged and skipped; the rest of the list is
                    // still processed.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {

    }

    @Override
    public void onMessageReadAckReceived(List<EMMessage> list) {

    }

    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> list) {

    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object o) {

    }

    /**
     * A failed callcar enables the call button again; a failed order query sets isFirstPop so the
     * next driver refresh treats the screen as idle.
     */
    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        switch (tag) {
            case 16:
                tv_activity_home_take_taxi_one.setClickable(true);
                break;
            case 26:
                isFirstPop=true;
                break;
        }
    }

    /**
     * 目的地到达执行
     */
    private void pay() {
        // 调起相应界面支付
        if ("2".equals(messageEntity.orderType)) {
            // Delivery orders ask for the goods bill (tag 18); every other type asks for the
            // passenger bill (tag 19). Both replies set quHuoEntity, which the payment step needs.
            RequestParams requestParams = new RequestParams(getUrl("/order_vc/paygoods"));
            requestParams.addBodyParameter("orderid", messageEntity.orderid);
            onRequestPost(18, requestParams, new QuHuoEntity());
        } else {
            RequestParams requestParams = new RequestParams(getUrl("/order_vc/payuser"));
            requestParams.addBodyParameter("orderid", messageEntity.orderid);
            onRequestPost(19, requestParams, new QuHuoEntity());
        }
    }

    /**
     * 更新软件
     */
    private void updateAPP() {
        // Asks for the latest passenger app version; tag 20 hands the reply to contrast.
        RequestParams requestParams = new RequestParams(getUrl("/other_vc/appversion"));
        requestParams.addBodyParameter("userType", "1");
        onRequestPost(20, requestParams, new AppVersionEntity());
    }

    /**
     * Turns an "a.b.c" version into a*100 + b*10 + c, so "2.3.5" becomes 235, and opens the update
     * screen when the installed version code is lower. A version with fewer than three parts
     * throws.
     */
    private void contrast(AppVersionEntity appVersionEntity) {
        //对比应用版本，下载跳转
        PackageManager packageManager = this.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            // 获取当前版本号
            String[] splitString = appVersionEntity.versionid.split("\\.");
            int serverCode = Integer.parseInt(splitString[0]) * 100 + Integer.parseInt(splitString[1]) * 10 + Integer.parseInt(splitString[2]);
            if (packageInfo.versionCode < serverCode) {
                UpdateAppActivity.launchActivity(this, appVersionEntity);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 继续叫单
     */
    private void jxCallcar() {
        // Asks the server to keep dispatching the temporary order; the reply is tag 23. Nothing is
        // sent before a callcar reply has arrived.
        if (null != orderJXEntity) {
            RequestParams requestParams = new RequestParams(getUrl("/order_vc/countinue_callcar"));
            requestParams.addBodyParameter("ordertempid", orderJXEntity.ordertempid);
            requestParams.addBodyParameter("ordertype", "1");
            onRequestPost(23, requestParams, new MsgEntity());
        }
    }

    /**
     * 停止呼叫
     */
    private void tzCallcar() {
        // Sends the stop request with OkHttp instead of onRequestPost, so no tag branch runs. The
        // reply is read on an OkHttp thread and the screen changes are posted with runOnUiThread.
        Log.d("TestRun", "停止呼叫");
        if (orderJXEntity == null) {
            Log.d("TestRun", "空");
        } else {
            String url = getUrl("/order_vc/stop_callcar");
            // A new client is built for each stop request.
            OkHttpClient mOkHttpClient = new OkHttpClient();
            RequestBody formBody = new FormBody.Builder()
                    .add("ordertempid", orderJXEntity.ordertempid)
                    .add("ordertype", "1")
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
            mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("TestRun", "停止呼叫连接失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.d("TestRun", "停止呼叫连接成功");
                    // Only a successful HTTP reply is parsed. err_no "0" shows the stop text; any
                    // other code shows the server's message, or a default one when it is absent.
                    // Either way the screen goes back to address entry.
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        Log.d("TestRun", "停止呼叫返回成功");
                        // 用户界面更新
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // 返回代码
                            String error = Utils.optString(jsonObject, "err_no", "500");
                            // 返回信息
                            String message = Utils.optString(jsonObject, "message", "与服务器连接出错,请检查网络是否故障");
                            String s=message;
                            if (error.equals("0")) {
                                s = "停止为您派单";
                                Log.d("TestRun", "停止呼叫成功");
                            }
                            String finalS = s;
                            // The toast and view changes must run on the UI thread, because this
                            // callback runs on an OkHttp thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(finalS);
                                    LoadingDialog.stop_WaitingDialog();
                                    ll_activity_home_head_wz.setVisibility(View.VISIBLE);
                                    ll_activity_home_head_sj.setVisibility(View.GONE);
                                    tv_activity_home_menu_voice.setVisibility(View.GONE);
                                    ll_activity_home_address.setVisibility(View.VISIBLE);
                                    ll_activity_home_take_taxi.setVisibility(View.GONE);
                                    rl_activity_home_fy.setVisibility(View.GONE);
                                    tv_activity_home_endadress.setText("");
                                    ll_qx.setVisibility(View.GONE);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // An unsuccessful reply is only closed; the screen stays in its calling
                        // state.
                        response.close();
                    }
                }
            });
        }
    }

    /**
     * 取消订单
     */
    private void qxOrder() {
        // The cancel-reason page gets the current order id; a confirmed cancel comes back as
        // ORDER_REQUEST_CANCEL with action "USE_CANCEL" and backdata "yes".
        Intent intent = new Intent(this, ActivityCancelReason.class);
        intent.putExtra("orderid", messageEntity.orderid);
        intent.putExtra("userType", "1");
        intent.putExtra("action", "USE_CANCEL");
        startActivityForResult(intent, ORDER_REQUEST_CANCEL);
    }

    /**
     * 进入这个页面就查询一次订单状态
     */
    private void cxOrder() {
        // Shows the loading dialog and posts the user id with user type "1"; the reply is handled
        // as tag 26, both at startup and before each new order.
        LoadingDialog.StartWaitingDialog(ActivityHome.this);
        RequestParams requestParams = new RequestParams(getUrl("/order_vc/driveroffline"));
        requestParams.addBodyParameter("userId", PreferenceUtils.getUser(this).id);
        requestParams.addBodyParameter("userType", "1");
        onRequestPost(26, requestParams, new CXOrderEntity());
    }


    /**
     * 权限申请结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any denied permission, or an empty result for this request code, shows a dialog that
        // cannot be dismissed by tapping outside it. A full grant recreates the screen so location
        // can start with the permissions in place.
        boolean allGranted=true;
        switch (requestCode){
            case REQUEST_PERMISSION_CODE:
                // An empty result array counts as a refusal.
                if (grantResults.length>0){
                    for(int grantResult:grantResults){
                        if(grantResult==PackageManager.PERMISSION_DENIED){
                            allGranted=false;
                        }
                    }
                }else{
                    allGranted=false;
                }
                break;
        }
        // Other request codes leave allGranted true, so they recreate the screen.
        if(!allGranted) {
            showDialog("权限提醒", "位置信息权限\t用于地图的定位\n电话权限\t用于拨打乘客电话\n存储权限\t用于地图导航数据\n\n没有这些权限应用将无法正常运行\n请再次授权或在系统设置中给予应用相应权限", "去系统设置更改应用权限", "再次授权", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getAppDetailSettingIntent(ActivityHome.this);
                    // Remembers that the user went to settings; onStart recreates the screen when
                    // they come back.
                    goToSystemSetting=true;
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goRecreate();
                }
            });
        }else{
            //刷新界面
            goRecreate();
        }
    }
    private void goRecreate(){
        recreate();
    }
    /**
     * Opens this app's details page in system settings, starting it in a new task.
     */
    private void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Gingerbread on, the standard details action with a package URI is used; the other
        // branch covers Froyo and older through the settings app's own component.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recreates only once after coming back from the settings page, then clears the flag.
        if(goToSystemSetting){
            goRecreate();
            goToSystemSetting=false;
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, so the user must pick one of the two buttons; the
     * negative button is wired first and the positive button second.
     */
    private Dialog showDialog(String title, String message,String negativeButtonName,String positiveButtonName,DialogInterface.OnClickListener negativeListener,DialogInterface.OnClickListener positiveListener){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(negativeButtonName,negativeListener);
        builder.setPositiveButton(positiveButtonName, positiveListener);
        builder.setCancelable(false);
        return builder.show();
    }


    /**
     * Gets the Alipay result from Utils.payV2. Only messages with what 1 are read. Status "9000"
     * reports success and calls paySuccess; any other status only shows a failure toast.
     */
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                // msg.obj must be the result map, or this cast fails.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    showToast("支付成功");
                    paySuccess();
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    showToast("支付失败");
                }
            }
        }
    };

    /**
     * 支付成功
     */
    private void paySuccess() {
        // Reports the paid bill and its discount to the server under tag 29. The pay type and
        // prepay id come from whichever payment entity onPaySelect's reply set; with neither set,
        // both fields are left out.
        LoadingDialog.StartWaitingDialog(this);

        RequestParams requestParams = new RequestParams(getUrl("/order_vc/paymoney_success"));
        requestParams.addBodyParameter("orderid", quHuoEntity.orderid);
        requestParams.addBodyParameter("lastpaymoney", quHuoEntity.lastpaymoney);
        requestParams.addBodyParameter("discountmoney", quHuoEntity.zhekou);
        requestParams.addBodyParameter("discountid", quHuoEntity.discountid);
        if (wXpayEntity != null) {
            requestParams.addBodyParameter("paytype", "Wechat");
            requestParams.addBodyParameter("prepay_id", wXpayEntity.prepay_id);
        } else if (aliPayEntity != null) {
            requestParams.addBodyParameter("paytype", "Alipay");
            requestParams.addBodyParameter("prepay_id", aliPayEntity.prepay_id);
        }
        onRequestPost(29, requestParams, new MsgEntity());
        SpeechUtils.getSpeechUtils(this).speak("谢谢拥护自家平台安途出行");
    }


    /**
     * Creates a type-1 overlay when none exists yet, so removeFromMap always has an overlay to act
     * on.
     */
    private void deleteRoute() {
        if (overlay == null) {
            overlay = new DrivingRouteOverlay(mBaiduMap,1);
        }
        overlay.removeFromMap();

    }

    /**
     * Inflates a fresh tip view on each call. A positive size shows the car count, zero shows the
     * no-car text, and the window is anchored 40 pixels above centerLatLng.
     */
    private void showNocar(LatLng centerLatLng, int size) {
        View tipView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_tip, null);
        if (size > 0) {
            tipView.findViewById(R.id.rl_car).setVisibility(View.VISIBLE);
            TextView tv = (TextView) tipView.findViewById(R.id.textView2);
            tv.setText("" + size);
            tipView.findViewById(R.id.text_item_latlng).setVisibility(View.GONE);
        } else {
            tipView.findViewById(R.id.rl_car).setVisibility(View.GONE);
            tipView.findViewById(R.id.text_item_latlng).setVisibility(View.VISIBLE);
        }
        // centerLatLng must be non-null; callers pass startLatLng.
        InfoWindow infoWindow = new InfoWindow(tipView, centerLatLng, -40);
        mBaiduMap.showInfoWindow(infoWindow);
    }

    /**
     * Hides the map's info window, such as the car-count tip, before a new order is placed.
     */
    private void hideNocar() {
        if (mBaiduMap != null) {
            mBaiduMap.hideInfoWindow();
        }
    }

    /**
     * Clears every overlay on the map, including routes, drivers, the driver marker and the count
     * tip. mMarkerA still holds its reference afterwards.
     */
    private void clearMark() {
        if (mBaiduMap != null) {
            mBaiduMap.clear();
        }
    }


    /**
     * Main-thread handler created in init; drivermove's thread posts marker moves and rotations
     * through it.
     */
    private Handler mHandler;
    // 司机行车轨迹
    private void drivermove() {
        // this walk's points, taken on the main thread: later positions and other walks leave them be
        final List<LatLng> points = new ArrayList<>(latlngs);
        // drivermove animates the driver marker along the trail. A copy of the trail is taken on
        // the calling thread, then the trail is cut to its newest point, so [A,B] animates A to B
        // and leaves [B], and the next point C makes [B,C]. Each call starts its own thread that
        // works only on its copy.
        if (latlngs.size() >= 2){
            latlngs.remove(0);
        }
        // For each segment, the thread rotates the marker toward the next point, then walks along
        // the line between the points in latitude steps and posts each position with a 30 ms
        // pause.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < points.size() - 1; i++) {
                    final LatLng startPoint = points.get(i);
                    final LatLng endPoint = points.get(i + 1);
                    // The marker is read once per segment and placed at the segment start before
                    // stepping.
                    Marker marker = mMarkerA;
                    if (marker != null) {
                        marker.setPosition(startPoint);
                    }
                    // The rotation is posted to the main thread; a destroyed map or a removed
                    // marker makes it a no-op.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // refresh marker's rotate
                            if (mMapView == null || mMarkerA == null) {
                                return;
                            }
                            float markerRotate = (float) TrackUtils.getAngle(startPoint, endPoint);
                            mMarkerA.setRotate(markerRotate);
                        }
                    });
                    // The segment is treated as the line latitude = slope * longitude + intercept,
                    // and TrackUtils gives the slope and intercept from two points.
                    double slope = TrackUtils.getSlope(startPoint, endPoint);
                    // 是不是正向的标示（向上设为正向）
                    boolean isReverse = (startPoint.latitude > endPoint.latitude);
                    // The intercept is needed to turn each stepped latitude back into a longitude.
                    double intercept = TrackUtils.getInterception(slope, startPoint);

                    // The step is positive when heading south, so j falls, and negative when
                    // heading north, so j rises.
                    double xMoveDistance = isReverse ? TrackUtils.getXMoveDistance(slope) : -1
                            * TrackUtils.getXMoveDistance(slope);
                    // A zero step jumps the marker straight to the segment end instead of walking.
                    if(xMoveDistance ==0){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // refresh marker's position
                                if (mMapView == null || mMarkerA == null) {
                                    return;
                                }
                                mMarkerA.setPosition(endPoint);
                            }
                        });
                    }else{
                        // The loop goes on while the comparison of j with the end latitude still
                        // matches the direction: heading south it runs while j > end, heading
                        // north while j <= end.
                        for (double j = startPoint.latitude;
                             !((j > endPoint.latitude) ^ isReverse);
                             j = j - xMoveDistance) {
                            final LatLng latLng;
                            // A Double.MAX_VALUE slope marks a north-south segment, so the
                            // longitude stays fixed instead of being divided by the slope.
                            if(slope==Double.MAX_VALUE){
                                latLng = new LatLng(j,startPoint.longitude);
                            }else{
                                // Longitude from the line: (latitude - intercept) / slope.
                                latLng = new LatLng(j, (j - intercept) / slope);
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // refresh marker's position
                                    if (mMapView == null || mMarkerA == null) {
                                        return;
                                    }
                                    mMarkerA.setPosition(latLng);
                                }
                            });
                            try {
                                // This pause sets the animation speed: one step every 30 ms.
                                Thread.sleep(TIME_INTERVAL);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        }).start();
    }

    // 司机行车线路
    private void drawPolyLine(LatLng driverLatLng) {
        // Builds the polyline from every trail point with the first point added again at the end,
        // and draws it red and 10 pixels wide. A one-point trail gives two equal points.
        List<LatLng> polylines = new ArrayList<>();

        for (int index = 0; index < latlngs.size(); index++) {
            polylines.add(latlngs.get(index));
        }
        // latlngs is not empty here, because the 901 handler adds a point just before this call.
        polylines.add(latlngs.get(0));
        //构建折线选项
        OverlayOptions polylineOptions = new PolylineOptions().points(polylines).width(10).color(Color.RED);
        //在地图上绘制折线
        //mPolyline 折线对象
        mPolyline = (Polyline) mBaiduMap.addOverlay(polylineOptions);


        // The old driver marker is removed and a new one is placed at the first trail point.
        if (mMarkerA != null) {
            mMarkerA.remove();
        }

        // A flat, centre-anchored car icon, rotated by the angle of the polyline's first segment.
        OverlayOptions markerOptions = new MarkerOptions().flat(true).anchor(0.5f, 0.5f).
                icon(BitmapDescriptorFactory.fromResource(R.mipmap.driver_car))
                .position(polylines.get(0)).rotate((float) TrackUtils.getAngle(mPolyline, 0));
        //借用mPolyline对象设置rotate.
        mMarkerA = (Marker) mBaiduMap.addOverlay(markerOptions);

        // Straight-line distance from the driver to the frozen pickup, divided by 1000;
        // Orderstartlatlng must be set.
        double temp = Utils.GetShortDistance(driverLatLng.latitude, driverLatLng.longitude, Orderstartlatlng.latitude, Orderstartlatlng.longitude) / 1000.0;
        // Rounded half up to two decimals, so 1.2345 shows as 1.23 and 1.235 as 1.24.
        double distance =  new BigDecimal(temp).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        tv_distanceinfo.setText("司机距离上车点" + distance + "公里处，请耐心等待");
    }
    /**
     * 显示新手引导
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Whenever the window gains focus, guide step 1 is shown on the menu head icon if it has
        // never been shown.
        super.onWindowFocusChanged(hasFocus);
        if(NewbieGuideManager.isNeverShowed(this,1)){
            new NewbieGuideManager(this, 1).addView(riv_activity_home_head, 0).show();
        }
    }
    /**
     * 设置pop
     */
    public void setPop() {
        // Shows guide step 0 on the locate button if it has never been shown.
        if(NewbieGuideManager.isNeverShowed(this,0)){
            new NewbieGuideManager(this, 0).addView(iv_activity_home_location, 0).show();
        }
    }

    /**
     * 接收微信支付结果
     */
    class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a WeChat result for the payment started on this screen is handled: the action
            // must match and the prepay id must equal the current wXpayEntity's, so results for
            // other or older payments are ignored.
            if ("selrinix.schundaudriver.wx.pay".equals(intent.getAction()) && wXpayEntity != null
                    && wXpayEntity.prepay_id.equals(intent.getStringExtra("prepay_id"))) {// 只处理本页发起的微信支付
                // errCode 0 reports success and calls paySuccess. A missing errCode defaults to -2
                // and, like any other non-zero code, shows a failure toast.
                int code = intent.getIntExtra("errCode", -2);
                if (0 == code) {
                    showToast("支付成功");
                    paySuccess();
                } else {
                    showToast("支付失败");
                }
            }
        }
    }

}
