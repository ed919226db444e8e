/*
 * Starts the replacements of the outside servers on this machine and points the app at them
 * through its settings (system properties read where the app defines each address).
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.backend.BackendServer;
import stubs.bus.BusPeer;
import stubs.platform.PlatformServer;

public final class Replacements {
    /** The settings the app reads. */
    public static final String BASE_HOST = "emp.baseHost", RTMP_HOST = "emp.rtmpHost",
            TCP_HOST = "emp.tcpHost", TCP_PORT = "emp.tcpPort";
    /** How often the platform replacement sends a vehicle report. */
    private static final long REPORT_INTERVAL_MS = 1000;

    private static Replacements running;

    public final BackendServer backend;
    public final PlatformServer platform;
    public final BusPeer bus;

    private Replacements(JsonObject seed) throws IOException {
        backend = new BackendServer(seed).start();
        platform = new PlatformServer(seed.getAsJsonArray("vehicles").get(0).getAsJsonObject(), REPORT_INTERVAL_MS).start();
        bus = new BusPeer(seed.getAsJsonArray("busStudents")).start();
        backend.udpPort = bus.port();
        System.setProperty(TCP_HOST, "127.0.0.1");
        System.setProperty(TCP_PORT, String.valueOf(platform.port()));
        System.setProperty(BASE_HOST, backend.base());
        System.setProperty(RTMP_HOST, backend.base());
    }

    /** The running replacements, started once per class loader. */
    public static synchronized Replacements start() {
        if (running == null) {
            try {
                String seed = new String(Files.readAllBytes(Paths.get("stubs/data/seed.json")), StandardCharsets.UTF_8);
                running = new Replacements(JsonParser.parseString(seed).getAsJsonObject());
                // -DlatestVersion=V: the backend offers app version V (an update at launch)
                running.backend.latestAppVersion = System.getProperty("latestVersion", running.backend.latestAppVersion);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    /** Every replacement back to its seed data. */
    public void reset() {
        backend.reset();
        backend.udpPort = bus.port();
        bus.locations.clear();
        platform.received.clear();
    }
}
