/*
 * Lets the user set a new password after confirming an SMS code sent to their phone. findViews
 * wires up the views and uses an int intent extra to choose the title. The code button runs
 * getCaptchaCode, which checks the phone and both password fields, requests a code and starts a
 * countdown that locks the button. The confirm button runs setUpdatePassword, which checks the
 * input again and sends the hashed new password with the typed code and the stored code id. Both
 * network callbacks post Messages to mHandler, which stores checkCodeId on a code success and, on
 * an update success, may rewrite saved login info and close the screen.
 */
package com.solrodor.xueche.emp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.d.ResultCallback;
import com.solrodor.xueche.emp.controller.ReqServer;
import com.solrodor.xueche.emp.module.HeadResponse;
import com.solrodor.xueche.emp.module.UpdatePasswordIn;
import com.solrodor.xueche.emp.module.requestAttribute.ReqCaptchaBody;
import com.solrodor.xueche.emp.module.requestAttribute.RequestBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespCheckCode;
import com.solrodor.xueche.emp.module.responseAttribute.RespCommonBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespLoginBody;
import com.solrodor.xueche.emp.ui.view.LoadingDialog;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.library.constant.CommonNetConstant;
import com.solrodor.xueche.library.utils.CustomToast;
import com.solrodor.xueche.library.utils.DeviceUtils;
import com.solrodor.xueche.library.utils.Logger;
import com.solrodor.xueche.library.utils.MD5Util;
import com.solrodor.xueche.library.utils.NetUtils;
import com.solrodor.xueche.library.utils.TimeUtils;

/**
 * 修改密码页面
 */
public class UpdatePasswordActivity extends BaseAppCompatActivity implements View.OnClickListener{
    private static final String TAG = UpdatePasswordActivity.class.getSimpleName();

    /**
     * Values for Message.what that the network callbacks post to mHandler; handleMessage switches
     * on them, so each must stay distinct.
     */
    public static final int CHECKCODE_SUCCESS = 1001; //验证码获取成功
    public static final int UPDATE_SUCCESS = 1003;
    public static final int UPDATE_ERROR = 1004;
    public static final int CHECK_ERROR = 9009;

    private ImageView mIvBack;
    private TextView mTvTitle;
    private EditText mEtPhoneNum;
    private EditText mEtVerifyCode;
    private EditText mEtPassword;
    private EditText mEtPasswordConfirm;
    private Button mBtnVerifyCode;
    private Button mBtnConfirm;
    private LoadingDialog mLoadingDialog;

    /**
     * Starts as the intent extra and is overwritten with the phone field's text each time
     * getLoginPhoneNoFromInput runs.
     */
    private String mLoginPhoneNO = "";//登录手机号
    /**
     * Stays empty until the CHECKCODE_SUCCESS branch stores the id from the server, so an update
     * sent before any code arrives carries the empty string.
     */
    private String checkCodeId = "";//验证码id
    /**
     * Only 0 and 1 change the title and phone field in findViews; any other value, including the
     * default -1, leaves them as laid out.
     */
    private int mChangeType = -1;//修改类型，修改密码和忘记密码
    private TimeCount mTimeCount;

    /**
     * Before findViews has run, mEtPhoneNum is null, so the value from the intent is returned
     * unchanged; otherwise the field text replaces the stored number as a side effect.
     */
    private String getLoginPhoneNoFromInput() {
        if( mEtPhoneNum!= null ){
            mLoginPhoneNO = mEtPhoneNum.getText().toString();
        }
        return mLoginPhoneNO;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // initData must come before findViews, which reads mChangeType and mLoginPhoneNO;
        // getCaptcha must come after, since it uses mBtnVerifyCode.
        initData();
        findViews();
        getCaptcha();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTimeCount is always created in onCreate; cancelling it stops onTick and onFinish from
        // touching the button after the screen is gone.
        mTimeCount.cancel();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mLoginPhoneNO = getIntent().getStringExtra(CommonNetConstant.HEAET_BEAT.SERVICE_PHONENO);
        // A missing extra yields -1, which findViews treats as neither mode.
        mChangeType = getIntent().getIntExtra("changepassword",-1);
    }

    /**
     * 获取控件
     */
    private void findViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setMessage("");

        mEtPhoneNum = (EditText) findViewById(R.id.et_phonenum);
        mEtVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtPasswordConfirm = (EditText) findViewById(R.id.et_repeat_password);

        mBtnVerifyCode = (Button) findViewById(R.id.btn_get_verifycode);
        mBtnVerifyCode.setOnClickListener(this);
        mBtnConfirm = (Button) findViewById(R.id.button_confirm);
        mBtnConfirm.setOnClickListener(this);

        // The code field is trimmed to 4 characters and the password field to 12, matching the
        // 4-character minimum checked in setUpdatePassword and the upper bound in checkPassword;
        // the confirm field has no such limit.
        setTextCount(this,mEtVerifyCode,4);
        setTextCount(this,mEtPassword,12);
        //显示界面
        if(mChangeType == 0) {
            mTvTitle.setText(R.string.title_forget_pwd);
            // Only mode 0 explicitly enables the phone field; mode 1 just fills it.
            mEtPhoneNum.setEnabled(true);
            mEtPhoneNum.setText(mLoginPhoneNO);
        } else if (mChangeType == 1) {
            mTvTitle.setText(R.string.title_change_pwd);
            mEtPhoneNum.setText(mLoginPhoneNO);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_get_verifycode:
                getCaptchaCode();
                break;
            case R.id.button_confirm:
                setUpdatePassword();
                break;
            default:
                break;
        }
    }

    /**
     * 修改密码
     */
    private void setUpdatePassword() {
        mLoginPhoneNO = getLoginPhoneNoFromInput();
        // The request head is built before validation, so each early return below simply discards
        // it.
        RequestBean rb = new RequestBean();
        rb.getHead().setPhoneNo(mLoginPhoneNO);
        rb.getHead().setDeviceNo(DeviceUtils.getDeviceId(this));

        UpdatePasswordIn updat = new UpdatePasswordIn();
        if(TextUtils.isEmpty(mEtPhoneNum.getText())) {
            CustomToast.showShort(getApplicationContext(),R.string.login_input_phone_null);
            return;
        } else if (!DeviceUtils.checkPhoneNumber(mEtPhoneNum.getText().toString())) {
            CustomToast.showShort(getApplicationContext(),R.string.login_input_phone_ok);
            return;
        }
        // checkCodeId starts as "" and is reassigned only from the server response, which may hold
        // no id.
        if(checkCodeId != null){
            updat.setCheckCodeId(checkCodeId);
        }

        // These password checks repeat those in getCaptchaCode because the fields can be edited
        // after a code was requested.
        if(TextUtils.isEmpty(mEtPassword.getText().toString())) {
            CustomToast.showShort(this,"请输入密码");
            return;
        } else if (!checkPassword(mEtPassword.getText().toString())) {
            CustomToast.showShort(this,getResources().getString(R.string.input_pwd_length_error));
            return;
        }
        if(TextUtils.isEmpty(mEtPasswordConfirm.getText().toString())) {
            CustomToast.showShort(this,"请输入确认密码");
            return;
        } else if(!mEtPasswordConfirm.getText().toString().equals(mEtPassword.getText().toString())) {
            CustomToast.showShort(this,getResources().getString(R.string.input_pwd_confirm_error));
            return;
        }
        
        // The old password is sent as the MD5 of an empty string; the new one is hashed from the
        // confirm field, which the checks above make equal to the password field.
        updat.setOldPsw(MD5Util.getMD5String(""));
        updat.setNewPsw(MD5Util.getMD5String(mEtPasswordConfirm.getText().toString()));

        if(TextUtils.isEmpty(mEtVerifyCode.getText())) {
            CustomToast.showShort(this,"请输入验证码");
            return;
        } else if(mEtVerifyCode.getText().toString().length() < 4) {
            CustomToast.showShort(this,getResources().getString(R.string.input_verify_code_error));
            return;
        }
        updat.setCheckCode(mEtVerifyCode.getText().toString());
        rb.setBody(updat);
        // Both outcomes are turned into Messages so the UI work happens in mHandler.handleMessage
        // on the Looper it was created with.
        ReqServer.reqUpdatePassword(rb, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                Message msg = mHandler.obtainMessage();
                msg.what = UPDATE_SUCCESS;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(int errorType, String errorMsg) {
                Message msg = mHandler.obtainMessage();
                msg.what = UPDATE_ERROR;
                msg.obj = errorMsg;
                // arg1 carries the error type for logging, obj the text shown to the user.
                msg.arg1 = errorType;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 请求短信验证码
     */
    private void getCaptchaCode() {
        // Unlike setUpdatePassword, only emptiness of the phone number is checked here, not its
        // format.
        mLoginPhoneNO = getLoginPhoneNoFromInput();
        if(TextUtils.isEmpty(mLoginPhoneNO)) {
            CustomToast.showShort(getApplicationContext(),R.string.login_input_phone_null);
            return;
        }
        // The passwords must be valid and match before a code can be requested.
        if(TextUtils.isEmpty(mEtPassword.getText().toString())) {
            CustomToast.showShort(this,"请输入密码");
            return;
        } else if (!checkPassword(mEtPassword.getText().toString())) {
            CustomToast.showShort(this,getResources().getString(R.string.input_pwd_length_error));
            return;
        }
        if(TextUtils.isEmpty(mEtPasswordConfirm.getText().toString())) {
            CustomToast.showShort(this,"请输入确认密码");
            return;
        } else if(!mEtPasswordConfirm.getText().toString().equals(mEtPassword.getText().toString())) {
            CustomToast.showShort(this,getResources().getString(R.string.input_pwd_confirm_error));
            return;
        }
        RequestBean<ReqCaptchaBody> requestBean = new RequestBean<>();
        // Only the code request sets the time field in its head.
        requestBean.getHead().setTime(TimeUtils.getCurTime());
        requestBean.getHead().setPhoneNo(mLoginPhoneNO);
        requestBean.getHead().setDeviceNo(DeviceUtils.getDeviceId(this));
        ReqCaptchaBody captchaIn = new ReqCaptchaBody();
        captchaIn.setCheckCodeType("1");
        requestBean.setBody(captchaIn);
        ReqServer.reqSMSVerifyCode(requestBean, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                RespCommonBean commonBean = (RespCommonBean) obj;
                Message msg = mHandler.obtainMessage();
                msg.what = CHECKCODE_SUCCESS;
                msg.obj = commonBean;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(int errorType, String errorMsg) {
                Message msg = mHandler.obtainMessage();
                msg.what = CHECK_ERROR;
                msg.arg1 = errorType;
                msg.obj = errorMsg;
                mHandler.sendMessage(msg);
            }
        });
        // The countdown starts as soon as the request is queued, not in a callback, so the button
        // is locked even when the request fails.
        mTimeCount.start();
    }

    /**
     * 初始化验证码倒计时
     */
    private void getCaptcha() {
        // 60000 ms in steps of 1000 ms locks the button for about 60 ticks; the listener set again
        // here is the same one findViews already attached.
        mTimeCount = new TimeCount(60000,1000);
        mBtnVerifyCode.setOnClickListener(this);
    }

    /**
     * Shows the remaining seconds on the code button and makes it clickable again when time runs
     * out.
     */
    class TimeCount extends CountDownTimer {
        private long countDownInterval = 0;
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.countDownInterval = countDownInterval;
        }

        @Override
        public void onFinish() {
            mBtnVerifyCode.setText(R.string.btn_get_verify_code);
            mBtnVerifyCode.setBackgroundResource(R.drawable.button_captcha);
            // Restores text, background and clickability, the only place the button is re-enabled
            // after a request.
            mBtnVerifyCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mBtnVerifyCode.setClickable(false);
            mBtnVerifyCode.setBackgroundResource(R.drawable.button_captcha_unclick);
            // Integer division gives whole seconds, e.g. 59000 / 1000 = 59, shown as "59秒后重发".
            mBtnVerifyCode.setText(millisUntilFinished/countDownInterval + "秒后重发");
        }
    }

    /**
     * An anonymous inner Handler; the annotation silences the lint warning about non-static
     * handlers holding their outer instance.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECKCODE_SUCCESS:
                     try {
                        // The success toast is shown first, so it appears even if the casts below
                        // throw; in that case the exception is printed and checkCodeId keeps its
                        // old value.
                        CustomToast.showShort(UpdatePasswordActivity.this,getResources().getString(R.string.verify_code_get_success));
                        RespCommonBean respComBean = (RespCommonBean) msg.obj;
                        checkCodeId = ((RespCheckCode)respComBean.getBody()).getCheckCodeId();
                        Logger.d(TAG, "checkcodeid:" + checkCodeId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CHECK_ERROR:
                    // When offline only the network message is shown, and return skips the
                    // code-specific messages.
                    if(!NetUtils.isConnected(getApplicationContext())) {
                        CustomToast.showShort(UpdatePasswordActivity.this,getResources().getString(R.string.error_info_network));
                        return;
                    }
                    // Two specific server codes get their own messages; any other error type falls
                    // back to the generic code error.
                    if(msg.arg1 == CommonNetConstant.CODE_REST.CODE_REPONSE_EXCEED_FIVE_1006) {
                        CustomToast.showShort(UpdatePasswordActivity.this,getResources().getString(R.string.verify_code_fiveout));
                    } else if(msg.arg1 == CommonNetConstant.CODE_REST.CODE_REPONSE_FREQUENT_OPERATION_1005) {
                        CustomToast.showShort(UpdatePasswordActivity.this,getResources().getString(R.string.verify_code_frequese));
                    } else {
                        CustomToast.showShort(UpdatePasswordActivity.this,getResources().getString(R.string.verify_code_error));
                    }
                    break;
                case UPDATE_SUCCESS:
                    // Saved login info is rewritten only when both a login body and a head
                    // response are already stored, replacing the phone and password with the
                    // entered phone and new password text.
                    RespLoginBody bodyLogin = AppPrefs.getLoginBody(UpdatePasswordActivity.this);
                    HeadResponse bodyHead = AppPrefs.getHeadResponse(UpdatePasswordActivity.this);
                    if(bodyHead != null && bodyLogin != null ){
                        mLoginPhoneNO = getLoginPhoneNoFromInput();
                        AppPrefs.saveLoginInfo(UpdatePasswordActivity.this, mLoginPhoneNO, mEtPassword.getText().toString(), bodyLogin,bodyHead);
                    }
                    CustomToast.showShort(UpdatePasswordActivity.this,getResources().getString(R.string.update_pwd_success));
                    // The screen closes right after a successful update, so the user never sees
                    // the form again.
                    UpdatePasswordActivity.this.finish();
                    break;
                case UPDATE_ERROR:
                    String errorMsg = (String) msg.obj;
                    int type = msg.arg1;
                    Logger.i(TAG,"UPDATE_ERROR"+type+ " error msg " + errorMsg);
                    // The server's message text is shown as is.
                    CustomToast.showShort(UpdatePasswordActivity.this,errorMsg);
                    break;
                default:
            }
        }
    };

    /**
     * 检查密码，现在密码长度为6-12, 没有规则
     */
    private boolean checkPassword(String psw) {
        // Only length counts: "abc123" (6) passes, a 13-character string fails; there are no
        // character rules.
        int len = psw.length();
        if (len < 6 || len > 12)
            return false;
        return true;
    }
    /**
     * 设置EditText最大输入数量
     */
    private void setTextCount(final Context context,final EditText editText,final int maxSize) {
        // Keeps the field at most maxSize characters by deleting the character just typed once the
        // limit is passed.
        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the current text so afterTextChanged can compare its length to the limit.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = editText.getSelectionStart();
                editEnd = editText.getSelectionEnd();
                // Example with maxSize 4: "1234" with the cursor at the end, typing "5" gives
                // length 5 and selection 5..5, so delete(4, 5) removes the new character.
                if (temp.length() > maxSize) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    editText.setText(s);
                    editText.setSelection(tempSelection);
                }
            }
        });
    }
}
