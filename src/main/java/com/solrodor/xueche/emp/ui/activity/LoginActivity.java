/*
 * Signs a coach in with phone and password, then builds the home tabs and hands off to the splash
 * router. onCreate fills both fields from the intent extras, shows a toast when IS_NETWORK_FAIL is
 * true, and wires the button to login. login builds the request and passes ReqServer.reqLogin a
 * result callback and a chat listener. On success, the result callback binds push, reports the
 * account, opens home, saves the credentials and starts the fence service. The chat listener
 * records the chat user.
 */
package com.solrodor.xueche.emp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.chat.ChatLoginHelper;
import com.solrodor.xueche.emp.controller.ReqServer;
import com.solrodor.xueche.emp.controller.TabController;
import com.solrodor.xueche.emp.d.HxLoginListener;
import com.solrodor.xueche.emp.d.ResultCallback;
import com.solrodor.xueche.emp.module.requestAttribute.ReqLoginBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespCommonBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespLoginBody;
import com.solrodor.xueche.emp.service.WorkService;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.emp.utils.PushUtil;
import com.solrodor.xueche.library.constant.CommonNetConstant;
import com.solrodor.xueche.library.utils.CustomToast;
import com.solrodor.xueche.library.utils.DeviceUtils;
import com.solrodor.xueche.library.utils.TimeUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Phone and password; a login takes the same steps as LauncherActivity's automatic one.
 */
public class LoginActivity extends BaseAppCompatActivity {
    private EditText phoneEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        // A missing extra yields null, and setText(null) leaves the field empty.
        phoneEdit.setText(getIntent().getStringExtra("phoneNo"));
        passwordEdit.setText(getIntent().getStringExtra("pwd"));
        if (getIntent().getBooleanExtra("IS_NETWORK_FAIL", false)) {
            CustomToast.showShort(this, "自动登录失败，请重新登录");
        }
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is trimmed but the password is passed exactly as typed, so spaces in a
                // password are kept.
                login(phoneEdit.getText().toString().trim(), passwordEdit.getText().toString());
            }
        });
    }

    private void login(final String phone, final String password) {
        // Only an empty phone is rejected here; an empty password still goes to the server.
        if (TextUtils.isEmpty(phone)) {
            CustomToast.showShort(this, R.string.login_input_phone_null);
            return;
        }
        ReqLoginBean bean = new ReqLoginBean();
        // The time, device id and phone are the only head fields set; the body carries just the
        // password.
        bean.getHead().setTime(TimeUtils.getCurTime());
        bean.getHead().setDeviceNo(DeviceUtils.getDeviceId(getApplicationContext()));
        bean.getHead().setPhoneNo(phone);
        bean.getBody().setPassword(password);
        ReqServer.reqLogin(bean, new ResultCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object result) {
                // Binds the push account to the phone before any field of the reply is read.
                PushUtil.bindAccount(phone, "");
                // Only the RespCommonBean part of this cast is checked at run time; a body of
                // another type fails later, at the getBody call.
                final RespCommonBean<RespLoginBody> login = (RespCommonBean<RespLoginBody>) result;
                MANServiceProvider.getService().getMANAnalytics().updateUserAccount(phone, login.getBody().getCoachId());
                // openHome is called before the credentials are saved and the fence service is
                // started. This screen closes only when the tab callback succeeds.
                openHome(phone, login);
                AppPrefs.saveLoginInfo(LoginActivity.this, phone, password, login.getBody(), login.getHead());
                // The key extra tells the service which job to run, here the electric fence value.
                startService(new Intent(getApplicationContext(), WorkService.class)
                        .putExtra("key", WorkService.KEYS.ELECTRIC_FENCE.getValue()));
            }

            @Override
            public void onFailed(int code, String message) {
                // An empty server message falls back to the network error text.
                CustomToast.showShort(LoginActivity.this, TextUtils.isEmpty(message) ? getString(R.string.network_error) : message);
            }
        }, new HxLoginListener() {
            @Override
            public void onHxLoginSuccess() {
                // This activity may have finished by now; onLoginSuccess uses only its application
                // context.
                ChatLoginHelper.getInstance().onLoginSuccess(LoginActivity.this);
            }
        });
    }

    private void openHome(final String phone, final RespCommonBean<RespLoginBody> login) {
        TabController.initTabData(getApplicationContext(), login, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // RSplashActivity routes to the home screen because the tabItem extra set below is
                // non-null.
                Intent intent = new Intent(LoginActivity.this, RSplashActivity.class);
                intent.putExtra(CommonNetConstant.HEAET_BEAT.SERVICE_PHONENO, phone);
                // The list's run-time class must implement Serializable, or this cast throws
                // ClassCastException.
                intent.putExtra("tabItem", (Serializable) (List<?>) result);
                startActivity(intent);
                // Finishing removes the login screen, so Back from the next screen does not return
                // here.
                finish();
            }

            @Override
            public void onFailed(int code, String message) {
                // On a tab failure the user stays on this screen and sees a server error toast.
                CustomToast.showShort(LoginActivity.this, R.string.error_info_server);
            }
        });
    }
}
