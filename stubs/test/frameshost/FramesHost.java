/*
 * Stand-in for the frames host (https://frames-host.example/photo_frames/), which can't be had
 * here: an HTTP server on 127.0.0.1 that serves the files of stubs/test/photo_frames under
 * /photo_frames/, frames.json with ${base} turned into its own address. The app reads the list's
 * address from the frames.url property, which start() sets.
 */
package frameshost;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FramesHost {

    private static final Path FOLDER = Paths.get("stubs/test/photo_frames");
    private static String base;

    /** Starts the host once and points the app at its frames.json; returns the host's address. */
    public static synchronized String start() throws IOException {
        if (base == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/photo_frames";
            server.createContext("/photo_frames/", exchange -> {
                String name = exchange.getRequestURI().getPath().substring("/photo_frames/".length());
                Path file = FOLDER.resolve(name);
                if (!Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] body = Files.readAllBytes(file);
                    if (name.endsWith(".json")) {
                        body = new String(body, StandardCharsets.UTF_8).replace("${base}", base)
                                .getBytes(StandardCharsets.UTF_8);
                    }
                    exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json" : "image/png");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            });
            server.start();
        }
        System.setProperty("frames.url", base + "/frames.json");
        return base;
    }
}
