/*
 * Hosts an H5 page in an AppWebView and serves as the native side of its script bridge. onCreate
 * reads a JsonBean from the launching intent for the title and URL, builds the views, and passes
 * mHandler to both a JsInteration and a NetStatus receiver. The message codes that handler accepts
 * cover page requests and network changes, and it usually answers by loading a "javascript:" URL
 * that calls a named page function such as getNetChange, callBack or getLocationCallback. Camera
 * captures, child web pages and the location settings screen come back through onActivityResult,
 * keyed by request code, which either hands a value to the page or finishes this screen. Location
 * fixes come from a LocationClient that requestLocation starts and the listener stops after the
 * first accepted fix.
 */
package com.solrodor.xueche.emp.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.controller.JsInteration;
import com.solrodor.xueche.emp.module.JsCallBackBean;
import com.solrodor.xueche.emp.module.JsonBean;
import com.solrodor.xueche.emp.module.responseAttribute.SignPhotoRsp;
import com.solrodor.xueche.emp.ui.view.AppWebView;
import com.solrodor.xueche.emp.utils.AppCommonUtil;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.library.constant.JSConstant;
import com.solrodor.xueche.library.net.NetStatus;
import com.solrodor.xueche.library.utils.CustomToast;
import com.solrodor.xueche.library.utils.DeviceUtils;
import com.solrodor.xueche.library.utils.ImageUtil;
import com.solrodor.xueche.library.utils.Logger;
import com.solrodor.xueche.library.utils.NetUtils;
import com.solrodor.xueche.library.utils.ScreenManager;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***************************************************************
 ***************************************************************
 @brief web界面
 ***************************************************************
 ***************************************************************/
public class WebViewActivity extends BaseAppCompatActivity implements View.OnClickListener {
    public static final String TAG = WebViewActivity.class.getSimpleName();

    private ImageView mIvBack; // 返回
    private TextView mTvTitle; // 标题显示
    private AppWebView mAppWebView;

    /**
     * Both stay empty strings when the intent has no "jsonbean" extra. An empty title hides the
     * title bar, and an empty URL shows the error view with no page set up.
     */
    private String mStrTitle;   // 标题显示
    private String mLoadUrl;
    private JsInteration mJsInteration;

    /**
     * Set by message 90 when a child page asks for a refresh on return. The request-code-2 result
     * reloads only while this is true, and message 91 clears it.
     */
    private boolean ifNeedRefresh;

    private ImageView mErrorImage;// 加载状态
    private TextView mErrorText; // 加载错误信息提示语
    private View mTitleBar; // 标题栏
    private AnimationDrawable mAnimation;  // 加载loading
    /**
     * Starts true, so getImageContentUri works below API 23, where checkPermission never runs. On
     * newer systems the permission callbacks overwrite it.
     */
    private boolean isPermission = true;

    /**
     * Request code for child web pages that do not need a refresh. Pages that do need one use the
     * literal code 2.
     */
    public static final int TO_WEBVIEW = 1;
    private static final int FILE_CHOOSER_RESULT_CODE = 5173;
    private static final int FILE_CHOOSER_RESULT_CODE_FORACTION = 5174;
    /**
     * Used here as a mHandler message code for a signature result, not as an activity request
     * code.
     */
    private static final int SIGN_PHOTO = 5175;


    /**
     * True for URLs that begin with "http". In that case initView does not show the web view
     * itself, and the listener callbacks drive what is visible.
     */
    private boolean isNeedPreLoadUrl = false;

    /**
     * Absolute path of the file made by the latest createCameraIntent call, and each call
     * overwrites it. The result handlers read it when the camera returns no Intent, so it must be
     * set before every camera launch.
     */
    private String mCameraFilePath;
    private NetStatus mNetStatus;

    /**
     * Pending single-Uri upload callback from the openFileChooser overloads; the array form below
     * comes from onShowFileChooser. Each is set to null once it has been given a value.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Holds the cursor from the latest media store query in getImageContentUri.
     */
    private Cursor cursor;
    public LocationClient mLocationClient;
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * Request code for the system location settings screen; the result re-checks the setting and
     * requests a fix.
     */
    public static final int OPEN_LOCATION_SERVICE_REQUEST_CODE = 0x0CC3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview2);
        // Must run before initView, which reads mStrTitle and mLoadUrl to choose the title bar
        // state and what to load.
        initParams();
        initView();
        registerNetWorkListener();

        ScreenManager.getScreenManager().pushActivity(this);
        // Only created and wired to the listener here; requestLocation starts it later.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
    }

    private void initParams() {
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // A missing bundle or a missing extra both give null, which leads to an empty title and an
        // empty URL below.
        JsonBean tmpInfo = bundle == null ? null : (JsonBean) bundle.getSerializable("jsonbean");
        mStrTitle = tmpInfo == null ? "" : tmpInfo.getTitle();
        mLoadUrl = tmpInfo == null ? "" : tmpInfo.getUrl();

        Log.e(TAG, "------initParams: url: " + mLoadUrl);
        Logger.d(TAG, "url: " + mLoadUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Created on the main thread with the default Looper, so every case runs on the UI thread and
     * may touch views and the WebView directly. Cases dispatch on msg.what, and most cases end by
     * loading a javascript: URL that hands a JSON value to a page function.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100: // 网络状态变化
                    ConnectivityManager manage = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo info = manage.getActiveNetworkInfo();
                    // Status code sent to the page: 0 means no network, 1 means Wi-Fi and 2 means
                    // mobile data. Any other connected type also stays 0.
                    int netWorkStatus = 0;  // 初始化为无网络状态
                    if (info != null && info.isAvailable()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            // 网络连接(wifi)
                            netWorkStatus = 1;
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            // 网络连接(移动数据)
                            netWorkStatus = 2;
                        }
                    }
                    String js = "";
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("netWorkStatus", String.valueOf(netWorkStatus));
                    // The map holds String values, so the number arrives quoted. On Wi-Fi, for
                    // example, the page gets getNetChange({"netWorkStatus":"1"}).
                    JSONObject object = new JSONObject(map);
                    Log.d("netWorkStatus", object.toString());


                    js = "javascript:getNetChange(" + object.toString() + ")";
                    if (mAppWebView != null) {
                        mAppWebView.loadUrl(js);
                    }
                    break;
                case 51: // 网络断开
                    String js2 = "";
                    Map<String, String> map2 = new HashMap<String, String>();
                    map2.put("netWorkStatus", "0");


                    // Sends the same shape with "0" directly, without asking ConnectivityManager.
                    js2 = "javascript:getNetChange(" + new JSONObject(map2).toString() + ")";
                    if (mAppWebView != null) {
                        mAppWebView.loadUrl(js2);
                    }
                    break;
                case JSConstant.JS_ACTION_RTMP_VIDEO: // 播放视频
                    JsonBean res = (JsonBean) msg.obj;
                    RtmpVideoActivity.toPlayVideo(getApplicationContext(), res);
                    break;
                case 90: // 打开新的 web 页面

                    // An empty payload shows a toast and ends handling, and no page is opened.
                    JsonBean jsonBean = (JsonBean) msg.obj;
                    if (jsonBean == null) {
                        CustomToast.showShort(WebViewActivity.this, "push 数据为空");
                        return;
                    }
                    Intent i = new Intent(WebViewActivity.this, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("jsonbean", jsonBean);
                    i.putExtras(bundle);

                    // Only the exact string "1" takes the refresh path. Request code 2 makes
                    // onActivityResult reload mLoadUrl on RESULT_OK, while TO_WEBVIEW only
                    // finishes this page when the child returns action 0.
                    if ("1".equals(jsonBean.getIsBackNeedRefresh())) {
                        ifNeedRefresh = true;
                        startActivityForResult(i, 2);
                    } else {
                        ifNeedRefresh = false;
                        startActivityForResult(i, TO_WEBVIEW);
                    }

                    break;
                case 91: // 刷新页面
                    // Cleared so that a pending request-code-2 result does not reload the page a
                    // second time after this reload.
                    ifNeedRefresh = false;
                    refresh();
                    break;
                case 92: // 回调 H5
                    String sendH5 = (String) msg.obj;
                    Logger.d("sendH5", sendH5);
                    // sendH5 is put into the script as it is, so it must already be a valid script
                    // expression such as JSON text.
                    String js3 = "javascript:callBack(" + sendH5 + ")";
                    mAppWebView.loadUrl(js3);
                    break;

                case 93: // 关闭当前页面
                    Intent rIntent = new Intent();

                    // A non-null back page number adds action 0 to the result. The parent page's
                    // onActivityResult then finishes that parent too.
                    if (((JsonBean) msg.obj).getBackPageNum() != null) {
                        rIntent.putExtra("action", 0);
                    }

                    setResult(RESULT_OK, rIntent);
                    finish();
                    break;
                case 105: // 通知 H5 更新 token
                    // Reads the current token from AppPrefs and passes it to the page as
                    // getChangeToken({"updateToken": token}).
                    JsCallBackBean jsCallBackBean = AppPrefs.getJsCallBackBean(WebViewActivity.this);
                    String jsResult = "";
                    Map<String, String> map3 = new HashMap<String, String>();
                    map3.put("updateToken", jsCallBackBean.getToken());
                    jsResult = "javascript:getChangeToken(" + new JSONObject(map3).toString() + ")";
                    if (mAppWebView != null) {
                        mAppWebView.loadUrl(jsResult);
                    }
                    break;
                case JSConstant.JS_OACTION_PHONT_INT: // 拨打电话
                    JsonBean phoneJson = (JsonBean) msg.obj;
                    if (phoneJson == null || phoneJson.getPhoneNum() == null) {
                        CustomToast.showShort(WebViewActivity.this, "该电话号码有误");
                        return;
                    }
                    DeviceUtils.phoneCall(WebViewActivity.this, phoneJson.getPhoneNum());
                    break;
                case JSConstant.JS_ACTION_BACKTOINDEX: // 关闭所有 web 页面
                    // Finishes every stacked activity whose simple class name matches
                    // WebViewActivity, this one included.
                    for (int index = 0; index < ScreenManager.getActivityStackReverse().size(); index++) {
                        if (ScreenManager.getActivityStackReverse().get(index).getClass().getSimpleName().equals(WebViewActivity.class.getSimpleName())) {
                            ScreenManager.getActivityStackReverse().get(index).finish();
                        }
                    }
                    break;

                // Runs the permission check first, then the location service check, and then
                // starts the client.
                case JSConstant.JS_ACTION_getLocation: // 获取定位
                    getLocation();
                    break;
                /** 签名返回 */
                case SIGN_PHOTO:
                    // The page gets no callback if the response, its body or its avatar URL is
                    // missing or empty.
                    SignPhotoRsp signPhotoRsp = (SignPhotoRsp) msg.obj;
                    if (signPhotoRsp == null) {
                        return;
                    }
                    if (signPhotoRsp != null && signPhotoRsp.getBody() != null) {
                        if (TextUtils.isEmpty(signPhotoRsp.getBody().getAvatarurl())) {
                            return;
                        }
                    } else {
                        return;
                    }
                    if (mAppWebView != null) {
                        // 将签名图片地址回传给 H5
                        String result;
                        Gson gson = new Gson();
                        // Gson turns the string into a quoted, escaped literal, so an avatar URL
                        // such as a/b.png reaches the page as getImageBack("a/b.png").
                        result = gson.toJson(signPhotoRsp.getBody().getAvatarurl());
                        mAppWebView.loadUrl("javascript:getImageBack(" + result + ")");
                    }
                    break;
                case JSConstant.JS_ACTION_GETBITMAP: // 拍照
                    // The captured photo comes back in onActivityResult under
                    // FILE_CHOOSER_RESULT_CODE_FORACTION, which sends it to the page as Base64.
                    startActivityForResult(createCameraIntent(), FILE_CHOOSER_RESULT_CODE_FORACTION);
                    break;
                case 20001: // 支付结果
                    // String.valueOf turns a null payload into "null", which falls into the
                    // failure toast.
                    String resultInfo = String.valueOf(msg.obj);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        CustomToast.showShort(getApplicationContext(), R.string.pay_success);
                        // If the activity at index 1 of the reversed stack is a web page, it is
                        // sent message 91 so its page reloads.
                        if (ScreenManager.getActivityStackReverse().get(1).getClass().getSimpleName().equals(WebViewActivity.class.getSimpleName())) {
                            ((WebViewActivity) ScreenManager.getActivityStackReverse().get(1)).getHandler().sendEmptyMessage(91);
                        }
                        Intent action = new Intent();
                        // Action 0 makes a parent that launched this page with TO_WEBVIEW finish
                        // as well.
                        action.putExtra("action", 0);
                        setResult(RESULT_OK, action);
                        finish();
                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultInfo, "8000")) {
                            CustomToast.showShort(getApplicationContext(), R.string.pay_loading);
                        } else {
                            // 其他值判断为支付失败
                            CustomToast.showShort(getApplicationContext(), R.string.pay_failed);
                        }
                    }
                default:
                    break;
            }
        }
    };


    /**
     * Returns the same handler as getmHandler; other pages use it to post message 91 here.
     */
    public Handler getHandler() {
        return mHandler;
    }

    private void getLocation() {
        // Only fine location is requested.
        String[] currentAuthNotify = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        String rations = getResources().getString(R.string.permission_location);


        // performCodeWithPermission comes from the base class. noPermission does nothing, so a
        // denied request leaves the page without a location callback.
        performCodeWithPermission(rations, new PermissionCallback() {
            @Override
            public void hasPermission() {
                // 判断定位服务是否开启
                if (isLocationEnabled()) {
                    // 请求定位
                    requestLocation();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                    builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Opens the settings screen for a result; onActivityResult checks the
                            // setting again when the user returns.
                            performOpenPhoneLocationService();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setCancelable(false)
                            .setTitle("提示")
                            .setMessage("手机定位服务未开启，无法获取到您的准确位置信息，是否前往开启？")
                            .show();
                }
            }

            @Override
            public void noPermission() {

            }
        }, currentAuthNotify);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The session is refreshed on every resume, but only while a network is connected.
        if (NetUtils.isConnected(this)) {
            AppCommonUtil.refreshSession(this);
        }

        if (mAppWebView != null) {
            mAppWebView.onResume();
        }
    }

    private void initView() {
        // Storage permission is only checked at runtime on API 23 and later; the callbacks set
        // isPermission.
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermission();
        }

        mAppWebView = (AppWebView) findViewById(R.id.webview);

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mErrorImage = (ImageView) findViewById(R.id.iv_loading);
        mErrorText = (TextView) findViewById(R.id.tv_loading);
        mTitleBar = findViewById(R.id.layout_title);

        mIvBack.setOnClickListener(this);

        if (!TextUtils.isEmpty(mStrTitle)) {
            mTitleBar.setVisibility(View.VISIBLE);
            mTvTitle.setText(mStrTitle);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }


        // An empty URL shows the error view and skips creating JsInteration and setting up the web
        // view.
        if (TextUtils.isEmpty(mLoadUrl)) {
            Logger.d(TAG, "mLoadUrl # " + mLoadUrl);
            showErrorView();
        } else {
            // Any URL beginning with "http" (https included) goes through the preload path. Any
            // other value is shown at once and loaded directly.
            if (mLoadUrl.startsWith("http") || mLoadUrl.startsWith("https")) {
                isNeedPreLoadUrl = true;
            } else {
                isNeedPreLoadUrl = false;
                showWebView();
            }

            // The bridge gets mHandler, so page requests arrive as the messages handled above.
            mJsInteration = new JsInteration(this, mHandler);
            mAppWebView
                    .setAppWebView(getApplicationContext(), mWebViewListener, mJsInteration, mLoadUrl, isNeedPreLoadUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reruns setAppWebView with the same URL and preload flag when a network is connected;
            // otherwise the error view is shown.
            case R.id.iv_info_alert:
                // 刷新
                if (NetUtils.isConnected(getApplicationContext())) {
                    mAppWebView.setAppWebView(getApplicationContext(), mWebViewListener, mJsInteration, mLoadUrl, isNeedPreLoadUrl);
                } else {
                    showErrorView();
                }
                break;
            case R.id.iv_back:
                // Finishes without setResult, so the parent gets RESULT_CANCELED and neither
                // reloads nor finishes.
                finish();
                break;
        }

    }

    /**
     * Hides the page and shows the custom_progress animation as the image's background. mAnimation
     * is kept so that showWebView and onStop can stop it. The background must be set before it is
     * cast to AnimationDrawable.
     */
    private void showLoadingView() {
        if (mAppWebView != null) {
            mAppWebView.setVisibility(View.INVISIBLE);
        }
        if (mErrorImage != null) {
            if (mErrorImage.getVisibility() != View.VISIBLE) {
                mErrorImage.setVisibility(View.VISIBLE);
            }
            mErrorImage.setBackgroundResource(R.drawable.custom_progress);
        }
        if (mErrorText != null) {
            mErrorText.setText(R.string.dialog_loading);
            mErrorText.setVisibility(View.VISIBLE);
        }
        mAnimation = (AnimationDrawable) mErrorImage.getBackground();
        mAnimation.start();
    }

    /**
     * Hides the page and shows the network_anomaly image with the refresh hint text. The image is
     * set as the image resource, not as the background.
     */
    private void showErrorView() {
        if (mAppWebView != null) {
            mAppWebView.setVisibility(View.INVISIBLE);
        }
        if (mErrorImage != null) {
            mErrorImage.setImageResource(R.mipmap.network_anomaly);
            if (mErrorImage.getVisibility() != View.VISIBLE) {
                mErrorImage.setVisibility(View.VISIBLE);
            }
        }
        if (mErrorText != null) {
            mErrorText.setText(R.string.error_info_network_refresh);
            mErrorText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stops the loading animation before hiding the status views and showing the page.
     */
    private void showWebView() {
        if (mAnimation != null) {
            if (mAnimation.isRunning()) {
                mAnimation.stop();
            }
        }
        if (mErrorImage != null) {
            mErrorImage.setVisibility(View.GONE);
        }
        if (mErrorText != null) {
            mErrorText.setVisibility(View.GONE);
        }
        if (mAppWebView != null) {
            mAppWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads whatever page the WebView is showing now, unlike the request-code-2 path, which
     * loads mLoadUrl again.
     */
    private void refresh() {
        if (mAppWebView != null) {
            mAppWebView.reload();
        }
    }

    @Override
    protected void onStop() {
        // The loading animation is stopped whenever the screen is no longer visible.
        if (mAnimation != null) {
            mAnimation.stop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing the activity from ScreenManager first keeps stack scans from finding it.
        // Clearing pending messages stops any handler case from running against the destroyed
        // WebView.
        ScreenManager.getScreenManager().removeActivity(this);
        mHandler.removeCallbacksAndMessages(null);
        unRegisterNetWorkListener();
        if (mAppWebView != null) {
            mAppWebView.destroy();
        }
        super.onDestroy();
        if (null != mLocationClient)
            mLocationClient.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back goes through web history first. Only on the first page does it finish
                    // with RESULT_OK and no data. That reloads a parent waiting on code 2, but
                    // does nothing for TO_WEBVIEW, which needs action 0.
                    if (mAppWebView.canGoBack()) {
                        mAppWebView.goBack();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @brief 注册网络监听
     */
    private void registerNetWorkListener() {
        // An existing NetStatus is reused. unRegisterNetWorkListener sets it to null, so the next
        // register call builds a new one.
        if (mNetStatus == null) {
            mNetStatus = new NetStatus(mHandler);
        }
        mNetStatus.registerNetStatusReceiver(getApplicationContext());
    }

    /**
     * @brief 反注册网络监听
     */
    private void unRegisterNetWorkListener() {
        if (mNetStatus != null) {
            mNetStatus.unRegisterNetStatusReceiver(getApplicationContext());
            mNetStatus = null;
        }
    }

    /**
     * Passed to AppWebView in setAppWebView; it maps load events to the loading, page and error
     * views and routes upload requests to the camera.
     */
    private AppWebView.WebViewEventListener mWebViewListener = new AppWebView.WebViewEventListener() {

        @Override
        public void onWebViewLoadStart() {
            showLoadingView();
        }

        @Override
        public void onWebViewLoadFinish() {
            showWebView();
        }

        @Override
        public void onWebViewPreLoadSuccess(final String url) {
            // Posted to the UI thread because WebView methods must be called there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAppWebView.loadUrl(url);
                }
            });
        }


        @Override
        public void onWebViewPreLoadFailed(int errorCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorView();
                }
            });
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // An older single-Uri callback is given null before the array callback is stored.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadCallbackAboveL = filePathCallback;
            // Every chooser request opens the camera rather than a file picker, whatever file
            // types the page asks for.
            startActivityForResult(createCameraIntent(), FILE_CHOOSER_RESULT_CODE);
            return false;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            mUploadMessage = filePathCallback;
            // The three openFileChooser overloads act the same way: they store the callback and
            // launch the camera.
            startActivityForResult(createCameraIntent(), FILE_CHOOSER_RESULT_CODE);
        }

        @Override
        public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
            mUploadMessage = filePathCallback;
            startActivityForResult(createCameraIntent(), FILE_CHOOSER_RESULT_CODE);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            mUploadMessage = filePathCallback;
            startActivityForResult(createCameraIntent(), FILE_CHOOSER_RESULT_CODE);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TO_WEBVIEW:
                // Action 0 from a child means this page should close as well.
                if (resultCode == RESULT_OK && data != null) {
                    if (data.getIntExtra("action", -1) == 0) {
                        finish();
                    }
                }
                break;
            case 2:
                // Reloads the original mLoadUrl, not the page currently shown, and only when the
                // flag is set and the child returned RESULT_OK.
                if (ifNeedRefresh && resultCode == RESULT_OK) {
                    ifNeedRefresh = false;
                    mAppWebView.loadUrl(mLoadUrl);
                }
                break;

            case OPEN_LOCATION_SERVICE_REQUEST_CODE:
                // 从开启定位服务页面返回，判断定位服务是否已开启，如果开启好，请求定位
                if (isLocationEnabled()) {
                    // 请求定位
                    requestLocation();
                } else {
                    Toast.makeText(this, "定位服务未开启", Toast.LENGTH_SHORT).show();
                }
                break;

            case FILE_CHOOSER_RESULT_CODE:
                // Nothing is waiting for an upload, so the result is dropped.
                if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                    return;
                }
                // Holds the picked Uri only for RESULT_OK with data; otherwise it is null.
                Uri result1 = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (mUploadMessage != null) {
                    // When the camera returns no Intent, as commonly happens when EXTRA_OUTPUT is
                    // set, the saved file is processed by ImageUtil and mapped to a content Uri.
                    if (null == data && !mCameraFilePath.equals("")) {
                        ImageUtil.operPictureFromCamera(mCameraFilePath);
                        result1 = getImageContentUri(WebViewActivity.this, new File(mCameraFilePath));
                    }
                    // The callback is answered and cleared only when a Uri was found; with no Uri
                    // it stays pending.
                    if (result1 != null) {
                        mUploadMessage.onReceiveValue(result1);
                        mUploadMessage = null;
                    }
                }
                break;
            case FILE_CHOOSER_RESULT_CODE_FORACTION:
                // Runs only when the camera returns no Intent and a capture path exists. The
                // compressed bitmap is preferred, and the uncompressed one is used if compression
                // returns null. The page gets getImageBack({"image_base": base64}).
                if (data == null && !TextUtils.isEmpty(mCameraFilePath)) {
                    Bitmap operPicResult = ImageUtil.operPictureFromByBitmap(mCameraFilePath);
                    if (operPicResult != null) {
                        Bitmap bitmap = ImageUtil.compressImage(operPicResult, -1);
                        String photoBase64 = "";
                        if (bitmap != null) {
                            photoBase64 = ImageUtil.convertIconToString(bitmap);
                        } else {
                            photoBase64 = ImageUtil.convertIconToString(operPicResult);
                        }

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("image_base", photoBase64);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mAppWebView.loadUrl("javascript: getImageBack(" + jsonObject.toString() + ")");
                    }
                }

                break;
            default:
                // Any other request code finishes this page when the result carries action 0.
                if (data.getIntExtra("action", -1) == 0) {
                    finish();
                }
                break;
        }
    }


    /**
     * Builds the Uri array for the API 21 and later upload callback, then always delivers it (null
     * on cancel) and clears the callback. Priority order: a dataString replaces any ClipData
     * results; a "content:" string is used as it is; any other string is treated as a file path;
     * with no Intent, the camera file is used.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    // Each item's path is processed by ImageUtil and mapped to a content Uri, one
                    // entry per item.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        ImageUtil.operPictureFromCamera(item.getUri().getPath());
                        results[i] = getImageContentUri(WebViewActivity.this, new File(item.getUri().getPath()));
                    }
                }

                // Runs after the ClipData loop, so a non-null dataString replaces the array built
                // there.
                if (dataString != null && dataString.startsWith("content:")) {
                    results = new Uri[]{data.getData()};
                } else if (dataString != null) {
                    ImageUtil.operPictureFromCamera(dataString);
                    // A null lookup leaves results null rather than an array holding null.
                    results = getImageContentUri(WebViewActivity.this, new File(dataString)) == null ? null
                            : new Uri[]{getImageContentUri(WebViewActivity.this, new File(dataString))};
                }
            } else if (mCameraFilePath != null) {
                ImageUtil.operPictureFromCamera(mCameraFilePath);
                // For example, a capture saved to mCameraFilePath with a media row whose id is 42
                // delivers one Uri ending in /media/42.
                results = getImageContentUri(WebViewActivity.this, new File(mCameraFilePath)) == null ? null
                        : new Uri[]{getImageContentUri(WebViewActivity.this, new File(mCameraFilePath))};
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }


    /**
     * Creates a new JPEG file named after the current millisecond under a folder in external
     * storage, and stores its path in mCameraFilePath before returning the capture intent.
     */
    private Intent createCameraIntent() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File sdRoot = Environment.getExternalStorageDirectory();
        File dir = new File(sdRoot, "exampleapp");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        mCameraFilePath = cameraFile.getAbsolutePath();
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(getApplicationContext(), "com.solrodor.xueche.emp.fileprovider", cameraFile);
            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(new File(mCameraFilePath));
        }


        captureIntent.putExtra("orientation", 0);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        return captureIntent;
    }

    /**
     * Asks for external storage read and write access; the result decides whether
     * getImageContentUri may query or insert media.
     */
    private void checkPermission() {
        String[] currentAuthNotify = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        String rations = "示例应用请求存储权限";

        performCodeWithPermission(rations, new PermissionCallback() {
            @Override
            public void hasPermission() {
                isPermission = true;
            }

            @Override
            public void noPermission() {
                isPermission = false;
            }
        }, currentAuthNotify);
    }

    protected Uri getImageContentUri(Context context, File imageFile) {
        Uri result = null;
        if (!isPermission) {
            CustomToast.showShort(getApplicationContext(), "您没有相关权限");
            return result;
        }
        String filePath = imageFile.getAbsolutePath();

        // Looks for the image row whose DATA column equals the file's absolute path, returning
        // only its _ID.
        cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            result = Uri.withAppendedPath(baseUri, "" + id);
        } else if (imageFile.exists() && Build.VERSION.SDK_INT >= 29) {
            // From Android 10 the media store refuses a file path (_data): the page gets the file.
            result = FileProvider.getUriForFile(context, "com.solrodor.xueche.emp.fileprovider", imageFile);
        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return result;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void startCamera() {
        startActivityForResult(createCameraIntent(), FILE_CHOOSER_RESULT_CODE_FORACTION);
    }

    /**
     * @Description: 启动定位请求
     */
    public void requestLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
        // With a scan span set, fixes keep arriving every 2000 ms until the listener accepts one
        // and stops the client.
        option.setScanSpan(2000);// 定位请求间隔 2000ms
        option.setCoorType("bd09ll");// 返回 bd09ll 坐标系
        option.setOpenGps(true);// 使用 gps
        option.setIsNeedAddress(true);// 需要地址信息
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Registered in onCreate. A fix is accepted only when its loc type is 61 or 161 and both
     * latitude and longitude are above zero. Rejected fixes leave the client running for the next
     * one.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                int errCode = location.getLocType();
                double la = location.getLatitude();
                double ln = location.getLongitude();
                Log.e("tag", String.format("errorcode:%d, la:%f, ln:%f", errCode, la, ln));
                if ((errCode == 61 || errCode == 161) && la > 0 && ln > 0) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The page gets getLocationCallback({"lng":..,"lat":..}).
                        jsonObject.put("lng", ln);
                        jsonObject.put("lat", la);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("tag", "JSONObject: " + jsonObject.toString());
                    Log.e("tag", "js : " + "javascript:getLocationCallback(" + jsonObject.toString() + ")");
                    mAppWebView.loadUrl("javascript:getLocationCallback(" + jsonObject.toString() + ")");
                    // Stopping here ends the repeating requests after the first fix the page
                    // receives.
                    mLocationClient.stop();

                }
            }
        }
    }

    /**
     * On KitKat and later, reads LOCATION_MODE, and a missing setting counts as off. Older systems
     * count location as enabled when the allowed providers string is not empty.
     */
    public boolean isLocationEnabled() {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Opens the system location settings for a result handled under
     * OPEN_LOCATION_SERVICE_REQUEST_CODE.
     */
    private void performOpenPhoneLocationService() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, OPEN_LOCATION_SERVICE_REQUEST_CODE);
    }
}
