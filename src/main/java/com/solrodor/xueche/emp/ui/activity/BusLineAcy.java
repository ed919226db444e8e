/*
 * Shows a driving-school line on a map: it requests the line's stops from the server, draws them
 * as markers, then fetches the line's route file and draws it as a blue route. Network callbacks
 * hand their results to a main-thread Handler by message code, and that Handler also turns
 * received byte packets into student markers. When the screen title is "发车", a one-second timer
 * keeps a UDP receive loop fed with a fresh login packet, and both back paths ask for confirmation
 * before closing. onDestroy tears down locating, the timer, the loop and the map view.
 */
package com.solrodor.xueche.emp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.app.TeacherApplication;
import com.solrodor.xueche.emp.d.ResultCallback;
import com.solrodor.xueche.emp.controller.ReqServer;
import com.solrodor.xueche.emp.module.JsonBean;
import com.solrodor.xueche.emp.module.UDPBean;
import com.solrodor.xueche.emp.module.requestAttribute.GetLineInfoBean;
import com.solrodor.xueche.emp.module.responseAttribute.GetLineInfoRps;
import com.solrodor.xueche.emp.module.responseAttribute.RespLoginBody;
import com.solrodor.xueche.emp.module.responseAttribute.UdpStuBean;
import com.solrodor.xueche.emp.udp.MessageSender;
import com.solrodor.xueche.emp.udp.ReceiveLoop;
import com.solrodor.xueche.emp.ui.view.EndTrainDialog;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.emp.utils.DataTypeUtil;
import com.solrodor.xueche.emp.utils.FileUtils;
import com.solrodor.xueche.emp.utils.MapViewManager;
import com.solrodor.xueche.library.utils.CustomToast;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BusLineAcy extends BaseAppCompatActivity {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private RelativeLayout layoutParent;

    private String title;
    /**
     * Line to load; an empty value makes getBusLineInfo return without sending any request.
     */
    private String lineId;
    /**
     * Created only in the "发车" mode; in every other mode it stays null, which onDestroy checks
     * before cancelling.
     */
    private Timer timer;
    /**
     * Created lazily by the first timer tick that finds a location and a numeric UDP port, then
     * reused; it is written from the Timer thread, not the main thread.
     */
    private ReceiveLoop receiveSelf;
    /**
     * Non-null only in the "发车" mode, which is how the back button and the back icon choose
     * between asking for confirmation and closing at once.
     */
    private EndTrainDialog dialog;
    /**
     * Created in initViews on the main thread, so its no-argument constructor binds it to the main
     * looper and every map update it triggers runs there.
     */
    private Handler mHandler;

    private static String[] lats1 = new String[]{"31.93659", "31.932747", "31.931644", "31.930234", "31.928978",
            "31.928012", "31.927308", "31.92694", "31.925545", "31.924672"};
    private static String[] logs1 = new String[]{"118.87597", "118.874914", "118.874476", "118.874873", "118.875653",
            "118.873147", "118.872282", "118.874497", "118.871027", "118.8701"};

    /**
     * Message codes shared by the network callbacks and the Handler switch; the switch ignores any
     * other code.
     */
    private final static int GETBUSLINE_SUCCESS = 1001;
    private final static int GETBUSLINE_ERROR = 1002;
    private final static int GETUDP_SUCCESS = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while this window is visible, so the map stays on screen during
        // a run.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_linebus);
        initViews();
    }

    /**
     * Reads the stored route file into a list of chunks, converts them to map positions and draws
     * them as the blue route; called with the local path returned by the route-file request.
     */
    private void initBusLineData(String path) {
        List lines = FileUtils.readFileChunks(path, new ArrayList());

        MapViewManager.getInstance().drawBlueRoute(DataTypeUtil.parseBusLinePositions(lines));
    }

    /**
     * Builds the line request from the saved login body: the head carries the school code and the
     * school id as branch id, the body the employee, school and line ids, and the saved
     * "schoolDeviceUrl" value goes along as the last argument.
     */
    private void getBusLineInfo(String linId) {
        if (TextUtils.isEmpty(linId)) {
            return;
        }
        RespLoginBody respLoginBody = AppPrefs.getLoginBody(this);
        String serviceCode = AppPrefs.getString(this, "schoolDeviceUrl");

        GetLineInfoBean getLineInfoBean = new GetLineInfoBean();
        getLineInfoBean.getHead().setSchoolCode(respLoginBody.getSchoolCode());
        getLineInfoBean.getHead().setBranchSchoolId(respLoginBody.getSchoolId());

        getLineInfoBean.getBody().setEmployeeId(respLoginBody.getEmployeeId());
        getLineInfoBean.getBody().setSchoolId(respLoginBody.getSchoolId());
        getLineInfoBean.getBody().setLineId(linId);
        ReqServer.uploadBusLine(getLineInfoBean, new ResultCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                String response = (String) responseObj;
                Message msg = new Message();
                // A non-empty body is parsed with Gson and posted as a success; an empty one posts
                // an error with no text, which the Handler shows as its "线路数据为空" toast.
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    GetLineInfoRps getLineInfoRps = gson.fromJson(response, GetLineInfoRps.class);
                    msg.what = GETBUSLINE_SUCCESS;
                    msg.obj = getLineInfoRps;
                    mHandler.sendMessage(msg);

                    // The route file is fetched only when the response carries a driver line; its
                    // path goes to uploadFile, which draws the route when the request returns a
                    // local path.
                    if (getLineInfoRps.getDriverLine() != null) {
                        uploadFile(getLineInfoRps.getDriverLine().getLinePath());
                    }
                } else {

                    msg.what = GETBUSLINE_ERROR;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // The failure text travels in message.obj so the Handler can show it; a null or
                // empty text falls back to the generic empty-data toast.
                Message message = new Message();
                message.what = GETBUSLINE_ERROR;
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        }, serviceCode);
    }

    /**
     * Passes the remote line path to ReqServer.uploadFile, whose success result is a local path
     * string used to draw the route; an empty path only shows a toast, and failures are ignored.
     */
    private void uploadFile(final String path) {
        if (TextUtils.isEmpty(path)) {
            CustomToast.showShort(getApplicationContext(), "文件路径为空");
        } else {
            ReqServer.uploadFile(path, new ResultCallback() {
                @Override
                public void onSuccess(Object responseObj) {
                    if (responseObj != null) {
                        final String storePath = (String) responseObj;
                        // The download answers on a network thread; the map is drawn on the main one.
                        runOnUiThread(() -> initBusLineData(storePath));
                    }

                }

                @Override
                public void onFailed(int code, String msg) {

                }
            });
        }
    }

    /**
     * Turns each stop into a LatLng and keeps its name at the same index, so marker i gets title
     * i; for example latitude "31.93" and longitude "118.87" become LatLng(31.93, 118.87). A null
     * or empty stop list adds nothing, and a non-numeric coordinate makes Double.valueOf throw.
     */
    private void refreshBusLine(GetLineInfoRps getLineInfo) {
        if (getLineInfo != null && getLineInfo.getBusLine() != null && getLineInfo.getBusLine().size() > 0) {
            List<LatLng> coordinate = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            for (GetLineInfoRps.BusLine busLine : getLineInfo.getBusLine()) {
                coordinate.add(new LatLng(Double.valueOf(busLine.getLatitude()), Double.valueOf(busLine.getLongitude())));
                titles.add(busLine.getLineName());
            }
            MapViewManager.getInstance().addPointMarkers(coordinate, titles);
        }
    }

    /**
     * Reads the serializable "jsonbean" extra, which must be present because getExtras() is used
     * directly; its title both labels the screen and selects the mode.
     */
    private void initViews() {
        Intent intent = getIntent();
        JsonBean jsonBean = (JsonBean) intent.getExtras().getSerializable("jsonbean");
        title = jsonBean.getMyTitle();
        lineId = jsonBean.getLineId();
        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setText(title);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.show();
                    return;
                }
                finish();
            }
        });

        layoutParent = (RelativeLayout) findViewById(R.id.layout_parent);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // 创建 MapView
        if (TeacherApplication.getInstance() == null) {
            // Fails fast, because the map view below is obtained from the application object.
            throw new IllegalArgumentException(
                    "TeacherApplication.getInstance() == null");
        }
        // The map view comes from the application rather than from the layout, so the parent is
        // emptied first and the view is placed below the title bar to fill the rest.
        mMapView = TeacherApplication.getInstance().getMapView(this);
        params.addRule(RelativeLayout.BELOW, R.id.layout_title);
        layoutParent.removeAllViews();
        layoutParent.addView(mMapView, params);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        MapViewManager.getInstance().setZoom(14);
        MapViewManager.getInstance().init(mMapView, this, title);
        getBusLineInfo(lineId);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case GETBUSLINE_SUCCESS:
                        GetLineInfoRps getLineInfo = (GetLineInfoRps) msg.obj;
                        refreshBusLine(getLineInfo);
                        break;
                    case GETBUSLINE_ERROR:
                        if (TextUtils.isEmpty((String) msg.obj)) {
                            CustomToast.showShort(getApplicationContext(), "线路数据为空");
                        } else {
                            CustomToast.showShort(getApplicationContext(), String.valueOf(msg.obj));
                        }
                        break;
                    // Packets arrive as raw bytes in msg.obj; they are decoded into student
                    // positions and the student markers are replaced with them.
                    case GETUDP_SUCCESS:
                        byte[] data = (byte[]) msg.obj;
                        List<UdpStuBean> stuList = DataTypeUtil.parseStuPositions(data);
                        MapViewManager.getInstance().updateStudentMarkers(stuList);
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // Only the "发车" title starts live tracking, the stop dialog and the follow-location
        // button; any other title hides the location button.
        if (title.equals("发车")) {
            timer = new Timer();
            // Runs on the Timer's own thread, first immediately and then every 1000 ms; nothing
            // happens on a tick until the map manager has a last location.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    if (MapViewManager.getInstance().getLastLocation() != null) {
                        byte[] teacherRq = MessageSender.buildLoginPacket(BusLineAcy.this, mHandler);
                        // The receive loop is created once, and only when the saved UDP port is
                        // non-empty and digits only, so Integer.parseInt never sees letters;
                        // otherwise the next tick tries again.
                        if (receiveSelf == null) {
                            UDPBean bean = AppPrefs.getUdpBean(BusLineAcy.this);
                            String udpMsgPort = bean.getUdpMsgPort();
                            if (!TextUtils.isEmpty(udpMsgPort) && TextUtils.isDigitsOnly(udpMsgPort)) {
                                int port = Integer.parseInt(bean.getUdpMsgPort());
                                receiveSelf = new ReceiveLoop(bean.getUdpIp(), port,
                                        mHandler, teacherRq, 3 * 1000);
                                new Thread(receiveSelf).start();
                            }
                        }
                        // Each tick replaces the loop's request with the newly built login packet.
                        if (receiveSelf != null) {
                            receiveSelf.setRequest(teacherRq);
                        }
                    }
                }
            }, 0, 1000);
            dialog = new EndTrainDialog(this);
            dialog.setMessage("确认停止发车？");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            findViewById(R.id.iv_location).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapViewManager.getInstance().setLocationMode(MyLocationConfiguration.LocationMode.FOLLOWING);
                }
            });
        } else {
            findViewById(R.id.iv_location).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // MapView 的生命周期与 Activity 同步，当 activity 挂起时需调用 MapView.onPause()

        super.onPause();
        // activity 暂停时同时暂停地图控件
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        // MapView 的生命周期与 Activity 同步，当 activity 恢复时需调用 MapView.onResume()
        super.onResume();
        // activity 恢复时同时恢复地图控件
        mMapView.onResume();

    }

    @Override
    protected void onDestroy() {
        // Stops location updates, the one-second timer and the UDP receive loop, then clears the
        // map overlays and detaches the map view from the parent it was added to in initViews.
        super.onDestroy();
        MapViewManager.getInstance().stopLocating();
        if (timer != null) {
            timer.cancel();
        }
        if (receiveSelf != null) {
            receiveSelf.stop();
        }
        if (layoutParent != null && mMapView != null) {
            if (mBaiduMap != null) {
                mBaiduMap.clear();
            }
            layoutParent.removeView(mMapView);
        }
    }

    @Override
    public void onBackPressed() {
        // A dialog exists only in the "发车" mode, so there back opens the stop confirmation and
        // only its confirm button finishes the screen.
        if (dialog != null) {
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

}
