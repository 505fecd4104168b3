/*
 * Stand-in for the HMI panel (a device), as the viewer reaches it through the tunnel's local end:
 * a TCP server on 127.0.0.1, port 7600 unless told otherwise. It is not the panel's program: it
 * keeps variable values (given at start, written by `setvalue`, or set by the caller), a device
 * status and the HMI users' passwords, answers the viewer's JSON lines from that state in the text
 * form the viewer parses (`{ "key" : "value", … }`, sent without a line end), and records every
 * line it receives.
 */
package hosts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class PanelStandIn {

    /** The port of the tunnel's local end that the viewer connects to. */
    public static final int PORT = 7600;

    private final String sn;
    private int port;
    private final Map<Integer, String> values = new TreeMap<>();
    private final Map<String, String> userPasswords = new LinkedHashMap<>();
    private volatile int status = 2;
    private final List<String> received = new ArrayList<>();
    private final ReentrantLock receivedLock = new ReentrantLock();
    private final Condition lineReceived = receivedLock.newCondition();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    /**
     * @param sn     the panel's serial number, sent in every answer
     * @param port   the port to listen on (0: any free port; see {@link #getPort()})
     * @param values the starting values, varId → value
     */
    public PanelStandIn(String sn, int port, Map<Integer, String> values) {
        this.sn = sn;
        this.port = port;
        this.values.putAll(values);
    }

    /** Listens on 127.0.0.1; after {@link #stop()} it listens again on the same port. */
    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        port = server.getLocalPort();
        final ServerSocket listening = server;
        Thread acceptor = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    clients.add(client);
                    Thread reader = new Thread(() -> serve(client), "panel-stand-in-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "panel-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Closes the listening socket and every connection; the kept state and the record stay. */
    public synchronized void stop() {
        if (server == null) {
            return;
        }
        try {
            server.close();
        } catch (IOException ignored) {
        }
        server = null;
        for (Socket client : clients) {
            close(client);
        }
    }

    public int getPort() {
        return port;
    }

    /** Keeps a value and sends it to the connected viewers, as the panel does when a value changes. */
    public void setValue(int varId, String value) {
        synchronized (values) {
            values.put(varId, value);
        }
        Map<Integer, String> changed = new TreeMap<>();
        changed.put(varId, value);
        String message = valueList(changed);
        for (Socket client : clients) {
            send(client, message);
        }
    }

    public String getValue(int varId) {
        synchronized (values) {
            return values.get(varId);
        }
    }

    /** The device status sent with each SetPage answer; the viewer takes the users' passwords only at 2. */
    public void setStatus(int status) {
        this.status = status;
    }

    /** Keeps the password of the HMI user whose HmiUserPasswordSetting Id is userId, for `getupwd`. */
    public void setUserPassword(String userId, String password) {
        synchronized (userPasswords) {
            userPasswords.put(userId, password);
        }
    }

    /** Every line received so far, oldest first. */
    public List<String> getReceived() {
        receivedLock.lock();
        try {
            return new ArrayList<>(received);
        } finally {
            receivedLock.unlock();
        }
    }

    /**
     * Waits until a received line contains part (lines received before this call count too).
     *
     * @return the first such line, or null after timeoutMillis
     */
    public String awaitReceived(String part, long timeoutMillis) throws InterruptedException {
        long nanos = TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
        receivedLock.lock();
        try {
            while (true) {
                for (String line : received) {
                    if (line.contains(part)) {
                        return line;
                    }
                }
                if (nanos <= 0) {
                    return null;
                }
                nanos = lineReceived.awaitNanos(nanos);
            }
        } finally {
            receivedLock.unlock();
        }
    }

    private void serve(Socket client) {
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                receivedLock.lock();
                try {
                    received.add(line);
                    lineReceived.signalAll();
                } finally {
                    receivedLock.unlock();
                }
                answer(client, line);
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            close(client);
        }
    }

    private void answer(Socket client, String line) {
        JSONObject request;
        try {
            request = JSON.parseObject(line);
        } catch (RuntimeException e) {
            return;
        }
        if (request == null) {
            return;
        }
        String action = request.getString("action");
        if ("SetPage".equals(action)) {
            send(client, "{ \"sn\" : \"" + escape(sn) + "\", \"status\" : \"" + status + "\" }");
            Map<Integer, String> all;
            synchronized (values) {
                all = new TreeMap<>(values);
            }
            if (!all.isEmpty()) {
                send(client, valueList(all));
            }
        } else if ("setvalue".equals(action) && request.containsKey("id")) {
            setValue(request.getIntValue("id"), request.getString("value"));
        } else if ("getupwd".equals(action)) {
            String passwords;
            synchronized (userPasswords) {
                passwords = JSON.toJSONString(userPasswords);
            }
            send(client, "{ \"sn\" : \"" + escape(sn) + "\", \"userpwd\" : " + JSON.toJSONString(passwords) + " }");
        }
    }

    private String valueList(Map<Integer, String> items) {
        StringBuilder message = new StringBuilder("{ \"sn\" : \"").append(escape(sn)).append("\", \"list\" : [ ");
        String separator = "";
        for (Map.Entry<Integer, String> item : items.entrySet()) {
            message.append(separator).append("{ \"value\" : \"").append(escape(item.getValue()))
                    .append("\", \"varId\" : \"").append(item.getKey()).append("\" }");
            separator = ", ";
        }
        return message.append(" ] }").toString();
    }

    /** Quotes, backslashes, control and non-ASCII characters become \\uXXXX, which the viewer decodes. */
    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder escaped = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\' || c < 0x20 || c > 0x7e) {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    private void send(Socket client, String message) {
        try {
            OutputStream out = client.getOutputStream();
            synchronized (client) {
                out.write(message.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            close(client);
        }
    }

    private void close(Socket client) {
        clients.remove(client);
        try {
            client.close();
        } catch (IOException ignored) {
        }
    }
}
