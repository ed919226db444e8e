/*
 * Runs a settings screen that shows the app version and the local H5 version, and animates three
 * circular seek bars that act as buttons for a clear dialog, an update check and an about page,
 * alongside logout, back and privacy links. Touch listeners and onClick open dialogs or
 * activities. The update check goes to the server and reports back through mHandler, which turns
 * each result code into a toast or an update dialog. mHandler also starts the seek-bar animation
 * after a delay, from both onCreate and onResume. A download-complete receiver, registered in
 * initData and unregistered in onDestroy, looks up the download whose id is in enqueue and
 * installs the file when that download succeeded.
 */
package com.solrodor.xueche.emp.ui.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.d.ResultCallback;
import com.solrodor.xueche.emp.controller.ReqServer;
import com.solrodor.xueche.emp.e.a.LocalH5Files;
import com.solrodor.xueche.emp.module.JsonBean;
import com.solrodor.xueche.emp.module.requestAttribute.ReqUpdateBody;
import com.solrodor.xueche.emp.module.requestAttribute.RequestBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespCommonBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespUpdateBody;
import com.solrodor.xueche.emp.ui.view.ClearDialog;
import com.solrodor.xueche.emp.ui.view.LogoutDialog;
import com.solrodor.xueche.emp.ui.view.VersionUpdateDialog;
import com.solrodor.xueche.library.utils.AppUtils;
import com.solrodor.xueche.library.utils.CustomToast;
import com.solrodor.xueche.library.utils.DeviceUtils;
import com.solrodor.xueche.library.utils.Logger;
import com.solrodor.xueche.library.view.CircleSeekBar;

public class SettingActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private static final String TAG = SettingActivity.class.getSimpleName();
    private final String DOWNLOAD_FILE_TYPE = ".apk";
    private DownloadManager downloadManager;
    /**
     * Download id used by the receiver to filter its DownloadManager query, so only the download
     * with this id is checked when a completion broadcast arrives.
     */
    private long enqueue;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvVersion;
    private Button mBtnLogout;
    private LogoutDialog mLogoutDialog;
    private ClearDialog mClearDialog;
    private CircleSeekBar mClearSeekbar;
    private CircleSeekBar mUpdateSeekbar;
    private CircleSeekBar mAboutSeekbar;
    private TextView mH5Version;
    /**
     * End values given to setEndProcessByAnim for the about, update and clear bars when message
     * 9001 is handled, each with ANIM_DURATION as the duration argument.
     */
    private static final int LAST_VALUE_ABOUT = 270;
    private static final int LAST_VALUE_UPDATE = 238;
    private static final int LAST_VALUE_CLEAR = 144;
    private static final int ANIM_DURATION = 2000;
    /**
     * Cached H5 version text. initViews reads LocalH5Files only when this is null or empty, so a
     * non-empty value set earlier is kept.
     */
    private String mH5VersionTxt;

    /**
     * Message codes: 2 is a failed update request, 2001 means no update is needed, 2002 and 2003
     * show an update dialog, and 9001 starts the seek-bar animations.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    CustomToast.showShort(getApplicationContext(), R.string.error_info_server);
                    break;
                case 2001:
                    CustomToast.showShort(getApplicationContext(), R.string.setting_update_noneed);
                    break;
                case 2002:
                    // For 2002 and 2003, msg.obj is the update URL string set in getUpdate. The
                    // only difference between the two cases is the boolean flag passed to
                    // setUpdateInfo: true when the server marks the update as forced, false
                    // otherwise.
                    VersionUpdateDialog alertDialog = new VersionUpdateDialog(SettingActivity.this);
                    alertDialog.setMessage(getResources().getString(R.string.setting_update_msg));
                    alertDialog.setUpdateInfo((String) msg.obj, SettingActivity.this, true);
                    alertDialog.show();
                    break;
                case 2003:
                    VersionUpdateDialog alertDialog2 = new VersionUpdateDialog(SettingActivity.this);
                    alertDialog2.setMessage(getResources().getString(R.string.setting_update_msg));
                    alertDialog2.setUpdateInfo((String) msg.obj, SettingActivity.this, false);
                    alertDialog2.show();
                    break;
                case 9001:
                    // Animates all three bars toward their end values. onResume resets them to
                    // zero beforehand, so each visit to the screen replays the animation.
                    mAboutSeekbar.setEndProcessByAnim(LAST_VALUE_ABOUT, ANIM_DURATION);
                    mUpdateSeekbar.setEndProcessByAnim(LAST_VALUE_UPDATE, ANIM_DURATION);
                    mClearSeekbar.setEndProcessByAnim(LAST_VALUE_CLEAR, ANIM_DURATION);
                    break;
            }
        }
    };
    private TextView tv_user_privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById call depends on it.
        // initData runs first, so the receiver is registered before any update can start.
        setContentView(R.layout.activity_setting);
        initData();
        initViews();
    }

    private void initData() {
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // This registration is paired with unregisterReceiver in onDestroy. The filter only lets
        // download-complete broadcasts reach the receiver.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void initViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        tv_user_privacy = (TextView) findViewById(R.id.tv_user_privacy);
        tv_user_privacy.setOnClickListener(this);
        mTvTitle.setText(getString(R.string.setting_title));
        mIvBack.setOnClickListener(this);

        mTvVersion = (TextView) findViewById(R.id.tv_version);
        mH5Version = (TextView) findViewById(R.id.h5version);
        String txt = String.format(getString(R.string.setting_version), AppUtils.getVersionName(getApplicationContext()));
        mTvVersion.setText(txt);

        if (TextUtils.isEmpty(mH5VersionTxt)) {
            mH5VersionTxt = LocalH5Files.readLocalH5Version();
        }

        if (!TextUtils.isEmpty(mH5VersionTxt)) {
            // The version is trimmed before the prefix is added, so a stored value of "2.1.0\n" is
            // shown as "h5 v2.1.0".
            mH5Version.setText("h5 v" + mH5VersionTxt.trim());
        } else {
            // Fallback label, shown when neither the cached field nor the local file gave a
            // version. The Chinese text says the H5 version could not be obtained.
            mH5Version.setText("未获取到h5版本号");
        }

        mBtnLogout = (Button) findViewById(R.id.btn_logout);
        mBtnLogout.setOnClickListener(this);

        // Both dialogs are built once here and shown again on demand: the logout dialog from
        // onClick, the clear dialog from the clear bar's touch listener.
        mLogoutDialog = new LogoutDialog(this, this);
        mLogoutDialog.setMessage(getResources().getString(R.string.setting_logout_alert));

        mClearDialog = new ClearDialog(this, this);
        mClearDialog.setMessage(getResources().getString(R.string.setting_clear_alert));


        //初始化进度条
        mClearSeekbar = (CircleSeekBar) findViewById(R.id.seek_middle);
        mUpdateSeekbar = (CircleSeekBar) findViewById(R.id.seek_outside);
        mAboutSeekbar = (CircleSeekBar) findViewById(R.id.seek_inside);


        mClearSeekbar.setPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.aboutclear));
        mUpdateSeekbar.setPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.aboutupdate));
        mAboutSeekbar.setPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.aboutfunction));


        // On ACTION_DOWN the bar switches to its focus bitmap. On ACTION_UP it shows the clear
        // dialog and restores the normal bitmap. Other actions, such as moves, change nothing.
        // Returning false lets the event continue to the view's own touch handling.
        mClearSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mClearDialog.show();
                    mClearSeekbar.setPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.aboutclear));
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mClearSeekbar.setPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.aboutclearfocus));
                }

                return false;
            }
        });

        mUpdateSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Every ACTION_UP sends a new update request, so repeated taps send repeated
                    // requests.
                    getUpdate();
                    mUpdateSeekbar.setPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.aboutupdate));
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mUpdateSeekbar.setPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.aboutupdatefocus));
                }

                return false;
            }
        });

        mAboutSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The page request is a JsonBean with action "push", a URL and a title. It is
                    // passed to WebViewActivity as a serializable extra under the key "jsonbean".
                    JsonBean jsonBean = new JsonBean();
                    jsonBean.setAction("push");
                    jsonBean.setUrl("https://school-site.example/staticpages/school_intro/index.html?deviceType=android");
                    jsonBean.setTitle(getString(R.string.setting_about));

                    Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("jsonbean", jsonBean);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    mAboutSeekbar.setPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.aboutfunction));
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mAboutSeekbar.setPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.aboutfunctionfocus));
                }

                return false;
            }
        });


        /**
         * 设置进度监听
         */
        mClearSeekbar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onChanged(CircleSeekBar seekbar, int curValue, int lastValue) {
            }
        });
        mUpdateSeekbar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onChanged(CircleSeekBar seekbar, int curValue, int lastValue) {
            }
        });
        mAboutSeekbar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onChanged(CircleSeekBar seekbar, int curValue, int lastValue) {
            }
        });

        // Starts the first animation 500 after layout setup. On first launch onResume also queues
        // 9001, so the message is handled twice.
        mHandler.sendEmptyMessageDelayed(9001, 500);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: logout shows its confirmation dialog, back closes the screen, and
        // the privacy text opens AgreementActivity. Any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_logout:
                mLogoutDialog.show();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_user_privacy:
                Intent intent = new Intent(this, AgreementActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // All three bars return to zero before the delayed 9001 message animates them again.
        mUpdateSeekbar.setCurProcess(0);
        mClearSeekbar.setCurProcess(0);
        mAboutSeekbar.setCurProcess(0);
        mHandler.sendEmptyMessageDelayed(9001, 500);
    }

    private void getUpdate() {
        // The request carries an empty phone number, the device id, app type "2" and the installed
        // version name, so the server can compare it with the latest release.
        RequestBean<ReqUpdateBody> requestBean = new RequestBean<ReqUpdateBody>();
        ReqUpdateBody body = new ReqUpdateBody();
        requestBean.getHead().setPhoneNo("");
        requestBean.getHead().setDeviceNo(DeviceUtils.getDeviceId(getApplicationContext()));
        body.setAppType("2");
        body.setAppVersion(AppUtils.getVersionName(getApplicationContext()));
        requestBean.setBody(body);
        ReqServer.reqUpdate(requestBean, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Routing results through mHandler runs the toast and dialog work on the looper
                // that mHandler is bound to, not in the callback directly.
                Message msg = mHandler.obtainMessage();
                RespCommonBean<RespUpdateBody> bean = (RespCommonBean<RespUpdateBody>) obj;
                // Example: isNeedUpdate "1" with isForceUpdate "0" gives code 2003 and an
                // optional-update dialog. isNeedUpdate "1" with isForceUpdate "1" gives 2002. Any
                // value other than "1" for isNeedUpdate gives 2001 and the no-update toast.
                if (bean.getBody().getIsNeedUpdate().equals("1")) {
                    msg.obj = bean.getBody().getUpdateUrl();
                    if (bean.getBody().getIsForceUpdate().equals("1")) {
                        msg.what = 2002;
                    } else {
                        msg.what = 2003;
                    }
                } else {
                    msg.what = 2001;
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(int responseCode, String error) {
                Message msg = mHandler.obtainMessage();
                // Any failure becomes code 2 with the response code in arg1. The handler only
                // shows the generic server-error toast.
                msg.what = 2;
                msg.arg1 = responseCode;
                mHandler.sendMessage(msg);
            }

        });
    }

    /**
     * On a completion broadcast, the receiver checks the status of the download matching enqueue.
     * It shows a toast and installs the file only when that status is STATUS_SUCCESSFUL.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(enqueue);
                Cursor c = downloadManager.query(query);
                // moveToFirst returns false when no row matches enqueue, and then nothing happens.
                // The cursor is closed in both cases after this block.
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                        CustomToast.showShort(getApplicationContext(), R.string.setting_update_done);
                        // Drops the first six characters of the local URI string and passes the
                        // rest to installApk as a file path.
                        String path = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).substring(6);
                        Logger.d(TAG, path);
                        AppUtils.installApk(getApplicationContext(), path);
                    }
                }
                c.close();

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initData, so the receiver is no longer registered
        // once the activity is destroyed.
        unregisterReceiver(receiver);
    }
}
