/*
 * Singleton that queues VoIP SDK tasks with VoipTaskManager and serves as their callback. It also
 * shows an initialization-error toast and logs the SDK version. Each getInstance call replaces the
 * stored Context, so toasts use the Context from the latest call.
 */
package com.solrodor.xueche.emp.voip.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.voip.task.VoipTask;
import com.solrodor.xueche.emp.voip.task.VoipTaskManager;

public class VoipAccountManage implements VoipTaskManager.TaskCallback {
    private static final String TAG = VoipAccountManage.class.getSimpleName();

    private static VoipAccountManage mInstance;
    private static Context mContext;

    public static synchronized VoipAccountManage getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VoipAccountManage();
        }
        // Runs even when the instance already exists, so the latest caller's Context wins.
        mContext = context;
        return mInstance;
    }

    public void showInitErrToast(String code) {
        String info = "";
        if (!TextUtils.isEmpty(code)) {
            // For example, code "17" adds the suffix "(17)"; a null or empty code adds nothing
            // after the string resource.
            info = "(" + code + ")";
        }
        info = mContext.getString(R.string.str_dialog_init_error_message) + info;
        Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
    }

    private VoipAccountManage() {

    }


    /*
     print Version info
     */
    public void checkSDKversion() {
        // getDevice() must be non-null here; checkDeviceHelper reports this.
        SDKVersion vc = CCPUtil.getSDKVersion(CCPHelper.getInstance().getDevice().getVersion());
        // A null result from getSDKVersion skips logging.
        if (vc != null) {
            Log.i("CCP_Demo", "The current SDK version number :" + vc.toString());
        }
    }

    /**
     * Queue an SDK registration task (type 2)
     */
    public void doSDKRegister() {
        VoipTask task = new VoipTask(2);
        addTask(task);
    }

    /**
     * Create a background task
     *
     * @param task
     */
    public void addTask(VoipTask task) {
        // Registers this object as callback before queuing, on every call.
        VoipTaskManager.getInstance().addCallback(this);
        VoipTaskManager.getInstance().addTask(task);
    }


    @Override
    public void doTaskBackGround(VoipTask task) {
        // The registration task (type 2) currently does no background work
        switch (task.getType()) {
            case 2: {
            }
            break;

        }
    }

    protected boolean checkDeviceHelper() {
        // Callers can test this before checkSDKversion, which calls getVersion on the device
        // directly.
        return CCPHelper.getInstance().getDevice() != null;
    }
}
