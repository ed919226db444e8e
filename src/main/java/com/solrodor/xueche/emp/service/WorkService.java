/*
 * Runs background jobs named by the "key" extra of each start intent; the only job is loading the
 * electric-fence configuration. That job reads the school id from AppPrefs, asks ReqServer for the
 * fence data, and stores the returned XML through AppPrefs. An empty school id shows a toast and
 * sends no request.
 */
package com.solrodor.xueche.emp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.d.ResultCallback;
import com.solrodor.xueche.emp.controller.ReqServer;
import com.solrodor.xueche.emp.module.requestAttribute.ElcoSureBean;
import com.solrodor.xueche.emp.module.responseAttribute.EcloSureInfo;
import com.solrodor.xueche.emp.module.responseAttribute.RespCommonBean;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.library.utils.CustomToast;
import com.solrodor.xueche.library.utils.DeviceUtils;
import com.solrodor.xueche.library.utils.Logger;
import com.solrodor.xueche.library.utils.TimeUtils;

/**
 * 后台作业执行类
 */
public class WorkService extends Service {
    public static final String TAG = WorkService.class.getSimpleName();

    public enum KEYS {
        /**
         * Starting this service with extra "key" equal to "value_electric_fence" runs
         * loadElectricFence.
         */
        ELECTRIC_FENCE("value_electric_fence");

        KEYS(String s) {
            value = s;
        }

        private String key;
        private String value;

        public String getValue() {
            return value;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as after a sticky restart, runs no job.
        if(intent!= null){
            String key = intent.getStringExtra("key");
            handleKey(key);
        }
        // Every start returns the base result, so the service stays running after a job; nothing
        // here stops it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 处理作业
     * @param key 作业key
     */
    private void handleKey(final String key) {

        // Unknown or null keys are ignored, since only an exact match with the enum value runs a
        // job.
        if (KEYS.ELECTRIC_FENCE.getValue().equals(key)) {
            //电子围栏
            loadElectricFence(AppPrefs.getString(getApplicationContext(), "schoolId"));
        }
    }

    /**
     * 加载电围栏文件并保存在本地
     */
    private void loadElectricFence(final String schoolId) {
        // Head time and device number are filled in first; the body gets the school id only after
        // the empty check passes.
        final ElcoSureBean elcoSureBean = new ElcoSureBean();
        elcoSureBean.getHead().setTime(TimeUtils.getCurTime());
        elcoSureBean.getHead().setDeviceNo(DeviceUtils.getDeviceId(WorkService.this));
        if (TextUtils.isEmpty(schoolId)) {
            // A missing school id ends the job with a toast; no request is sent.
            CustomToast.showShort(getApplicationContext(), R.string.msg_electric_fence_failt);
            return;
        } else {
            elcoSureBean.getBody().setSchoolId(schoolId);
        }
        ReqServer.getEclosureConfigInfo(elcoSureBean, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                RespCommonBean<EcloSureInfo> respBeen = (RespCommonBean<EcloSureInfo>) obj;
                // The saved XML is replaced only when the body is present and the XML is
                // non-empty, so an empty reply keeps the previous fence.
                if(respBeen.getBody()!= null && !TextUtils.isEmpty(respBeen.getBody().getXml())){
                    AppPrefs.saveElectricFenceXml(getApplicationContext(),respBeen.getBody().getXml());

                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // Failures are only logged; nothing retries and any previously saved fence stays.
                Logger.d(TAG, msg);
            }
        });
    }
}
