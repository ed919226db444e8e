/*
 * Hosts the main home screen: it shows a loading image until the embedded HomeScreenFragment
 * reports it has loaded, then reveals the fragment container and recolours the status bar. It
 * starts KeepLiveService on creation and stops it on destroy. It watches the Hyphenate chat
 * connection and offers to log in again when the account is used on another device. A local
 * broadcast receiver lets other components close it or send the user back to login. It also
 * handles the fragment's requests (QR scanning, permissions, settings, password change, exit) and
 * turns a scanned code into a WebViewActivity page.
 */
package com.solrodor.xueche.emp.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.app.TeacherApplication;
import com.solrodor.xueche.emp.config.ApiUrls;
import com.solrodor.xueche.emp.config.Defaults;
import com.solrodor.xueche.emp.chat.ChatLoginHelper;
import com.solrodor.xueche.emp.module.JsonBean;
import com.solrodor.xueche.emp.service.KeepLiveService;
import com.solrodor.xueche.emp.ui.fragment.HomeScreenFragment;
import com.solrodor.xueche.emp.ui.fragment.IHomeScreenMessenger;
import com.solrodor.xueche.emp.ui.view.ConfitmCancelDialog;
import com.solrodor.xueche.emp.utils.CallStateUtils;
import com.solrodor.xueche.emp.utils.StatusBarTint;
import com.solrodor.xueche.library.bean.BarCodeBean;
import com.solrodor.xueche.library.bean.JacksonMapper;
import com.solrodor.xueche.library.constant.CommonNetConstant;
import com.solrodor.xueche.library.utils.CustomToast;
import com.solrodor.xueche.library.utils.Logger;
import com.solrodor.xueche.library.utils.ScreenManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class MainHomeActivity extends BaseAppCompatActivity implements PlatformActionListener, IHomeScreenMessenger {
    public static final String TAG = MainHomeActivity.class.getSimpleName();
    /**
     * Local-broadcast action the receiver filters on; senders put a command string under
     * BROADCAST_KEY ("finish" or "logout").
     */
    public static final String BROADCAST_ACTION = "com.solrodor.xueche.emp.ui.activity.MainHomeActivity";
    public static final String BROADCAST_KEY = BROADCAST_ACTION + ".Key";
    public static final String UPLOAD_IMAGE_SUCCESS = "UPLOAD_IMAGE_SUCCESS";//上传照片成功
    public static final String UPLOAD_FILE_ERROR = "UPLOAD_FILE_ERROR";//上传文件失败
    public static final String UPLOAD_IMAGE_ERROR = "UPLOAD_IMAGE_ERROR";//上传文件图片失败
    /**
     * Extra key under which ScanQRCodeActivity's result intent carries the scanned text, read in
     * onActivityResult.
     */
    private static final String KEY_RESULT = "result";

    private FrameLayout mFragmentContainer;
    private FragmentManager mFragmentManager;
    /**
     * Created in initData and used by the refresh handler and onBackPressed, each behind a null
     * check.
     */
    private HomeScreenFragment mHomeScreenFragment;
    private ImageView mBackGroundImg;
    private String mLoginPhoneNO;
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * mNotificationDialog and mChannelDialog are never reset to null, so each prompt appears at
     * most once per activity instance even though focus changes call the show methods repeatedly.
     */
    private ConfitmCancelDialog mNotificationDialog;//通知
    private ConfitmCancelDialog mChannelDialog;//通道
    /**
     * Dialog for the "logged in elsewhere" prompt; any earlier one is cancelled before a new one
     * replaces it, so only one is open.
     */
    private ConfitmCancelDialog dialog;
    private MyConnectionListener connectionListener;
    /**
     * Uses the looper of the thread that builds the activity (the main thread), so refresh() runs
     * on the UI thread; only message code 91 acts and any other code is ignored.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 91:
                    if (mHomeScreenFragment != null) {
                        mHomeScreenFragment.refresh();
                    }
                    break;
            }
        }
    };

    /**
     * Lets other components post refresh messages without holding a reference to the fragment.
     */
    public Handler getHandler() {
        return refreshHandler;
    }

    /**
     * Callback the fragment calls once its first load is done; initData uses it to swap the
     * loading image for the content.
     */
    public interface OnLoadResult {
        public void onLoadFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("KeepLiveService", "main onCreate: ");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mainhome2);
        ScreenManager.getScreenManager().pushActivity(this);
        // Must be filled before any scan result arrives, because onActivityResult maps scanned
        // titles through this map.
        titles = new HashMap<>();
        titles.put("title_1", "模拟训练");

        setTitleColor(getResources().getColor(R.color.white));
        mBackGroundImg = (ImageView) findViewById(R.id.load_pic);
        mFragmentContainer = (FrameLayout) findViewById(R.id.main_content);
        // Starts in the loading state; the OnLoadResult callback set in initData reverses both
        // visibilities.
        mBackGroundImg.setVisibility(View.VISIBLE);
        mFragmentContainer.setVisibility(View.GONE);
        // Registered before initData so a "finish" or "logout" broadcast sent during setup is
        // already received.
        registerBroadcastReceiver();
        initData();
        /* 注册第三方登录*/
        ShareSDK.initSDK(TeacherApplication.getInstance());
        // The listener is kept in a field so onDestroy can remove this exact instance from the
        // chat client.
        EMClient.getInstance().addConnectionListener(connectionListener = new MyConnectionListener());

        // After 2000 ms, opens VoiceCallActivity only if TeacherApplication.isPushReady is true at
        // that moment; otherwise nothing happens.
        new Handler().postDelayed(() -> {
            if (TeacherApplication.isPushReady)
                startActivity(new Intent(MainHomeActivity.this, VoiceCallActivity.class));
        }, 2000);

        startService(new Intent(this, KeepLiveService.class));

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e(TAG, "onWindowFocusChanged hasFocus: " + hasFocus);
        try {
            if (hasFocus) {
                // App-wide notifications are checked first; the per-channel checks run only when
                // they are enabled.
                if (!CallStateUtils.isNotificationEnabled(this)) {
                    showToNotificationSettingDialog();
                } else {
                    // Notification channels exist only from API 26 onward, so older devices stop
                    // at the app-wide check.
                    if (Build.VERSION.SDK_INT >= 26) {
                        NotificationManager manager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
                        // getNotificationChannel returns null for a channel that has not been
                        // created; the resulting exception lands in the catch below and no prompt
                        // is shown.
                        int voiceImportance = manager.getNotificationChannel("2").getImportance();
                        int msgImportance = manager.getNotificationChannel("msg").getImportance();

                        // Only one prompt per pass: channel "2" is checked before "msg", and
                        // mChannelDialog blocks any later prompt anyway.
                        if (voiceImportance == NotificationManager.IMPORTANCE_NONE) {
                            showToChannelSettingDialog("语音电话通知未打开，请开启");
                        } else if (msgImportance == NotificationManager.IMPORTANCE_NONE) {
                            showToChannelSettingDialog("消息通知未打开，请开启");
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(23)
    private void getOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 0);
    }

    /**
     * Confirming opens the notification settings through CallStateUtils; cancelling only closes
     * the dialog.
     */
    private void showToNotificationSettingDialog() {
        if (mNotificationDialog != null) {
            Log.e(TAG, "onWindowFocusChanged mNotificationDialog != null ");
            return;
        }
        mNotificationDialog = new ConfitmCancelDialog(this);
        mNotificationDialog.setMessage("本应用通知权限未开启，请开启");
        mNotificationDialog.setCancelText("不了");
        mNotificationDialog.setConfirmText("去设置");
        mNotificationDialog.setListener(new ConfitmCancelDialog.LogoutListener() {
            @Override
            public void logout() {
                CallStateUtils.openNotificationSettings(MainHomeActivity.this);
            }
        });
        mNotificationDialog.show();
    }

    /**
     * message is the channel-specific text; both channel prompts lead to the same notification
     * settings. Like the notification prompt, it is shown at most once per instance.
     */
    private void showToChannelSettingDialog(String message) {

        if (mChannelDialog != null) {
            Log.e(TAG, "onWindowFocusChanged mChannelDialog != null ");
            return;
        }
        mChannelDialog = new ConfitmCancelDialog(this);
        mChannelDialog.setMessage(message);
        mChannelDialog.setCancelText("不了");
        mChannelDialog.setConfirmText("去设置");
        mChannelDialog.setListener(new ConfitmCancelDialog.LogoutListener() {
            @Override
            public void logout() {
                CallStateUtils.openNotificationSettings(MainHomeActivity.this);
            }
        });
        mChannelDialog.show();
    }

    /**
     * Only the "logged in on another device" error leads to an action; the connect event and every
     * other disconnect code are just logged.
     */
    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
            Log.e("huanxin", "application onConnected: ");
        }

        @Override
        public void onDisconnected(int error) {
            // 显示当前的连接状态
            Log.e("huanxin", "application onDisconnected error: " + error);
            switch (error) {
                case EMError.USER_LOGIN_ANOTHER_DEVICE:
                    //被踢下线
                    try {
                        // Connection callbacks may arrive off the main thread, so the dialog is
                        // built and shown through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    dialog.cancel();
                                }
                                dialog = new ConfitmCancelDialog(MainHomeActivity.this);
                                dialog.setMessage("远程通话服务已在另一终端登录,是否本机重新登录?");
                                dialog.setCancelText("取消");
                                dialog.setConfirmText("重新登录");
                                dialog.setListener(new ConfitmCancelDialog.LogoutListener() {
                                    @Override
                                    public void logout() {
                                        reConnectHx();
                                    }
                                });
                                dialog.show();

                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }

        }
    }


    /**
     * Logs in to the chat server again with the credentials held in TeacherApplication; if either
     * is empty it returns without logging out.
     */
    private void reConnectHx() {
        if (TextUtils.isEmpty(TeacherApplication.channelName) || TextUtils.isEmpty(TeacherApplication.channelKey)) {
            return;
        }
        //退出环信
        EMClient.getInstance().logout(true);
        EMClient.getInstance().login(TeacherApplication.channelName, TeacherApplication.channelKey, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Loads groups and conversations before ChatLoginHelper is told about the login,
                // so local chat data is ready for its handling.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.e("huanxin", "application登陆聊天服务器成功！");

                ChatLoginHelper.getInstance().onLoginSuccess(MainHomeActivity.this);
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.e("huanxin", "application登陆聊天服务器中 progress:" + progress + " status:" + status);
            }

            @Override
            public void onError(int code, String message) {
                Log.e("huanxin", "application登陆聊天服务器失败！code: " + code + " message: " + message);
                try {
                    // The EMCallBack may run off the main thread, so the failure toast is posted
                    // to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomToast.showLong(MainHomeActivity.this, "被踢下线重新连接服务器失败 code: " + code);
                        }
                    });
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Overrides Activity.setTitleColor to tint the status bar instead: on API 19+ it makes the
     * status bar translucent and paints it the given colour in dark mode; below API 19 it does
     * nothing.
     */
    @Override
    public void setTitleColor(int color) {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            StatusBarTint tintManager = new StatusBarTint(this);
            tintManager.setDarkMode(true);
            tintManager.setColor(color);
        }
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app process reach the
     * receiver; commands other than "finish" and "logout" are ignored.
     */
    private void registerBroadcastReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String broadcastData = intent.getStringExtra(BROADCAST_KEY);
                if ("finish".equals(broadcastData)) {
                    finish();
                } else if ("logout".equals(broadcastData)) {
                    // Reads the stored phone number and password from the "user" preferences
                    // (empty strings if absent) to prefill LoginActivity before this screen
                    // closes.
                    SharedPreferences mSharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                    String phoneNo = mSharedPreferences.getString("phoneNo", "");
                    String pwd = mSharedPreferences.getString("pwd", "");

                    Intent intentLogin = new Intent(getApplicationContext(), LoginActivity.class);
                    intentLogin.putExtra("phoneNo", phoneNo);
                    intentLogin.putExtra("pwd", pwd);
                    startActivity(intentLogin);
                    finish();
                }

            }
        };
        IntentFilter intentFilter = new IntentFilter(BROADCAST_ACTION);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver, intentFilter);
    }


    /**
     * Pairs with registerBroadcastReceiver; the null check skips unregistering if registration
     * never happened.
     */
    private void unRegisterBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
        }
    }

    private void initData() {
        mFragmentManager = getSupportFragmentManager();
        mHomeScreenFragment = new HomeScreenFragment();
        // When the fragment finishes loading, the status bar switches to the blue title colour,
        // the loading image hides and the fragment container appears.
        mHomeScreenFragment.setLoadListener(new OnLoadResult() {
            @Override
            public void onLoadFinish() {
                setTitleColor(getResources().getColor(R.color.title_bg_blue));
                mBackGroundImg.setVisibility(View.GONE);
                mFragmentContainer.setVisibility(View.VISIBLE);
            }
        });
        // The login phone number from the launching intent is kept only to pass on to the password
        // screen in gotoPassword.
        mLoginPhoneNO = getIntent().getStringExtra(CommonNetConstant.HEAET_BEAT.SERVICE_PHONENO);
        // The listener is set before the transaction commits, so the fragment already has it when
        // it first loads.
        mFragmentManager.beginTransaction().add(R.id.main_content, mHomeScreenFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.e("KeepLiveService", "main onDestroy: ");
        stopService(new Intent(this, KeepLiveService.class));
        super.onDestroy();
        EMClient.getInstance().removeConnectionListener(connectionListener);
        unRegisterBroadcastReceiver();
        ScreenManager.getScreenManager().popActivity(this);
    }

    @Override
    public void onBackPressed() {
        if (mHomeScreenFragment != null) {
            mHomeScreenFragment.onBackPressed();
        }
    }

    @Override
    public void startQrScanner() {
        performCodeWithPermission(getResources().getString(R.string.permission_camera), new PermissionCallback() {
            @Override
            public void hasPermission() {
                Intent intent = new Intent(getApplicationContext(), ScanQRCodeActivity.class);
                startActivityForResult(intent, 0);
            }

            @Override
            public void noPermission() {
                CustomToast.showShort(getApplicationContext(), R.string.no_permission);
            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    public void requestLocationPermission(PermissionCallback callback, String... permissionNames) {
        performCodeWithPermission(getApplicationContext().getString(R.string.permission_location), callback, permissionNames);
    }

    @Override
    public void goSetting() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    @Override
    public void gotoPassword() {
        Intent passwordIntent = new Intent(MainHomeActivity.this, UpdatePasswordActivity.class);
        passwordIntent.putExtra(CommonNetConstant.HEAET_BEAT.SERVICE_PHONENO, mLoginPhoneNO);
        passwordIntent.putExtra("changepassword", 1);
        startActivity(passwordIntent);
    }

    @Override
    public void exit() {
        ScreenManager.getScreenManager().popAllActivityExceptMain(WebViewActivity.class);
        finish();
    }

    /**
     * Maps a scanned title key to the title shown on the web page; filled in onCreate with the
     * single key "title_1".
     */
    private HashMap<String, String> titles;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    String result = data.getExtras().getString(KEY_RESULT);
                    try {
                        // The scan text is parsed as JSON into BarCodeBean; a parse failure is an
                        // IOException, which is only printed.
                        BarCodeBean bar = JacksonMapper.getInstance().readValue(result, BarCodeBean.class);
                        Logger.d(TAG, bar.toString());
                        // A code needs both a title and a URL; otherwise an invalid-URL toast is
                        // shown and no page opens.
                        if (bar.getTitle() != null && bar.getUrl() != null) {
                            JsonBean json = new JsonBean();
                            json.setAction("push");
                            String urlTemp = bar.getUrl();
                            try {
                                String urlTempDecode = URLDecoder.decode(urlTemp, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            Defaults.empty = result;
                            // The whole raw scan text, URL-encoded as UTF-8, becomes the codeTxt
                            // query parameter of the teaching-file index page, with
                            // deviceType=android and the #/scanRouter fragment, so the web page
                            // routes on the scan itself.
                            String codeTxt = ApiUrls.teachFileUrl + "/index.html?codeTxt=" + URLEncoder.encode(result, "UTF-8") + "&deviceType=android#/scanRouter";
                            json.setUrl(codeTxt);
                            String title = bar.getTitle();

                            // Title example: a scanned title "title_1" is shown as the text mapped
                            // in titles; any other non-empty title such as "Lesson" is shown as
                            // scanned.
                            if (!TextUtils.isEmpty(title)) {
                                if (titles.containsKey(title) && !TextUtils.isEmpty(titles.get(title))) {
                                    json.setTitle(titles.get(title));
                                } else {
                                    json.setTitle(bar.getTitle());
                                }
                            } else {
                                json.setTitle(bar.getTitle());
                            }
                            // The JsonBean goes to WebViewActivity as a Serializable under
                            // "jsonbean", with action "push", the built URL and the chosen title.
                            Intent intent = new Intent(MainHomeActivity.this, WebViewActivity.class);
                            Bundle bd = new Bundle();
                            bd.putSerializable("jsonbean", json);
                            intent.putExtras(bd);
                            startActivity(intent);

                        } else {
                            Toast.makeText(MainHomeActivity.this, getResources().getString(R.string.error_url), Toast.LENGTH_SHORT).show();

                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }

    /**
     * Returns true only when cls resolves to a component and that component is the base activity
     * of one of up to 10 running tasks.
     */
    private boolean isExistMainActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        ComponentName cmpName = intent.resolveActivity(getPackageManager()); //系统中查找组件
        boolean flag = false;
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            ActivityManager.RunningTaskInfo info = taskInfoList.get(0);
            int size = taskInfoList.get(0).numActivities;
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Reports false when the PowerManager service is unavailable; otherwise asks the system
     * whether this package is exempt from battery optimisation.
     */
    private boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        Log.e("KeepLiveService", "isIgnoringBatteryOptimizations: " + isIgnoring);
        return isIgnoring;
    }

    /**
     * 请求忽略电量优化权限
     */
    public void requestIgnoreBatteryOptimizations() {
        Log.e("KeepLiveService", "requestIgnoreBatteryOptimizations: ");
        // Opens the system prompt to exempt this package; if no activity can handle it, the
        // exception is printed and nothing else happens.
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
