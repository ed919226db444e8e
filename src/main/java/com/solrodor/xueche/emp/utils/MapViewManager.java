/*
 * A process-wide singleton drives one Baidu map view: init binds the map, resets per-screen state
 * and, once location permission is granted, starts a LocationClient whose fixes arrive in
 * LocationReceiver. The mode string chooses behaviour: "发车" sends each fix through MessageSender
 * and shows student markers that open call windows, "新增路线" draws a short red track while
 * recording, and other modes stop listening after the first fix. Student names and phones are
 * fetched through ReqServer and cached. init must run first, since map, context and collections
 * are null until then.
 */
package com.solrodor.xueche.emp.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.app.TeacherApplication;
import com.solrodor.xueche.emp.d.ResultCallback;
import com.solrodor.xueche.emp.controller.ReqServer;
import com.solrodor.xueche.emp.module.requestAttribute.UdpStudentInfoReq;
import com.solrodor.xueche.emp.module.responseAttribute.RespLoginBody;
import com.solrodor.xueche.emp.module.responseAttribute.UdpStuBean;
import com.solrodor.xueche.emp.bean.GetU3dStuInfoRsp;
import com.solrodor.xueche.emp.udp.MessageSender;
import com.solrodor.xueche.emp.ui.activity.BaseAppCompatActivity;
import com.solrodor.xueche.library.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapViewManager {

    private MapView mapView;
    private BaiduMap baiduMap;
    private Context context;
    private BaseAppCompatActivity activity;
    private TextView phoneView;
    /**
     * Heading drawn on the location icon, taken only from fixes with positive speed, so a stopped
     * vehicle keeps its last direction.
     */
    private volatile float currentDirection = 0;
    /**
     * Requested interval between fixes in milliseconds, passed to setScanSpan.
     */
    private int scanSpan = 1000;
    /**
     * Raw screen coordinates and the step of the last move event, used only to tell a drag from a
     * tap when the finger lifts.
     */
    private int lastX;
    private int lastY;
    private int deltaX;
    private int deltaY;
    private BDLocation lastLocation = null;
    private LocationClient locationClient;
    private LocationClientOption locationOption;

    /**
     * True until the first valid fix in a static-map mode, which then detaches the listener.
     */
    boolean locating = true;
    private BitmapDescriptor icon;
    private String mode;
    private MyLocationConfiguration.LocationMode locationMode;
    /**
     * Markers added by updateStudentMarkers, kept so the next update can remove them before
     * drawing new ones.
     */
    private List<Marker> stuMarkers;
    /**
     * Track recorded in "新增路线" mode, capped at six points.
     */
    private List<LatLng> trackPoints;
    /**
     * Fetched student details keyed by student id text, filled by loadStudentInfo replies and
     * reused on later updates.
     */
    private Map<String, GetU3dStuInfoRsp.Student> studentInfos;
    private InfoWindow infoWindow;
    /**
     * True only while a phone window opened from a student marker is showing; updateStudentMarkers
     * hides the window only in that case.
     */
    private boolean infoWindowShown = false;
    /**
     * Set from outside through setRecording; only in "新增路线" mode does it let fixes enter the
     * track.
     */
    private volatile boolean recording = false;
    private int overlayCount = 0;
    /**
     * Applied by the next init; changing it later does not move a map already set up.
     */
    private int zoom = 15;
    private LocationReceiver locationReceiver = new LocationReceiver();
    private static String[] latitudes = new String[]{"31.93359", "31.932747", "32.057389", "31.930234", "31.928978", "31.928012", "31.927308", "31.92694", "31.925545", "31.924672"};
    private static String[] longitudes = new String[]{"118.87397", "118.874114", "118.907907", "118.874473", "118.874653", "118.873647", "118.872982", "118.872497", "118.871527", "118.8707"};

    /**
     * Only logs for the two message codes it handles; any other code is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    Logger.d("MapViewManager", "udp 获取成功:");
                    break;
                case 1001:
                    Logger.d("MapViewManager", "udp 获取失败:");
                    break;
            }

        }
    };
    private int messageCount = 0;

    private MapViewManager() {
    }

    /**
     * Holder idiom: the JVM creates the single instance once, when SingletonHolder is first loaded
     * by this call.
     */
    public static MapViewManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final MapViewManager instance = new MapViewManager();
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void init(MapView mapView, final BaseAppCompatActivity activity, final String mode) {

        this.mapView = mapView;
        this.baiduMap = this.mapView.getMap();
        // The singleton is reused across screens, so the map is cleared and every per-screen field
        // reset before the new mode is set up; a fresh LocationClient is made on each call.
        this.baiduMap.clear();
        this.baiduMap.setMyLocationEnabled(true);//设置定位图层
        this.activity = activity;
        context = this.activity.getApplicationContext();
        this.mode = mode;
        overlayCount = 0;
        this.trackPoints = new LinkedList<>();
        this.stuMarkers = new ArrayList<Marker>();
        this.studentInfos = new HashMap<>();
        locating = true;
        infoWindowShown = false;
        recording = false;

        locationClient = new LocationClient(context);

        MapStatus mapStatus = new MapStatus.Builder()
                .zoom(zoom)
                .build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        this.baiduMap.setMapStatus(mapStatusUpdate);
        // Zoom is limited to levels 6 through 19, and tilting gestures are turned off.
        this.baiduMap.setMaxAndMinZoomLevel(19, 6);
        this.baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);

        // The icon has to be set before setLocationMode, which builds its configuration from this
        // field.
        icon = BitmapDescriptorFactory.fromResource(R.mipmap.bus_bus2);
        setLocationMode(MyLocationConfiguration.LocationMode.FOLLOWING);

        // A disabled GPS only raises a toast; setup continues and the client still asks for GPS in
        // high-accuracy mode.
        if(!CommonUtils.isGpsEnabled(context)){
            Toast.makeText(context, "请打开GPS！", Toast.LENGTH_SHORT).show();
        }
        locationOption = new LocationClientOption();
        locationOption.setOpenGps(true);
        locationOption.setCoorType("bd09ll");
        locationOption.setScanSpan(scanSpan);
        locationOption.disableCache(true);
        locationOption.setNeedDeviceDirect(true);
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClient.setLocOption(locationOption);

        // Tapping the map closes any info window and clears the phone-window flag.
        this.baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                baiduMap.hideInfoWindow();
                infoWindowShown = false;
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            public void onTouch(MotionEvent motionevent) {

                switch (motionevent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        lastX = (int) motionevent.getRawX();
                        lastY = (int) motionevent.getRawY();

                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {

                        int x = (int) motionevent.getRawX();
                        int y = (int) motionevent.getRawY();


                        deltaX = x - lastX;
                        deltaY = y - lastY;
                        lastX = (int) motionevent.getRawX();
                        lastY = (int) motionevent.getRawY();

                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // the user dragged the map, so stop following the current location
                        if (Math.abs(deltaX) > 0 || Math.abs(deltaY) > 0) {
                            setLocationMode(MyLocationConfiguration.LocationMode.NORMAL);
                        }
                        break;
                    }
                }
            }
        });
        // In "发车" the listener, student-marker click handling and icon are set only once
        // permission is granted; if it is refused nothing starts and no fixes arrive.
        if (mode.equals("发车")) {
            this.activity.performCodeWithPermission("需要开启定位权限，否则地图功能无法正常使用", new BaseAppCompatActivity.PermissionCallback() {
                @Override
                public void hasPermission() {
                    locationClient.registerLocationListener(locationReceiver);//注册监听函数
                    locationClient.start();
                    bindStudentMarkerClick();
                    setLocationIcon(R.mipmap.bus_bus2);
                }

                @Override
                public void noPermission() {

                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION);

        } else {
            // Other modes use title-only info windows. "新增路线" keeps the location layer; any
            // remaining mode turns it off but still starts the client so LocationReceiver can
            // handle the first fix.
            bindMarkerInfo();
            this.activity.performCodeWithPermission("需要开启定位权限，否则地图功能无法正常使用", new BaseAppCompatActivity.PermissionCallback() {
                @Override
                public void hasPermission() {

                    if (MapViewManager.this.mode.equals("新增路线")) {
                        locationClient.registerLocationListener(locationReceiver);//注册监听函数
                        locationClient.start();
                        setLocationIcon(R.mipmap.bus_bus2);

                    } else {
                        baiduMap.setMyLocationEnabled(false);
                        locationClient.registerLocationListener(locationReceiver);//注册监听函数
                        locationClient.start();
                    }
                }

                @Override
                public void noPermission() {

                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION);
        }


    }

    /**
     * Shows the marker title in a plain text window offset by -47 on y; an empty title still opens
     * an empty window, and the click is always consumed.
     */
    private void bindMarkerInfo() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                TextView infoView = createInfoView();
                String info = marker.getTitle();
                LatLng latLng = marker.getPosition();
                if (!TextUtils.isEmpty(info)) {
                    infoView.setText(info);
                }
                infoWindow = new InfoWindow(infoView, latLng, -47);
                infoWindowShown = false;
                baiduMap.showInfoWindow(infoWindow);
                return true;
            }
        });

    }

    private TextView createInfoView() {
        TextView infoView = new TextView(context);
        infoView.setBackgroundResource(R.drawable.bus_box);
        infoView.setTextColor(context.getResources().getColor(R.color.dialog_btn_no_click));
        infoView.setTextSize(14);
        infoView.setPadding(15, 10, 15, 20);
        return infoView;
    }

    /**
     * Lays out name, phone icon and number in a row. The number view is kept in phoneView, so both
     * call paths dial the number from the most recently built window.
     */
    private LinearLayout createPhoneLayout(String info, String phone) {
        LinearLayout layout = new LinearLayout(context);

        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundResource(R.drawable.bus_box);

        TextView infoView = new TextView(context);
        infoView.setTextColor(context.getResources().getColor(R.color.dialog_btn_no_click));
        infoView.setTextSize(14);
        infoView.setPadding(15, 10, 5, 20);
        infoView.setSingleLine(true);
        infoView.setText(info);
        layout.addView(infoView);

        ImageView phoneImage = new ImageView(context);
        phoneImage.setImageResource(R.mipmap.bus_tel);
        phoneImage.setPadding(10, 10, 5, 20);
        layout.addView(phoneImage);

        phoneView = new TextView(context);
        phoneView.setTextColor(context.getResources().getColor(R.color.dialog_text));
        phoneView.setTextSize(14);
        phoneView.setSingleLine(true);
        phoneView.setPadding(0, 10, 15, 20);
        phoneView.setText(phone);

        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 23 and later without CALL_PHONE the call goes through callPhone, which
                // asks for the permission; otherwise the call intent starts at once.
                // FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an
                // activity, starts it.
                if (Build.VERSION.SDK_INT >= 23 && !hasPermissions(new String[]{Manifest.permission.CALL_PHONE})) {
                    callPhone();
                } else {
                    Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneView.getText()));
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mIntent);
                }

            }
        });
        layout.addView(phoneView);

        layout.setGravity(Gravity.CENTER_VERTICAL);


        return layout;

    }

    private void callPhone() {
        this.activity.performCodeWithPermission("需要开启电话权限，否则电话功能无法正常使用", new BaseAppCompatActivity.PermissionCallback() {
            @Override
            public void hasPermission() {
                Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneView.getText()));
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
            }

            @Override
            public void noPermission() {

            }
        }, Manifest.permission.CALL_PHONE);
    }


    /**
     * Titles have the form "name,phone", as written by updateStudentMarkers and loadStudentInfo.
     * "A,123" splits into two parts and opens a phone window; a title with no comma or with
     * several commas shows only its first part as text. An empty title returns false and leaves
     * the click to the map.
     */
    private void bindStudentMarkerClick() {

        this.baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                boolean result = false;
                if (marker != null) {
                    if(TextUtils.isEmpty(marker.getTitle())){
                        return false;
                    }
                    String[] strings = marker.getTitle().split(",");
                    baiduMap.hideInfoWindow();

                    LatLng latLng = marker.getPosition();

                    if (strings != null && strings.length == 2) {
                        LinearLayout phoneLayout = createPhoneLayout(strings[0], strings[1]);
                        infoWindow = new InfoWindow(phoneLayout, latLng, -47);
                        infoWindowShown = true;
                    } else {
                        TextView infoView = createInfoView();

                        infoView.setText(strings[0]);
                        infoWindow = new InfoWindow(infoView, latLng, -47);
                        infoWindowShown = false;
                    }
                    baiduMap.showInfoWindow(infoWindow);
                    result = true;

                }
                return result;
            }
        });

    }

    public BDLocation getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(BDLocation lastLocation) {
        this.lastLocation = lastLocation;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * Stops and detaches the client and hides the location layer; locationClient only exists after
     * init.
     */
    public void stopLocating() {
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationReceiver);
        baiduMap.setMyLocationEnabled(false);
    }

    /**
     * titles needs at least as many entries as points. The z-index 15 keeps these dots above the
     * student markers at 9.
     */
    public void addPointMarkers(List<LatLng> points, List<String> titles) {
        for (int index = 0; index < points.size(); index++) {
            OverlayOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_dot))
                    .zIndex(15)
                    .position(points.get(index))
                    .draggable(false);
            Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
            marker.setTitle(titles.get(index));
        }

    }

    public void updateStudentMarkers(List<UdpStuBean> beans) {

        // Each call removes every previous student marker before drawing the new set, so the set
        // is replaced rather than added to.
        for (Marker marker : stuMarkers) {
            marker.remove();
        }
        stuMarkers.clear();

        if (infoWindowShown) {
            baiduMap.hideInfoWindow();
        }

        for (UdpStuBean bean : beans) {
            OverlayOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_person))
                    .zIndex(9)
                    .position(new LatLng(bean.getLat(), bean.getLog()))
                    .draggable(false);
            Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
            stuMarkers.add(marker);
            boolean hasStudentInfo = false;
            // Each cached key is compared with the id text. On a miss the marker starts untitled
            // and loadStudentInfo sets the title when the reply arrives; until then a click opens
            // no window, and each update repeats the request for that student.
            for (Object stuId : studentInfos.keySet()) {
                if (stuId.toString().equals(String.valueOf(bean.getStuId()))) {
                    marker.setTitle(studentInfos.get(stuId.toString()).getStudentName() + "," + studentInfos.get(stuId.toString()).getTelephoneCode());
                    hasStudentInfo = true;
                }
            }
            if (!hasStudentInfo) {
                loadStudentInfo(marker, String.valueOf(bean.getStuId()));

            }

        }
    }

    /**
     * A line is drawn only for at least two points. In modes other than "新增路线" and "发车" the camera
     * then animates to fit all points, using the size of the application's map view.
     */
    public void drawRoute(List<LatLng> points, int colorId) {
        if (points != null && points.size() >= 2) {
            OverlayOptions lineOptions = new PolylineOptions()
                    .width(10)
                    .color(context.getResources().getColor(colorId))
                    .points(points);
            baiduMap.addOverlay(lineOptions);
        }


        if (!mode.equals("新增路线") && !mode.equals("发车")) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : points) {
                builder = builder.include(latLng);
            }
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build(), TeacherApplication.getInstance().getMapView(context).getWidth(), TeacherApplication.getInstance().getMapView(context).getHeight());
            baiduMap.animateMapStatus(mapStatusUpdate);
        }

    }

    /**
     * Returns early for fewer than two points, so unlike drawRoute the camera is not moved in that
     * case either.
     */
    public void drawBlueRoute(List<LatLng> points) {
        if (points == null || points.size() <= 1) {
            return;
        }

        drawRoute(points, R.color.map_line_blue);

    }

    /**
     * setLocationIcon and setLocationMode each rebuild the configuration from both fields, so
     * changing one keeps the other's current value; true turns on the heading display.
     */
    public void setLocationIcon(int drawableId) {
        icon = BitmapDescriptorFactory.fromResource(drawableId);
        MyLocationConfiguration configuration = new
                MyLocationConfiguration(
                locationMode, true, icon);
        baiduMap.setMyLocationConfigeration(configuration);
    }

    public void setLocationMode(MyLocationConfiguration.LocationMode locationMode) {
        this.locationMode = locationMode;
        MyLocationConfiguration configuration = new
                MyLocationConfiguration(
                MapViewManager.this.locationMode, true, icon);
        baiduMap.setMyLocationConfigeration(configuration);
    }

    /**
     * True only if every listed permission is granted; an empty array gives true.
     */
    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 实现实位回调监听
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Rejects null fixes, non-positive coordinates and a coordinate that prints as
            // Double.MIN_VALUE; the map and lastLocation then keep the previous fix.
            if (location == null || location.getLongitude() <= 0 || location.getLatitude() <= 0 || String.valueOf(location.getLongitude()).equals("4.9E-324")
                    || String.valueOf(location.getLatitude()).equals("4.9E-324")) {
                return;
            }
            if (location.getSpeed() > 0) {
                currentDirection = location.getDirection();
            }
            MyLocationData locData = new
                    MyLocationData.Builder()//构造定位数据
                    .accuracy(0f)//设置定位数据的精度信息，单位：米
                    .direction(currentDirection)//设置定位数据的方向信息. 0~360°
                    .latitude(location.getLatitude())//设置定位数据的纬度
                    .longitude(location.getLongitude())//设置定位数据的经度
                    .build();//构建MyLocationData
            baiduMap.setMyLocationData(locData); //设置定位数据

            MapViewManager.this.setLastLocation(location);
            // While recording, a fix farther than 10 (in calculateArcDistance units) from the last
            // track point ends the callback. Otherwise it is appended: with six points stored, a
            // seventh evicts the oldest. The red route is redrawn for every kept fix.
            if (mode.equals("新增路线") && recording) {
                if (trackPoints != null && trackPoints.size() > 0) {
                    double distance = CommonUtils.calculateArcDistance(trackPoints.get(trackPoints.size() - 1).latitude, trackPoints.get(trackPoints.size() - 1).longitude, location.getLatitude(), location.getLongitude());
                    if (distance > 10) {
                        return;
                    }
                }
                trackPoints.add(new LatLng(location.getLatitude(), location.getLongitude()));
                if (trackPoints.size() > 6) {
                    trackPoints.remove(0);
                }
                drawRoute(trackPoints, R.color.map_line_red);
            }

            if (mode.equals("发车")) {
                saveLocation(location, currentDirection);
            }

            // The first valid fix is shown in the FOLLOWING mode set by init. Then the icon is
            // cleared, the mode set to NORMAL and the listener detached, so later fixes do not
            // reach the map, though the client runs until stopLocating.
            if (locating && !mode.equals("发车") && !mode.equals("新增路线")) {
                locating = false;
                icon = null;
                MapViewManager.this.setLocationMode(MyLocationConfiguration.LocationMode.NORMAL);
                locationClient.unRegisterLocationListener(locationReceiver);
            }
        }

        private void saveLocation(BDLocation location, float direction) {
            // Each "发车" fix is sent with the current heading, which may come from an earlier
            // moving fix.
            MessageSender.sendLocationMessage(context, location, direction);

        }
    }

    /**
     * The request carries the student id, plus the school id and code from the saved login body,
     * and goes to the stored "schoolDeviceUrl". Failures are ignored, so the marker stays untitled
     * until a later update asks again.
     */
    private void loadStudentInfo(final Marker marker, final String stuId) {

        final RespLoginBody loginBody = AppPrefs.getLoginBody(context);
        String serverAddr = AppPrefs.getString(context,"schoolDeviceUrl");
        UdpStudentInfoReq studentInfoReq = new UdpStudentInfoReq();
        studentInfoReq.getBody().setStudentId(stuId);
        studentInfoReq.getHead().setBranchSchoolId(loginBody.getSchoolId());
        studentInfoReq.getHead().setSchoolCode(loginBody.getSchoolCode());
        ReqServer.uploadUdpStuInfo(studentInfoReq, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // A null result leaves both the marker and the cache unchanged.
                GetU3dStuInfoRsp.Student studentInfo = (GetU3dStuInfoRsp.Student) data;
                if (studentInfo != null) {
                    marker.setTitle(studentInfo.getStudentName() + "," + studentInfo.getTelephoneCode());
                    studentInfos.put(stuId, studentInfo);
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {

            }
        },serverAddr);

    }
}
