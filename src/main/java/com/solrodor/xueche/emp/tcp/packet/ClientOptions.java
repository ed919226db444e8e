package com.solrodor.xueche.emp.tcp.packet;

/**
 * Only address has a setter, so the other fields keep their initial values.
 */
public class ClientOptions{
    private String address;

    private int port;

    private int bufferSize = 128;

    private int flags = 0;

    private String token = "";

    public void setAddress(String address) {
        this.address = address;
    }


    public int getFlags() {
        return flags;
    }



    public int getPort() {
        return port;
    }

    /** 1 when a message is sent in several numbered chunks; messages here go in one. */
    public int getSubpackage() {
        return 0;
    }

    public int getPacketTotal() {
        return 0;
    }

}
