/*
 * This file is a stand-in for the game's download host that UpdateService fetches the apk from
 * (downloadAppJNI's link). It serves, on loopback at an ephemeral port, the file a run gives it
 * at /<file name>, honouring "Range: bytes=N-" requests with 206 and the rest of the file, and
 * counts the requests and the ranges asked so a run can print them.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DownloadServer {

    private HttpServer http;
    private volatile byte[] content;
    private volatile String name;
    private final List<String> ranges = new ArrayList<>();

    public synchronized int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The file to serve; its address is url(). */
    public void setFile(java.io.File file) throws IOException {
        content = Files.readAllBytes(file.toPath());
        name = file.getName();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/" + name;
    }

    /** The Range header of each request so far ("" for none). */
    public synchronized List<String> ranges() {
        return new ArrayList<>(ranges);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = content;
        String range = ex.getRequestHeaders().getFirst("Range");
        synchronized (this) {
            ranges.add(range == null ? "" : range);
        }
        if (body == null || !ex.getRequestURI().getPath().equals("/" + name)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int from = 0;
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String spec = range.substring(6);
            from = Integer.parseInt(spec.substring(0, spec.indexOf('-')));
            if (from >= body.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        int length = body.length - from;
        ex.sendResponseHeaders(status, length == 0 ? -1 : length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, from, length);
        }
    }
}
