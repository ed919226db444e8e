/*
 * Hosts a web page in an AppWebView and acts as the native side of its JavaScript bridge. Requests
 * from the page arrive through JsInteration as integer messages on MyHandler. Network, heartbeat,
 * share and chat-login callbacks post to the same handler. Its switch opens activities, asks the
 * host through IHomeScreenMessenger, or answers the page by loading javascript: URLs. onCreate
 * must run first, because it builds mHandler and hands it to NetStatus, JsInteration and the
 * heartbeat; onDestroy stops the heartbeat and unregisters the network receiver. A photo request
 * travels through the permission checks, the camera intent and onActivityResult, which passes the
 * compressed image back to the page.
 */
package com.solrodor.xueche.emp.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.sdk.android.man.MANPageHitBuilder;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.app.TeacherApplication;
import com.solrodor.xueche.emp.config.ApiUrls;
import com.solrodor.xueche.emp.chat.ChatLoginHelper;
import com.solrodor.xueche.emp.controller.JsInteration;
import com.solrodor.xueche.emp.heartbeat.HeartbeatScheduler;
import com.solrodor.xueche.emp.heartbeat.impl.HeartbeatManager;
import com.solrodor.xueche.emp.module.JsCallBackBean;
import com.solrodor.xueche.emp.module.JsonBean;
import com.solrodor.xueche.emp.ui.activity.BaseAppCompatActivity;
import com.solrodor.xueche.emp.ui.activity.BusLineAcy;
import com.solrodor.xueche.emp.ui.activity.MainHomeActivity;
import com.solrodor.xueche.emp.ui.activity.RtmpVideoActivity;
import com.solrodor.xueche.emp.ui.activity.ShuttlebusAcy;
import com.solrodor.xueche.emp.ui.activity.U3dActivity;
import com.solrodor.xueche.emp.ui.activity.VoiceCallActivity;
import com.solrodor.xueche.emp.ui.activity.WebViewActivity;
import com.solrodor.xueche.emp.ui.activity.share.wxapi.MessageEvent;
import com.solrodor.xueche.emp.ui.view.AppWebView;
import com.solrodor.xueche.emp.ui.view.ConfitmCancelDialog;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.emp.utils.CallStateUtils;
import com.solrodor.xueche.emp.voip.ui.CallInActivity;
import com.solrodor.xueche.library.constant.CommonNetConstant;
import com.solrodor.xueche.library.constant.JSConstant;
import com.solrodor.xueche.library.net.NetStatus;
import com.solrodor.xueche.library.utils.AppUtils;
import com.solrodor.xueche.library.utils.CustomToast;
import com.solrodor.xueche.library.utils.DeviceUtils;
import com.solrodor.xueche.library.utils.ImageUtil;
import com.solrodor.xueche.library.utils.Logger;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app 主页面
 */
public class HomeScreenFragment extends BaseFragment implements PlatformActionListener{

    /**
     * REFRESHTAB is passed to activity.startActivityForResult, so its result reaches this
     * onActivityResult only if the host activity passes it on; BUSREFRESH is requested by the
     * fragment itself. BUSREFRESH is a request code; JS_OACTION_PHONT_INT in MyHandler is a message
     * code and shares only the value.
     */
    private static final int REFRESHTAB = 3;
    private static final int BUSREFRESH = 1004;
    public static final String TAG = HomeScreenFragment.class.getSimpleName();
    /**
     * Static, so every instance shares one path. createCameraIntent overwrites it on each capture
     * and onActivityResult reads it back, since the camera writes to this file rather than
     * returning the image in the result Intent.
     */
    private static String mCameraFilePath;
    /**
     * The page is loaded once in onActivityCreated. The query tells the page it runs on Android,
     * and the fragment after # selects the route the page opens on.
     */
    private String url = ApiUrls.teachFileUrl+"/index.html?deviceType=android#/indexBottomTab/teach/today";
    private View view;
    @BindView(R.id.wv_content)
    AppWebView mAppWebView;
    private NetStatus mNetStatus;
    private JsInteration mJsInteration;
    private MyHandler mHandler;
    private ConfitmCancelDialog mUpdateNativeDialog;

    /**
     * The host activity cast in onCreate. It must implement IHomeScreenMessenger, or the cast
     * throws ClassCastException when the fragment is created.
     */
    private IHomeScreenMessenger messenger;

    /* loading页面 */
    private ImageView mIvLoading;            // 加载loading

    /* 数据加载失败提示View */
    private View mLayoutAlertInfo;    // 错误布局
    /* loading view */
    private View mLayoutLoading;
    private AnimationDrawable mAnimation;
    /**
     * Set through setLoadListener and told each time the WebView finishes loading. It may stay
     * null, which is checked before use.
     */
    private MainHomeActivity.OnLoadResult result;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity may already be set before onCreate; it is only filled from getActivity() when
        // still null.
        if(activity == null){
            activity = getActivity();
        }
        messenger = (IHomeScreenMessenger) getActivity();
        // The handler is created here on the main thread, so every handleMessage (and every
        // WebView call it makes) runs on the main looper. It must exist before NetStatus,
        // JsInteration and the heartbeat are built, since each is given or uses it.
        mHandler = new MyHandler();
        mNetStatus = new NetStatus(mHandler);
        mJsInteration = new JsInteration(activity,mHandler);
        //注册广播
        mNetStatus.registerNetStatusReceiver(activity.getApplicationContext());
        //开启心跳
        HeartbeatManager.getInstance().start(new HeartbeatScheduler.Callback<Integer,String>() {
            @Override
            public void onSuccess(Integer what, String data) {
                if (data != null) CustomToast.showShort(activity, data);
                mHandler.sendEmptyMessage(what);
            }

            @Override
            public void onFail(Integer what, String data) {
                if (data != null) CustomToast.showShort(activity, data);
                mHandler.sendEmptyMessage(what);
            }
        });
    }
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Share callbacks are turned into handler messages so the toasts run on the handler's
        // (main) thread. Only Wechat and WechatMoments completions post a message; the codes match
        // the toast cases at the end of MyHandler.
        if (platform.getName().equals(SinaWeibo.NAME)) {

        } else if (platform.getName().equals(Wechat.NAME)) {
            mHandler.sendEmptyMessage(16777241);
        } else if (platform.getName().equals(WechatMoments.NAME)) {
            mHandler.sendEmptyMessage(16777242);
        } else if (platform.getName().equals(QQ.NAME)) {
        }

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // The throwable's message is passed on as msg.obj, and case 16777245 tries to parse it as
        // JSON to pick the toast.
        throwable.printStackTrace();//有异常说明配置有问题，需要检查
        Message msg = new Message();
        msg.what = 16777245;
        msg.obj = throwable.getMessage();
        mHandler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // A cancelled share of any platform ends in the same "取消分享" toast.
        mHandler.sendEmptyMessage(16777244);
    }

    /**
     * Central dispatcher for codes from the page bridge, NetStatus, the heartbeat and the share
     * listener. Cases that reply to the page do so by loading a javascript: URL that calls a named
     * page function with a JSON argument.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: {
                    CustomToast.showShort(getContext(),R.string.error_info_server);
                    break;
                }
                case 90: {
                    // 打开网页
                    JsonBean webJson = (JsonBean) msg.obj;
                    Intent webIntent = new Intent(getContext(), WebViewActivity.class);
                    Bundle webBundle = new Bundle();
                    webBundle.putSerializable("jsonbean", webJson);
                    webIntent.putExtras(webBundle);
                    activity.startActivity(webIntent);
                    break;
                }
                case 51: {
                    // 网络断开
                    HashMap<String, String> map = new HashMap<>();
                    map.put("netWorkStatus", "0");
                    JSONObject json = new JSONObject(map);
                    String str = "javascript:getNetChange(" + json.toString() + ")";
                    mAppWebView.loadUrl(str);
                    break;
                }
                case 100: {
                    // Reports the current network as 0 (none or unavailable), 1 (Wi-Fi) or 2
                    // (mobile). Any other connected type also stays 0. For example, on Wi-Fi the
                    // page receives getNetChange({"netWorkStatus":"1"}).
                    ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    HashMap<String, String> map = new HashMap<>();
                    int status = 0;
                    if (info != null && info.isAvailable()) {
                        int type = info.getType();
                        if (type == ConnectivityManager.TYPE_WIFI)
                            status = 1;
                        else if (type == ConnectivityManager.TYPE_MOBILE)
                            status = 2;
                    }
                    map.put("netWorkStatus", String.valueOf(status));
                    JSONObject json = new JSONObject(map);
                    String str = "javascript:getNetChange(" + json.toString() + ")";
                    mAppWebView.loadUrl(str);
                    break;
                }
                case 105: {
                    // Reads the stored callback bean and passes its token to the page as
                    // {"updateToken":...} through getChangeToken.
                    JsCallBackBean mJCBB = AppPrefs.getJsCallBackBean(activity);
                    HashMap<String, String> mHashMap = new HashMap<>();
                    mHashMap.put("updateToken", mJCBB.getToken());
                    JSONObject mJsonObject = new JSONObject(mHashMap);
                    String mStr = "javascript:getChangeToken(" + mJsonObject.toString() + ")";
                    mAppWebView.loadUrl(mStr);
                    break;
                }
                case JSConstant.JS_OACTION_PHONT_INT: {
                    // A missing bean or a null phone number shows the error_phone toast instead of
                    // dialling.
                    JsonBean jsonBean = (JsonBean) msg.obj;
                    if (jsonBean != null && jsonBean.getPhoneNum() != null) {
                        DeviceUtils.phoneCall(activity.getApplicationContext(), jsonBean.getPhoneNum());
                    }
                    else {
                        CustomToast.showShort(activity.getApplicationContext(), activity.getString(R.string.error_phone));
                    }
                    break;
                }
                case 92: {
                    // msg.obj is inserted as-is as the argument of callBack, so it must already be
                    // valid script text. For example '{"a":1}' becomes
                    // javascript:callBack({"a":1}).
                    String str = (String) msg.obj;
                    Logger.d("sendH5",str);
                    str = "javascript:callBack(" + str + ")";
                    mAppWebView.loadUrl(str);
                    break;
                }
                case JSConstant.JS_OACTION_MAP_INT: {
                    JsonBean _json = (JsonBean) msg.obj;
                    final String str = "javascript: JS_OACTION_MAP_INT(" + _json + ")";
                    Logger.d(TAG, str);
                    if (activity != null) {
                        // Without both location permissions the host is asked for them, and
                        // CallInActivity starts only after a grant. That path does not check
                        // CallStateUtils. With permissions already granted, CallInActivity starts
                        // only when no call is in progress. Both routes use the host activity's
                        // startActivityForResult with REFRESHTAB.
                        if (!HomeScreenFragment.isHasPermission(activity.getApplicationContext())) {
                            messenger.requestLocationPermission(new BaseAppCompatActivity.PermissionCallback() {
                                @Override
                                public void hasPermission() {
                                    Intent callInIntent = new Intent(activity.getApplicationContext(), CallInActivity.class);
                                    callInIntent.putExtra("jsonbean", _json);
                                    activity.startActivityForResult(callInIntent, REFRESHTAB);
                                }

                                @Override
                                public void noPermission() {
                                    CustomToast.showShort(activity.getApplicationContext(),R.string.no_permission);
                                }
                            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                        }
                        else {
                            if (!CallStateUtils.isInCall()) {
                                Intent callInIntent = new Intent(activity.getApplicationContext(), CallInActivity.class);
                                callInIntent.putExtra("jsonbean", _json);
                                activity.startActivityForResult(callInIntent, REFRESHTAB);
                            }
                        }
                    }
                    break;
                }
                case JSConstant.JS_ACTION_ADDLINESACTION:
                    JsonBean json = (JsonBean) msg.obj;

                    // Started from the fragment with BUSREFRESH, so the result comes back to this
                    // fragment's onActivityResult, where RESULT_OK reloads the page.
                    Intent intent = new Intent(getContext(), ShuttlebusAcy.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("jsonbean", json);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, BUSREFRESH);

                    // 校车
                    break;

                case JSConstant.JS_ACTION_lookLineNameAction:
                    JsonBean lineJson = (JsonBean) msg.obj;
                    // Shows the line screen without asking for a result, so nothing is refreshed
                    // when it closes.
                    Intent lineIntent = new Intent(getContext(), BusLineAcy.class);
                    Bundle lineBundle = new Bundle();
                    lineBundle.putSerializable("jsonbean", lineJson);
                    lineIntent.putExtras(lineBundle);
                    activity.startActivity(lineIntent);
                    break;
                case JSConstant.JS_ACTION_GETBITMAP: {
                    // 拍照，先记下图片压缩尺寸
                    JsonBean jsonBean = (JsonBean) msg.obj;
                    if (jsonBean != null) {
                        // The requested size is kept in the static TeacherApplication.pushKey and
                        // read back in onActivityResult to choose the compression. It must be
                        // stored before the camera starts. A null bean leaves the previous value
                        // in place.
                        TeacherApplication.pushKey = jsonBean.getPhotoSize();
                    }
                    startCamera();
                    break;
                }
                case 20001: {
                    // String.valueOf turns a null obj into "null", which falls into the failure
                    // toast. "9000" shows pay_success and also calls the page's afterPay(). "8000"
                    // shows pay_loading. Every other value shows pay_failed.
                    String pay_result   = String.valueOf(msg.obj);
                    if(TextUtils.equals(pay_result,"9000")) {
                        CustomToast.showShort(getContext(), R.string.pay_success);
                        mAppWebView.loadUrl("javascript:afterPay()");
                    } else if(TextUtils.equals(pay_result,"8000")) {
                        CustomToast.showShort(getContext(), R.string.pay_loading);
                    } else {
                        CustomToast.showShort(getContext(), R.string.pay_failed);
                    }
                    break;
                }
                case JSConstant.JS_ACTION_GO_SETTING:
                    //进个人中心页
                    messenger.goSetting();
                    break;
                case JSConstant.JS_ACTION_GO_PASSWORD:
                    //跳转至修改密码界面
                    messenger.gotoPassword();
                    break;
                case JSConstant.JS_ACTION_EXIT_APP:
                    //注销
                    messenger.exit();
                    break;
                case JSConstant.JS_ACTION_QRCODE_CAMERA: {
                    // 网页消息提供调用扫描功能
                    messenger.startQrScanner();
                    break;
                }
                case JSConstant.JS_ACTION_RTMP_VIDEO: {
                    // 拉流播放视频
                    JsonBean jsCallBackBean = (JsonBean)msg.obj;
                    // RtmpVideoActivity builds and starts its own screen from the bean.
                    RtmpVideoActivity.toPlayVideo(getActivity(), jsCallBackBean);
                    break;
                }
                case 2035:{
                    //阿里数据页面的停留
                    JsonBean jsonBean1 = (JsonBean) msg.obj;
                    String pageName = jsonBean1.getPageName();
                    String referPage = jsonBean1.getReferPage();
                    MANPageHitBuilder hitBuilder = new MANPageHitBuilder(TextUtils.isEmpty(pageName)?"":pageName);
                    hitBuilder.setReferPage(TextUtils.isEmpty(referPage)?"mainHome":referPage);
                    hitBuilder.setDurationOnPage(100);//设置页面的停留时间
                    MANServiceProvider.getService().getMANAnalytics().getDefaultTracker().send(hitBuilder.build());
                    break;
                }
                case JSConstant.JS_ACTION_U3D:{
                    // 启动u3d页面
                    JsonBean jsonBean = (JsonBean) msg.obj;
                    // The bean travels to U3dActivity under the "u3d_obj" extra.
                    Intent u3dSimultorIntent = new Intent(getActivity(), U3dActivity.class);
                    u3dSimultorIntent.putExtra("u3d_obj", jsonBean);
                    startActivity(u3dSimultorIntent);
                    break;
                }
                case 2037:
                    Log.e("huanxin","--------------JS_ACTION_IM_CALL_VOICE---------- ");
                    JsonBean imCallVoiceJs = (JsonBean) msg.obj;
                    // A null bean does nothing. If the chat client is connected, the call starts
                    // at once. Otherwise the stored channelName/channelKey are used to log in
                    // again, and the call is placed only after that login succeeds. If either
                    // value is empty, a "未连接到服务器" toast is shown instead.
                    if(imCallVoiceJs != null) {
                        if(EMClient.getInstance().isConnected()) {
                            Log.e("huanxin","h5回调 检测到环信是连接的");
                            String imUserName = imCallVoiceJs.getImUserName();
                            Log.e("huanxin","JS_ACTION_IM_CALL_VOICE  imUserName： " + imUserName);
                            HomeScreenFragment.this.callPhone(imUserName);
                        } else {
                            Log.e("huanxin","h5回调 检测到环信未连接。。。");
                            if (!TextUtils.isEmpty(TeacherApplication.channelName) && !TextUtils.isEmpty(TeacherApplication.channelKey)) {
                                EMClient.getInstance().login(TeacherApplication.channelName, TeacherApplication.channelKey, new EMCallBack() {

                                    @Override
                                    public void onSuccess() {
                                        // After a successful retry, groups and conversations are
                                        // loaded and ChatLoginHelper is told (only while still
                                        // attached) before the voice call starts.
                                        EMClient.getInstance().groupManager().loadAllGroups();
                                        EMClient.getInstance().chatManager().loadAllConversations();
                                        Log.e("huanxin","retry登陆聊天服务器成功！");
                                        if(getActivity() != null){
                                            ChatLoginHelper.getInstance().onLoginSuccess(getActivity());
                                        }
                                        String imUserName = imCallVoiceJs.getImUserName();
                                        Log.e("huanxin","retry JS_ACTION_IM_CALL_VOICE  imUserName： " + imUserName);
                                        HomeScreenFragment.this.callPhone(imUserName);
                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {
                                        Log.e("huanxin","retry登陆聊天服务器中 progress:" + progress + " status:" + status);
                                    }

                                    @Override
                                    public void onError(final int code, final String message) {
                                        Log.e("huanxin","retry登陆聊天服务器失败！code: " + code+" message: "+message);
                                        try {
                                            // The toast is posted with runOnUiThread so it runs on
                                            // the main thread whatever thread the callback arrives
                                            // on. The surrounding catch swallows the failure when
                                            // the fragment is no longer attached and getActivity()
                                            // is null.
                                            HomeScreenFragment.this.getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    CustomToast.showLong(getContext(),"重新连接服务器失败 code: " + code);
                                                }
                                            });
                                        } catch (Exception e){

                                        }
                                    }
                                });
                            } else {
                                CustomToast.showLong(HomeScreenFragment.this.getActivity(), "未连接到服务器");
                            }
                        }
                    }
                    break;
                case JSConstant.JS_ACTION_SHARE_WX: {
                    //分享到微信
                    JsonBean jsonBean = (JsonBean) msg.obj;
                    // The fragment itself is the share listener, so the outcome returns through
                    // onComplete, onError or onCancel.
                    WXShare(jsonBean,HomeScreenFragment.this);
                    break;
                }
                case JSConstant.JS_ACTION_updateNative: {
                    Log.e(TAG,"handleMessage: update native");
                    HomeScreenFragment.this.showUpdateNativeDialog();
                    break;
                }
                case JSConstant.JS_ACTION_drawCash:{
                    Log.e(TAG,"handleMessage: draw cash");
                    // Sends an authorization request with scope snsapi_userinfo when the client is
                    // installed. The page's drawCashCallBack is only called later from
                    // onMessageEvent, when a MESSAGE_DRAW_CASH_GET_CODE event arrives.
                    if (AppUtils.isWeixinAvilible(getContext())) {
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "random_state";
                        TeacherApplication.getWxApi().sendReq(req);
                    } else {
                        CustomToast.showShort(getContext(),"请先安装微信客户端");
                    }
                    break;
                }
                case CommonNetConstant.LOCAL.BACK_KEY:{
                    // The view may not be bound yet if a back press arrives early, hence the null
                    // check.
                    if (mAppWebView != null)
                        mAppWebView.loadUrl("javascript:topBackKey()");
                    break;
                }
                case 16777242:{
                    CustomToast.showShort(activity,"朋友圈分享成功");
                    break;
                }
                case 16777244:{
                    CustomToast.showShort(activity,"取消分享");
                    break;	}

                case 16777241: {
                    CustomToast.showShort(activity, "微信分享成功");
                    break;
                }
                case 16777245: {
                    try {
                        // The share error text is read as JSON whose "error" field holds another
                        // JSON string with an error_code. Codes 20017 and 20019 show the "similar
                        // content" toast and any other code shows "分享失败". A null message, non-JSON
                        // text or a missing field throws, and the catch shows "分享失败" too.
                        String str = (String) msg.obj;  // 是一段json格式的符串 需要进行解析
                        JSONObject jsonObject = new JSONObject(str);
                        String error = jsonObject.optString("error");
                        JSONObject errorJson = new JSONObject(error);
                        int error_code = errorJson.optInt("error_code");
                        if (error_code == 20017 || error_code == 20019) {
                            CustomToast.showShort(activity,"你刚刚已经分享过相似内容了哦，先休息一会吧");
                        }
                        else {
                            CustomToast.showShort(activity,"分享失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CustomToast.showShort(activity,"分享失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Names of denied camera-flow permissions for which the system would still show a rationale,
     * i.e. ones that can be requested again. Filled in handleDefinedPermission and shown by
     * showWhy("确定").
     */
    private StringBuilder mDefinedPermission = new StringBuilder();

    /**
     * Names of denied permissions for which no rationale would be shown, which after a denial
     * means the user chose not to be asked again. These lead to showWhy("去设置") and the app
     * settings page.
     */
    private StringBuilder mShouldShowRequestPermission = new StringBuilder();

    /**
     * On API 23 and up, only the storage and camera permissions not yet granted are collected.
     * Example: camera granted, both storage permissions missing → request [READ_EXTERNAL_STORAGE,
     * WRITE_EXTERNAL_STORAGE] with code 1024. When the list is empty, or below API 23, the camera
     * opens directly. Any exception, such as a detached fragment returning null from
     * getActivity(), is printed and the camera does not open.
     */
    private void startCamera() {
        try {
            // 判断权限
            if (Build.VERSION.SDK_INT >= 23) {
                List<String> listNeedPer = new ArrayList<>();
                if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // 手机存储
                    listNeedPer.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // 手机存储
                    listNeedPer.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 拍照
                    listNeedPer.add(Manifest.permission.CAMERA);
                }
                if (listNeedPer.size() == 0) {
                    // 不需要获取权限
                    handleStartCamera();
                } else {
                    String[] needPermission = new String[listNeedPer.size()];
                    listNeedPer.toArray(needPermission);
                    requestPermissions(needPermission, 1024);
                }
            } else {
                // 不需要获取权限
                handleStartCamera();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1024 is the camera request made in startCamera. Both builders are cleared first, so
        // names from an earlier answer are not shown again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1024:
                // 每次请求结果重新统计被拒绝的权限
                mDefinedPermission.setLength(0);
                mShouldShowRequestPermission.setLength(0);
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        handleDefinedPermission(permissions[i]);
                    }
                }
                // A rationale-able denial takes priority, giving the "确定" dialog that re-requests.
                // Only when none exists does a permanent denial give the "去设置" dialog. With no
                // denial the camera opens. Example: CAMERA denied once → mDefinedPermission "[拍照]"
                // → message "使用拍照功能需要 [拍照] 权限".
                if (!TextUtils.isEmpty(mDefinedPermission.toString())) {
                    showWhy("确定");
                } else if (!TextUtils.isEmpty(mShouldShowRequestPermission.toString())) {
                    showWhy("去设置");
                } else {
                    handleStartCamera();
                }
                break;
            default:
                break;
        }
    }

    /**
     * shouldShowRequestPermissionRationale returns false once a denied permission will no longer
     * be prompted for, which sorts each denial into the settings bucket or the retry bucket.
     */
    private void handleDefinedPermission(String permission) {
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                // 手机存储
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                    mShouldShowRequestPermission.append("[手机存储]");
                } else {
                    mDefinedPermission.append("[手机存储]");
                }
                break;
            case Manifest.permission.CAMERA:
                // 拍照
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                    mShouldShowRequestPermission.append("[拍照]");
                } else {
                    mDefinedPermission.append("[拍照]");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The positive button text also selects the mode. "确定" re-runs startCamera (on API 23+) and
     * shows mDefinedPermission. Any other text opens this app's system settings page and shows
     * mShouldShowRequestPermission. The dialog cannot be dismissed by tapping outside or pressing
     * back.
     */
    private void showWhy(final String positiveButtonText) {
        new AlertDialog.Builder(getActivity())
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (TextUtils.equals(positiveButtonText, "确定")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                startCamera();
                        } else {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .setTitle("权限使用说明")
                .setMessage(String.format("使用拍照功能需要 %s 权限", TextUtils.equals(positiveButtonText, "确定") ? mDefinedPermission.toString()
                        : mShouldShowRequestPermission.toString()))
                .show();
    }

    private void handleStartCamera() {
        Intent imageCaptureIntent  = createCameraIntent();
        // 1209 is the request code onActivityResult checks to handle the captured photo.
        startActivityForResult(imageCaptureIntent, 1209);
    }

    private Intent createCameraIntent() {
        // 隐式打开拍照的Activity
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 把文件地址转换成Uri格式
        File sdDir = null;
        // 保存拍摄的照片
        sdDir = Environment.getExternalStorageDirectory();
        // Photos go to a "solrodor" folder at the external storage root, created on first use.
        File outfileFilePath = new File(sdDir, "solrodor");
        if(!outfileFilePath.exists()){
            outfileFilePath.mkdirs();
        }
        // The file name is the current time in milliseconds plus ".jpg", for example
        // 1500000000000.jpg, inside a "solrodor" folder at the external storage root.
        File outfile = new File(outfileFilePath,System.currentTimeMillis()+".jpg");
        mCameraFilePath = outfile.getAbsolutePath();

        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(getContext(), "com.solrodor.xueche.emp.fileprovider", outfile);
            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else{
            fileUri = Uri.fromFile(new File(mCameraFilePath));
        }
        imageCaptureIntent.putExtra("orientation", 0);
        // EXTRA_OUTPUT makes the camera save the full image to the file instead of returning it in
        // the result Intent.
        imageCaptureIntent
                .putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        return imageCaptureIntent;
    }

    private void showUpdateNativeDialog() {

        // Any dialog still open from an earlier request is cancelled, so only one update prompt is
        // shown at a time.
        if (mUpdateNativeDialog != null) {
            mUpdateNativeDialog.cancel();
        }

        mUpdateNativeDialog = new ConfitmCancelDialog(getContext());

        String info = "使用该功能需要APP最新版本";

        mUpdateNativeDialog.setMessage(info);
        mUpdateNativeDialog.setCancelText("取消");
        mUpdateNativeDialog.setConfirmText("去更新");

        // The confirm action opens this app's store page with an empty market package, which lets
        // the system choose the store.
        mUpdateNativeDialog.setListener(new ConfitmCancelDialog.LogoutListener() {
            @Override
            public void logout() {
                launchAppDetail(getContext(),"com.solrodor.xueche.emp","");
            }
        });

        mUpdateNativeDialog.show();
    }

    private void callPhone(String username) {
        // An empty or null user name shows a "呼叫账号为空" toast. Otherwise VoiceCallActivity starts as
        // an outgoing call (isComingCall false).
        if (!TextUtils.isEmpty(username)) {
            Intent intent = new Intent(getActivity(), VoiceCallActivity.class);
            intent.putExtra("username", username);
            intent.putExtra("isComingCall", false);
            startActivity(intent);
        } else {
            CustomToast.showShort(getActivity(), "呼叫账号为空");
        }
    }

    /**
     * The back press reaches the page as topBackKey() through message BACK_KEY.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // mHandler is only created in onCreate, so a back press before then is ignored.
        if (mHandler != null){
            mHandler.sendEmptyMessage(CommonNetConstant.LOCAL.BACK_KEY);
        }
    }

    /**
     * Share type "1" shares to Wechat friends and "2" to Moments. A null bean, an empty type or
     * any other value does nothing. Each missing field falls back: the app name for the title, the
     * logo_icon mipmap for the image, and the fixed store page for the link. A given link gets
     * "&typeId=" plus the type appended, so "page?id=7" becomes "page?id=7&typeId=1" for friends.
     */
    private void WXShare(final JsonBean jsonBean, PlatformActionListener platformActionListener) {
        String shareType = null;
        if(jsonBean != null){
            shareType = jsonBean.getShareType();
        }
        //1.好友,2.朋友圈
        if(!TextUtils.isEmpty(shareType)) {
            if ("1".equals(shareType)) {
                //好友
                boolean isWeixinAvilible = AppUtils.isWeixinAvilible(activity);
                if (isWeixinAvilible) {
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setShareType(4);
                    if (jsonBean != null && !TextUtils.isEmpty(jsonBean.getRecommendTitle())) sp.setTitle(jsonBean.getRecommendTitle());
                    else sp.setTitle(AppUtils.getAppName(activity));
                    if (jsonBean != null && !TextUtils.isEmpty(jsonBean.getImgUrl())) sp.setImageUrl(jsonBean.getImgUrl());
                    else sp.setImageData(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo_icon));
                    if (jsonBean != null && !TextUtils.isEmpty(jsonBean.getLinkUrl())) sp.setUrl(jsonBean.getLinkUrl() + "&typeId=" + 1);
                    else sp.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.solrodor.xueche.emp");

                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(platformActionListener);
                    wechat.share(sp);
                } else {
                    CustomToast.showShort(activity, "没有安装微信客户端,无法分享!");
                }
            } else if ("2".equals(shareType)) {
                boolean isWeixinAvilible = AppUtils.isWeixinAvilible(activity);
                if (isWeixinAvilible) {
                    //朋友圈
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setShareType(4);
                    if (jsonBean != null && !TextUtils.isEmpty(jsonBean.getRecommendTitle())) sp.setTitle(jsonBean.getRecommendTitle());
                    else sp.setTitle(AppUtils.getAppName(activity));
                    if (jsonBean != null && !TextUtils.isEmpty(jsonBean.getImgUrl()))  sp.setImageUrl(jsonBean.getImgUrl());
                    else sp.setImageData(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo_icon));
                    if (jsonBean != null && !TextUtils.isEmpty(jsonBean.getLinkUrl())) sp.setUrl(jsonBean.getLinkUrl() + "&typeId=" + 2);
                    else sp.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.solrodor.xueche.emp");

                    Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechatMoments.setPlatformActionListener(platformActionListener); // 设置分享事件回调
                    // 执行图文分享
                    wechatMoments.share(sp);
                } else {
                    CustomToast.showShort(activity, "没有安装微信客户端,无法分享!");
                }
            }
        }
    }

    /**
     * 判断是否拥有定位权限
     */
    private static boolean isHasPermission(Context context) {
        // Both fine and coarse location must be granted for this to return true.
        boolean fineLocation = ContextCompat.checkSelfPermission(context.getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarseLocation = ContextCompat.checkSelfPermission(context.getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        return fineLocation && coarseLocation;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload only on RESULT_OK for the shuttle-bus request. Only a null data Intent leads into
        // the photo branch, where the image is read from mCameraFilePath.
        if (resultCode == Activity.RESULT_OK && requestCode == BUSREFRESH){
            mAppWebView.reload();
        } else if (requestCode == 1209 && data == null) {
            if (!TextUtils.isEmpty(mCameraFilePath)) {
                Bitmap bitmap = ImageUtil.operPictureFromByBitmap(mCameraFilePath);
                if (bitmap != null) {
                    Bitmap comBitmap;
                    // pushKey is parsed as the compression argument, e.g. "200" →
                    // compressImage(bitmap, 200). A non-numeric value throws NumberFormatException
                    // and, like an empty key, falls back to -1.
                    if (!TextUtils.isEmpty(TeacherApplication.pushKey)) {
                        try {
                            comBitmap = ImageUtil.compressImage(bitmap,Integer.parseInt(TeacherApplication.pushKey));
                        }catch (Exception e){
                            e.printStackTrace();
                            comBitmap = ImageUtil.compressImage(bitmap,-1);
                        }
                    } else {
                        comBitmap = ImageUtil.compressImage(bitmap,-1);
                    }
                    if (comBitmap != null) {
                        // The compressed bitmap is turned into a string and handed to the page as
                        // getImageBack({"image_base":...}). A null compressed bitmap sends
                        // nothing.
                        String image_base = ImageUtil.convertIconToString(comBitmap);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("image_base",image_base);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mAppWebView.loadUrl("javascript: getImageBack(" + jsonObject.toString() + ")");
                        Log.e(TAG,"onActivityResult: TAKE_PHOTO_REQUEST_CODE");
                    }
                }
            }
        }
    }

    @Override
    View getLayoutView(LayoutInflater inflater) {
        // The loading layout starts visible, so a spinner shows before the first load callback.
        // mIvLoading's background must be an AnimationDrawable, or the cast throws.
        view = inflater.inflate(R.layout.fragment_homescreen,null);
        /* 网络错误提示  */
        mLayoutAlertInfo = view.findViewById(R.id.layout_infoAlert);
        /* 数据加载loading布局  */
        mLayoutLoading = view.findViewById(R.id.layout_loading);

        mLayoutLoading.setVisibility(View.VISIBLE);

        mIvLoading = (ImageView) view.findViewById(R.id.iv_loading);
        mAnimation = (AnimationDrawable) mIvLoading.getBackground();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!TextUtils.isEmpty(url)) {
            // Wires the WebView to mWebViewListener for load state and to mJsInteration, so page
            // calls reach mHandler, then loads url.
            mAppWebView.setAppWebView(activity.getApplicationContext(), mWebViewListener,mJsInteration, url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView is resumed and paused together with the fragment.
        mAppWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAppWebView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate: stops the heartbeat started there and unregisters the network
        // receiver.
        HeartbeatManager.getInstance().stop();
        mNetStatus.unRegisterNetStatusReceiver(activity.getApplicationContext());
    }

    /**
     * Maps WebView load events onto the three display states: loading, normal content, or error
     * layout.
     */
    private AppWebView.WebViewEventListener mWebViewListener = new AppWebView.WebViewEventListener() {

        @Override
        public void onWebViewLoadFinish() {
            if(result != null){
                result.onLoadFinish();
            }
            showNormal();
        }

        @Override
        public void onWebViewPreLoadSuccess(final String url) {
            // The preload callback may not arrive on the main thread, and WebView must be used
            // from the UI thread, so the load is posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAppWebView.loadUrl(url);
                }
            });
        }

        @Override
        public void onWebViewPreLoadFailed(int statusCode) {
            showError();
        }

        @Override
        public void onWebViewLoadStart() {
            showLoading();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

        }

        @Override
        public void openFileChooser(ValueCallback valueCallback, String acceptType) {

        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return false;
        }
    };

    /**
     * Each of the three show methods leaves exactly one of the WebView, error layout and loading
     * layout visible. The loading animation runs only in the loading state.
     */
    private void showLoading() {
        mAppWebView.setVisibility(View.GONE);
        mLayoutAlertInfo.setVisibility(View.GONE);
        mLayoutLoading.setVisibility(View.VISIBLE);
        mAnimation.start();
    }

    private void showNormal() {
        if (mAnimation.isRunning()) {
            mAnimation.stop();
        }
        mLayoutLoading.setVisibility(View.GONE);
        mLayoutAlertInfo.setVisibility(View.GONE);
        mAppWebView.setVisibility(View.VISIBLE);
    }

    private void showError() {
        if (mAnimation.isRunning()) {
            mAnimation.stop();
        }
        mLayoutLoading.setVisibility(View.GONE);
        mAppWebView.setVisibility(View.GONE);
        mLayoutAlertInfo.setVisibility(View.VISIBLE);
    }

    /**
     * The listener is told on every finished load, not just the first.
     */
    public void setLoadListener(MainHomeActivity.OnLoadResult result){
        this.result = result;
    }

    public void refresh(){
       // Does nothing until the view is bound.
       if(mAppWebView != null){
           mAppWebView.reload();
       }
    }

    @Override
    public void onStart() {
        super.onStart();
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        //解绑事件
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // A draw-cash code is escaped with JSONObject.quote before it goes into the script. For
        // example abc becomes drawCashCallBack("abc"), and a null obj becomes the quoted string
        // "null". For share results, only "1" counts as success; any other value, including null,
        // sends "0".
        if (event != null) {
            if (TextUtils.equals(event.message, "MESSAGE_DRAW_CASH_GET_CODE")) {
                final String str = (String) event.obj;
                // 转义后再拼入脚本
                mAppWebView.loadUrl("javascript:drawCashCallBack(" + JSONObject.quote(String.valueOf(str)) + ")");
                Log.e("homefragment","draw cash code received");
            } else if (TextUtils.equals(event.message, "MESSAGE_SHARE_SUCC")) {
                final String str = (String) event.obj;
                Log.e("homefragment","share result: " + str);
                //1 / 0 分享成功/失败回调
                String success = "1";
                if (!"1".equals(str)) {
                    success = "0";
                }
                mAppWebView.loadUrl(String.format("javascript:shareActionCallBack(\"%s\")",success));
                Log.e("homefragment","str format: " + String.format("javascript:shareActionCallBack(\"%s\")",success));
            }
        }
    }

    /**
     * 跳转到应用市场app详情界面
     *
     * @param appPkg    目标App的包名
     * @param marketPkg 应用商店包名 ,如果为""则由系统弹出应用商店列表供用户选择,否则调转到目标市场的应用详情界面，某些应用商店可能会失败
     */
    public void launchAppDetail(Context context,String appPkg, String marketPkg ) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;

            // The market URI names the app package. FLAG_ACTIVITY_NEW_TASK is needed because the
            // Context may not be an Activity. Any failure, such as no app to handle the URI, is
            // caught and printed, and nothing else happens.
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
