/*
 * Stand-in for the cloud write endpoint (POST /app/inter/varSet), which relays writes to panels.
 * It is not that server: an HTTP server on 127.0.0.1 that records the form fields of each write
 * (token, sn, varId, dataType, value) and answers {"code":"10000"} as UserModel reads a success,
 * or {"code":…,"desc":…} once told to fail.
 */
package hosts;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CloudWriteStandIn {

    private int port;
    private HttpServer server;
    private final List<Map<String, String>> received = new ArrayList<>();
    private volatile String failureCode;
    private volatile String failureDesc;

    /** @param port the port to listen on (0: any free port; see {@link #getPort()}) */
    public CloudWriteStandIn(int port) {
        this.port = port;
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        port = server.getAddress().getPort();
        server.createContext("/app/inter/varSet", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return port;
    }

    /** The following writes are answered {"code":code,"desc":desc}. */
    public void failWith(String code, String desc) {
        failureDesc = desc;
        failureCode = code;
    }

    /** The following writes are answered as a success again. */
    public void succeed() {
        failureCode = null;
    }

    /** The form fields of each write received so far, oldest first. */
    public List<Map<String, String>> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        synchronized (received) {
            received.add(fields);
        }
        JSONObject answer = new JSONObject(true);
        String code = failureCode;
        if (code == null) {
            answer.put("code", "10000");
        } else {
            answer.put("code", code);
            answer.put("desc", failureDesc);
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
