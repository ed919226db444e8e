/*
 * Replacement of the bus peer (a UDP server that cannot be had here). It keeps the coach's
 * location packets and answers a position request with the positions of the students it holds
 * (stubs/data/seed.json): little-endian, each part followed by its XOR byte.
 */
package stubs.bus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BusPeer {
    private static final int HEAD = 12;

    private final JsonArray students;
    private DatagramSocket socket;
    /** The coach's reported positions: {longitude, latitude, direction}. */
    public final List<double[]> locations = new CopyOnWriteArrayList<>();
    public volatile int positionRequests;

    public BusPeer(JsonArray students) {
        this.students = students;
    }

    public BusPeer start() throws IOException {
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "bus-peer");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int port() {
        return socket.getLocalPort();
    }

    private void serve() {
        byte[] buffer = new byte[1024];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                if (data.length < HEAD + 1 || xor(data, 0, HEAD) != data[HEAD]) {
                    continue;
                }
                int length = u16(data, 10);
                if (length == 0) {
                    positionRequests++;
                    byte[] reply = positions(Arrays.copyOfRange(data, 2, 10));
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                } else if (data.length >= HEAD + 1 + length + 1 && length >= 10) {
                    int p = HEAD + 1;
                    locations.add(new double[] {i32(data, p) / 1e6, i32(data, p + 4) / 1e6, u16(data, p + 8) / 100.0});
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /** [00 00][schoolId][employeeId][12N][xor] + N x [stuId][lng x 1e6][lat x 1e6] + [xor]. */
    private byte[] positions(byte[] schoolAndEmployee) {
        ByteArrayOutputStream items = new ByteArrayOutputStream();
        for (JsonElement e : students) {
            JsonObject s = e.getAsJsonObject();
            le32(items, s.get("stuId").getAsLong());
            le32(items, Math.round(s.get("lng").getAsDouble() * 1e6));
            le32(items, Math.round(s.get("lat").getAsDouble() * 1e6));
        }
        byte[] body = items.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(0);
        out.write(schoolAndEmployee, 0, 8);
        out.write(body.length);
        out.write(body.length >> 8);
        byte[] head = out.toByteArray();
        out.write(xor(head, 0, head.length));
        out.write(body, 0, body.length);
        out.write(xor(body, 0, body.length));
        return out.toByteArray();
    }

    public void stop() {
        socket.close();
    }

    private static byte xor(byte[] data, int from, int length) {
        byte x = 0;
        for (int i = from; i < from + length; i++) {
            x ^= data[i];
        }
        return x;
    }

    private static int u16(byte[] d, int p) {
        return (d[p] & 0xff) | (d[p + 1] & 0xff) << 8;
    }

    private static int i32(byte[] d, int p) {
        return (d[p] & 0xff) | (d[p + 1] & 0xff) << 8 | (d[p + 2] & 0xff) << 16 | d[p + 3] << 24;
    }

    private static void le32(ByteArrayOutputStream out, long v) {
        out.write((int) v);
        out.write((int) (v >> 8));
        out.write((int) (v >> 16));
        out.write((int) (v >> 24));
    }
}
