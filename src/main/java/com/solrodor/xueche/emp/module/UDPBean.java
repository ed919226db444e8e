/*
 * Bundles one UDP endpoint: a host address and three ports, for messages, data and voice, all kept
 * as Strings, with getters, setters and a toString that prints all four.
 */
package com.solrodor.xueche.emp.module;

import java.io.Serializable;

public class UDPBean  implements Serializable {

    private String  udpIp;
    /**
     * The ports are text. Nothing here checks that they are numeric or that they fall within 0 to
     * 65535.
     */
    private String  udpMsgPort;
    private String  udpDataPort;
    private String  udpVoicPort;

    public String getUdpVoicPort() {
        return udpVoicPort;
    }

    public void setUdpVoicPort(String udpVoicPort) {
        this.udpVoicPort = udpVoicPort;
    }

    public String getUdpDataPort() {
        return udpDataPort;
    }

    public void setUdpDataPort(String udpDataPort) {
        this.udpDataPort = udpDataPort;
    }

    public String getUdpMsgPort() {
        return udpMsgPort;
    }

    public void setUdpMsgPort(String udpMsgPort) {
        this.udpMsgPort = udpMsgPort;
    }

    public String getUdpIp() {
        return udpIp;
    }

    public void setUdpIp(String udpIp) {
        this.udpIp = udpIp;
    }

    @Override
    public String toString() {
        return "UDPBean{" +
                "udpIp='" + udpIp + '\'' +
                ", udpMsgPort='" + udpMsgPort + '\'' +
                ", udpDataPort='" + udpDataPort + '\'' +
                ", udpVoicPort='" + udpVoicPort + '\'' +
                '}';
    }
}
