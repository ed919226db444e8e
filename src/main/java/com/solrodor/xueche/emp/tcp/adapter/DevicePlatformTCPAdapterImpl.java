/*
 * Sends device platform messages over one shared TCP client. getInstance builds the adapter once,
 * giving it a TcpClient2 that uses DevicePlatformTCPCoder and a host and port read from system
 * properties, and every later caller gets that same adapter. The request methods pass their packet
 * and listener to the inherited Sender.send. The two conversion methods reuse the same client to
 * turn a packet into hex text, or bytes back into a packet.
 */
package com.solrodor.xueche.emp.tcp.adapter;

import com.solrodor.android.adtslibrary.a.Log2;
import com.solrodor.android.adtslibrary.b.Packet;
import com.solrodor.android.adtslibrary.b.a.ResponseListener;
import com.solrodor.android.adtslibrary.b.a.Sender;
import com.solrodor.android.adtslibrary.comm.client.tcp.TcpClient2;
import com.solrodor.xueche.emp.tcp.IDevicePlatformTCPAdapter;
import com.solrodor.xueche.emp.tcp.coder.DevicePlatformTCPCoder;
import com.solrodor.xueche.emp.tcp.packet.ConnectPacket;
import com.solrodor.xueche.emp.tcp.packet.message.DeviceResponse;
import com.solrodor.xueche.emp.tcp.packet.message.HeartBeatReq;
import com.solrodor.xueche.emp.tcp.packet.message.SubscribeReq;

/**
 * 设备管理平台TCP适配器
 */
public class DevicePlatformTCPAdapterImpl extends Sender implements IDevicePlatformTCPAdapter {
    /**
     * Single shared adapter, created lazily by getInstance.
     */
    private static volatile DevicePlatformTCPAdapterImpl instance;

    /**
     * 公共消息
     */
    @Override
    public void commonReq(ConnectPacket message, ResponseListener listener) throws Exception {
        send(message, listener);
    }

    /**
     * 心跳
     */
    @Override
    public void heartBeat(ResponseListener listener) throws Exception {
        // The heartbeat packet has no fields of its own, so a new one is built for each call, and
        // its header and options take the type 0000 from getMessageType.
        HeartBeatReq req = new HeartBeatReq();
        send(req, listener);
    }

    /**
     * 返回指令
     */
    @Override
    public void response(DeviceResponse message, ResponseListener listener) throws Exception {
        send(message, listener);
    }

    /**
     * 订阅设备
     */
    @Override
    public void subscribe(SubscribeReq message, ResponseListener listener) throws Exception {
        send(message, listener);
    }

    /**
     * 通过指令Hex获取TCPBytes
     */
    @Override
    public String getTcpBytesByHex(Packet packet) {
        // A null transport passes the cast and is caught by the check below, so either null case
        // returns null without throwing.
        TcpClient2 client = (TcpClient2) getTransport();
        if (client == null) {
            Log2.debug("DevicePlatformTCPAdapterImpl", "getTcpBytes client==null");
            return null;
        }
        if(packet == null) {
            Log2.debug("DevicePlatformTCPAdapterImpl", "getTcpBytesByHex packet==null");
            return null;
        }
        return client.encodeToHex(packet);
    }

    /**
     * 通过指令Bytes获取Packet
     */
    @Override
    public Packet getTcpPacketByBytes(byte[] bytes) {
        // The guards run in the same order as in getTcpBytesByHex, so when both the client and the
        // bytes are null, only the client message is logged.
        TcpClient2 client = (TcpClient2) getTransport();
        if (client == null) {
            Log2.debug("DevicePlatformTCPAdapterImpl", "getTcpPacketByBytes client==null");
            return null;
        }
        if(bytes == null) {
            Log2.debug("DevicePlatformTCPAdapterImpl", "getTcpPacketByBytes bytes==null");
            return null;
        }
        return client.decodePacket(bytes);
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * 获取单例，首次调用时创建并配置TCP传输
     *
     * @return DevicePlatformTCPAdapterImpl
     */
    public static DevicePlatformTCPAdapterImpl getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two first
        // callers from both building one. Coder, host, port and flag text are set in this block,
        // on first creation only, before the adapter is published.
        if (instance == null) {
            synchronized (DevicePlatformTCPAdapterImpl.class) {
                if (instance == null) {
                    DevicePlatformTCPAdapterImpl adapter = new DevicePlatformTCPAdapterImpl();
                    TcpClient2 transport = new TcpClient2();
                    transport.setHandler(new DevicePlatformTCPCoder());
                    // The settings emp.tcpHost and emp.tcpPort point it at another platform.
                    transport.setHost(System.getProperty("emp.tcpHost", "device-platform.example"));
                    // Integer.getInteger falls back to the default when the property is absent or
                    // is not a valid integer.
                    transport.setPort(Integer.getInteger("emp.tcpPort", 52001));

                    // Because instance is volatile, a thread that sees it non-null also sees the
                    // transport and flag text set on the lines above.
                    adapter.setTransport(transport);
                    adapter.setFlagText("true");
                    instance = adapter;
                }
            }
        }
        return instance;
    }
}
