// Stand-in for the speed-test SDK's measuring server: a small HTTP server (JDK com.sun.net.httpserver)
// that the SDK stand-in (com.bradania.android.sdk.BradaniaSDK) times its ping, download and upload
// against. Run: java -cp target/classes speedtestserver.SpeedTestServer PORT
package speedtestserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Endpoints: GET /ping replies "pong"; GET /download?bytes=N replies N bytes; POST /upload reads and
 * drops the body and replies with its length in bytes.
 */
public class SpeedTestServer {
    private static final int CHUNK_BYTES = 64 * 1024;

    private final HttpServer server;
    private final ExecutorService executor;

    private SpeedTestServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /**
     * Starts on the loopback address; port 0 takes a free port.
     */
    public static SpeedTestServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ping", exchange -> reply(exchange, "pong"));
        server.createContext("/download", SpeedTestServer::download);
        server.createContext("/upload", SpeedTestServer::upload);
        ExecutorService executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return new SpeedTestServer(server, executor);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void download(HttpExchange exchange) throws IOException {
        long bytes = Long.parseLong(exchange.getRequestURI().getQuery().replace("bytes=", ""));
        exchange.sendResponseHeaders(200, bytes);
        byte[] chunk = new byte[CHUNK_BYTES];
        try (OutputStream out = exchange.getResponseBody()) {
            for (long left = bytes; left > 0; left -= chunk.length) {
                out.write(chunk, 0, (int) Math.min(chunk.length, left));
            }
        }
    }

    private static void upload(HttpExchange exchange) throws IOException {
        long count = 0;
        byte[] buffer = new byte[CHUNK_BYTES];
        try (InputStream in = exchange.getRequestBody()) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                count += n;
            }
        }
        reply(exchange, String.valueOf(count));
    }

    public static void main(String[] args) throws IOException {
        SpeedTestServer server = start(Integer.parseInt(args[0]));
        System.out.println("Speed-test server on http://127.0.0.1:" + server.getPort());
    }
}
