/*
 * Runs one update check and waits for it. It asks the callback for the URL, loads the reply
 * through H5VersionLoader and reports through exactly one callback method. The loader waits for
 * the HTTP reply, so check should run off the main thread.
 */
package com.solrodor.xueche.emp.update.check;

import android.content.Context;

import com.solrodor.xueche.emp.module.responseAttribute.RespCheckH5Body;
import com.solrodor.xueche.emp.module.responseAttribute.RespCommonBean;
import com.solrodor.xueche.emp.update.request.H5VersionLoader;
import com.solrodor.xueche.emp.update.request.RemoteLoader;

public class UpdateChecker {
    private Context context;
    /**
     * Declared as the RemoteLoader interface, but the constructor always creates an
     * H5VersionLoader.
     */
    private RemoteLoader<RespCommonBean<RespCheckH5Body>> loader;

    private UpdateCallback listener;

    public UpdateChecker(Context context, UpdateCallback listener) {
        this.context = context;
        this.listener = listener;
        this.loader = new H5VersionLoader();
    }

    public void check() {
        String checkUrl = listener.getCheckUrl();
        RespCommonBean<RespCheckH5Body> respCommonBean = loader.load(context, checkUrl);
        if (respCommonBean != null) {
            // Only the string "1" counts as yes. Any other value, including null, reports
            // onNoNeedUpdate.
            if ("1".equals(respCommonBean.getBody().getIsNeedUpdate())) {
                String updateUrl = respCommonBean.getBody().getUpdateUrl();
                // The force flag is read only when an update is needed. For example, need "1" with
                // force "0" calls onNeedUpdate, and need "1" with force "1" calls
                // onNeedForceUpdate, each with the same updateUrl.
                if ("1".equals(respCommonBean.getBody().getIsForceUpdate())) {
                    listener.onNeedForceUpdate(updateUrl);
                } else {
                    listener.onNeedUpdate(updateUrl);
                }
            } else {
                listener.onNoNeedUpdate();
            }
        } else {
            // A null reply covers I/O errors, non-2xx statuses and parse errors alike, so all are
            // reported with code -1.
            listener.onCheckFail(-1, "请求失败！");
        }
    }
}
