/*
 * This file is a stand-in for the pay SDK's servers (the pay start URL with its pay API list, and
 * the pay pages): HTTP on loopback. The API list (actionurl, cp_actionurl, other_game_url,
 * alipay_callback_url, pay_start_url) is built from the addresses a run sets, or else points at
 * this server's own pages; the pay start URL answers it as JSON, as a page with
 * window.location.href='<list address>'; or as the list's address alone (setForm). Every other
 * path is a pay page showing the path, the query and the form it was sent.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class PayServer {

    public static final String START_PATH = "/sdk/paysdk_callback.aspx";
    public static final String LIST_PATH = "/sdk/apilist";

    private HttpServer server;
    private volatile String form = "json";
    private volatile String listAddress;
    private volatile String actionurl;
    private volatile String cpActionurl;
    private volatile String otherGameUrl;
    private volatile String alipayCallbackUrl;
    private volatile String payStartUrl;

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                answer(ex);
            }
        });
        server.start();
        return port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The address to give the SDK as its pay start URL. */
    public String startUrl() {
        return baseUrl() + START_PATH;
    }

    /** How the pay start URL answers: "json", "page" (a redirect script) or "address". */
    public void setForm(String form) {
        this.form = form;
    }

    /** Where the page or address form points (default: this server's JSON list). */
    public void setListAddress(String listAddress) {
        this.listAddress = listAddress;
    }

    /** The addresses of the API list; a null one stays this server's own page. */
    public void setApiList(String actionurl, String cpActionurl, String otherGameUrl,
                           String alipayCallbackUrl, String payStartUrl) {
        this.actionurl = actionurl;
        this.cpActionurl = cpActionurl;
        this.otherGameUrl = otherGameUrl;
        this.alipayCallbackUrl = alipayCallbackUrl;
        this.payStartUrl = payStartUrl;
    }

    /** The API list as JSON. */
    public String apiListJson() {
        String base = baseUrl();
        JsonObject o = new JsonObject();
        o.addProperty("actionurl", or(actionurl, base + "/sdk/index.aspx"));
        o.addProperty("cp_actionurl", or(cpActionurl, base + "/sdk/cp_index.aspx"));
        o.addProperty("other_game_url", or(otherGameUrl, base + "/sdk/other_game.aspx"));
        o.addProperty("alipay_callback_url", or(alipayCallbackUrl, base + "/sdk/alipay_callback.aspx"));
        o.addProperty("pay_start_url", or(payStartUrl, base + START_PATH));
        return o.toString();
    }

    private static String or(String value, String def) {
        return value != null ? value : def;
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body;
        String type = "text/html; charset=utf-8";
        if (START_PATH.equals(path) && !"json".equals(form)) {
            String address = or(listAddress, baseUrl() + LIST_PATH);
            if ("page".equals(form)) {
                body = "<html><head><script>window.location.href='" + address + "';</script></head></html>";
            } else {
                body = address;
                type = "text/plain; charset=utf-8";
            }
        } else if (START_PATH.equals(path) || LIST_PATH.equals(path)) {
            body = apiListJson();
            type = "application/json; charset=utf-8";
        } else {
            String query = ex.getRequestURI().getRawQuery();
            String sent = read(ex.getRequestBody());
            body = "<html><body><h1>Pay page " + escape(path) + "</h1><p>query: "
                    + escape(query == null ? "" : query) + "</p><p>form: " + escape(sent) + "</p></body></html>";
        }
        byte[] bytes = body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
