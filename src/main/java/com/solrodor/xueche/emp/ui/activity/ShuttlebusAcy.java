/*
 * Records a shuttle-bus route on a map and uploads it as a named line. Confirming the start dialog
 * begins a timer that appends the latest location to a body file every two seconds, and map
 * drawing starts two seconds later. Ending asks for a line name, which must be non-empty, free of
 * special characters and not already in use. It then stops the timer, writes a head file with
 * employee and school ids, and uploads a payload built from both files. Success deletes the files
 * and returns RESULT_OK. Failure offers a retry that re-sends the same files under the stored
 * name.
 */
package com.solrodor.xueche.emp.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.app.TeacherApplication;
import com.solrodor.xueche.emp.d.ResultCallback;
import com.solrodor.xueche.emp.controller.ReqServer;
import com.solrodor.xueche.emp.module.JsonBean;
import com.solrodor.xueche.emp.module.requestAttribute.DriverLineInfoBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespLoginBody;
import com.solrodor.xueche.emp.ui.view.BusLineNameDialog;
import com.solrodor.xueche.emp.ui.view.ConfirmLineDialog;
import com.solrodor.xueche.emp.ui.view.EndTrainDialog;
import com.solrodor.xueche.emp.ui.view.LoadingDialog;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.emp.utils.CommonUtils;
import com.solrodor.xueche.emp.utils.FileUploadManager;
import com.solrodor.xueche.emp.utils.FileUtils;
import com.solrodor.xueche.emp.utils.MapViewManager;
import com.solrodor.xueche.library.net.NetStatus;
import com.solrodor.xueche.library.utils.CustomToast;
import com.solrodor.xueche.library.utils.Logger;
import com.solrodor.xueche.library.utils.NetUtils;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ShuttlebusAcy extends BaseAppCompatActivity {
    private static final String TAG = "ShuttlebusAcy";
    /** 插入校车头部部分的文件名 */
    private static final String BUS_HEAD_FILENAME = System.currentTimeMillis() + "BUS_HEAD.dat";
    /** 插入校车数据部分的文件名 */
    private static final String BUS_BODY_FILENAME = System.currentTimeMillis() + "BUS_BODY.dat";

    /**
     * Asked before leaving while a route is being recorded; confirming it finishes the activity
     * and deletes the body file.
     */
    private EndTrainDialog endDialog;

    private RelativeLayout layoutParent;
    private RelativeLayout.LayoutParams params;
    private com.baidu.mapapi.map.MapView mMapView;
    private BaiduMap mBaiduMap;

    /**
     * Its label doubles as the recording state: the back arrow and onBackPressed compare it with
     * "结束" to decide whether to ask before leaving.
     */
    private Button btnControl;

    private ConfirmLineDialog confirmLineDialog;  //确认线路框
    private BusLineNameDialog dialog = null;        //设置路线名称
    private EndTrainDialog tryDialog; //重试对话框


    private String title = null;
    private String busLineNameArray = null;         //已存在的班车线路名集合，逗号分隔
    private boolean isStartPaint = false;           //是否开始画线

    /**
     * Handed to NetStatus, so network-change messages from the receiver are delivered to
     * InnerHandler.
     */
    private Handler mHandler;
    private NetStatus mNetStatus;
    private LoadingDialog mLoadingDialog;

    /**
     * Non-null only between startWriteBody and stopBusLine; onDestroy cancels it if the activity
     * closes mid-recording.
     */
    private Timer timer;

    /**
     * Last accepted line name, kept so the retry dialog can upload again without asking for it.
     */
    private String LineName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this activity is shown, for the whole recording.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_shuttlebus);
        mHandler = new InnerHandler(this);
        mNetStatus = new NetStatus(mHandler);
        mNetStatus.registerNetStatusReceiver(this);
        // initDate must run first because initViews reads title for both the title bar and the map
        // setup.
        initDate();
        initViews();
    }

    private void initViews() {
        // An empty or missing title falls back to the add-bus-line string.
        if (TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.addbusline);
        } else {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnControl.getText().equals("结束")) {
                    if (endDialog != null) {
                        endDialog.show();
                    }
                } else {
                    finish();
                }
            }
        });
        findViewById(R.id.iv_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-centres the map by switching the location mode to following.
                MapViewManager.getInstance().setLocationMode(MyLocationConfiguration.LocationMode.FOLLOWING);
            }
        });
        // 确认线路
        confirmLineDialog = new ConfirmLineDialog(this);

        endDialog = new EndTrainDialog(this);
        endDialog.setMessage("您确定退出吗？");
        endDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                FileUtils.deleteSdcardFile(BUS_BODY_FILENAME);
            }
        });
        // 上传路线文件上传失败,弹出重试对话框
        tryDialog = new EndTrainDialog(this);
        tryDialog.setMessage("上传路线文件失败，请重试!");
        // Retry dismisses the dialog and rebuilds the upload from the same head and body files,
        // which are deleted only after a successful upload.
        tryDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tryDialog != null) {
                    tryDialog.dismiss();
                }
                uploadTrainingFile(LineName);
            }
        });

        btnControl = findViewById(R.id.btnControl);
        btnControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles the flow: with the start label it opens the confirm dialog,
                // otherwise the naming dialog; dialog is assigned further down in initViews,
                // before any click can arrive.
                if (btnControl.getText().equals(getResources().getString(R.string.start))) {
                    confirmLineDialog.show();
                } else {
                    dialog.show();
                }
            }
        });
        // 开始执行
        confirmLineDialog.setCallback(new ConfirmLineDialog.ConfirmLineCallback() {
            @Override
            public void onConfirm() {
                // The label changes first, so from this point back presses ask for confirmation.
                btnControl.setText(getResources().getString(R.string.end));
                btnControl.setBackgroundColor(getResources().getColor(R.color.tab_red));
                //开始记录位置数据，两秒后开始画线
                startWriteBody();
                // Points are written from the moment of confirming, but drawing is enabled on the
                // main thread only 2000 ms later.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isStartPaint = true;
                        MapViewManager.getInstance().setRecording(isStartPaint);
                    }
                }, 2000);
            }

            @Override
            public void onCancel() {

            }
        });
        // 结束执行,设置路线名称
        dialog = new BusLineNameDialog(this);
        dialog.setCallback(new BusLineNameDialog.BusLineNameCallback() {
            @Override
            public void getLineName(EditText etLineName, String LineName) {
                // Trimming is used only for the emptiness test; the untrimmed name is what gets
                // checked for duplicates and uploaded, so " A " passes and is stored with its
                // spaces.
                if (TextUtils.isEmpty(LineName.trim())) {
                    CustomToast.showShort(getApplicationContext(), "请输入线路名称");
                    CommonUtils.hideSoftKeyboard(etLineName, ShuttlebusAcy.this);
                    return;
                }
                // 判断是否包含特殊字符
                if (CommonUtils.containsSpecialChars(LineName)) {
                    CustomToast.showShort(getApplicationContext(), "线路名称不能包含特殊字符");
                    CommonUtils.hideSoftKeyboard(etLineName, ShuttlebusAcy.this);
                    return;
                }
                // Existing names arrive as one comma-separated string and must match exactly; with
                // "A,B" the name "B" is rejected, while "b" or "B " is accepted.
                String[] busArry = null;
                if (busLineNameArray != null) {
                    busArry = busLineNameArray.split(",");
                }
                if (busLineNameArray != null && busArry.length > 0 && Arrays.asList(busArry).contains(LineName)) {
                    CustomToast.showShort(getApplicationContext(), "路线名称已被占用");
                    return;
                }
                // Drawing stops and the name is stored before stopBusLine, so a later retry can
                // reuse it.
                isStartPaint = false;
                MapViewManager.getInstance().setRecording(isStartPaint);
                ShuttlebusAcy.this.LineName = LineName;

                stopBusLine(LineName);
            }

            @Override
            public void deleteFile() {
                FileUtils.deleteFile(BUS_BODY_FILENAME);
            }
        });

        // 地图显示
        layoutParent = findViewById(R.id.layout_parent);
        // The map fills the parent below the title bar, per the BELOW rule added next.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // 地图初始化
        if (TeacherApplication.getInstance() == null) {
            throw new IllegalArgumentException("TeacherApplication.getInstance()==null");
        }
        mMapView = TeacherApplication.getInstance().getMapView(this);
        params.addRule(RelativeLayout.BELOW, R.id.layout_title);
        // The shared map view is added to this layout here and removed again in onDestroy.
        layoutParent.addView(mMapView, params);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        // Zoom 17 is set on the manager before it is initialised with the map view and title.
        MapViewManager.getInstance().setZoom(17);
        MapViewManager.getInstance().init(mMapView, this, title);

        // Going offline only shows a toast; the screen still opens and can record.
        if (!NetUtils.isConnected(this)) {
            CustomToast.showShort(getApplicationContext(), R.string.error_info_network);
        }
    }


    /**
     * Static, and holding the activity through a SoftReference, so queued messages do not keep it
     * strongly reachable; get() is checked before each use.
     */
    private static class InnerHandler extends Handler {
        private SoftReference<ShuttlebusAcy> mActivity;

        InnerHandler(ShuttlebusAcy activity) {
            this.mActivity = new SoftReference<ShuttlebusAcy>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 网络状态变化
                case 51:
                    if (mActivity.get() != null) {
                        CustomToast.showShort(mActivity.get().getApplicationContext(), R.string.error_info_network);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        // Requires the starting intent to carry a serializable JsonBean under "jsonbean"; the
        // title and the existing line names both come from it.
        Bundle mBundle = getIntent().getExtras();
        JsonBean jsonbean = (JsonBean) mBundle.getSerializable("jsonbean");
        title = jsonbean.getMyTitle();
        busLineNameArray = jsonbean.getBusLineNameStr();
    }

    /**
     * 每隔两秒，写入位置数据
     */
    private void startWriteBody() {
        // A new recording starts with no points and no head left from an earlier one.
        FileUtils.deleteSdcardFile(BUS_HEAD_FILENAME);
        FileUtils.deleteSdcardFile(BUS_BODY_FILENAME);
        // Restarts the upload manager's count so the new recording starts from zero.
        FileUploadManager.getInstance().resetCount();
        timer = new Timer();
        // Runs on the Timer's background thread, first at once and then 2000 ms after each run;
        // ticks with no location yet are skipped, so only real fixes are written.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (MapViewManager.getInstance().getLastLocation() != null) {
                    FileUploadManager.getInstance().appendLocationPoint( BUS_BODY_FILENAME, MapViewManager.getInstance().getLastLocation());
                }
            }
        }, 0, 2000);
    }

    /**
     * 班车行使结束
     *
     * @param LineName 路线名称
     */
    private void stopBusLine(String LineName) {
        // The timer is cancelled first so no further points are appended while the head is written
        // and the payload is built.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The head file is written only when login info is stored.
        RespLoginBody loginInfo = AppPrefs.getLoginBody(this);
        if (loginInfo != null) {
            FileUploadManager.getInstance().writeHeadFile(BUS_HEAD_FILENAME, loginInfo.getEmployeeId(), loginInfo.getSchoolId());
        }

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setMessage("");

        uploadTrainingFile(LineName);
    }

    /**
     * 训练文件上传
     *
     * @param LineName 路线名称
     */
    private void uploadTrainingFile(String LineName) {
        // The payload combines both files; an empty result means nothing to send, so the files are
        // removed and no request, dialog or toast follows.
        String lineData = FileUploadManager.getInstance().buildUploadPayload(BUS_HEAD_FILENAME, BUS_BODY_FILENAME);
        if (TextUtils.isEmpty(lineData)) {
            FileUtils.deleteSdcardFile(BUS_HEAD_FILENAME);
            FileUtils.deleteSdcardFile(BUS_BODY_FILENAME);
        } else {
            // The upload goes to the address saved under "schoolDeviceUrl", passed to ReqServer
            // with the request.
            String schoolUrl = AppPrefs.getString(this, "schoolDeviceUrl");
            RespLoginBody loginInfo = AppPrefs.getLoginBody(this);

            DriverLineInfoBean dlib = new DriverLineInfoBean();
            dlib.getBody().setEmployeeId(loginInfo.getEmployeeId());
            dlib.getBody().setLineData(lineData);
            dlib.getBody().setLineName(LineName);
            dlib.getHead().setBranchSchoolId(loginInfo.getSchoolId());
            dlib.getHead().setSchoolCode(loginInfo.getSchoolCode());
            // The loading dialog is created in stopBusLine, so a retry reuses the same instance.
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
            ReqServer.uploadBusLineFile(dlib, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    // A null body, invalid JSON or a missing "head" object ends the callback
                    // quietly after the loading dialog closes, with no retry offered.
                    if (obj == null) {
                        return;
                    }
                    JSONObject alljson = null;
                    try {
                        alljson = new JSONObject(obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (alljson == null) {
                        return;
                    }
                    JSONObject headjson = alljson.optJSONObject("head");
                    if (headjson == null) {
                        return;
                    }
                    String resultCode = headjson.optString("resultCode");
                    // Only a head whose resultCode is the string "0" counts as success, as in
                    // {"head":{"resultCode":"0"}}.
                    if ("0".equals(resultCode)) {
                        Logger.d(TAG, "训练文件上传成功");
                        // UI work in these callbacks goes through runOnUiThread so it runs on the
                        // main thread whatever thread the callback uses.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomToast.showShort(getApplicationContext(), "上传成功");
                            }
                        });
                        // The files are deleted only after the server accepts them; the caller
                        // then receives RESULT_OK.
                        FileUtils.deleteSdcardFile(BUS_HEAD_FILENAME);
                        FileUtils.deleteSdcardFile(BUS_BODY_FILENAME);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Any other result code keeps the files and shows the retry dialog.
                        Logger.d(TAG, "训练文件上传失败");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (tryDialog != null) {
                                    tryDialog.show();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    // Transport failures take the same path as a rejected upload: close the
                    // loading dialog and offer a retry.
                    Logger.d(TAG, "训练文件上传失败");
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tryDialog != null) {
                                tryDialog.show();
                            }
                        }
                    });
                }
            }, schoolUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view's pause and resume follow the activity's lifecycle.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Location updates and drawing are stopped and the timer cancelled before the map is torn
        // down.
        MapViewManager.getInstance().stopLocating();
        MapViewManager.getInstance().setRecording(false);
        if (timer != null) {
            timer.cancel();
        }
        if (mNetStatus != null) {
            mNetStatus.unRegisterNetStatusReceiver(this);
        }
        // Clears what was drawn and detaches the shared map view from this layout.
        if (layoutParent != null && mMapView != null) {
            if (mBaiduMap != null) {
                mBaiduMap.clear();
            }
            layoutParent.removeView(mMapView);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back arrow: while the button reads "结束" leaving needs confirmation.
        if (btnControl.getText().equals("结束")) {
            endDialog.show();
        } else {
            super.onBackPressed();
        }
    }
}
