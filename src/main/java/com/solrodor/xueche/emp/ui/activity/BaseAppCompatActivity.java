/*
 * Base activity that hides the window title and tints the status bar on creation, with separate
 * colors for GuideActivity and LoginActivity. It offers a runtime permission helper that keeps a
 * single pending callback, requests permissions (after a rationale dialog when the system asks for
 * one) and resolves the callback in onRequestPermissionsResult. Page appear and disappear events
 * go to the MAN analytics service from onResume and onPause. onStop and onStart together detect a
 * return from the background after more than one minute and then open RSplashActivity;
 * onUserLeaveHint schedules a refresh flag.
 */
package com.solrodor.xueche.emp.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.app.TeacherApplication;
import com.solrodor.xueche.emp.utils.StatusBarTint;
import com.solrodor.xueche.emp.utils.TrainingFileDao;
import com.solrodor.xueche.library.utils.CustomToast;

import java.util.List;

public class BaseAppCompatActivity extends AppCompatActivity {
    /**
     * Only one pending callback is held: a new performCodeWithPermission call replaces an
     * unresolved one, and it is cleared after each hasPermission or noPermission call so it fires
     * at most once.
     */
    private PermissionCallback permissionRunnable;
    /**
     * Results with any other request code are passed to super.onRequestPermissionsResult.
     */
    private int permissionRequestCode = 88;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which subclasses call after this
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        //app隐藏title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 4.4 以上设置沉浸式状态栏及其颜色
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            int statusColor = getResources().getColor(R.color.title_bg_blue);
            // Every other activity keeps the title_bg_blue tint.
            if (this instanceof GuideActivity || this instanceof LoginActivity) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (this instanceof GuideActivity)
                    statusColor = Color.parseColor("#FFFDED");
                else if (this instanceof LoginActivity)
                    statusColor = getResources().getColor(R.color.bg_light_green);
            }
            setTranslucentStatus(true);
            StatusBarTint tintManager = new StatusBarTint(this);
            tintManager.setStatusBarEnabled(true);
            tintManager.setTintColor(statusColor);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // OR and AND-NOT change only the translucent-status bit and leave the other window flags
        // as they are.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void performCodeWithPermission(String permissionDes, PermissionCallback runnable, String... permissions) {
        // With null or no permissions the method returns without calling either callback method.
        if (permissions == null || permissions.length == 0) return;
        this.permissionRunnable = runnable;
        // Below API 23, or when everything is already granted, the callback runs at once and is
        // cleared.
        if (Build.VERSION.SDK_INT >= 23 && !checkPermissionGranted(permissions)) {
            requestPermission(permissionDes, permissionRequestCode, permissions);
        } else {
            if (this.permissionRunnable != null) {
                this.permissionRunnable.hasPermission();
                this.permissionRunnable = null;
            }

        }
    }

    /**
     * Returns true if the Activity has access to all the given permissions.
     *
     * @param permissions
     * @return true if the permissions are granted, false otherwise.
     */
    public boolean checkPermissionGranted(String[] permissions) {
        // Verify that all required permissions have been granted.
        boolean result = true;
        // Stops at the first permission that is not granted.
        for (String permission : permissions) {
            int permissionCheck = ActivityCompat.checkSelfPermission(this, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    private void requestPermission(String permissionDes, final int requestCode, final String[] permissions) {
        // When any permission needs a rationale, a dialog is shown via a Handler message, and the
        // system request is only made once the user taps the positive button.
        if (shouldShowRequestPermissionRationale(permissions)) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    new AlertDialog.Builder(BaseAppCompatActivity.this)
                            .setTitle("提示")
                            .setMessage(permissionDes)
                            .setPositiveButton(R.string.permission_accept, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(BaseAppCompatActivity.this, permissions, requestCode);
                                }
                            })
                            .show();
                }
            }.sendEmptyMessage(0);
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * 任一权限需要向用户解释时返回 true
     *
     * @param strings
     * @return
     */
    private boolean shouldShowRequestPermissionRationale(String[] strings) {
        boolean boo = false;
        for (String s : strings) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, s)) {
                boo = true;
                break;
            }
        }
        return boo;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The callback outcome depends only on verifyPermissions, so a single denied permission in
        // the batch leads to noPermission.
        if (requestCode == permissionRequestCode) {
            if (verifyPermissions(grantResults)) {
                if (permissionRunnable != null) {
                    permissionRunnable.hasPermission();
                    permissionRunnable = null;
                }
            } else {
                // The toast is shown before noPermission is called.
                CustomToast.showShort(getApplicationContext(), R.string.permission_error_info);
                if (permissionRunnable != null) {
                    permissionRunnable.noPermission();
                    permissionRunnable = null;
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        boolean result = false;
        // An empty result array counts as denied, so result stays false.
        if (grantResults.length >= 1) {
            result = true;
            // Verify that each required permission has been granted, otherwise return false.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public interface PermissionCallback {
        void hasPermission();

        void noPermission();

    }

    protected TrainingFileDao getDbManager() {
        // Relies on getApp, whose cast requires the application class to be TeacherApplication.
        return getApp().getHelper();
    }


    protected TeacherApplication getApp() {
        return (TeacherApplication) getApplication();
    }

    /**
     * 60,000 ms.
     */
    private static final int SHOW_AD_INTERVAL = 1 * 60 * 1000;// 在后台超过1分钟后回到前台时显示启动页

    private boolean isCurrentRunningForeground = true;
    private long currentTime = 0;

    @Override
    protected void onStop() {
        super.onStop();
        // Another activity of the same app covering this one keeps the process in the foreground,
        // so the time is stamped only when the whole app leaves the foreground.
        isCurrentRunningForeground = isRunningForeground();
        if (!isCurrentRunningForeground)
            currentTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MANServiceProvider.getService().getMANPageHitHelper().pageAppear(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MANServiceProvider.getService().getMANPageHitHelper().pageDisAppear(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The state is per activity instance; e.g. stopped in the background at t and started
        // again at t + 90,000 ms exceeds 60,000, so the splash opens and this activity finishes,
        // while a return within a minute only resets the flag.
        if (!isCurrentRunningForeground) {
            isCurrentRunningForeground = true;
            if (System.currentTimeMillis() - currentTime > SHOW_AD_INTERVAL) {
                Log.e("KeepLiveService", "main adv: ");
                currentTime = System.currentTimeMillis();
                startActivity(new Intent(BaseAppCompatActivity.this, RSplashActivity.class));
                finish();
            }
        }
    }

    /**
     * 判断当前应用程序是否处于前台
     *
     * @return
     */
    public boolean isRunningForeground() {
        // The app counts as foreground when a process with this application's process name has
        // foreground importance.
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am
                .getRunningAppProcesses();
        String currentPackageName = getApplicationInfo().processName;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(currentPackageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 600,000 ms.
     */
    private static final int NEED_REFRESH_INTERVAL = 10 * 60 * 1000;// 10分钟后标记需要刷新
    private boolean isNeedRefresh = false;

    private void onAppBackground() {
        // Each departure resets the flag first, then a main-looper task sets it to true once
        // 600,000 ms have passed.
        isNeedRefresh = false;
        //10分钟之内没切回来则需要刷新
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                isNeedRefresh = true;
            }
        }, NEED_REFRESH_INTERVAL);

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        onAppBackground();
    }
}
