/*
 * Keeps one shared manager that resends a subscription request every 30 seconds and routes the
 * packets that come back. subscribe swaps any running timer for a new one whose task hands the
 * request and the shared callback to the TCP adapter singleton, and stopTimer ends it. Each
 * response packet is handled on its own new thread, where a DeviceReport goes to
 * MyCallUnity.callU3d and then to the DataListener, if one is set.
 */
package com.solrodor.xueche.emp.subscription;

import android.util.Log;

import com.solrodor.android.adtslibrary.b.Packet;
import com.solrodor.android.adtslibrary.b.a.ResponseListener;
import com.solrodor.xueche.emp.bean.MyCallUnity;
import com.solrodor.xueche.emp.tcp.adapter.DevicePlatformTCPAdapterImpl;
import com.solrodor.xueche.emp.tcp.packet.message.DefaultReq;
import com.solrodor.xueche.emp.tcp.packet.message.DeviceReport;
import com.solrodor.xueche.emp.tcp.packet.message.DeviceReq;
import com.solrodor.xueche.emp.tcp.packet.message.SubscribeReq;

import java.util.Timer;
import java.util.TimerTask;

public class SubscriptionManager {

    private static SubscriptionManager instance = null;
    private Timer timer;
    /**
     * Read from the per-packet worker threads; when it is null, reports only go to callU3d.
     */
    private DataListener dataListener;

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * 停止订阅tcp定时器任务
     */
    public void stopTimer() {
        if (timer != null) {
            Log.e("mUnityPlayer", "init ******** " + "closeTimer" + " method ********");
            timer.cancel();
            // A cancelled Timer cannot take new tasks, so the field is cleared and subscribe
            // always builds a new one.
            timer = null;
        }
    }

    /**
     * 订阅，每30秒重新发送一次
     */
    public void subscribe(final SubscribeReq req) throws Exception {
        Log.e("mUnityPlayer", "init ******** " + "subscribu" + " method ********");
        // Repeated subscribe calls keep only the latest request running; without this the old
        // timer would go on sending its request too.
        stopTimer();
        timer = new Timer();
        // The first send runs at once, then every 30000 ms on the timer thread; an exception is
        // only printed, so later ticks still run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Log.e("mUnityPlayer", String.format("timer->>> deviceNo: %s", req.getDeviceNo()));
                    DevicePlatformTCPAdapterImpl.getInstance().subscribe(req, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 30 * 1000);
    }

    public interface DataListener {
        void onReceiveData(DeviceReport req);
    }

    ResponseListener callback = new ResponseListener() {

        Packet lastPacket = null;

        @Override
        public boolean onResponse(final Packet packet) {
            // A new thread per packet lets onResponse return at once, so packets finish in no
            // fixed order.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (packet != null) {
                        if (packet instanceof DefaultReq) {
                            Log.e("AAAAAA", "");
                        } else if (packet instanceof DeviceReport) {
                            DeviceReport req = (DeviceReport) packet;
                            MyCallUnity.callU3d(req, 0);

                            if (dataListener != null) {
                                dataListener.onReceiveData(req);
                            }
                        } else if (packet instanceof DeviceReq) {
                            DeviceReq req = (DeviceReq) packet;
                        }
                    }
                }
            }).start();
            return false;
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            Log.e("AAAAAA", "onError Exception ex: " + e.getMessage());
        }

        @Override
        public boolean needsResponse(Packet packet) {
            lastPacket = packet;
            return true;
        }
    };

    public static SubscriptionManager getInstance() {
        // Checked again inside the lock so that two first callers cannot each create an instance.
        if (instance == null) {
            synchronized (SubscriptionManager.class) {
                if (instance == null) {
                    instance = new SubscriptionManager();
                }
            }
        }
        return instance;
    }
}
