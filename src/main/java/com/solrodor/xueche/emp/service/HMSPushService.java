/*
 * Receives new HMS push tokens and passes each non-empty one to the EMClient chat SDK so its
 * server can reach this device.
 */
package com.solrodor.xueche.emp.service;

import com.huawei.hms.push.HmsMessageService;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;

public class HMSPushService extends HmsMessageService {

    @Override
    public void  onNewToken(String token){
        // A null or empty token is logged and not sent.
        if(token == null || token.equals("")){
            EMLog.e("HWHMSPush", "service register huawei hms push token fail!");
            return;
        }
        EMLog.d("HWHMSPush", "service register huawei hms push token success token:" + token);
        EMClient.getInstance().sendHMSPushTokenToServer(token);
    }
}
