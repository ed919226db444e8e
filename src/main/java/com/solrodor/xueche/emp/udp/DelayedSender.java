/*
 * Runnable that waits a set time, then sends one UDP datagram to a host and port from a fresh
 * socket and closes that socket afterwards.
 */
package com.solrodor.xueche.emp.udp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class DelayedSender implements Runnable {
    public static final String TAG = DelayedSender.class.getSimpleName();
    private int delayMs = 500;
    private byte[] data;
    private String host;
    private int port;

    public DelayedSender(String ip, int port, byte[] data, int delayMs) {
        this.host = ip;
        this.data = data;
        this.port = port;
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        try {
            // An interrupt during the wait is only printed, and the send still happens.
            Thread.sleep(this.delayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            InetAddress address = InetAddress.getByName(this.host);
            DatagramSocket socket = new DatagramSocket();
            // A null payload skips the send but still closes the socket; lookup and send errors
            // are printed, not thrown.
            if(this.data != null) {
                socket.send(new DatagramPacket(this.data, this.data.length, address, this.port));
            }
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
