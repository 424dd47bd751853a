/*
 * REPLACEMENT SERVER (stand-in): the servers the project calls (the app's server, the GaltaFen
 * server and the lanrania server) can't be had here. This small HTTP server on 127.0.0.1 serves
 * the files of a data folder by request path (the query is not part of the file name) and records
 * every request it gets (method, path, query, body). A path that has no file answers 404.
 * "{server}" in a served file stands for this server's address (http://127.0.0.1:port), "{host}"
 * for its host and port alone (127.0.0.1:port).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StubServer {

    /** One request as the server got it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    private final HttpServer server;
    private final File root;
    private final List<Request> requests = new ArrayList<Request>();

    private StubServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port that serves the given folder. */
    public static StubServer start(File root) throws IOException {
        return new StubServer(root, 0);
    }

    /** The default data folder, stubs/data of the project. */
    public static File dataFolder() {
        return new File(System.getProperty("stubs.data", "stubs/data")).getAbsoluteFile();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public File root() {
        return root;
    }

    /** A copy of the requests got so far, oldest first. */
    public synchronized List<Request> requests() {
        return new ArrayList<Request>(requests);
    }

    /** The requests got so far whose path starts with the given prefix. */
    public synchronized List<Request> requests(String pathPrefix) {
        List<Request> found = new ArrayList<Request>();
        for (Request r : requests) {
            if (r.path.startsWith(pathPrefix)) {
                found.add(r);
            }
        }
        return found;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        synchronized (this) {
            requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body));
        }
        File file = new File(root, path);
        boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath());
        if (inside && file.isDirectory()) {
            file = new File(file, "index.html");
        }
        byte[] answer;
        int status;
        if (inside && file.isFile()) {
            answer = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1)
                    .replace("{server}", url()).replace("{host}", "127.0.0.1:" + port()).getBytes(StandardCharsets.ISO_8859_1);
            status = 200;
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        } else {
            answer = "not found".getBytes(StandardCharsets.UTF_8);
            status = 404;
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    /** Runs the server on its own: StubServer [data folder] [port]. */
    public static void main(String[] args) throws IOException {
        File root = args.length > 0 ? new File(args[0]) : dataFolder();
        StubServer s = new StubServer(root, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("serving " + root + " at " + s.url());
    }
}
