package com.solrodor.xueche.emp.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solrodor.xueche.emp.module.JsonBean;

import billing.Billing;

/**
 * Runs the page's payments and reports each result to the page host's handler as message 20001
 * with the payment's result status ("9000" paid, "8000" pending, other failed).
 */
public class HandlerProvider {
    private static Handler handler;

    private HandlerProvider() {
    }

    public static HandlerProvider get(Activity activity, Handler pageHandler) {
        handler = pageHandler;
        return new HandlerProvider();
    }

    /** The handler of the page that paid last (the WeChat pay result goes there too). */
    public static Handler getHandler() {
        return handler;
    }

    /** Alipay. */
    public void payByAlipay(JsonBean order) {
        pay(Billing.ALIPAY, order);
    }

    /** The member card. */
    public void payByMemberCard(JsonBean order) {
        pay(Billing.MEMBER_CARD, order);
    }

    private void pay(final String channel, final JsonBean order) {
        final Handler target = handler;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status = Billing.pay(channel, order.getPayIndex());
                Message message = target.obtainMessage(20001, status);
                Bundle data = new Bundle();
                data.putSerializable("data", order);
                message.setData(data);
                target.sendMessage(message);
            }
        }, "payment").start();
    }
}
