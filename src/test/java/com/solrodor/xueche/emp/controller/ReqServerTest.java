/*
 * Drives the ReqServer request methods against the stub servers from Replacements. The calls cover
 * login, SMS verification codes, password change, the fence configuration and the training upload.
 * Each helper fills a request bean, passes a CallResult as the callback and blocks on await(), so
 * every assertion sees a finished reply with its ok flag, code, message and value. Several tests
 * change backend state, such as the password or the code quota, so the servers are reset before
 * each test.
 */
package com.solrodor.xueche.emp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solrodor.xueche.emp.module.requestAttribute.ElcoSureBean;
import com.solrodor.xueche.emp.module.requestAttribute.ReqCaptchaBody;
import com.solrodor.xueche.emp.module.requestAttribute.ReqLoginBean;
import com.solrodor.xueche.emp.module.requestAttribute.RequestBean;
import com.solrodor.xueche.emp.module.requestAttribute.UploadFileBean;
import com.solrodor.xueche.emp.module.UpdatePasswordIn;
import com.solrodor.xueche.emp.module.responseAttribute.EcloSureInfo;
import com.solrodor.xueche.emp.module.responseAttribute.RespCheckCode;
import com.solrodor.xueche.emp.module.responseAttribute.RespCommonBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespLoginBody;
import com.solrodor.xueche.emp.utils.CommonUtils;
import com.solrodor.xueche.library.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.AppTestRunner;
import stubs.CallResult;
import stubs.Replacements;

@RunWith(AppTestRunner.class)
public class ReqServerTest {
    /**
     * Phone of the account the stub backend knows. TabControllerTest reuses it together with
     * login() to get a real login reply.
     */
    static final String PHONE = "13800000001";
    private final Replacements servers = Replacements.start();

    @Before
    public void reset() {
        // Tests here change the password and use up the code quota for PHONE, so the servers are
        // reset to keep one test's state out of the next.
        servers.reset();
    }

    /**
     * Public and static so other tests can sign in the same way. The result returned is the same
     * CallResult, after await() has waited for the callback.
     */
    public static CallResult login(String phone, String password) {
        ReqLoginBean bean = new ReqLoginBean();
        bean.getHead().setPhoneNo(phone);
        bean.getBody().setPassword(password);
        CallResult result = new CallResult();
        ReqServer.reqLogin(bean, result, null);
        return result.await();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginWithTheRightPasswordGivesSessionAndTabs() {
        CallResult result = login(PHONE, "123456");

        assertTrue(result.ok);
        RespCommonBean<RespLoginBody> reply = (RespCommonBean<RespLoginBody>) result.value;
        // The stub hands out an 8-character session token and two bar items, one per tab that
        // TabController later builds.
        assertEquals(8, reply.getHead().getToken().length());
        assertEquals(2, reply.getBody().getBarItems().size());
        // The school device URL in the reply points back at the stub backend, so later calls that
        // use it stay local.
        assertEquals(servers.backend.base(), reply.getBody().getSchoolDeviceUrl());
    }

    @Test
    public void loginFailuresCarryTheServersCodeAndMessage() {
        CallResult wrong = login(PHONE, "654321");
        assertFalse(wrong.ok);
        // The server's own code and text are carried through: 2002 for a wrong password. An
        // unknown phone, checked next, gives 2001.
        assertEquals(2002, wrong.code);
        assertEquals("密码错误", wrong.message);

        assertEquals(2001, login("13800009999", "123456").code);
    }

    /**
     * Asks for a code of type "1" for PHONE. The reply's check code id ties the code to the later
     * password change.
     */
    private static CallResult requestCode() {
        RequestBean<ReqCaptchaBody> request = new RequestBean<>();
        request.getHead().setPhoneNo(PHONE);
        ReqCaptchaBody body = new ReqCaptchaBody();
        body.setCheckCodeType("1");
        request.setBody(body);
        CallResult result = new CallResult();
        ReqServer.reqSMSVerifyCode(request, result);
        return result.await();
    }

    private static CallResult changePassword(String codeId, String code, String newPassword) {
        RequestBean<UpdatePasswordIn> request = new RequestBean<>();
        request.getHead().setPhoneNo(PHONE);
        UpdatePasswordIn in = new UpdatePasswordIn();
        in.setCheckCodeId(codeId);
        in.setCheckCode(code);
        // Passwords travel as MD5 hashes. The old password is the hash of an empty string, so the
        // change is allowed by the verification code alone.
        in.setOldPsw(MD5Util.getMD5String(""));
        in.setNewPsw(MD5Util.getMD5String(newPassword));
        request.setBody(in);
        CallResult result = new CallResult();
        ReqServer.reqUpdatePassword(request, result);
        return result.await();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void codeThenPasswordChangeLetsTheNewPasswordIn() {
        CallResult code = requestCode();
        assertTrue(code.ok);
        String codeId = ((RespCommonBean<RespCheckCode>) code.value).getBody().getCheckCodeId();

        // "00000x" never matches the issued code, so the server answers 1004 and the id stays
        // usable for the next attempt.
        CallResult wrongCode = changePassword(codeId, "00000x", "abcdef");
        assertEquals(1004, wrongCode.code);
        assertEquals("验证码错误", wrongCode.message);

        // lastCode reads the code the stub issued for this phone and id, which stands in for
        // reading the SMS.
        assertTrue(changePassword(codeId, servers.backend.lastCode(PHONE, codeId), "abcdef").ok);
        assertTrue(login(PHONE, "abcdef").ok);
        // After the change the old password is refused with the same 2002 as any wrong password.
        assertEquals(2002, login(PHONE, "123456").code);
    }

    @Test
    public void codesAreLimitedInFrequencyAndCount() {
        // The first request succeeds, and an immediate second one is refused with 1005 as too
        // frequent.
        assertTrue(requestCode().ok);
        assertEquals(1005, requestCode().code);
        // Each simulated minute allows one more code. Four more succeed, for five in total, and
        // the sixth after another minute is refused with 1006 as over the count.
        for (int i = 0; i < 4; i++) {
            servers.backend.minutePassed(PHONE);
            assertTrue(requestCode().ok);
        }
        servers.backend.minutePassed(PHONE);
        assertEquals(1006, requestCode().code);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fenceConfigurationComesAsPoints() {
        ElcoSureBean bean = new ElcoSureBean();
        bean.getBody().setSchoolId("1001");
        CallResult result = new CallResult();
        ReqServer.getEclosureConfigInfo(bean, result);

        String xml = ((RespCommonBean<EcloSureInfo>) result.await().value).getBody().getXml();
        // The fence comes back as XML that CommonUtils.parsePoints turns into a list; school 1001
        // has four points.
        assertEquals(4, CommonUtils.parsePoints(xml).size());

        // The same bean is reused with an unknown school id, which the server answers with 3001.
        bean.getBody().setSchoolId("9");
        CallResult unknown = new CallResult();
        ReqServer.getEclosureConfigInfo(bean, unknown);
        assertEquals(3001, unknown.await().code);
    }

    @Test
    public void trainingUploadIsAnsweredInXml() {
        UploadFileBean bean = new UploadFileBean();
        bean.getBody().setSchoolId("1001");
        bean.getBody().setTrainingData("AQIDBA==");
        CallResult result = new CallResult();
        // The upload is sent to the URL passed here. Its reply is an XML string rather than a
        // bean, so the code is read with parseResultCode.
        ReqServer.uploadFile(bean, result, servers.backend.base());

        assertEquals("0", CommonUtils.parseResultCode((String) result.await().value));
        // The backend keeps each accepted upload, so exactly one is stored after the first call.
        assertEquals(1, servers.backend.trainingUploads.size());

        // Empty training data is answered with result code "1002" inside the XML and is not
        // counted as an upload.
        bean.getBody().setTrainingData("");
        CallResult empty = new CallResult();
        ReqServer.uploadFile(bean, empty, servers.backend.base());
        assertEquals("1002", CommonUtils.parseResultCode((String) empty.await().value));
    }
}
