package com.belrania.smarthouse;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Runs the server's stand-in, stubs/SmartHouseServer.java, as the README starts it, at the address
 * that the setting smarthouse.server gives the app (pom.xml sets it to a free port on this machine),
 * and reads and writes it as the app does.
 */
final class StandIn implements AutoCloseable {

    private static final String SERVER = System.getProperty("smarthouse.server");
    private final Process process;

    private StandIn() throws IOException {
        String java = System.getProperty("java.home") + "/bin/java";
        String port = String.valueOf(URI.create(SERVER).getPort());
        process = new ProcessBuilder(java, "stubs/SmartHouseServer.java", port).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.contains("listening")) {
            throw new IllegalStateException("the stand-in did not start: " + line);
        }
    }

    /** Starts an empty stand-in. */
    static StandIn start() throws IOException {
        return new StandIn();
    }

    /** Posts the form fields, name then value, to php/crud_object.php. */
    String post(String... fields) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + "php/crud_object.php").openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            return read(connection);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The reply of a GET endpoint, such as php/get_all_objects.php. */
    String get(String path) {
        try {
            return read((HttpURLConnection) new URL(SERVER + path).openConnection());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }

    /** Runs the main looper, where Volley delivers replies, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }

    /** The text of the TextView with this id below the view. */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
