/*
 * Stand-in for the translation API that Translate.chineseToLocale calls (GET
 * /api/trans/vip/translate over HTTPS), reached when a cloud write fails with code 20003, 21001 or
 * 21002. It is not that service: an HTTPS server on 127.0.0.1 that records the query fields of each
 * request (q, from, to, appid, salt, sign) and answers {"trans_result":[{"src":q,"dst":…}]} with the
 * translation it was given for q, or q itself. Its certificate, made at start with the JDK's
 * keytool, names the host given; trustInThisJvm() makes HttpsURLConnection trust it.
 */
package hosts;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class TranslateStandIn {

    private static final char[] STORE_PASSWORD = "stand-in".toCharArray();

    private final String hostName;
    private int port;
    private HttpsServer server;
    private KeyStore keyStore;
    private final Map<String, String> translations = new HashMap<>();
    private final List<Map<String, String>> received = new ArrayList<>();

    /**
     * @param hostName the host name the code calls, put in the certificate
     * @param port     the port to listen on (0: any free port; see {@link #getPort()})
     */
    public TranslateStandIn(String hostName, int port) {
        this.hostName = hostName;
        this.port = port;
    }

    public synchronized void start() throws IOException, GeneralSecurityException, InterruptedException {
        if (server != null) {
            return;
        }
        if (keyStore == null) {
            keyStore = makeKeyStore();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        port = server.getAddress().getPort();
        server.createContext("/api/trans/vip/translate", this::handle);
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

    /** Makes HttpsURLConnection in this JVM trust this stand-in's certificate (call after start). */
    public void trustInThisJvm() throws GeneralSecurityException {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    /** Requests for src are answered with dst. */
    public void setTranslation(String src, String dst) {
        synchronized (translations) {
            translations.put(src, dst);
        }
    }

    /** The query fields of each request received so far, oldest first. */
    public List<Map<String, String>> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private KeyStore makeKeyStore() throws IOException, GeneralSecurityException, InterruptedException {
        File file = File.createTempFile("translate-stand-in", ".p12");
        file.delete();
        file.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stand-in",
                "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "2", "-dname", "CN=" + hostName,
                "-ext", "SAN=dns:" + hostName + ",ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", new String(STORE_PASSWORD))
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, STORE_PASSWORD);
        }
        file.delete();
        return store;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (!pair.isEmpty()) {
                    int equals = pair.indexOf('=');
                    String name = equals < 0 ? pair : pair.substring(0, equals);
                    String value = equals < 0 ? "" : pair.substring(equals + 1);
                    fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                            URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }
        synchronized (received) {
            received.add(fields);
        }
        String src = fields.getOrDefault("q", "");
        String dst;
        synchronized (translations) {
            dst = translations.getOrDefault(src, src);
        }
        JSONObject result = new JSONObject(true);
        result.put("src", src);
        result.put("dst", dst);
        JSONArray results = new JSONArray();
        results.add(result);
        JSONObject answer = new JSONObject(true);
        answer.put("from", fields.get("from"));
        answer.put("to", fields.get("to"));
        answer.put("trans_result", results);
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
