/*
 * Stand-in for the cloud write endpoint (POST /app/inter/varSet), which relays writes to panels.
 * It is not that server: an HTTPS server on 127.0.0.1 that records the form fields of each write
 * (token, sn, varId, dataType, value) and answers {"code":"10000"} as UserModel reads a success,
 * or {"code":…,"desc":…} once told to fail. Its port takes CONNECT as an HTTP proxy does and
 * relays the tunnel to that server, whose certificate (made with the JDK's keytool) names the
 * host given: with the port as the JVM's proxy and trustInThisJvm(), the app's HTTPS calls reach it.
 */
package hosts;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CloudWriteStandIn {

    private final String hostName;
    private int port;
    private HttpsServer server;
    private ServerSocket proxySocket;
    private File trustFile;
    private final List<Map<String, String>> received = new ArrayList<>();
    private volatile String failureCode;
    private volatile String failureDesc;

    /**
     * @param hostName the host the code calls, put in the certificate
     * @param port     the proxy port to listen on (0: any free port; see {@link #getPort()})
     */
    public CloudWriteStandIn(String hostName, int port) {
        this.hostName = hostName;
        this.port = port;
    }

    public synchronized void start() throws IOException, GeneralSecurityException, InterruptedException {
        if (server != null) {
            return;
        }
        KeyStore keyStore = ConfigServerStandIn.makeKeyStore(hostName);
        trustFile = File.createTempFile("cloud-write-stand-in", ".p12");
        try (OutputStream out = new FileOutputStream(trustFile)) {
            keyStore.store(out, ConfigServerStandIn.STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, ConfigServerStandIn.STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/app/inter/varSet", this::handle);
        server.start();
        proxySocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        port = proxySocket.getLocalPort();
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    relay(proxySocket.accept());
                }
            } catch (IOException closed) {
                // stopped
            }
        }, "cloud-write-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized void stop() throws IOException {
        if (server != null) {
            server.stop(0);
            server = null;
            proxySocket.close();
            trustFile.delete();
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStoreType");
            System.clearProperty("javax.net.ssl.trustStorePassword");
        }
    }

    /** Makes the JVM's default trust (which OkHttp takes) trust this stand-in's certificate alone (call after start). */
    public void trustInThisJvm() {
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(ConfigServerStandIn.STORE_PASSWORD));
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
    }

    /** Answers a CONNECT and copies the tunnel's bytes both ways between the client and the HTTPS server. */
    private void relay(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String line;
        while ((line = ConfigServerStandIn.readLine(in)) != null && !line.isEmpty()) {
            // the request line and headers: any target leads to the HTTPS server
        }
        Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        for (Socket[] ends : new Socket[][]{{client, target}, {target, client}}) {
            Thread copier = new Thread(() -> {
                try (Socket from = ends[0]; Socket to = ends[1]) {
                    from.getInputStream().transferTo(to.getOutputStream());
                } catch (IOException ignored) {
                    // one end went away; closing both ends the other copier
                }
            }, "cloud-write-stand-in-relay");
            copier.setDaemon(true);
            copier.start();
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
