/*
 * Wraps each server endpoint the app calls in a static method that builds an OkHttp request, sends
 * it and reports the outcome to a ResultCallback through onSuccess or onFailed. Most methods
 * serialize a request bean with the shared Jackson mapper, POST it with the JSON media type to an
 * ApiUrls address or a caller-supplied base URL plus path, and enqueue it through OkHttpUtils.
 * Replies are parsed with Jackson, Gson or org.json, and the typed RespCommonBean calls accept a
 * reply only when its head's result code equals CODE_REPONSE_SUCCESS. reqUpdateSync and
 * downLoadImage block the calling thread instead, and reqUpdateSync returns its result rather than
 * using a callback. Apart from the two constants, the class keeps no state of its own; login and
 * heartbeat write shared state into AppPrefs and TeacherApplication's static fields.
 */
package com.solrodor.xueche.emp.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.app.TeacherApplication;
import com.solrodor.xueche.emp.d.HxLoginListener;
import com.solrodor.xueche.emp.d.ResultCallback;
import com.solrodor.xueche.emp.bean.GetDeductReq;
import com.solrodor.xueche.emp.bean.GetDeductRsp;
import com.solrodor.xueche.emp.bean.GetU3dStuInfoReq;
import com.solrodor.xueche.emp.bean.GetU3dStuInfoRsp;
import com.solrodor.xueche.emp.config.ApiUrls;
import com.solrodor.xueche.emp.module.HeadResponse;
import com.solrodor.xueche.emp.module.HeartBody;
import com.solrodor.xueche.emp.module.requestAttribute.DriverLineInfoBean;
import com.solrodor.xueche.emp.module.requestAttribute.ElcoSureBean;
import com.solrodor.xueche.emp.module.requestAttribute.GetLineInfoBean;
import com.solrodor.xueche.emp.module.requestAttribute.ReqCaptchaBody;
import com.solrodor.xueche.emp.module.requestAttribute.ReqClearH5Body;
import com.solrodor.xueche.emp.module.requestAttribute.ReqEventBody;
import com.solrodor.xueche.emp.module.requestAttribute.ReqLoginBean;
import com.solrodor.xueche.emp.module.requestAttribute.ReqUpdateBody;
import com.solrodor.xueche.emp.module.requestAttribute.RequestBean;
import com.solrodor.xueche.emp.module.requestAttribute.UdpStudentInfoReq;
import com.solrodor.xueche.emp.module.requestAttribute.UpdatePhotoReq;
import com.solrodor.xueche.emp.module.requestAttribute.UploadFileBean;
import com.solrodor.xueche.emp.module.requestAttribute.UploadPhoteBean;
import com.solrodor.xueche.emp.module.responseAttribute.EcloSureInfo;
import com.solrodor.xueche.emp.module.responseAttribute.RespCheckCode;
import com.solrodor.xueche.emp.module.responseAttribute.RespClearH5Body;
import com.solrodor.xueche.emp.module.responseAttribute.RespCommonBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespLoginBody;
import com.solrodor.xueche.emp.module.responseAttribute.RespUpdateBody;
import com.solrodor.xueche.emp.module.responseAttribute.RespVerifyCodeBody;
import com.solrodor.xueche.emp.module.responseAttribute.SignPhotoRsp;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.emp.utils.CommonUtils;
import com.solrodor.xueche.emp.utils.FileUtils;
import com.solrodor.xueche.library.bean.JacksonMapper;
import com.solrodor.xueche.library.constant.CommonNetConstant.CODE_REST;
import com.solrodor.xueche.library.constant.CommonNetConstant;
import com.solrodor.xueche.library.utils.ImageUtil;
import com.solrodor.xueche.library.utils.Logger;
import com.solrodor.xueche.library.utils.NetUtils;
import com.solrodor.xueche.library.utils.OkHttpUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqServer implements CommonNetConstant {
    /**
     * Log tag for every Logger and Log call in this class; it is the simple class name,
     * "ReqServer".
     */
    private static final String TAG = ReqServer.class.getSimpleName();

    /**
     * Media type given to every POST body built here; because it names utf-8, RequestBody.create
     * encodes the JSON string as UTF-8 bytes.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Posts the serialized GetU3dStuInfoReq to robotStudentInfoUrl and, when the head's result
     * code is the success code, hands the Gson-parsed GetU3dStuInfoRsp to onSuccess. Failures
     * reach onFailed with 2 when no response arrived, with the HTTP status for a non-2xx reply,
     * and with 1 for a non-success result code or any exception while parsing.
     */
    public static void reqGetU3dStuInfo(GetU3dStuInfoReq body, final ResultCallback requestListener) {
        // If Jackson cannot serialize the bean, the exception is only printed and json stays "",
        // so the request is still sent, with an empty body. The other bean-serializing methods
        // below behave the same way.
        String json = "";
        try {
            json = JacksonMapper.getInstance().writeValueAsString(body);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "[reqGetU3dStuInfo] : "+json+"\n"+ ApiUrls.robotStudentInfoUrl);
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(ApiUrls.robotStudentInfoUrl)
                .post(requestBody)
                .build();

        OkHttpUtils.enqueue(request, new Callback() {

            @Override
            public void onFailure(final Request request, final IOException exception) {
                Logger.d(TAG, "===onFailure no response==" + request.urlString() + "\n" + request.method().toString());
                // Code 2 marks a transport failure where no HTTP response exists at all, which
                // keeps it apart from code 1 and from HTTP status codes.
                requestListener.onFailed(2,
                        TeacherApplication.getInstance().getString(R.string.network_error));
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory in one go; the body is one-shot,
                    // so nothing later in this callback can read it again.
                    String result = response.body().string();
                    Logger.d(TAG, "[reqGetU3dStuInfo response] : "+result);
                    GetU3dStuInfoRsp commonBean;
                    try {
                        // Gson is used here rather than the Jackson mapper used for the
                        // RespCommonBean replies, so field binding follows Gson's rules for
                        // GetU3dStuInfoRsp.
                        commonBean = new Gson().fromJson(result, GetU3dStuInfoRsp.class);
                        if (commonBean.getHead().getResultCode() == CODE_REST.CODE_REPONSE_SUCCESS) {
                            requestListener.onSuccess(commonBean);
                        } else {
                            // A fixed message is sent on a non-success result code; whatever
                            // message the server put in the head is not passed on.
                            String errorMessage = "获取学员信息失败~";
                            requestListener.onFailed(1, errorMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestListener.onFailed(1,
                                TeacherApplication.getInstance().getString(R.string.json_parse_error));
                    }
                } else {
                    requestListener.onFailed(response.code(),
                            TeacherApplication.getInstance().getString(R.string.network_error));
                }
            }

        });
    }

    /**
     * Same request flow as reqGetU3dStuInfo but against getDeductUrl, with a reply that carries
     * its status as a top-level code string and msg instead of a head. On failure the server's own
     * msg is forwarded to the listener.
     */
    public static void reqGetDeduct(GetDeductReq body, final ResultCallback requestListener) {
        String json = "";
        try {
            json = JacksonMapper.getInstance().writeValueAsString(body);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "[reqGetDeduct] : "+json+"\n"+ ApiUrls.getDeductUrl);
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(ApiUrls.getDeductUrl)
                .post(requestBody)
                .build();

        OkHttpUtils.enqueue(request, new Callback() {

            @Override
            public void onFailure(final Request request, final IOException exception) {
                Logger.d(TAG, "===onFailure no response==" + request.urlString() + "\n" + request.method().toString());
                requestListener.onFailed(2,
                        TeacherApplication.getInstance().getString(R.string.network_error));
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Logger.d(TAG, "[reqGetDeduct response] : "+result);
                    GetDeductRsp commonBean;
                    try {
                        commonBean = new Gson().fromJson(result, GetDeductRsp.class);
                        // Comparing with "1".equals is null-safe: a reply without a code field
                        // counts as a failure and forwards getMsg() instead of throwing.
                        if("1".equals(commonBean.getCode())) {
                            requestListener.onSuccess(commonBean);
                        } else {
                            requestListener.onFailed(1, commonBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestListener.onFailed(1,
                                TeacherApplication.getInstance().getString(R.string.json_parse_error));
                    }
                } else {
                    requestListener.onFailed(response.code(),
                            TeacherApplication.getInstance().getString(R.string.network_error));
                }
            }

        });
    }

    /**
     * Logs in against loginUrl, then, on a success result code, updates the analytics account and
     * starts a Hyphenate IM login with credentials taken from the reply. The app's own login and
     * the IM login report separately: requestListener hears only about the first, hxListener only
     * about a successful second.
     */
    public static void reqLogin(ReqLoginBean bean, final ResultCallback requestListener, final HxLoginListener hxListener) {

        String json = "";
        try {
            json = JacksonMapper.getInstance().writeValueAsString(bean);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "[reqLogin] : "+json+"\n"+ ApiUrls.loginUrl);
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(ApiUrls.loginUrl)
                .post(requestBody)
                .build();

        OkHttpUtils.enqueue(request, new Callback() {

            @Override
            public void onFailure(final Request request, final IOException exception) {
                Logger.d(TAG, "===onFailure no response==" + request.urlString() + "\n" + request.method().toString());
                requestListener.onFailed(2,
                                        TeacherApplication.getInstance().getString(R.string.network_error));
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if (response.isSuccessful()) {

                    String result = response.body().string();
                    // The raw reply is saved before it is parsed, so it reaches AppPrefs even when
                    // parsing later fails or the result code marks a failure.
                    AppPrefs.saveLoginResponse(TeacherApplication.getInstance(), result);
                    Logger.d(TAG, "[reqLogin response] : "+result);

                    RespCommonBean<RespLoginBody> commonBean;
                    try {
                        // The anonymous TypeReference subclass keeps the generic argument at
                        // runtime, so Jackson builds the body as a RespLoginBody rather than an
                        // untyped map and the cast below holds.
                        commonBean = JacksonMapper.getInstance().readValue(result,
                                new TypeReference<RespCommonBean<RespLoginBody>>() {
                });
                        if (commonBean.getHead().getResultCode() == CODE_REST.CODE_REPONSE_SUCCESS) {
                            RespLoginBody body = (RespLoginBody) commonBean.getBody();
                          //更新统计账号
                            MANServiceProvider.getService().getMANAnalytics().updateUserAccount(commonBean.getHead().getPhoneNo(),
                            						body.getCoachId());
                            // Success is reported before the IM login starts, so the caller sees a
                            // finished login even if the IM login later fails or is skipped.
                            requestListener.onSuccess(commonBean);
                    		//环信登录
                            String username = body.getImUserName();
                            String password = body.getImPassword();
                            // The IM user name is logged in full while the password is replaced by
                            // asterisks in the log line.
                            Log.e("huanxin","imUserName："+ username + "  imPassword: ******");
                            // When either IM credential is empty the method returns after the
                            // success callback: no IM login runs, hxListener is never called, and
                            // channelName and channelKey keep whatever values they held before.
                            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                                return;
                            }
                            // The credentials are copied into TeacherApplication's static fields
                            // before the IM login is attempted, so they are set even when that
                            // login fails.
                            TeacherApplication.channelName = username;
                            TeacherApplication.channelKey  = password;
                            EMClient.getInstance().login(username, password, new EMCallBack() {//回调
                                @Override
                                public void onSuccess() {
                                    // Groups and conversations are loaded before hxListener is
                                    // told, so code run from onHxLoginSuccess can already read
                                    // them.
                                    EMClient.getInstance().groupManager().loadAllGroups();
                                    EMClient.getInstance().chatManager().loadAllConversations();
                               Log.e("huanxin", "登陆聊天服务器成功！");

                               // hxListener is optional; passing null skips the IM notification
                               // without affecting the rest of the login.
                               if (hxListener != null) {
                                   hxListener.onHxLoginSuccess();
                               }
                                }

                                @Override
                                public void onProgress(int progress, String status) {
                                Log.e("huanxin", "登陆聊天服务器中 progress:" + progress + " status:" + status);
                                }

                                @Override
                                public void onError(int code, String message) {
                                // An IM login error is only logged; neither requestListener nor
                                // hxListener is called for it.
                                Log.e("huanxin", "登陆聊天服务器失败！code: " + code + " message: " + message);
                                }
                            });

                        } else {
                            String errorMessage = commonBean.getHead().getResultMsg();
                            // Unlike most methods here, the server's own result code and message
                            // are passed on, so the caller can show the server's reason for a
                            // refused login.
                            requestListener.onFailed(commonBean.getHead().getResultCode(), errorMessage);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        requestListener.onFailed(1,
                                TeacherApplication.getInstance().getString(R.string.json_parse_error));
                    }
                } else {
                    requestListener.onFailed(response.code(),
                            TeacherApplication.getInstance().getString(R.string.network_error));
                }
            }

        });
    }
    /**
     * Posts the login bean to checkCodePicUrl and delivers the reply typed as
     * RespCommonBean<RespVerifyCodeBody> when its result code is the success code.
     */
    public static void reqLoginCode(ReqLoginBean bean, final ResultCallback requestListener) {

        String json = "";
        try {
            json = JacksonMapper.getInstance().writeValueAsString(bean);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON, json);
        Logger.d(TAG, "[reqLoginCode] : "+json);
        Request request = new Request.Builder()
                .url(ApiUrls.checkCodePicUrl)
                .post(requestBody)
                .build();
        OkHttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Logger.d(TAG, "onFailure==");
                // Here the failure message is the exception's text rather than a string resource,
                // so the caller receives a technical message.
                requestListener.onFailed(2,
                        e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A non-2xx reply is reported as code 1 with an empty message, and the IOException
                // thrown right after leaves onResponse, so nothing below runs and the listener is
                // not called a second time.
                if (!response.isSuccessful()) {
                    requestListener.onFailed(1,
                            "");
                    throw new IOException("Unexpected code " + response);
                }
                String responseString = response.body().string();
                Logger.d(TAG, "[reqLoginCode response] : "+responseString);

                // This empty bean is only a starting value: readValue replaces it, and if
                // readValue throws, the catch reports failure and the bean goes unused.
                RespCommonBean<RespVerifyCodeBody> responseBean = new RespCommonBean<>();
                try {
                    responseBean = JacksonMapper.getInstance().readValue(responseString,
                            new TypeReference<RespCommonBean<RespVerifyCodeBody>>() {
                            });
                    Logger.d(TAG, "response==head==" + responseBean.getHead().toString());
                    if (responseBean.getHead().getResultCode() == CODE_REST.CODE_REPONSE_SUCCESS) {
                        requestListener.onSuccess(responseBean);
                    } else {
                        // On a non-success result code the server's code is forwarded, but the
                        // message is the fixed text "result code error".
                        requestListener.onFailed(responseBean.getHead().getResultCode(), "result code error");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    requestListener.onFailed(1, e.toString());
                }
            }
        });
    }
    /**
     * Sends the version-check request to checkVersionUrl and delivers
     * RespCommonBean<RespUpdateBody> when the result code is the success code. Failure handling
     * matches reqLoginCode; reqUpdateSync below does the same request synchronously.
     */
    public static void reqUpdate(RequestBean<ReqUpdateBody> requestBean, final ResultCallback requestListener) {

        String json = "";
        try {
            json = JacksonMapper.getInstance().writeValueAsString(requestBean);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "[reqUpdate] : "+json);
        RequestBody requestBody = RequestBody.create(JSON, json);
        Logger.d(TAG, "reqUpdate json==" + json);

        Request request = new Request.Builder()
                .url(ApiUrls.checkVersionUrl)
                .post(requestBody)
                .build();
        OkHttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Logger.d(TAG, "onFailure==");
                requestListener.onFailed(2,
                        e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    requestListener.onFailed(1,
                            "");
                    throw new IOException("Unexpected code " + response);
                }
                String responseString = response.body().string();
                Logger.d(TAG, "[reqUpdate response] : "+responseString);
                RespCommonBean<RespUpdateBody> responseBean = new RespCommonBean<>();
                try {
                    responseBean = JacksonMapper.getInstance().readValue(responseString,
                            new TypeReference<RespCommonBean<RespUpdateBody>>() {
                            });
                    Logger.d(TAG, responseBean.getHead().toString());
                    if (responseBean.getHead().getResultCode() == CODE_REST.CODE_REPONSE_SUCCESS) {
                        requestListener.onSuccess(responseBean);
                    } else {
                        requestListener.onFailed(responseBean.getHead().getResultCode(), "result code error");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    requestListener.onFailed(1, e.toString());
                }
            }
        });
    }
    /**
     * Blocking form of reqUpdate: it returns the parsed reply, or null when no response came back,
     * the status was not 2xx, or reading or parsing failed. The head's result code is not checked
     * here, so a caller must test it on a non-null result.
     */
    public static RespCommonBean<RespUpdateBody> reqUpdateSync(RequestBean<ReqUpdateBody> requestBean) {
        String json = "";
        try {
            json = JacksonMapper.getInstance().writeValueAsString(requestBean);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON, json);
        Logger.d(TAG, "reqUpdate json==" + json);
        Request request = new Request.Builder()
                .url(ApiUrls.checkVersionUrl)
                .post(requestBody)
                .build();
        Response responseNo;
        RespCommonBean<RespUpdateBody> responseBean = null;
        try {
            // OkHttpUtils.execute is the blocking counterpart of enqueue, so this call holds the
            // calling thread until a response arrives or an IOException is thrown.
            responseNo = OkHttpUtils.execute(request);
            // The null check guards against execute returning no response; either way the method
            // falls through and returns null.
            if (responseNo != null && responseNo.isSuccessful()) {
                try {
                    String responseString = responseNo.body().string();
                    responseBean = JacksonMapper.getInstance().readValue(responseString,
                            new TypeReference<RespCommonBean<RespUpdateBody>>() {
                    });
                } catch (IOException eno) {
                    eno.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseBean;
    }

    /**
     * Sends the heartbeat to heartBeatUrl, then, on a success result code, copies the server's
     * time into the stored head response. It hands onSuccess a string produced from that time and
     * the stored token.
     */
    public static void updateToken(final Context context, final String token, final ResultCallback requestListener) {
        // The token string is posted as it is, with no serialization, so the caller must pass text
        // that is already the JSON the server expects.
        RequestBody requestBody = RequestBody.create(JSON, token);
        Logger.d(TAG, "[updateToken] : "+token);
        Request request = new Request.Builder()
                .url(ApiUrls.heartBeatUrl)
                .post(requestBody)
                .build();
        OkHttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                Logger.d(TAG, "[updateToken]Failure==" + request.method().toString());
                // A transport failure here is reported with the text "result code error", the same
                // text used below for a non-success result code.
                requestListener.onFailed(2,
                        "result code error");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    requestListener.onFailed(1,
                            "");
                    throw new IOException("Unexpected code " + response);
                }
                String responseString = response.body().string();
                Logger.d(TAG, "[updateToken response] : "+responseString);
                RespCommonBean<HeartBody> responseBean = new RespCommonBean<>();
                try {
                    responseBean = JacksonMapper.getInstance().readValue(responseString,
                            new TypeReference<RespCommonBean<HeartBody>>() {
                            });
                    if (responseBean.getHead().getResultCode() == CODE_REST.CODE_REPONSE_SUCCESS) {
                        // The server time comes from the reply head and is used twice: it is saved
                        // into the stored head and passed as the first argument to encryptDes.
                        String time = responseBean.getHead().getTime();
                        //需要返回更新头部
                        HeadResponse headResponse
                                = AppPrefs.getHeadResponse(context);
                        // The stored head is updated and saved before the token is read back, so
                        // the read below sees the new time.
                        headResponse.setTime(time);
                        AppPrefs.saveHeadResponse(context, headResponse);

                        // The token is read from the head response just saved, not from the reply,
                        // so it is the token stored by an earlier call.
                        String saveToken = AppPrefs
                                .getHeadResponse(context).getToken();
                        String decryptToken = "";
                        try{
                            // The reply's time and the stored token go to CommonUtils.encryptDes,
                            // and whatever it returns becomes the value delivered to onSuccess.
                            decryptToken = CommonUtils.encryptDes
                                    (responseBean.getHead().getTime(), saveToken);
                        }catch(Exception e){

                            e.printStackTrace();
                        }
                        // If encryptDes throws, the empty starting value is delivered through
                        // onSuccess, so a success callback can carry "".
                        requestListener.onSuccess(decryptToken);
                    } else {
                        requestListener.onFailed(responseBean.getHead().getResultCode(), "result code error");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    requestListener.onFailed(1, e.toString());
                }
            }
        });
    }

    /**
     * Posts the ElcoSureBean to enclosureConfigUrl and delivers RespCommonBean<EcloSureInfo> on a
     * success result code.
     */
    public static void getEclosureConfigInfo(final ElcoSureBean body,final ResultCallback requestListener){
        String json = "";
        try {
            json = JacksonMapper.getInstance().writeValueAsString(body);
        } catch (JsonProcessingException e) {

            e.printStackTrace();
        }
        Logger.d(TAG, "[getEclosureConfigInfo] : "+json);
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(ApiUrls.enclosureConfigUrl)
                .post(requestBody)
                .build();
        OkHttpUtils.enqueue(request, new Callback() {
            
            @Override
            public void onFailure(Request request, IOException e) {
                Logger.d(TAG, "===onFailure no response==" + request.urlString() + "\n" + request.method().toString());
                requestListener.onFailed(2,
                        e.toString());
            }
            
            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // This method passes the HTTP status code to onFailed for a non-2xx reply
                    // before throwing, where several others pass 1.
                    requestListener.onFailed(response.code(),
                            "Unexpected code ");
                    throw new IOException("Unexpected code " + response);
                }
                String responseString = response.body().string();
                Logger.d(TAG, "[getEclosureConfigInfo response] : "+responseString);
                RespCommonBean<EcloSureInfo> responseBean;
                try {
                    responseBean = JacksonMapper.getInstance().readValue(responseString,
                            new TypeReference<RespCommonBean<EcloSureInfo>>() {
                            });
                    Logger.d(TAG, responseBean.getHead().toString());
                    if (responseBean.getHead().getResultCode() == CODE_REST.CODE_REPONSE_SUCCESS) {
                        requestListener.onSuccess(responseBean);
                    } else {
                        requestListener.onFailed(responseBean.getHead().getResultCode(), "result code error");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    requestListener.onFailed(1, e.toString());
                }
            }
        });
    }

    /**
     * Fetches an image synchronously with its own OkHttpClient, set up through OkHttpUtils.setSSL,
     * decodes it into a Bitmap and passes ImageUtil.convertIconToString's result to onSuccess.
     * Decode and I/O failures go to onFailed with code 0.
     */
    public static void downLoadImage(String url, ResultCallback resultCallback){
        // A null url returns at once without calling resultCallback, so the caller gets no
        // callback at all in that case.
        if (url == null)
        return;

        OkHttpClient client = new OkHttpClient();
        OkHttpUtils.setSSL(client);

        Logger.d(TAG, "[downLoadImage] : "+url);

        InputStream is = null;
        Bitmap bmp = null;
        try {
            Request request = new Request.Builder().url(url).build();
            Response response = null;
            // execute() blocks the calling thread; Android throws NetworkOnMainThreadException for
            // network access from the main thread by default, so this method belongs on a
            // background thread.
            response = client.newCall(request).execute();

            is = response.body().byteStream();

            // The HTTP status is not checked, so any body, including an error page, goes to the
            // decoder; decodeStream returns null when the bytes are not a decodable image.
            bmp = BitmapFactory.decodeStream(is);
            if (bmp == null) {
                // 解码失败时告知调用方
                resultCallback.onFailed(0, "image decode failed");
            } else {
                String iconString = ImageUtil.convertIconToString(bmp);
                resultCallback.onSuccess(iconString);
            }
        } catch (IOException e) {
            // Failures use code 0 here rather than the 1 and 2 used by the enqueued calls.
            resultCallback.onFailed(0, e.toString());
            e.printStackTrace();
        }
    }
    
    /**
     * Posts the H5 version request to h5VersionCodeUrl and delivers
     * RespCommonBean<RespClearH5Body> on a success result code; failure handling matches
     * reqLoginCode.
     */
    public static void reqH5versionCode(RequestBean<ReqClearH5Body> requestBean, final ResultCallback requestListener){
        String json = "";
        try {
            json = JacksonMapper.getInstance().writeValueAsString(requestBean);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "[reqH5versionCode] : "+json);
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(ApiUrls.h5VersionCodeUrl)
                .post(requestBody)
                .build();
        OkHttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Logger.d(TAG, "onFailure==");
                requestListener.onFailed(2,
                        e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    requestListener.onFailed(1,
                            "");
                    throw new IOException("Unexpected code " + response);
                }
                String responseString = response.body().string();
                Logger.d(TAG, "[reqH5versionCode response] : "+responseString);
                RespCommonBean<RespClearH5Body> responseBean = new RespCommonBean<>();
                try {
                    responseBean = JacksonMapper.getInstance().readValue(responseString,
                            new TypeReference<RespCommonBean<RespClearH5Body>>() {
                            });
                    Logger.d(TAG, responseBean.getHead().toString());
                    if (responseBean.getHead().getResultCode() == CODE_REST.CODE_REPONSE_SUCCESS) {
                        requestListener.onSuccess(responseBean);
                    } else {
                        requestListener.onFailed(responseBean.getHead().getResultCode(), "result code error");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    requestListener.onFailed(1, e.toString());
                }
            }
        });
    }

    /**
     * Posts the captcha request to checkCodeUrl and delivers RespCommonBean<RespCheckCode> on a
     * success result code. Transport and HTTP failures carry a fixed user-facing busy message
     * instead of exception text.
     */
    public static void reqSMSVerifyCode(RequestBean<ReqCaptchaBody> requestBean, final ResultCallback requestListener) {

        String json = "";
        try {
            json = JacksonMapper.getInstance().writeValueAsString(requestBean);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "[reqSMSVerifyCode] : "+json);
        RequestBody requestBody = RequestBody.create(JSON, json);
        Logger.d(TAG, "reqSMSVerifyCode json==" + json);
        Request request = new Request.Builder()
                .url(ApiUrls.checkCodeUrl)
                .post(requestBody)
                .build();

        OkHttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Logger.d(TAG, "onFailure==");
                requestListener.onFailed(2,
                        "服务器繁忙，请稍后再试");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    requestListener.onFailed(1,
                            "服务器繁忙，请稍后再试");
                    throw new IOException("Unexpected code " + response);
                }
                String responseString = response.body().string();
                Logger.d(TAG, "[reqSMSVerifyCode response] : "+responseString);
                RespCommonBean<RespCheckCode> responseBean;
                try {
                    responseBean = JacksonMapper.getInstance().readValue(responseString,
                            new TypeReference<RespCommonBean<RespCheckCode>>() {
                            });
                    Logger.d(TAG, responseBean.getHead().toString());
                    if (responseBean.getHead().getResultCode() == CODE_REST.CODE_REPONSE_SUCCESS) {
                        requestListener.onSuccess(responseBean);
                    } else {
                        requestListener.onFailed(responseBean.getHead().getResultCode(), "result code error");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestListener.onFailed(1, "获取数据失败");
                }
            }
        });
    }

    /**
     * Posts a password change to updatePswUrl. The raw RespCommonBean head decides success, and a
     * failed result code forwards the server's own message.
     */
    public static void reqUpdatePassword(RequestBean requestBean, final ResultCallback requestListener) {

        String json = "";
        try {
            json = JacksonMapper.getInstance().writeValueAsString(requestBean);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON, json);
        Logger.d(TAG, "[reqUpdatePassword] : "+json);

        Request request = new Request.Builder()
                .url(ApiUrls.updatePswUrl)
                .post(requestBody)
                .build();

        OkHttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Logger.e(TAG, "onFailure==");
                String errorMessage = "服务器繁忙，请稍后再试";
                // The failure message depends on connectivity at callback time: with no network
                // the error_info_network resource is used, otherwise the busy message.
                if (!NetUtils.isConnected(TeacherApplication.getInstance())) {
                    errorMessage = TeacherApplication.getInstance().getString(R.string.error_info_network);
                }
                requestListener.onFailed(2, errorMessage);
            }

            @Override
            public void onResponse(final Response response) throws IOException {

                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Logger.d(TAG, "[reqUpdatePassword response] : "+result);
                    RespCommonBean commonBean;
                    try {
                        commonBean = JacksonMapper.getInstance().readValue(result,
                                new TypeReference<RespCommonBean>() { });
                        Logger.d(TAG, "result code:" + commonBean.getHead().getResultCode());
                        if (commonBean.getHead().getResultCode() == CODE_REST.CODE_REPONSE_SUCCESS) {
                            requestListener.onSuccess(commonBean);
                        } else {
                            String errorMessage = commonBean.getHead().getResultMsg();
                            requestListener.onFailed(commonBean.getHead().getResultCode(), errorMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestListener.onFailed(1, "获取数据失败");
                    }
                } else {
                    // A non-2xx reply is reported without throwing, unlike the callbacks that
                    // throw after onFailed.
                    requestListener.onFailed(1, "服务器繁忙，请稍后再试");
                }
            }

        });
    }
    /**
     * Posts to clearEventUrl and delivers the reply parsed as RespCommonBean<ReqEventBody> when
     * its result code is the success code.
     */
    public static void reqClearEvent(RequestBean requestBean, final ResultCallback requestListener) {
        String json = "";
        try {
            json = JacksonMapper.getInstance().writeValueAsString(requestBean);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON, json);
        Logger.d(TAG, "[reqClearEvent] : "+json);
        Request request = new Request.Builder()
                .url(ApiUrls.clearEventUrl)
                .post(requestBody)
                .build();

        OkHttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d(TAG, "onFailure==");
                requestListener.onFailed(2,
                        "服务器繁忙，请稍后再试");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    requestListener.onFailed(1,
                            "服务器繁忙，请稍后再试");
                    throw new IOException("Unexpected code " + response);
                }
                String responseString = response.body().string();
                Logger.d(TAG, "[reqClearEvent response] : "+responseString);
                RespCommonBean<ReqEventBody> responseBean;
                try {
                    responseBean = JacksonMapper.getInstance().readValue(responseString,
                            new TypeReference<RespCommonBean<ReqEventBody>>() {
                            });
                    if (responseBean.getHead().getResultCode() == CODE_REST.CODE_REPONSE_SUCCESS) {
                        requestListener.onSuccess(responseBean);
                    } else {
                        requestListener.onFailed(responseBean.getHead().getResultCode(), "result code error");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestListener.onFailed(1, "获取数据失败");
                }
            }
        });
    }

    /**
     * Posts the UploadFileBean to baseUrl plus uploadTrainingDataFileUrl and passes the raw reply
     * text to onSuccess for any 2xx reply; no result code is checked.
     */
    public static void uploadFile(UploadFileBean requestBean, final ResultCallback requestListener, String baseUrl) {
        String json = "";
        try {
            json = JacksonMapper.getInstance().writeValueAsString(requestBean);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON, json);
        Logger.d(TAG, "[uploadFile] : "+json);

        // The path constant is appended to the caller's baseUrl as is, so whether a separator is
        // needed depends on both strings.
        Request request = new Request.Builder()
                .url(baseUrl + ApiUrls.uploadTrainingDataFileUrl)
                .post(requestBody)
                .build();

        OkHttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d(TAG, "onFailure==");
                requestListener.onFailed(2,
                        "服务器繁忙，请稍后再试");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    requestListener.onFailed(1,
                            "服务器繁忙，请稍后再试");
                    throw new IOException("Unexpected code " + response);
                }
                String responseString = response.body().string();
                Logger.d(TAG, "[uploadFile response] : "+responseString);
                try {
                    // The try covers only the listener's own onSuccess, so an exception thrown
                    // inside it is turned into onFailed(1, ...), and the listener can then see
                    // both calls for one request.
                    requestListener.onSuccess(responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                    requestListener.onFailed(1, "获取数据失败");
                }
            }
        });
    }


    /**
     * Same flow as the bean upload above but against uploadDriverLineDataUrl; here onSuccess is
     * not wrapped, so an exception thrown by the listener leaves onResponse.
     */
    public static void uploadBusLineFile(DriverLineInfoBean requestBean, final ResultCallback requestListener, String baseUrl) {
        String json = "";
        try {
            json = JacksonMapper.getInstance().writeValueAsString(requestBean);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON, json);
        Logger.d(TAG, "[uploadBusLineFile] : "+json);

        Request request = new Request.Builder()
                .url(baseUrl + ApiUrls.uploadDriverLineDataUrl)
                .post(requestBody)
                .build();

        OkHttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d(TAG, "onFailure==");
                requestListener.onFailed(2,
                        "服务器繁忙，请稍后再试");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    requestListener.onFailed(1,
                            "服务器繁忙，请稍后再试");
                    throw new IOException("Unexpected code " + response);
                }
                String responseString = response.body().string();
                Logger.d(TAG, "[uploadBusLineFile response] : "+responseString);
                requestListener.onSuccess(responseString);
            }
        });
    }

    /**
     * Posts the UploadPhoteBean to baseUrl plus uploadSnapDataUrl and passes the raw 2xx reply
     * text to onSuccess, with the same listener-exception handling as uploadFile.
     */
    public static void uploadBitmap(UploadPhoteBean requestBean, final ResultCallback requestListener, String baseUrl) {
        String json = "";
        try {
            json = JacksonMapper.getInstance().writeValueAsString(requestBean);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        Logger.d(TAG, "[uploadBitmap] : "+json);
        RequestBody requestBody = RequestBody.create(JSON, json);
        Log.d(TAG, "reqClearEvent json==" + json);
        Request request = new Request.Builder()
                .url(baseUrl + ApiUrls.uploadSnapDataUrl)
                .post(requestBody)
                .build();

        OkHttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d(TAG, "onFailure==");
                requestListener.onFailed(2,
                        "服务器繁忙，请稍后再试");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    requestListener.onFailed(1,
                            "服务器繁忙，请稍后再试");
                    throw new IOException("Unexpected code " + response);
                }
                String responseString = response.body().string();
                Logger.d(TAG, "[uploadBitmap response] : "+responseString);
                try {
                    requestListener.onSuccess(responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                    requestListener.onFailed(1, "获取数据失败");
                }
            }
        });
    }

    /**
     * Posts the GetLineInfoBean to baseUrl plus driverLineInfoUrl with explicit JSON Content-Type
     * and Accept headers. Only the reply's "body" member, as text, is passed to onSuccess.
     */
    public static void uploadBusLine(GetLineInfoBean requestBean, final ResultCallback requestListener, String baseUrl) {
        String json = "";
        try {
            json = JacksonMapper.getInstance().writeValueAsString(requestBean);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "[uploadBusLine] : "+json);

        RequestBody requestBody = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .url(baseUrl + ApiUrls.driverLineInfoUrl)
                .post(requestBody)
                .build();

        OkHttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d(TAG, "onFailure==");
                requestListener.onFailed(2,
                        "服务器繁忙，请稍后再试");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    requestListener.onFailed(1,
                            "服务器繁忙，请稍后再试");
                    throw new IOException("Unexpected code " + response);
                }
                String responseString = response.body().string();
                Logger.d(TAG, "[uploadBusLine response] : "+responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // getString turns an object value into its JSON text, so the listener receives
                    // the body as a string to parse itself; a missing "body" key throws
                    // JSONException and ends in onFailed(1, ...).
                    String bodyString = jsonObject.getString("body");

                    requestListener.onSuccess(bodyString);
                } catch (Exception e) {
                    e.printStackTrace();
                    requestListener.onFailed(1, "获取数据失败");
                }
            }
        });
    }

    /**
     * Despite its name this downloads: it GETs url and stores the bytes under the external storage
     * root, named after the last path segment, then reports the local path. A file already present
     * is reported without any request.
     */
    public static void uploadFile(String url, final ResultCallback requestListener) {
        final String filePathName = url.substring(url.lastIndexOf("/"), url.length());

        // If a file already exists at the path FileUtils.getSdcardPath builds from that name, that
        // path goes to onSuccess at once and no request is made.
        if (FileUtils.fileExists(FileUtils.getSdcardPath(filePathName))) {
            requestListener.onSuccess(FileUtils.getSdcardPath(filePathName));
            return;
        }

        Request request = new Request.Builder()
                .url(url)
                .build();

        OkHttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d(TAG, "onFailure==");
                requestListener.onFailed(2,
                        "服务器繁忙，请稍后再试");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    requestListener.onFailed(1,
                            "服务器繁忙，请稍后再试");
                    throw new IOException("Unexpected code " + response);
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                try {
                    is = response.body().byteStream();
                    File file = new File(savePath, filePathName);
                    // 先写入临时文件，下载完整后再改名，中断的下载不会被当作已下载
                    File part = new File(savePath, filePathName + ".part");
                    fos = new FileOutputStream(part);
                    // Copies in 2048-byte chunks; read returns -1 only at end of stream, so the
                    // loop ends when the whole body has been written.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    part.renameTo(file);
                    // 下载完成
                    Logger.d(TAG, "文件下载成功");
                    // The path reported is the final name, not the .part file, and matches what a
                    // later call finds through the existence check.
                    requestListener.onSuccess(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(TAG, "文件下载失败");
                    requestListener.onFailed(1, "文件下载失败");
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Posts the UdpStudentInfoReq to baseUrl plus studentInfoUrl and parses body.student from the
     * reply into a GetU3dStuInfoRsp.Student for onSuccess.
     */
    public static void uploadUdpStuInfo(UdpStudentInfoReq body, final ResultCallback requestListener, String baseUrl) {
        String json = "";
        try {
            json = JacksonMapper.getInstance().writeValueAsString(body);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        Logger.d(TAG, "[uploadUdpStuInfo] : "+json);
        RequestBody requestBody = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .addHeader("Accept", "application/json")
                .url(baseUrl + ApiUrls.studentInfoUrl)
                .post(requestBody)
                .build();

        OkHttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d(TAG, "onFailure==");
                requestListener.onFailed(2,
                        "服务器繁忙，请稍后再试");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    requestListener.onFailed(1,
                            "服务器繁忙，请稍后再试");
                    throw new IOException("Unexpected code " + response);
                }
                String responseString = response.body().string();
                Logger.d(TAG, "[uploadUdpStuInfo response] : "+responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String bodyString = jsonObject.getString("body");
                    // An empty body string gets its own failure code, 1001, so the caller can tell
                    // "no data" apart from the code 1 parse failures below.
                    if (!TextUtils.isEmpty(bodyString)) {
                        JSONObject boJsonObject = new JSONObject(bodyString);
                        // The body text is parsed again as an object, and its "student" member, as
                        // JSON text, is what Gson binds; a missing key throws and becomes
                        // onFailed(1, ...).
                        String stuString = boJsonObject.getString("student");
                        GetU3dStuInfoRsp.Student udpStudentInfo = new Gson().fromJson(stuString, GetU3dStuInfoRsp.Student.class);
                        requestListener.onSuccess(udpStudentInfo);
                    } else {
                        requestListener.onFailed(1001, "获取数据失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestListener.onFailed(1, "获取数据失败");
                }
            }
        });
    }

    /**
     * GETs the start-real-time video endpoint for activationKey and passes the raw reply text to
     * onSuccess when its "result" field is "0". Any other result becomes the failure code, with
     * the reply's "message".
     */
    public static void getRtmpVideoUrl(String activationKey, final ResultCallback requestListener) {
        // The host comes from the system property emp.rtmpHost, with a built-in default;
        // activationKey is appended unencoded as the final path segment.
        String rtmpUrl = System.getProperty("emp.rtmpHost", "http://203.0.113.10") + "/api/video/startRealTime/" + activationKey;
        Log.d(TAG, "getRtmpVideoUrl : "+rtmpUrl);

        Request request = new Request.Builder()
                .url(rtmpUrl)
                .build();
        OkHttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Logger.d(TAG, "onFailure==");
                requestListener.onFailed(2,
                        e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String resultStr = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        // optString returns "" instead of throwing when a key is missing, so a
                        // reply without "result" reaches the parse below rather than failing here.
                        String result = jsonObject.optString("result");
                        String message = jsonObject.optString("message");
                        if (TextUtils.equals("0", result)) {
                            requestListener.onSuccess(resultStr);
                        } else {
                            // The result text becomes the failure code: "3" gives onFailed(3,
                            // message), while "" or a non-number throws NumberFormatException and
                            // ends in onFailed(1, ...).
                            requestListener.onFailed(Integer.parseInt(result), message);
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        requestListener.onFailed(1, "获取数据失败");
                    } finally {
                        // The finally block logs the reply on every path, whether it was
                        // delivered, rejected or unparsable.
                        Logger.d(TAG, "[getRtmpVideoUrl response] : "+resultStr);
                    }
                } else {
                    requestListener.onFailed(1, "服务器繁忙，请稍后再试");
                }
            }
        });
    }

    /**
     * Builds an UpdatePhotoReq from the device number and photo data, posts it to returnImgUrl and
     * passes the Gson-parsed SignPhotoRsp to onSuccess.
     */
    public static void updateSignPhoto(String photoData, String deviceNo, final ResultCallback requestListener) {
        UpdatePhotoReq photoReq = new UpdatePhotoReq();
        photoReq.getHead().setDeviceNo(deviceNo);
        photoReq.getBody().setPhotoData(photoData);

        // Gson builds this request body, not the Jackson mapper, so field names follow Gson's
        // rules for UpdatePhotoReq.
        String json = new Gson().toJson(photoReq);
        Logger.d(TAG, "[updateSignPhoto] : "+json);

        RequestBody requestBody = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url(ApiUrls.returnImgUrl)
                .post(requestBody)
                .build();

        OkHttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                requestListener.onFailed(2, "服务器繁忙，请稍后再试");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String resultStr = response.body().string();
                    Logger.d(TAG, "[updateSignPhoto response] : "+resultStr);
                    try {
                        SignPhotoRsp signPhotoRsp = new Gson().fromJson(resultStr, SignPhotoRsp.class);
                        // No result code is checked: any reply Gson can parse is delivered as
                        // success, and the caller must inspect SignPhotoRsp itself.
                        requestListener.onSuccess(signPhotoRsp);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        requestListener.onFailed(1, "获取数据失败");
                    }
                } else {
                    requestListener.onFailed(1, "服务器繁忙，请稍后再试");
                }
            }
        });
    }
    
}
