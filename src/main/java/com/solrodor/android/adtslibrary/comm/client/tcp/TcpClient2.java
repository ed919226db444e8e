/*
 * Carries packets over TCP as a SocketClient. openSocket connects and keeps the socket's streams.
 * send encodes a packet through the handler into byte chunks and writes them in order; before
 * writing it registers the listener either as a pending request keyed by the packet (server-send
 * mode) or as the default listener. readBytes is polled for incoming data, and close releases the
 * streams and socket, dropping pending requests. encodeToHex and decodePacket use the handler
 * alone and never touch the socket.
 */
package com.solrodor.android.adtslibrary.comm.client.tcp;

import com.solrodor.android.adtslibrary.a.Log2;
import com.solrodor.android.adtslibrary.b.Packet;
import com.solrodor.android.adtslibrary.b.a.ResponseListener;
import com.solrodor.android.adtslibrary.utils.HexUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public class TcpClient2
        extends SocketClient {
    private int timeout = 3000;
    private Socket socket = null;
    private InputStream inputStream;
    private OutputStream outputStream;

    @Override
    public synchronized void send(Packet packet, ResponseListener listener) throws Exception {
        // With auto-connect, a missing socket is opened first. Otherwise the streams from the last
        // connection are used.
        if ((this.socket == null) && (getAutoConnect())) {
            connect();
        }
        if (listener != null) {
            // The listener is registered before any byte is written, so a quick reply can already
            // be matched. In non-server-send mode it replaces the previous default listener.
            boolean isAdd = listener.needsResponse(packet);
            Log2.debug("tcpSocket","write isAdd : " + isAdd);
            if (getServerSend()) {
                Log2.debug("tcpSocket","write getIsServerSend : " + getServerSend());
                if (isAdd) {
                    getPendingRequests().put(packet, new PendingRequest(listener));
                }
            } else if (isAdd) {
                setDefaultListener(listener);
            }
        }
        // The handler's encode result is cast to a list of byte arrays. The chunks are written in
        // list order.
        List<byte[]> bufs = (List) super.getHandler().encode(packet);
        if ((bufs != null) && (bufs.size() > 0)) {
            for (byte[] buf : bufs) {
                try {
                    Log2.error("tcpSocket","send bytes:" + HexUtils.toHex(buf));
                    this.outputStream.write(buf);
                    this.outputStream.flush();
                    // The 200 ms pause after each chunk happens inside this synchronized method.
                    // Other sends and close wait until every chunk is out.
                    Thread.sleep(200L);
                } catch (Exception e) {
                    // A failed write drops the socket, so the next send reconnects when
                    // auto-connect is on, and the caller is told.
                    if (this.socket != null) {
                        this.socket.close();
                        this.socket = null;
                    }
                    throw e;
                }
            }
        }
        // The trailer is written once, after all chunks. It is also written when encoding produced
        // no chunks.
        if (getTrailer() != null) {
            this.outputStream.write(getTrailer());
        }
    }

    @Override
    public synchronized void close() {
        Log2.info("tcpSocket","Client is closed to socket(" + getHost() + ":" + getPort() + "),local port(" + getLocalPort() + ")");
        // Requests still waiting for a reply are forgotten here, so their listeners get nothing
        // later.
        getPendingRequests().clear();
        // Each resource is closed in its own try, so a failure on one still lets the others close.
        try {
            if (this.inputStream != null) {
                this.inputStream.close();
            }
        } catch (IOException e) {
            Log2.info("tcpSocket",e.getMessage(), e);
        }
        try {
            if (this.outputStream != null) {
                this.outputStream.close();
            }
        } catch (IOException e) {
            Log2.warn("tcpSocket",e.getMessage(), e);
        }
        try {
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
        } catch (IOException e) {
            Log2.warn("tcpSocket",e.getMessage(), e);
        }
        // onClosed is fired even when nothing was open.
        if (getConnectionListener() != null) {
            getConnectionListener().onClosed();
        }
    }

    // Returns false when a socket is already open.
    @Override
    protected boolean openSocket() {
        if (this.socket != null) {
            return false;
        }
        this.socket = new Socket();
        InetSocketAddress socketAddress = new InetSocketAddress(getHost(), getPort());
        try {
            // The connect waits at most 60000 ms.
            this.socket.connect(socketAddress, 60000);
            if (getConnectionListener() != null) {
                getConnectionListener().onConnected();
            }
            this.inputStream = this.socket.getInputStream();
            this.outputStream = this.socket.getOutputStream();
        } catch (IOException ioe) {
            Log2.warn("tcpSocket","Client connect to socket(" + getHost() + ":" + getPort() + ") is failed", ioe);
            if (getConnectionListener() != null) {
                getConnectionListener().onError(ioe);
            }
            // On failure close() nulls the socket and fires onClosed after onError, and no
            // reader is started.
            close();
            return false;
        }
        Log2.info("tcpSocket","Client connected to socket(" + getHost() + ":" + getPort() + ")");
        return true;
    }

    @Override
    protected byte[] readBytes()
            throws IOException, InterruptedException {
        // Waits 200 ms, then reads what is already there, or waits for at least one byte. The end
        // of the stream throws, so the reader closes the client.
        Thread.sleep(200L);
        InputStream bis = this.inputStream;
        // The buffer is at least one byte long, so with nothing buffered, read blocks until data
        // arrives.
        byte[] data = new byte[Math.max(1, bis.available())];
        int res = bis.read(data);
        if (res == -1) {
            throw new EOFException("socket closed by the server");
        }
        byte[] rev = null;
        if (res < 1) {
            rev = null;
        } else {
            rev = new byte[res];
            // The result is trimmed to the count actually read, which can be less than the buffer
            // size.
            System.arraycopy(data, 0, rev, 0, res);
            Log2.error("tcpSocket","receive bytes:" + HexUtils.toHex(rev));
        }
        return rev;
    }

    public String encodeToHex(Packet packet) {
        String packedData = null;
        try {
            // Only the first encoded chunk is returned, as lowercase hex. It is null if encoding
            // fails or yields nothing.
            List<byte[]> bufs = (List) super.getHandler().encode(packet);
            if ((bufs != null) && (bufs.size() > 0)) {
                for (byte[] buf : bufs) {
                    Log2.error("tcpSocket", "send bytes getTcpBytesByHex:" + HexUtils.toHex(buf));
                    return HexUtils.toHex(buf);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log2.error("tcpSocket", "getTcpBytesByHex Exception:" + e.getMessage());
        }
        return packedData;
    }

    public Packet decodePacket(byte[] data) {
        Packet packet = null;
        try {
            Log2.error("tcpSocket","reivce bytes getPacketByBytes:" + HexUtils.toHex(data));
            // Only the first decoded packet is returned. It is null when decoding fails or yields
            // no packets.
            List<Packet> packs = getHandler().decode(data);
            if ((packs != null) && (packs.size() > 0)) {
                for (Packet pack : packs) {
                    return pack;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log2.error("tcpSocket", "getPacketByBytes Exception:" + e.getMessage());
        }
        return packet;
    }
}
