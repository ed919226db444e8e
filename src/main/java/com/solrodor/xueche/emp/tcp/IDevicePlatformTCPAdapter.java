/*
 * Declares what a device-platform TCP link offers: turning raw bytes into packets and packets back
 * into text, sending responses, heartbeats, subscriptions and generic requests whose replies come
 * through a listener, and closing the link.
 */
package com.solrodor.xueche.emp.tcp;

import com.solrodor.android.adtslibrary.b.Packet;
import com.solrodor.android.adtslibrary.b.a.ResponseListener;
import com.solrodor.xueche.emp.tcp.packet.ConnectPacket;
import com.solrodor.xueche.emp.tcp.packet.message.DeviceResponse;
import com.solrodor.xueche.emp.tcp.packet.message.SubscribeReq;

public interface IDevicePlatformTCPAdapter {
    Packet getTcpPacketByBytes(byte[] data);

    String getTcpBytesByHex(Packet packet);

    /**
     * The send methods declare Exception, so callers must handle a failed send as well as the
     * listener callback.
     */
    void response(DeviceResponse response, ResponseListener listener) throws Exception;

    void heartBeat(ResponseListener listener) throws Exception;

    void subscribe(SubscribeReq subscribeReq, ResponseListener listener) throws Exception;

    void commonReq(ConnectPacket connectPacket, ResponseListener listener) throws Exception;

    void close();
}
