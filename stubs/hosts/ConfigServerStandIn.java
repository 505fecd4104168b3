/*
 * Stand-in for the cloud config server that the viewer asks for a device's configuration
 * (GET /v1.0/si/screen/stateless/devices/getxdata?device_sn=<sn>) and the zip file its answer
 * names. It is not that server: a socket server on 127.0.0.1 serving the folder it is given,
 * which holds one <sn>.zip per device. The query answers
 * {"result":{"device_xdata_file_md5":<md5 of the zip>,"device_xdata_url":"https://<host>/xdata/<sn>.zip"}},
 * or 404 with no body for a device without a zip; the zip's URL answers its bytes. It also takes
 * CONNECT as an HTTP proxy does, then speaks TLS with a certificate made at start with the JDK's
 * keytool for the host names given: with proxy() as the JVM's proxy and trustInThisJvm(), the
 * HTTPS calls of this JVM reach it.
 */
package hosts;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class ConfigServerStandIn {

    static final char[] STORE_PASSWORD = "stand-in".toCharArray();
    private static final String INFO_PATH = "/v1.0/si/screen/stateless/devices/getxdata";

    private final File folder;
    private final String[] hostNames;
    private ServerSocket serverSocket;
    private KeyStore keyStore;
    private SSLContext tls;
    private final List<String> requests = new ArrayList<>();

    /**
     * @param folder    holds <sn>.zip for each device that has a configuration
     * @param hostNames the host names the code calls, put in the certificate; the zip URLs use
     *                  the first
     */
    public ConfigServerStandIn(File folder, String... hostNames) {
        this.folder = folder;
        this.hostNames = hostNames;
    }

    public synchronized void start() throws IOException, GeneralSecurityException, InterruptedException {
        if (serverSocket != null) {
            return;
        }
        keyStore = makeKeyStore(hostNames);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, STORE_PASSWORD);
        tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "config-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized void stop() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
            serverSocket = null;
        }
    }

    /** The HTTP proxy that leads to this stand-in. */
    public Proxy proxy() {
        return new Proxy(Proxy.Type.HTTP, serverSocket.getLocalSocketAddress());
    }

    /** Makes HttpsURLConnection in this JVM trust this stand-in's certificate (call after start). */
    public void trustInThisJvm() throws GeneralSecurityException {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    /** The path and query of each request received so far, oldest first. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void acceptLoop() {
        while (true) {
            Socket socket;
            try {
                ServerSocket server;
                synchronized (this) {
                    server = serverSocket;
                }
                if (server == null) {
                    return;
                }
                socket = server.accept();
            } catch (IOException e) {
                return;
            }
            Thread worker = new Thread(() -> {
                try (Socket s = socket) {
                    serve(s, true);
                } catch (IOException ignored) {
                    // the client went away
                }
            }, "config-stand-in-request");
            worker.setDaemon(true);
            worker.start();
        }
    }

    private void serve(Socket socket, boolean mayTunnel) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        if (requestLine == null) {
            return;
        }
        String header;
        while ((header = readLine(in)) != null && !header.isEmpty()) {
            // headers are not needed
        }
        String[] parts = requestLine.split(" ");
        OutputStream out = socket.getOutputStream();
        if (parts.length < 2) {
            respond(out, 400, "text/plain", new byte[0]);
        } else if (mayTunnel && "CONNECT".equals(parts[0])) {
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory()
                    .createSocket(socket, socket.getInetAddress().getHostAddress(), socket.getPort(), false)) {
                secure.setUseClientMode(false);
                serve(secure, false);
            }
        } else {
            handle(parts[1], out);
        }
    }

    private void handle(String target, OutputStream out) throws IOException {
        // An absolute target (a proxied plain-HTTP request) keeps only its path and query.
        int scheme = target.indexOf("://");
        if (scheme >= 0) {
            int slash = target.indexOf('/', scheme + 3);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        synchronized (requests) {
            requests.add(target);
        }
        int question = target.indexOf('?');
        String path = question < 0 ? target : target.substring(0, question);
        String query = question < 0 ? "" : target.substring(question + 1);
        if (INFO_PATH.equals(path)) {
            String sn = queryValue(query, "device_sn");
            File zip = zipOf(sn);
            if (zip == null) {
                respond(out, 404, "text/plain", new byte[0]);
                return;
            }
            JSONObject result = new JSONObject(true);
            result.put("device_xdata_file_md5", md5(zip));
            result.put("device_xdata_url", "https://" + hostNames[0] + "/xdata/" + sn + ".zip");
            JSONObject answer = new JSONObject(true);
            answer.put("result", result);
            respond(out, 200, "application/json; charset=utf-8",
                    answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/xdata/") && path.endsWith(".zip")) {
            File zip = zipOf(path.substring("/xdata/".length(), path.length() - ".zip".length()));
            if (zip == null) {
                respond(out, 404, "text/plain", new byte[0]);
            } else {
                respond(out, 200, "application/zip", Files.readAllBytes(zip.toPath()));
            }
        } else {
            respond(out, 404, "text/plain", new byte[0]);
        }
    }

    private File zipOf(String sn) {
        if (sn == null || sn.isEmpty() || sn.contains("/") || sn.contains("\\") || sn.startsWith(".")) {
            return null;
        }
        File zip = new File(folder, sn + ".zip");
        return zip.isFile() ? zip : null;
    }

    private static String queryValue(String query, String name) {
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && pair.substring(0, equals).equals(name)) {
                return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
        String reason = code == 200 ? "OK" : code == 404 ? "Not Found" : "Bad Request";
        String head = "HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** One line without its CRLF, read byte by byte so that nothing after it is consumed. */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** A PKCS12 store with a key and a certificate for the host names given (the CN is the first). */
    static KeyStore makeKeyStore(String... hostNames) throws IOException, GeneralSecurityException, InterruptedException {
        File file = File.createTempFile("config-stand-in", ".p12");
        file.delete();
        StringBuilder names = new StringBuilder();
        for (String host : hostNames) {
            names.append("dns:").append(host).append(',');
        }
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stand-in",
                "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "2", "-dname", "CN=" + hostNames[0],
                "-ext", "SAN=" + names + "ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", new String(STORE_PASSWORD))
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, STORE_PASSWORD);
            }
            return store;
        } finally {
            file.delete();
        }
    }
}
