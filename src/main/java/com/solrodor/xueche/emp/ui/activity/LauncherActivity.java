/*
 * Startup screen that first checks for a newer native app version and then routes the user to the
 * guide, auto-login or the login screen. Checks run as Runnables on one single-thread executor, so
 * they execute one at a time in submission order. UpdateChecker reports through
 * NativeVersionCheckAction, which posts a message to mHandler. The handler either shows
 * VersionUpdateDialog or calls initData. initData loads preferences, retries pending training
 * uploads, installs the default H5 bundle on first use and queues CheckH5VersionTask. That task
 * picks the next screen from the isFirstUse and mIfRem values that initData has already set.
 */
package com.solrodor.xueche.emp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.d.HxLoginListener;
import com.solrodor.xueche.emp.d.ResultCallback;
import com.solrodor.xueche.emp.chat.ChatLoginHelper;
import com.solrodor.xueche.emp.config.ApiUrls;
import com.solrodor.xueche.emp.controller.ReqServer;
import com.solrodor.xueche.emp.controller.TabController;
import com.solrodor.xueche.emp.e.H5UpdateChecker;
import com.solrodor.xueche.emp.e.a.H5Installer;
import com.solrodor.xueche.emp.e.a.H5UpdateManager;
import com.solrodor.xueche.emp.e.a.LocalH5Files;
import com.solrodor.xueche.emp.module.requestAttribute.ReqLoginBean;
import com.solrodor.xueche.emp.module.requestAttribute.UploadFileBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespCommonBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespLoginBody;
import com.solrodor.xueche.emp.module.responseAttribute.TrainingFileUpload;
import com.solrodor.xueche.emp.service.FileCheckService;
import com.solrodor.xueche.emp.service.HeartbeatIntentService;
import com.solrodor.xueche.emp.service.WorkService;
import com.solrodor.xueche.emp.ui.view.VersionUpdateDialog;
import com.solrodor.xueche.emp.update.check.UpdateCallback;
import com.solrodor.xueche.emp.update.check.UpdateChecker;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.emp.utils.CommonUtils;
import com.solrodor.xueche.emp.utils.DataTypeUtil;
import com.solrodor.xueche.emp.utils.FileUtils;
import com.solrodor.xueche.emp.utils.PushUtil;
import com.solrodor.xueche.library.constant.CommonNetConstant;
import com.solrodor.xueche.library.utils.AppUtils;
import com.solrodor.xueche.library.utils.DeviceUtils;
import com.solrodor.xueche.library.utils.Logger;
import com.solrodor.xueche.library.utils.TimeUtils;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LauncherActivity extends BaseAppCompatActivity implements Runnable {
    private UpdateChecker mNativeVersionCheckPresenter;
    private VersionUpdateDialog mVersionUpdateDialog;
    private static final String TAG = LauncherActivity.class.getSimpleName();
    private ImageView mIvLoading;
    /**
     * Shared by the version check and the H5 check, so the H5 task cannot start before the version
     * check task has returned.
     */
    private Executor mSingleExecutor;
    private H5Installer mLocalTask;
    /**
     * Copy of the "remember" preference; when true, CheckH5VersionTask attempts auto-login instead
     * of opening the login screen.
     */
    private boolean mIfRem;
    /**
     * Read from the "config" preferences before initData overwrites it, so it stays true for the
     * whole first launch even after the stored value becomes false.
     */
    private boolean isFirstUse;
    private SharedPreferences mSPUser;
    private SharedPreferences mSPConfig;
    private String mPhoneNo;
    private String mPwd;

    private WifiManager.MulticastLock lock;

    //本地H5版本
    public static String mLocalH5Version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // One worker thread means tasks queued here never run in parallel with each other.
        mSingleExecutor= Executors.newSingleThreadExecutor();
        lock=((WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createMulticastLock("test wifi");
        initVersionDialog();
        startVersionCheckTask();
    }

    private void initVersionDialog(){
        // UpdateChecker reports its outcome only through the NativeVersionCheckAction callbacks,
        // which forward it to mHandler.
        mNativeVersionCheckPresenter=new UpdateChecker(getApplicationContext(),new NativeVersionCheckAction());
        mVersionUpdateDialog=new VersionUpdateDialog(this);
        mVersionUpdateDialog.setMessage(getString(R.string.setting_update_msg));
        mVersionUpdateDialog.setListener(new VersionUpdateDialog.UpdateListener() {
            @Override
            public void onCancel() {
                // Declining the update continues the normal startup path, just as a "no update
                // needed" result does.
                initData(); //在用户拒绝下载新版本时，直接调用此方法
            }

            @Override
            public void onConfirm() {
            }
        });
    }


    /**
     * Turns each update-check outcome into a Message, so the dialog and startup work run on the
     * handler's thread rather than the checker's thread: 2000 means optional update, 2002 forced
     * update, 2001 no update, 2 check failed.
     */
    private class NativeVersionCheckAction implements UpdateCallback {

        @Override
        public void onNeedUpdate(String url) {
            Message msg=new Message();
            msg.what=2000;
            msg.obj=url;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onNeedForceUpdate(String url) {
            Message msg=new Message();
            msg.what=2002;
            msg.obj=url;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onNoNeedUpdate() {
            Message msg=new Message();
            msg.what=2001;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onCheckFail(int msgCode, String bodyMsg) {
            Message msg=new Message();
            // A failed check uses code 2, which the handler treats like "no update" so startup is
            // not blocked.
            msg.what=2;
            mHandler.sendMessage(msg);
        }

        @Override
        public String getCheckUrl() {
            return ApiUrls.checkVersionAltUrl;
        }
    }

    private void startVersionCheckTask(){
        CheckVersionTask checkTask=new CheckVersionTask();
        mSingleExecutor.execute(checkTask);
    }

    private void startCheckH5VersionTask(){
        CheckH5VersionTask checkH5VersionTask=new CheckH5VersionTask();
        mSingleExecutor.execute(checkH5VersionTask);
    }

    private class CheckVersionTask implements Runnable{
        @Override
        public void run() {
            // Runs on the executor thread; its outcome arrives later through
            // NativeVersionCheckAction.
            mNativeVersionCheckPresenter.check();
        }
    }

    /**
     * 生成本地升级线程,调用本地升级操作相关API
     *
     */
    private class CheckH5VersionTask implements Runnable {

        @Override
        public void run() {
            // If the manager reports an update, it downloads and mounts it before any navigation,
            // so the next screen sees the newest H5 files.
            H5UpdateChecker localH5UpdateChecker = H5UpdateManager.getInstance();
            if (localH5UpdateChecker.checkUpdate()) {
                boolean isMountH5Success = localH5UpdateChecker.downloadUpdate();
                Logger.d(TAG, "更新,解压 H5文件 " + isMountH5Success);
            }

            // isFirstUse was captured by initData before the preference was cleared, so the first
            // launch always opens the guide screen.
            if (isFirstUse){
                Intent intent = new Intent(LauncherActivity.this, GuideActivity.class);
                intent.putExtra("preActivity", LauncherActivity.class.getSimpleName());
                startActivity(intent);
                finish();
            } else {
                // Saved credentials lead to a server login; otherwise the login screen opens with
                // IS_NETWORK_FAIL set to false.
                if (mIfRem) {
                    requestLogin();
                } else {
                    gotoLogin(false);
                }
            }
        }
    }

    private void showDownloadDialog(String url,boolean forceUpdate){
        // forceUpdate is passed through so the dialog can tell an optional update from a mandatory
        // one.
        mVersionUpdateDialog.setUpdateInfo(url,LauncherActivity.this,forceUpdate);
        mVersionUpdateDialog.show();
    }

    /**
     * Reached only from the handler (no update, or check failed) or from the dialog's cancel
     * button, so it runs after the version check has reported.
     */
    private void initData() {
        // Retries training uploads left over from earlier sessions before any navigation happens.
        initSqlData();
        mSPUser = getSharedPreferences("user", Context.MODE_PRIVATE);
        mSPConfig = getSharedPreferences("config", Context.MODE_PRIVATE);

        mIfRem = mSPUser.getBoolean("remember", false);
        isFirstUse = mSPConfig.getBoolean("isFirstUse", true);
        mPhoneNo = mSPUser.getString("phoneNo", "");
        mPwd = mSPUser.getString("", "");
        AppPrefs.saveSessionValue(this, "");

        // 开启解压安装进程
        mLocalTask = H5Installer.getInstance();
        // The default H5 bundle is installed once, and the flag is then persisted as false; later
        // launches skip both the install and the guide.
        if (isFirstUse){
            mLocalTask.installDefault();
            SharedPreferences.Editor editor = mSPConfig.edit();
            editor.putBoolean("isFirstUse", false);
            editor.apply();
        }
        // Read after a possible default install, so the stored version reflects what is now on
        // disk.
        mLocalH5Version = LocalH5Files.readLocalH5Version();
        // fetches the bundle's files that have gone missing
        startService(new Intent(this, FileCheckService.class).putExtra("flag", "1"));
        // Queued behind the version check on the same executor; this task decides which activity
        // comes next.
        startCheckH5VersionTask();
    }

    private void initSqlData() {
        //当应用初始化完成时，检查sqlit数据库，若有数据，先进行已训练未上传数据的上传
        List<TrainingFileUpload> uploadList = getDbManager().getUploadList();
        // Each pending record starts its own asynchronous upload; the loop does not wait for any
        // of them to finish.
        for (int i = 0; i < uploadList.size(); i++) {
            TrainingFileUpload upload = uploadList.get(i);
            uploadTrainingFile(upload);
        }
    }

    private void uploadTrainingFile(TrainingFileUpload upload) {
        String schoolDeviceUrl = AppPrefs.getString(this,"schoolDeviceUrl");
        // Without a saved school device URL there is no endpoint, so the record is left untouched
        // for a later launch.
        if (upload == null || TextUtils.isEmpty(schoolDeviceUrl)) return;

        String trainingData = getTrainData(upload.getHeadFilePath(),upload.getBodyFilePath());
        // An empty result means decryption or reading failed, so the record can never be uploaded
        // and is discarded together with its files.
        if (TextUtils.isEmpty(trainingData)){
           FileUtils.deleteFile(upload.getBodyFilePath());
           FileUtils.deleteFile(upload.getHeadFilePath());
            //若文件删除失败，也从数据库中删除，否则会一致上传
            getDbManager().deleteUpload(upload);
            return;
        }

        RespLoginBody respLogin = AppPrefs.getLoginBody(this);
        final UploadFileBean bean = new UploadFileBean();
        bean.getHead().setTime(TimeUtils.getCurTime());
        bean.getHead().setDeviceNo(DeviceUtils.getDeviceId(this));
        // Both the school id and the branch school id come from the same stored login body field.
        bean.getBody().setSchoolId(respLogin.getSchoolId());
        bean.getBody().setTrainingData(trainingData);

        bean.getHead().setSchoolCode(respLogin.getSchoolCode());
        bean.getHead().setBranchSchoolId(respLogin.getSchoolId());
        bean.getBody().setStudentNo(upload.getStudentNo());
        bean.getBody().setVehicleId(upload.getVehicleId());

        ReqServer.uploadFile(bean, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                String resultCode = CommonUtils.parseResultCode(result.toString());
                // "0" is the only result code treated as success; then the local files and the
                // database row are removed.
                if (resultCode.equals("0")) {
                    FileUtils.deleteFile(upload.getBodyFilePath());
                    FileUtils.deleteFile(upload.getHeadFilePath());
                    //若文件删除失败，也从数据库中删除，否则会一直上传
                    getDbManager().deleteUpload(upload);
                } else {
                    // Any other code keeps the row and marks it with status 3 instead of deleting
                    // it.
                    upload.setIsUploaded(3);
                    getDbManager().updateUpload(upload);
                }
            }

            @Override
            public void onFailed(int msgCode, String resultMsg) {
                upload.setIsUploaded(3);
                getDbManager().updateUpload(upload);
            }
        }, schoolDeviceUrl);
    }

    /**
     * Decrypts the head and body files into separate decrypted files, joins their bytes head-first
     * and returns them as Base64. For example, a 10-byte head and a 20-byte body give 30 bytes,
     * which encode to 40 Base64 characters; Base64.DEFAULT can also insert line breaks into longer
     * output. It returns null if either decryption yields an empty path or either read returns
     * null.
     */
    private String getTrainData(String headName, String bodyName) {
        String encodeStr = null;
        //以下文件为匹配原训练文件的解密合并文件
        //解密训练文件
        String mUnEncodeHead = FileUtils.decryptFile(headName);
        String mUnEncodeBody = FileUtils.decryptFile(bodyName);
        //创建输入流，读取解密后的文件信息
        if (!TextUtils.isEmpty(mUnEncodeHead) && !TextUtils.isEmpty(mUnEncodeBody)) {
            byte[] head = FileUtils.readFileBytes(mUnEncodeHead);
            byte[] body = FileUtils.readFileBytes(mUnEncodeBody);
            if (head != null && body != null) {
                byte[] trainFile = DataTypeUtil.concatBytes(head, body);
                encodeStr = new String(Base64.encodeToString(trainFile, Base64.DEFAULT));
                // The decrypted copies are removed on both read outcomes; the encrypted originals
                // are kept here and deleted by the caller.
                FileUtils.deleteFile(mUnEncodeHead);
                FileUtils.deleteFile(mUnEncodeBody);
            } else {
                FileUtils.deleteFile(mUnEncodeHead);
                FileUtils.deleteFile(mUnEncodeBody);
            }
        }
        return encodeStr;
    }

    /**
     * Runs on the executor thread from CheckH5VersionTask and uses the phone number and password
     * that initData loaded.
     */
    private void requestLogin() {
        ReqLoginBean bean = new ReqLoginBean();
        bean.getHead().setTime(TimeUtils.getCurTime());
        bean.getHead().setDeviceNo(DeviceUtils.getDeviceId(getApplicationContext()));
        bean.getHead().setPhoneNo(mPhoneNo);
        bean.getBody().setPassword(mPwd);

        ReqServer.reqLogin(bean, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // 绑定账号
                PushUtil.bindAccount(mPhoneNo, "");

                // On success the callback receives a RespCommonBean whose body carries the school
                // and coach data used below.
                RespCommonBean<RespLoginBody> respLoginBean = (RespCommonBean<RespLoginBody>) result;
                RespLoginBody respLogin =respLoginBean.getBody();
                MANServiceProvider.getService().getMANAnalytics().updateUserAccount(mPhoneNo,respLogin.getCoachId());

                // Tab loading starts before the login info is saved, and the electric-fence
                // service is started afterwards; navigation happens inside initMainHome's
                // callback.
                initMainHome(respLoginBean);
                AppPrefs.saveLoginInfo(LauncherActivity.this,
                        mPhoneNo, mPwd, respLoginBean.getBody(),respLoginBean.getHead());

                //启动电子围栏
                Intent bleIntent = new Intent(getApplicationContext(), WorkService.class);
                bleIntent.putExtra("key", WorkService.KEYS.ELECTRIC_FENCE.getValue());
                startService(bleIntent);
            }

            @Override
            public void onFailed(int msgCode, String resultMsg) {
                Logger.d(TAG, "login error"+msgCode);
                getApplicationContext();
                // A failed login drops the push account and the "teacher" tag, then opens the
                // login screen with IS_NETWORK_FAIL set to true.
                PushUtil.unbindAccount();
                PushUtil.unbindTag("teacher");
                gotoLogin(true);
            }
        }, new HxLoginListener() {
            @Override
            public void onHxLoginSuccess() {
                // Called separately from the main result once the chat login succeeds.
                ChatLoginHelper.getInstance().onLoginSuccess(LauncherActivity.this);
            }
        });
    }

    protected void onLoginSuccess() {
    }

    private void initMainHome(final RespCommonBean<RespLoginBody> respLoginBean) {
        TabController.initTabData(getApplicationContext(), respLoginBean, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                List tabItem = (List) result;
                Intent intent = null;

                // A non-empty tab list is passed to RSplashActivity along with the phone number.
                if (tabItem != null && tabItem.size() > 0) {
                    intent = new Intent(LauncherActivity.this, RSplashActivity.class);
                    intent.putExtra(CommonNetConstant.HEAET_BEAT.SERVICE_PHONENO, mPhoneNo);
                    intent.putExtra("tabItem", (Serializable) tabItem);
                } else {
                    intent = new Intent(LauncherActivity.this, RSplashActivity.class);
                    Context context = getApplicationContext();
                    // An empty tab list clears the stored user info, stops the heartbeat service
                    // and clears cookies, so RSplashActivity starts logged out.
                    AppPrefs.clearUserInfo(context);
                    Log.e("clearrrr", "-------UserInfoUtils.clearUserInfo(context)-----");
                    //退出心跳服务
                    stopService(new Intent(LauncherActivity.this, HeartbeatIntentService.class));
                    finish();
                    // NEW_TASK is required because this start goes through the application context
                    // rather than the activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    AppUtils.clearCookie(context);
                    return;
                }
                startActivity(intent);
                LauncherActivity.this.finish();
            }

            @Override
            public void onFailed(int msgCode, String resultMsg) {
                Log.d(TAG, respLoginBean.toString());
                // Failing to load the tabs falls back to the login screen without the
                // network-failure flag.
                gotoLogin(false);
            }
        });
    }

    /**
     * 自动登录，跳转登录页面
     */
    private void gotoLogin(boolean isLoginFailed) {
        // Always finishes this activity, so going back never returns to the launcher.
        Intent intent = new Intent(this, RSplashActivity.class);
        intent.putExtra("phoneNo", mPhoneNo);
        intent.putExtra("", mPwd);
        intent.putExtra("IS_NETWORK_FAIL", isLoginFailed);
        startActivity(intent);
        finish();
    }

    @Override
    public void run() {
        // Performs the same native version check as CheckVersionTask, but on whatever thread runs
        // this Runnable.
        mNativeVersionCheckPresenter.check();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created during field initialization with the no-argument constructor, so it binds to the
     * thread that creates the activity. Callbacks from the checker therefore come back to that
     * thread before they touch the dialog or start initData.
     */
    private android.os.Handler mHandler = new android.os.Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both 2001 (no update) and 2 (check failed) continue into initData; 2000 and 2002
            // show the dialog, where only cancel continues the startup.
            switch (msg.what){
                case 2000:
                    showDownloadDialog((String)msg.obj,false);
                    break;
                case 2001:
                    initData();
                    break;
                case 2:
                    initData();
                    break;
                case 2002:
                    showDownloadDialog((String)msg.obj,true);
                    break;
                default:
                    break;
            }
        }
    };

}
