/*
 * Builds the version-check request and posts it as JSON. The request is made from fixed string
 * codes, the app version name, the locally known H5 version and the device id. The method then
 * waits for the reply and parses it into RespCommonBean<RespCheckH5Body>. I/O errors, unsuccessful
 * statuses and parse errors all end in null instead of an exception. UpdateChecker reports that
 * null as a failed check.
 */
package com.solrodor.xueche.emp.update.request;

import android.content.Context;

import com.solrodor.xueche.emp.app.TeacherApplication;
import com.solrodor.xueche.emp.module.requestAttribute.CommonRequestBean;
import com.solrodor.xueche.emp.module.requestAttribute.ReqCheckH5Body;
import com.solrodor.xueche.emp.module.requestAttribute.ReqCheckH5Head;
import com.solrodor.xueche.emp.module.responseAttribute.RespCheckH5Body;
import com.solrodor.xueche.emp.module.responseAttribute.RespCommonBean;
import com.solrodor.xueche.emp.ui.activity.LauncherActivity;
import com.solrodor.xueche.library.utils.AppUtils;
import com.solrodor.xueche.library.bean.JacksonMapper;
import com.solrodor.xueche.library.utils.DeviceUtils;
import com.solrodor.xueche.library.utils.OkHttpUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class H5VersionLoader implements RemoteLoader<RespCommonBean<RespCheckH5Body>> {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    @Override
    public RespCommonBean<RespCheckH5Body> load(Context context, String url) {
        return fetchH5Version(context, url);
    }

    /**
     * Public, so it can be called directly as well as through load; both give the same result.
     */
    public RespCommonBean<RespCheckH5Body> fetchH5Version(Context context, String url) {
        CommonRequestBean<ReqCheckH5Body> commonRequestBean = new CommonRequestBean<>();
        ReqCheckH5Body reqCheckH5Body = new ReqCheckH5Body();
        // The app type, operating system and version type are fixed codes sent as strings.
        reqCheckH5Body.setAppType("2");
        reqCheckH5Body.setAppVersion(AppUtils.getVersionName(TeacherApplication.getInstance()));
        // The static field on LauncherActivity is read at call time, so the check reports whatever
        // H5 version was last stored there.
        reqCheckH5Body.setH5Version(LauncherActivity.mLocalH5Version);
        reqCheckH5Body.setOperateSystem("1");
        reqCheckH5Body.setVersionType("1");
        commonRequestBean.setBody(reqCheckH5Body);

        ReqCheckH5Head reqCheckH5Head = new ReqCheckH5Head();
        reqCheckH5Head.setPhoneNo("");
        // The device id and version name come from the application instance, not from the context
        // argument.
        reqCheckH5Head.setDeviceNo(DeviceUtils.getDeviceId(TeacherApplication.getInstance()));
        commonRequestBean.setHead(reqCheckH5Head);
        RequestBody requestBody = null;
        String jsonStr;
        try {
            jsonStr = JacksonMapper.getInstance().writeValueAsString(commonRequestBean);
            requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonStr);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        Response response;
        try {
            // This is a blocking call on the current thread; an IOException turns into a null
            // response.
            response = OkHttpUtils.execute(request);
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        }
        // isSuccessful is true for 2xx codes only; any other status falls through to return null.
        if (response != null && response.isSuccessful()) {
            try {
                // string() reads the whole body and closes it.
                String responseContent = response.body().string();
                return JacksonMapper.getInstance().readValue(responseContent,
                        new TypeReference<RespCommonBean<RespCheckH5Body>>() {
                        });
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable ignored) {
            }
        }
        return null;
    }
}
