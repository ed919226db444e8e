/*
 * Signs the seed coach in through ReqServer against the backend replacement, blocks on the
 * CallResult until the reply arrives, and stores phone, password, body and head with
 * AppPrefs.saveLoginInfo so later calls such as a heartbeat find a saved session.
 */
package com.solrodor.xueche.emp.ui.fragment;

import com.solrodor.xueche.emp.controller.ReqServer;
import com.solrodor.xueche.emp.module.requestAttribute.ReqLoginBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespCommonBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespLoginBody;
import com.solrodor.xueche.emp.utils.AppPrefs;

import org.robolectric.RuntimeEnvironment;

import stubs.CallResult;
import stubs.Replacements;

/** Signs the seed coach in on the backend replacement and saves the session as the app does. */
public final class HomeLogin {
    private HomeLogin() {
    }

    @SuppressWarnings("unchecked")
    public static RespCommonBean<RespLoginBody> signIn(Replacements servers) {
        ReqLoginBean bean = new ReqLoginBean();
        bean.getHead().setPhoneNo(HomeScreenFragmentTest.PHONE);
        bean.getBody().setPassword("123456");
        CallResult result = new CallResult();
        ReqServer.reqLogin(bean, result, null);
        // await blocks until the request's callback has filled the result; the cast relies on
        // reqLogin answering with a login body.
        RespCommonBean<RespLoginBody> login = (RespCommonBean<RespLoginBody>) result.await().value;
        AppPrefs.saveLoginInfo(RuntimeEnvironment.getApplication(), HomeScreenFragmentTest.PHONE, "123456", login.getBody(), login.getHead());
        return login;
    }
}
