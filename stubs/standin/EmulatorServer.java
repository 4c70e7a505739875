/*
 * This file is a stand-in for the emulator's player servers (the main and the reserve one) that
 * com.dh.emulatorsdk asks over HTTP: GET /OnlinePlayer lists the players online, POST /Session
 * (form PlayerID=..) answers that player's session. Both listen on loopback, each on its own
 * ephemeral port, and answer from the players a run gives each of them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class EmulatorServer {

    /** One server: its players (id -> session) and, when set, the plain-text notice it answers instead. */
    private static final class Side {
        final Map<Integer, String> sessions = new LinkedHashMap<>();
        String notice;
        HttpServer http;
    }

    private final Side main = new Side();
    private final Side reserve = new Side();

    /** Starts both servers; returns the main port. */
    public synchronized int start() throws IOException {
        listen(main);
        listen(reserve);
        return port();
    }

    public int port() {
        return main.http.getAddress().getPort();
    }

    public int reservePort() {
        return reserve.http.getAddress().getPort();
    }

    public synchronized void stop() {
        close(false);
        close(true);
    }

    /** Stops one of the two servers (its port then refuses connections). */
    public synchronized void close(boolean reserveSide) {
        Side side = reserveSide ? reserve : main;
        if (side.http != null) {
            side.http.stop(0);
        }
    }

    /** Puts a player online on the main or the reserve server with the session it answers. */
    public synchronized void addPlayer(boolean reserveSide, int id, String session) {
        (reserveSide ? reserve : main).sessions.put(id, session);
    }

    /** Makes a server answer every request with this plain text (e.g. a maintenance page); null ends it. */
    public synchronized void setNotice(boolean reserveSide, String notice) {
        (reserveSide ? reserve : main).notice = notice;
    }

    private void listen(final Side side) throws IOException {
        side.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        side.http.createContext("/OnlinePlayer", ex -> answer(ex, side, false));
        side.http.createContext("/Session", ex -> answer(ex, side, true));
        side.http.start();
    }

    private void answer(HttpExchange ex, Side side, boolean session) throws IOException {
        String body = readBody(ex.getRequestBody());
        int code = 200;
        String out;
        synchronized (this) {
            if (side.notice != null) {
                out = side.notice;
            } else if (session) {
                Integer id = playerId(body);
                String s = id == null ? null : side.sessions.get(id);
                if (s == null) {
                    code = 404;
                    out = "no such player";
                } else {
                    JsonObject o = new JsonObject();
                    o.addProperty("PlayerID", id);
                    o.addProperty("Session", s);
                    out = o.toString();
                }
            } else {
                JsonArray players = new JsonArray();
                for (Integer id : side.sessions.keySet()) {
                    JsonObject p = new JsonObject();
                    p.addProperty("id", id);
                    players.add(p);
                }
                JsonObject o = new JsonObject();
                o.addProperty("OnlineNum", players.size());
                o.add("Players", players);
                out = o.toString();
            }
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Integer playerId(String form) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "PlayerID".equals(pair.substring(0, eq))) {
                try {
                    return Integer.valueOf(URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim());
                } catch (NumberFormatException | IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
