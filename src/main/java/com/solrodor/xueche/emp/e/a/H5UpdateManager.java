/*
 * Asks the server whether a newer web (h5) package exists, then downloads it and installs it
 * through H5Installer. checkUpdate posts a JSON request built from the app version, the local h5
 * version held by LauncherActivity and the device id. It then reads isNeedUpdateH5 and updateUrlH5
 * from the reply. The URL it reads replaces the static updateUrl, which downloadUpdate fetches.
 * checkUpdate must therefore run first for the server's URL to be used; otherwise the default
 * under ApiUrls.baseHost applies. Both methods block until OkHttpUtils.execute returns a response.
 */
package com.solrodor.xueche.emp.e.a;

import com.solrodor.xueche.emp.app.TeacherApplication;
import com.solrodor.xueche.emp.config.ApiUrls;
import com.solrodor.xueche.emp.e.H5UpdateChecker;
import com.solrodor.xueche.emp.module.requestAttribute.ReqCheckH5Body;
import com.solrodor.xueche.emp.module.requestAttribute.RequestBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespCheckH5Body;
import com.solrodor.xueche.emp.module.responseAttribute.RespCommonBean;
import com.solrodor.xueche.emp.ui.activity.LauncherActivity;
import com.solrodor.xueche.library.utils.AppUtils;
import com.solrodor.xueche.library.bean.JacksonMapper;
import com.solrodor.xueche.library.utils.DeviceUtils;
import com.solrodor.xueche.library.utils.Logger;
import com.solrodor.xueche.library.utils.OkHttpUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

public class H5UpdateManager implements H5UpdateChecker {
    public static final String logTag = H5UpdateManager.class.getSimpleName();

    /**
     * This is the default package URL. checkUpdate replaces it with whatever updateUrlH5 holds
     * whenever the reply has a body.
     */
    public static String updateUrl = ApiUrls.baseHost + "/Release_Package/emp_vue.zip";
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static H5UpdateManager INSTANCE = new H5UpdateManager();
    private static final String localH5Dir = "" + ApiUrls.baseUrl;

    private H5UpdateManager() {
    }

    public static H5UpdateManager getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean checkUpdate() {
        RequestBean requestBean = new RequestBean<>();
        //添加入参处理
        ReqCheckH5Body reqCheckH5Body = new ReqCheckH5Body();
        //应用类型
        reqCheckH5Body.setAppType("2");
        //H5包对应的EMP 版本号
        reqCheckH5Body.setAppVersion(AppUtils.getVersionName(TeacherApplication.getInstance()));
        //H5版本号
        reqCheckH5Body.setH5Version(LauncherActivity.mLocalH5Version);
        //系统类型
        reqCheckH5Body.setOperateSystem("1");
        //版本类型
        reqCheckH5Body.setVersionType("1");
        requestBean.setBody(reqCheckH5Body);

        //添加头信息
        requestBean.getHead().setPhoneNo("");
        requestBean.getHead().setDeviceNo(DeviceUtils.getDeviceId(TeacherApplication.getInstance()));
        Logger.d(logTag, "====h5版本更新接口入参h5版本号==== " + LauncherActivity.mLocalH5Version);

        RequestBody requestBody = null;
        try {
            // Jackson serialises the head and the body into the JSON that is posted below.
            String json = JacksonMapper.getInstance().writeValueAsString(requestBean);
            requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        Request request = new Request.Builder()
                .url(ApiUrls.checkVersionAltUrl)
                .post(requestBody).build();
        Response response = null;
        try {
            response = OkHttpUtils.execute(request);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //版本检测返回结果
        RespCommonBean<RespCheckH5Body> respCommonBean = null;
        try {
            // A null response, left when execute threw, ends up in the NullPointerException
            // handler. A network failure therefore reports no update instead of crashing.
            respCommonBean = JacksonMapper.getInstance().readValue(response.body().string(),
                    new TypeReference<RespCommonBean<RespCheckH5Body>>() {
                    });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        boolean hasNewVersion = false;
        if (respCommonBean != null && respCommonBean.getBody() != null) {
            // Only the exact string "1" means an update is needed. Any other value, or a missing
            // body, gives false.
            hasNewVersion = "1".equals(respCommonBean.getBody().getIsNeedUpdateH5());
            updateUrl = respCommonBean.getBody().getUpdateUrlH5();
        }

        return hasNewVersion;
    }

    @Override
    public boolean downloadUpdate() {
        Request request = new Request.Builder().url(updateUrl).build();
        Response response = null;
        try {
            response = OkHttpUtils.execute(request);
        } catch (IOException e) {
            e.printStackTrace();
        }

        boolean downloadSuc = false;
        // A failed request or a non-2xx response returns false and leaves the installed package
        // untouched.
        if (response != null && response.isSuccessful()) {
            try {
                InputStream inputStream = response.body().byteStream();
                // The response stream is installed into teachDir. The result is true only if both
                // the copy and the unzip succeeded.
                downloadSuc = H5Installer.getInstance().installFromStream(inputStream, H5Installer.teachDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return downloadSuc;
    }
}
