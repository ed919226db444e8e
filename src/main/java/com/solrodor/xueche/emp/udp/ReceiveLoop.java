/*
 * Runnable that repeatedly sends the current request over a connected UDP socket and posts each
 * reply to a Handler. Every round sleeps intervalMs, sends the request, then waits up to 5 seconds
 * for one datagram of at most 1024 bytes. The reply payload goes out as a Message with what set to
 * 1003. Any failure, including a receive timeout, closes and rebuilds the socket and the loop goes
 * on until stop clears running.
 */
package com.solrodor.xueche.emp.udp;

import android.os.Handler;
import android.os.Message;

import com.solrodor.xueche.emp.utils.DataTypeUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class ReceiveLoop implements Runnable {
    public static final String TAG = ReceiveLoop.class.getSimpleName();
    private Handler handler;
    private byte[] request;
    private String host;
    private int port;
    private int intervalMs = 500;
    private DatagramSocket socket;
    /**
     * Volatile so that a stop call from another thread ends the loop at its next check.
     */
    private volatile boolean running = true;

    public ReceiveLoop(String host, int port, Handler handler, byte[] request, int intervalMs) {
        this.handler = handler;
        this.request = request;
        this.host = host;
        this.port = port;
        this.intervalMs = intervalMs;

        try {
            this.socket = new DatagramSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void run() {
        try {
            InetAddress address = InetAddress.getByName(this.host);
            this.socket.connect(address, this.port);
        } catch (Exception e) {
            e.printStackTrace();
        }

        while(this.running) {
            try {
                Thread.sleep(this.intervalMs);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // With no request the loop only sleeps, so setRequest can start or change polling
                // without restarting the thread.
                if(this.request != null) {
                    byte[] requestBytes = this.request;
                    DatagramPacket sendPacket = new DatagramPacket(requestBytes, this.request.length);
                    this.socket.setSoTimeout(5000);
                    this.socket.send(sendPacket);
                    byte[] recv_buf = new byte[1024];
                    DatagramPacket packet = new DatagramPacket(recv_buf, recv_buf.length);
                    this.socket.receive(packet);
                    // A datagram longer than the 1024-byte buffer is cut short, and only the
                    // received length is passed to copyPayload.
                    byte[] data = DataTypeUtil.copyPayload(packet.getData(), packet.getLength());
                    Message message = new Message();
                    message.obj = data;
                    message.what = 1003;
                    this.handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Closing the socket in stop makes a blocked receive throw, and this check then
                // leaves the loop instead of reconnecting.
                if (!this.running) {
                    break;
                }

                // 出错后重建连接
                try {
                    this.socket.close();
                    this.socket = new DatagramSocket();
                    InetAddress address = InetAddress.getByName(this.host);
                    this.socket.connect(address, this.port);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    public void stop() {
        this.running = false;
        this.socket.close();
    }

    public void setRequest(byte[] request) {
        this.request = request;
    }
}
