/*
 * Shows a live 3D view of one training vehicle with a dashboard overlay built from the reports the
 * vehicle sends. The launching intent supplies the vehicle details. The vehicle code becomes the
 * shared HeartbeatState.token, a Unity player view is added, and a subscription for that single
 * device is sent. Each report arrives through ReceiveData and is applied on the UI thread. The
 * first report loads the 3D scene, and the first report with a nonzero student id starts two
 * server requests whose replies return through handler and fill the student panel, vehicle kind
 * and deduction table. Every report then refreshes the lamps, the gear icon, the readouts and the
 * deduction messages. Lifecycle callbacks are forwarded to the Unity player, and destruction stops
 * the subscription timer and closes the TCP connection.
 */
package com.solrodor.xueche.emp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.bean.Causes;
import com.solrodor.xueche.emp.bean.Deducts;
import com.solrodor.xueche.emp.bean.GetDeductReq;
import com.solrodor.xueche.emp.bean.GetDeductRsp;
import com.solrodor.xueche.emp.bean.GetU3dStuInfoReq;
import com.solrodor.xueche.emp.bean.GetU3dStuInfoRsp;
import com.solrodor.xueche.emp.bean.ListViewBean;
import com.solrodor.xueche.emp.controller.ApiServerManager;
import com.solrodor.xueche.emp.subscription.SubscriptionManager;
import com.solrodor.xueche.emp.heartbeat.HeartbeatState;
import com.solrodor.xueche.emp.module.JsonBean;
import com.solrodor.xueche.emp.tcp.adapter.DevicePlatformTCPAdapterImpl;
import com.solrodor.xueche.emp.tcp.packet.message.DeviceReport;
import com.solrodor.xueche.emp.tcp.packet.message.SubscribeReq;
import com.solrodor.xueche.emp.ui.view.MessageAdapter;
import com.solrodor.xueche.emp.ui.view.TrackUnityPlayer;
import com.solrodor.xueche.emp.ui.view.U3dLoadingDialog;
import com.solrodor.xueche.emp.utils.DateFormats;
import com.solrodor.xueche.library.utils.CustomToast;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every view and state field is changed only on the main thread, either inside runOnUiThread
 * blocks or in handler, which is created on the main thread.
 */
public class U3dActivity extends AppCompatActivity{



    /**
     * Vehicle-kind codes compared with the kind from the student-info reply to pick the gear icon
     * set; any other kind leaves the gear icon untouched.
     */
    private static final String VECHILE_KIND_C1 = "4";
    private static final String VECHILE_KIND_C2 = "5";
    /**
     * Stays null until the student-info reply sets it, so reports handled before that reply never
     * change the gear icon.
     */
    private String curVechileKind;

    private String imUserName;
    private String vehicleCode;
    private String vehiclePlate;
    private String environmentName;

    private ImageView imgDR;
    private ImageView imgPhotoHead;
    private ImageView imgBack;
    private TextView tvStuName, tvCarNo;
    private TextView tvStuIdcardNo, tvCurProject, tvBeginTime;
    private TextView tvSumTrainTime;
    private LinearLayout llStuInfo;


    private ListView listView;
    private MessageAdapter listViewAdapter;
    /**
     * Backing list handed to MessageAdapter in onCreate; deduction messages are added through the
     * adapter, not directly to this list.
     */
    private List<ListViewBean> listViewBeanList = new ArrayList<>();
    /**
     * The single listener instance registered with SubscriptionManager in parseIntent.
     */
    private ReceiveData receiveData = new ReceiveData();

    private List<Causes> causesList;
    /**
     * Set from the deduction reply; until it arrives, reports add no deduction messages.
     */
    private List<Deducts> deductsList;
    private TrackUnityPlayer mUnityPlayer;
    private FrameLayout container;

    private RelativeLayout rl_shoudong_root_view;
    private TextView tvSpeed, tvEngineeSpeed, tvMileage;
    private ImageView lightZx, lightYg, lightQz, lightWd, lightSk,
                      lh, js, fjs, warning, safe,
                      cardoor, carvoice,img_zidong;

    private ImageView imgD0, imgD1, imgD2, imgD3, imgD4, imgD5;
    private RelativeLayout rl12, rl34;

    /**
     * Zero means no student has been seen yet; it is set once, from the first report with a
     * nonzero id, so the info and deduction requests are sent as a single pair.
     */
    private long curStuId;
    private LinearLayout llBottomRootView;
    private U3dLoadingDialog mLoadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u3d);

        mLoadingDialog = new U3dLoadingDialog(this);
        // The dialog's exit text is the way out while loading, because showLoading hides the back
        // arrow.
        mLoadingDialog.exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // findViews must run before parseIntent, which adds the Unity player to container.
        // parseIntent must run before initData, which shows the plate that parseIntent reads.
        findViews();
        listViewAdapter = new MessageAdapter(U3dActivity.this, listViewBeanList);
        listView.setAdapter(listViewAdapter);
        parseIntent();
        initData();
        setListener();
    }

    /**
     * Calling this again while the dialog is showing only swaps its text, as when the connecting
     * text is replaced by the scene-loading text on the first report.
     */
    public void showLoading(String text) {
        imgBack.setVisibility(View.INVISIBLE);
        if (mLoadingDialog != null) {
            mLoadingDialog.setLoadingText(text);
        }
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }

    }

    public void hideLoading() {
        // Restores the arrow hidden by showLoading, and bringToFront raises it in its parent's
        // drawing order so it is drawn over later-added siblings.
        imgBack.setVisibility(View.VISIBLE);
        imgBack.bringToFront();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void initData() {
        tvCarNo.setText(vehiclePlate);
    }

    /**
     * Nothing is set up unless the intent carries a JsonBean under "u3d_obj". In that case no
     * Unity player is created and no subscription is sent.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            JsonBean jsonBean = (JsonBean) intent.getSerializableExtra("u3d_obj");
            if (jsonBean != null) {
                imUserName = jsonBean.getImUserName();
                vehicleCode = jsonBean.getVehicleCode();
                vehiclePlate = jsonBean.getVehiclePlate();
                environmentName = jsonBean.getEnvironmentName();

                Log.e("SHYHJX_1", "vehicleCode: " + vehicleCode + "  vehiclePlate: " + vehiclePlate + " environmentName: " + environmentName +
                        " imUserName: " + imUserName);
                // HeartbeatState.token is a static field that other classes can also read; here it
                // holds the vehicle code, which serves as the device number for the subscription.
                HeartbeatState.token = vehicleCode;
                mUnityPlayer = new TrackUnityPlayer(this);
                container.addView(mUnityPlayer);
                Log.e("mUnityPlayer","init 666 deviceId: " + HeartbeatState.token);
                try {
                    // The listener is registered before subscribe is called, so reports sent in
                    // answer to the subscription already have a receiver.
                    SubscriptionManager.getInstance().setDataListener(receiveData);
                    // 订阅
                    SubscribeReq subscribeReq = new SubscribeReq();
                    subscribeReq.setDeviceNo(HeartbeatState.token);
                    // A null vehicle code throws here. The catch below only prints it, so the
                    // listener stays registered but no subscription is sent.
                    subscribeReq.setDeviceNoLength(HeartbeatState.token.length());
                    // Subscribes to exactly one device and to no school, using school id 0.
                    subscribeReq.setSubscribeDeviceNum(1);
                    subscribeReq.setSubscribeSchoolNum(0);
                    subscribeReq.setSchoolId(0);
                    SubscriptionManager.getInstance().subscribe(subscribeReq);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void reset() {
        imgD1.setVisibility(View.GONE);
        imgD2.setVisibility(View.GONE);
        imgD3.setVisibility(View.GONE);
        imgD4.setVisibility(View.GONE);
        imgD5.setVisibility(View.GONE);
        imgDR.setVisibility(View.GONE);
    }

    private void setListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgPhotoHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than VISIBLE, including GONE, turns into VISIBLE. Hiding uses
                // INVISIBLE, so the panel keeps its layout space.
                if (llStuInfo.getVisibility() == View.VISIBLE) {
                    llStuInfo.setVisibility((View.INVISIBLE));
                } else {
                    llStuInfo.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // This callback and the other lifecycle callbacks below forward to the Unity player, so
        // they rely on parseIntent having created mUnityPlayer.
        mUnityPlayer.pausePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resumePlayer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);

        // Shows the connecting dialog only at the first focus gain of this activity instance;
        // later focus changes are only forwarded to the player.
        if(hasFocus && firstShowLoaingFlag){
            firstShowLoaingFlag = false;
            showLoading("TCP连接中...");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.startPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.stopPlayer();
    }

    @Override
    protected void onDestroy(){
        // The dialog is dismissed, the subscription timer is stopped and the shared TCP adapter is
        // closed before the Unity player quits and super.onDestroy runs.
        hideLoading();
        //结束timer
        SubscriptionManager.getInstance().stopTimer();
        // 断开TCP连接
        DevicePlatformTCPAdapterImpl.getInstance().close();

        // Stop Unity player before really quit.
        mUnityPlayer.quitPlayer();
        super.onDestroy();
    }

    /**
     * Called from the scene-loaded callback; until then the head photo and bottom bar stay as the
     * layout defines them.
     */
    private void showView() {
        imgPhotoHead.setVisibility(View.VISIBLE);
        llBottomRootView.setVisibility(View.VISIBLE);

        // Raised so both overlays are drawn above the Unity view that sits under them.
        imgPhotoHead.bringToFront();
        llBottomRootView.bringToFront();
    }

    private void findViews() {
        img_zidong = findViewById(R.id.img_zidong);
        llBottomRootView = findViewById(R.id.ll_bottom_rootview);

        container = findViewById(R.id.container);
        lightZx = findViewById(R.id.light_zx);
        lightYg = findViewById(R.id.light_yg);
        lightQz = findViewById(R.id.light_qz);
        lightWd = findViewById(R.id.light_wd);
        lightSk = findViewById(R.id.light_sk);
        lh = findViewById(R.id.lh);
        js = findViewById(R.id.js);
        fjs = findViewById(R.id.fjs);
        warning = findViewById(R.id.warning);
        safe = findViewById(R.id.safe);
        cardoor = findViewById(R.id.cardoor);
        carvoice = findViewById(R.id.carvoice);
        tvSpeed = findViewById(R.id.tv_speed);
        tvEngineeSpeed = findViewById(R.id.tv_enginee_speed);
        tvMileage = findViewById(R.id.tv_mileage);

        listView = findViewById(R.id.list_view);

        llStuInfo=findViewById(R.id.ll_stu_info);
        tvStuName=findViewById(R.id.tv_stu_name);
        tvCarNo=findViewById(R.id.tv_car_no);
        tvStuIdcardNo = findViewById(R.id.tv_stu_idcard_no);
        tvCurProject = findViewById(R.id.tv_cur_project);
        tvSumTrainTime = findViewById(R.id.tv_sum_train_time);
        tvBeginTime = findViewById(R.id.tv_begin_time);
        imgPhotoHead = findViewById(R.id.img_photo_head);
        imgBack=findViewById(R.id.img_back);
    }
    /**
     * Passed to the ApiServerManager requests in ReceiveData, which send their replies here. Each
     * case casts msg.obj to the type it expects, so a mismatched object throws ClassCastException.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 97:
                    // Toast text must arrive as a String in msg.obj.
                    CustomToast.showShort(U3dActivity.this, (String) msg.obj);
                    break;

                case 96:
                    GetDeductRsp deductRsp = (GetDeductRsp) msg.obj;
                    // A null reply or null data keeps whatever deduction and cause lists were
                    // stored before.
                    if(deductRsp != null && deductRsp.getData() != null) {
                        deductsList = deductRsp.getData().getDeducts();
                        causesList = deductRsp.getData().getCauses();
                    }
                    break;

                case 98:
                    GetU3dStuInfoRsp u3dStuInfoRsp = (GetU3dStuInfoRsp) msg.obj;
                    if(u3dStuInfoRsp != null && u3dStuInfoRsp.getBody() != null
                            && u3dStuInfoRsp.getBody().getStudent() != null) {
                        // Also stores the vehicle kind, which from this point decides the gear
                        // icon set used for each report.
                        GetU3dStuInfoRsp.Student stu = u3dStuInfoRsp.getBody().getStudent();
                        if(stu != null) {
                            tvStuName.setText(stu.getStudentName());
                            tvStuIdcardNo.setText(stu.getCardNo());
                            String strUrl = stu.getPhotoUrl();
                            curVechileKind = stu.getVehicleKind();
                            // With an empty URL, or once the screen is destroyed, no load is
                            // started, and the photo view keeps whatever it showed before.
                            if(!TextUtils.isEmpty(strUrl) && !isDestroyed()) {
                                Glide.with(U3dActivity.this).load(strUrl).into(imgPhotoHead);
                            }
                            Log.e("mUnityPlayer", String.format("init 33333: name: %s, photoUrl: %s", stu.getStudentName(), strUrl));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    class ReceiveData implements SubscriptionManager.DataListener {
        @Override
        public void onReceiveData(final DeviceReport trainDataRsp) {
            // Null reports are dropped. The rest are applied on the UI thread because they change
            // views, and this callback's thread is not shown to be the main one.
            if (trainDataRsp != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first report starts the scene. isFirst is cleared before initEngine
                        // so later reports, which also run on the UI thread, never start it again.
                        if(isFirst) {
                            isFirst = false;
                            Log.e("mUnityPlayer", "TCP解析场景名称: " + trainDataRsp.getSceneName());
                            showLoading("TCP连接成功，加载场景中...");
                            // String.valueOf turns a null scene name into the text "null" rather
                            // than throwing.
                            mUnityPlayer.initEngine(String.valueOf(trainDataRsp.getSceneName()), () -> {
                                Log.e("mUnityPlayer","回调到3D场景加载成功，展示界面UI: " + trainDataRsp.getSceneStatus());
                                // The loaded-callback's work is posted to the UI thread again
                                // because it dismisses the dialog and changes views.
                                runOnUiThread(() -> {
                                    hideLoading();
                                    showView();
                                });
                            });
                        }

                        long reportStuId = trainDataRsp.getStudentId();
                        // Example: reports with student ids 0, 0, 42, 57 send requests only for
                        // 42. The later 57 does not refetch because curStuId is already 42.
                        if(reportStuId != 0 && curStuId == 0) {
                            curStuId = reportStuId;
                            // 请求人员数据
                            GetU3dStuInfoReq req = new GetU3dStuInfoReq();
                            GetU3dStuInfoReq.Body body = new GetU3dStuInfoReq.Body();
                            body.setStudentId(String.valueOf(reportStuId));
                            req.setBody(body);
                            ApiServerManager.getU3dStuInfo(req, handler);

                            // 请求扣分详情
                            GetDeductReq deductReq = new GetDeductReq();
                            deductReq.setUser_id(String.valueOf(reportStuId));
                            ApiServerManager.getDeduct(deductReq, handler);

                            Log.e("mUnityPlayer","init 5555 curStuId: " + curStuId);
                        }

                        // C1车型
                        if (VECHILE_KIND_C1.equals(curVechileKind)) {
                            switch (trainDataRsp.getGear()) {
                                case 0:
                                    img_zidong.setBackgroundResource(R.drawable.d_n);
                                    break;
                                case 1:
                                    img_zidong.setBackgroundResource(R.drawable.d_1);
                                    break;
                                case 2:
                                    img_zidong.setBackgroundResource(R.drawable.d_2);
                                    break;
                                case 3:
                                    img_zidong.setBackgroundResource(R.drawable.d_3);
                                    break;
                                case 4:
                                    img_zidong.setBackgroundResource(R.drawable.d_4);
                                    break;
                                case 5:
                                    img_zidong.setBackgroundResource(R.drawable.d_5);
                                    break;
                                case 9:
                                    img_zidong.setBackgroundResource(R.drawable.d_r);
                                    break;
                                default:
                                    img_zidong.setBackgroundResource(R.drawable.d_0);
                                    break;
                            }
                        } else if(VECHILE_KIND_C2.equals(curVechileKind)) {
                            // C2车型
                            switch (trainDataRsp.getGear()) {
                                case 0: //N
                                    img_zidong.setBackgroundResource(R.drawable.d_zn);
                                    break;
                                case 9: //R
                                    img_zidong.setBackgroundResource(R.drawable.d_zr);
                                    break;
                                case 10: //P
                                    img_zidong.setBackgroundResource(R.drawable.d_zp);
                                    break;
                                case 11:
                                case 12:
                                    img_zidong.setBackgroundResource(R.drawable.d_zd);
                                    break;
                                default:
                                    img_zidong.setBackgroundResource(R.drawable.d_z);
                                    break;
                            }
                        }

                        // The first true flag wins, in the order power on, locked, then charging.
                        // A report that is both locked and charging shows dir_2.
                        if (trainDataRsp.isPowerOn()) {
                            lightZx.setBackgroundResource(R.drawable.dir_1);
                        } else if(trainDataRsp.isLocked()) {
                            lightZx.setBackgroundResource(R.drawable.dir_2);
                        } else if(trainDataRsp.isCharging()) {
                            lightZx.setBackgroundResource(R.drawable.dir_3);
                        } else {
                            lightZx.setBackgroundResource(R.drawable.dir_0);
                        }
                        // Each remaining lamp shows its _1 drawable when the report flag paired
                        // with it here is true and _0 otherwise. The pairing is only in these
                        // lines, so changing a flag here changes which lamp reacts.
                        if (trainDataRsp.isOnline()) {
                            lightYg.setBackgroundResource(R.drawable.lig_1);
                        } else {
                            lightYg.setBackgroundResource(R.drawable.lig_0);
                        }
                        if (trainDataRsp.isAlarm()) {
                            lightQz.setBackgroundResource(R.drawable.lig2_1);
                        } else {
                            lightQz.setBackgroundResource(R.drawable.lig2_0);
                        }
                        if (trainDataRsp.isPaused()) {
                            lightWd.setBackgroundResource(R.drawable.wd_1);
                        } else {
                            lightWd.setBackgroundResource(R.drawable.wd_0);
                        }
                        if (trainDataRsp.isDoorOpen()) {
                            lightSk.setBackgroundResource(R.drawable.lig3_1);
                        } else {
                            lightSk.setBackgroundResource(R.drawable.lig3_0);
                        }
                        if (trainDataRsp.isBrakeOn()) {
                            lh.setBackgroundResource(R.drawable.lh_1);
                        } else {
                            lh.setBackgroundResource(R.drawable.lh_0);
                        }
                        if (trainDataRsp.isReversed()) {
                            js.setBackgroundResource(R.drawable.js_1);
                        } else {
                            js.setBackgroundResource(R.drawable.js_0);
                        }
                        if (trainDataRsp.isGpsValid()) {
                            fjs.setBackgroundResource(R.drawable.fs_1);
                        } else {
                            fjs.setBackgroundResource(R.drawable.fs_0);
                        }
                        if (trainDataRsp.isSafe()) {
                            warning.setBackgroundResource(R.drawable.war_1);
                        } else {
                            warning.setBackgroundResource(R.drawable.war_0);
                        }


                        if(trainDataRsp.isBraking()) {
                            safe.setBackgroundResource(R.drawable.saf_1);
                        } else {
                            safe.setBackgroundResource(R.drawable.saf_0);
                        }
                        if(trainDataRsp.isBraking()) {
                            safe.setBackgroundResource(R.drawable.saf_1);
                        } else {
                            safe.setBackgroundResource(R.drawable.saf_0);
                        }
                        if(trainDataRsp.isEmergency()) {
                            cardoor.setBackgroundResource(R.drawable.car_1);
                        } else {
                            cardoor.setBackgroundResource(R.drawable.car_0);
                        }

                        if (trainDataRsp.isDoorClosed()) {
                            carvoice.setBackgroundResource(R.drawable.lb_1);
                        } else {
                            carvoice.setBackgroundResource(R.drawable.lb_0);
                        }

                        // add a message for every reported code that matches a known deduction
                        List<Long> lists = trainDataRsp.getTimestamps();
                        if(lists != null && lists.size() > 0) {
                            for(Long aLong : lists) {
                                if(deductsList != null && deductsList.size() > 0) {
                                    for(Deducts de : deductsList) {
                                        if(de.getCode().equals(aLong)) {
                                            if(!TextUtils.isEmpty(de.getName())) {
                                                ListViewBean bean = new ListViewBean();
                                                bean.setMsg(de.getName());
                                                bean.setValue(de.getValue());
                                                listViewAdapter.addMessage(bean);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The three numeric readouts are filled from device type, speed and
                        // timestamp in that order, turned into text by string concatenation.
                        tvCurProject.setText(trainDataRsp.getRemark());
                        tvSpeed.setText("" + trainDataRsp.getDeviceType());
                        tvEngineeSpeed.setText("" + trainDataRsp.getSpeed());
                        tvMileage.setText("" + trainDataRsp.getTimestamp());
                        tvBeginTime.setText(trainDataRsp.getBeginTime());

                        // minutes elapsed since the begin time
                        long differTime = 0;
                        try {
                            Date beginDate = DateFormats.DATE_TIME.parse(trainDataRsp.getBeginTime());
                            if (beginDate != null) {
                                differTime = System.currentTimeMillis()- beginDate.getTime();
                                differTime = differTime / (1000 * 60);
                            }
                        }catch (ParseException e) {
                            e.printStackTrace();
                        }
                        tvSumTrainTime.setText(differTime + "");
                    }
                });
            }
        }
    }

    boolean flag = false;
    /**
     * Set true so the connecting dialog is shown on the first window-focus gain; cleared at that
     * point.
     */
    private boolean firstShowLoaingFlag = true;
    /**
     * True until the first report arrives, which triggers loading of the 3D scene.
     */
    private boolean isFirst = true;
}
