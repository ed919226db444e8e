/*
 * Wraps server requests so their asynchronous results reach the caller as Handler messages. Each
 * method hands its request to ReqServer with a callback. On success it sends the result object as
 * msg.obj, using a what code specific to the request. On failure it sends the error text as obj
 * and the error code as arg1.
 */
package com.solrodor.xueche.emp.controller;

import android.os.Handler;
import android.os.Message;

import com.solrodor.xueche.emp.bean.GetDeductReq;
import com.solrodor.xueche.emp.bean.GetU3dStuInfoReq;
import com.solrodor.xueche.emp.d.ResultCallback;

public class ApiServerManager {


    /**
     * 获取当前扣款
     */
    public static void getDeduct(GetDeductReq mGetDeductInfoReq, final Handler handler) {
        ReqServer.reqGetDeduct(mGetDeductInfoReq, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                Message msg = handler.obtainMessage();
                // 96 marks a successful deduction result, with the response object in obj.
                msg.what = 96;
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailed(int code, String msgStr) {
                Message msg = handler.obtainMessage();
                // The failure code 97 is shared with getU3dStuInfo, so a handler cannot tell from
                // what alone which request failed.
                msg.what = 97;
                msg.obj = msgStr;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        });
    }

    public static void getU3dStuInfo(GetU3dStuInfoReq mGetU3dStuInfoReq, final Handler handler) {

        ReqServer.reqGetU3dStuInfo(mGetU3dStuInfoReq, new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                Message msg = handler.obtainMessage();
                // 98 marks a successful student-info result and distinguishes it from getDeduct's
                // 96.
                msg.what = 98;
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailed(int code, String msgStr) {
                Message msg = handler.obtainMessage();
                msg.what = 97;
                msg.obj = msgStr;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        });
    }




}
