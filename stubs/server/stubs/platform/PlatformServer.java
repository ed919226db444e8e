/*
 * Replacement of the vehicle device platform (a TCP server that cannot be had here). It speaks the
 * platform's frames (7E markers, 7D escaping, type | message id | length | 0 | serial | body):
 * a subscribe (0113) starts 0112 status reports of the vehicle, built from the track it holds in
 * stubs/data/seed.json; a heartbeat (0000) is answered with a heartbeat.
 */
package stubs.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformServer {
    static final int SUBSCRIBE = 0x0113, REPORT = 0x0112, HEARTBEAT = 0x0000;

    private final JsonObject vehicle;
    private final long reportIntervalMs;
    private ServerSocket server;
    private volatile boolean running;
    private int serial;
    /** Message ids received, in order. */
    public final List<Integer> received = new CopyOnWriteArrayList<>();

    public PlatformServer(JsonObject vehicle, long reportIntervalMs) {
        this.vehicle = vehicle;
        this.reportIntervalMs = reportIntervalMs;
    }

    public PlatformServer start() throws IOException {
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        running = true;
        Thread accept = new Thread(() -> {
            while (running) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> serve(socket), "platform-connection");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "platform-accept");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        running = false;
        server.close();
    }

    private void serve(Socket socket) {
        Thread reporter = null;
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            ByteArrayOutputStream frame = null;
            int b;
            while ((b = in.read()) >= 0) {
                if (b == 0x7E) {
                    if (frame != null && frame.size() > 0) {
                        byte[] inner = unescape(frame.toByteArray());
                        int messageId = inner.length >= 3 ? ((inner[1] & 0xff) << 8) | (inner[2] & 0xff) : -1;
                        received.add(messageId);
                        if (messageId == HEARTBEAT) {
                            send(out, HEARTBEAT, new byte[0]);
                        } else if (messageId == SUBSCRIBE && reporter == null) {
                            reporter = startReports(out);
                        }
                        frame = null;
                    } else {
                        frame = new ByteArrayOutputStream();
                    }
                } else if (frame != null) {
                    frame.write(b);
                }
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            if (reporter != null) {
                reporter.interrupt();
            }
        }
    }

    private Thread startReports(OutputStream out) {
        Thread t = new Thread(() -> {
            JsonArray track = vehicle.getAsJsonArray("track");
            long begin = System.currentTimeMillis();
            try {
                for (int i = 0; running; i = (i + 1) % track.size()) {
                    send(out, REPORT, report(track.get(i).getAsJsonObject(), begin, i));
                    Thread.sleep(reportIntervalMs);
                }
            } catch (IOException | InterruptedException e) {
                // subscriber gone
            }
        }, "platform-reports");
        t.setDaemon(true);
        t.start();
        return t;
    }

    private synchronized void send(OutputStream out, int messageId, byte[] body) throws IOException {
        ByteArrayOutputStream inner = new ByteArrayOutputStream();
        inner.write(0);
        inner.write(messageId >> 8);
        inner.write(messageId);
        inner.write(body.length >> 8);
        inner.write(body.length);
        inner.write(0);
        inner.write(serial >> 8);
        inner.write(serial++);
        inner.write(body);
        out.write(frame(inner.toByteArray()));
        out.flush();
    }

    static byte[] frame(byte[] inner) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7E);
        for (byte b : inner) {
            if (b == 0x7E) {
                out.write(0x7D);
                out.write(0x02);
            } else if (b == 0x7D) {
                out.write(0x7D);
                out.write(0x01);
            } else {
                out.write(b);
            }
        }
        out.write(0x7E);
        return out.toByteArray();
    }

    static byte[] unescape(byte[] escaped) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < escaped.length; i++) {
            if (escaped[i] == 0x7D && i + 1 < escaped.length) {
                out.write(escaped[++i] == 0x02 ? 0x7E : 0x7D);
            } else {
                out.write(escaped[i]);
            }
        }
        return out.toByteArray();
    }

    /** The 0112 body of one track point (big-endian; positions in BCD of degrees x 1e8). */
    byte[] report(JsonObject point, long beginMillis, int index) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        long now = System.currentTimeMillis() / 1000;
        body.write(point.get("subject").getAsInt());
        u32(body, now);
        u32(body, Long.parseLong(new SimpleDateFormat("MMddHHmmss").format(new Date(beginMillis))));
        body.write(point.get("gear").getAsInt() << 4);                  // B: gear in the high nibble
        body.write(0b0011_0001);                                          // C: gpsValid, doorClosed, powerOn
        body.write(0b0010_0001);                                          // D: online, brakeOn
        byte[] items = new byte[5];
        for (JsonElement item : point.getAsJsonArray("items")) {
            int bit = 2 * item.getAsInt() + 1;                            // pair 01: item in progress
            items[4 - bit / 8] |= (byte) (0x80 >> (bit % 8));
        }
        body.write(items, 0, 5);
        u16(body, 100);                                                   // terminal type 1
        u16(body, point.get("speed").getAsInt());
        bcd(body, point.get("lng").getAsDouble());
        bcd(body, point.get("lat").getAsDouble());
        u16(body, point.get("heading").getAsInt() * 100);
        u16(body, point.get("heading").getAsInt());
        u16(body, index * 10);                                            // odometer, 0.1 km
        u32(body, beginMillis / 1000);
        u32(body, now);
        body.write(80);                                                   // battery
        JsonObject base = vehicle.getAsJsonArray("track").get(0).getAsJsonObject();
        bcd(body, base.get("lng").getAsDouble());
        bcd(body, base.get("lat").getAsDouble());
        u32(body, Long.parseLong(vehicle.get("studentId").getAsString()));
        byte[] deviceNo = new byte[16];
        byte[] code = vehicle.get("vehicleCode").getAsString().getBytes(StandardCharsets.UTF_8);
        System.arraycopy(code, 0, deviceNo, 0, Math.min(16, code.length));
        body.write(deviceNo, 0, 16);
        List<Long> codes = new ArrayList<>();
        for (JsonElement c : point.getAsJsonArray("codes")) {
            codes.add(c.getAsLong());
        }
        body.write(codes.size());
        for (long c : codes) {
            u32(body, c);
        }
        byte[] scene = vehicle.get("scene").getAsString().getBytes(StandardCharsets.UTF_8);
        body.write(scene.length);
        body.write(scene, 0, scene.length);
        return body.toByteArray();
    }

    private static void u16(ByteArrayOutputStream out, int v) {
        out.write(v >> 8);
        out.write(v);
    }

    private static void u32(ByteArrayOutputStream out, long v) {
        out.write((int) (v >> 24));
        out.write((int) (v >> 16));
        out.write((int) (v >> 8));
        out.write((int) v);
    }

    /** 12 decimal digits of degrees x 1e8, two digits a byte. */
    private static void bcd(ByteArrayOutputStream out, double degrees) {
        String digits = String.format("%012d", Math.round(degrees * 1e8));
        for (int i = 0; i < 12; i += 2) {
            out.write(((digits.charAt(i) - '0') << 4) | (digits.charAt(i + 1) - '0'));
        }
    }
}
