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

public final class Replacements {
    /** The settings the app reads. */
    public static final String BASE_HOST = "emp.baseHost", RTMP_HOST = "emp.rtmpHost";

    private static Replacements running;

    public final BackendServer backend;

    private Replacements(JsonObject seed) throws IOException {
        backend = new BackendServer(seed).start();
        System.setProperty(BASE_HOST, backend.base());
        System.setProperty(RTMP_HOST, backend.base());
    }

    /** The running replacements, started once per class loader. */
    public static synchronized Replacements start() {
        if (running == null) {
            try {
                String seed = new String(Files.readAllBytes(Paths.get("stubs/data/seed.json")), StandardCharsets.UTF_8);
                running = new Replacements(JsonParser.parseString(seed).getAsJsonObject());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    /** Every replacement back to its seed data. */
    public void reset() {
        backend.reset();
    }
}
