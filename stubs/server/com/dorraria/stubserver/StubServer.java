package com.dorraria.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A small working replacement of the app's server: http on 127.0.0.1:80 and https on
 * 127.0.0.1:443 (key store target/stub.jks), state in memory seeded from stubs/server/seed.json.
 * stubs/hosts points every host name the app uses at 127.0.0.1, the Qiniu storage's hosts too
 * ({@link Qiniu}), except the storage's download domains, served on 127.0.0.2:80. Codes that the
 * real server sends by SMS or e-mail are printed on the console and kept for {@link #lastCode(String)}.
 */
public class StubServer {

    static final String SEED = "stubs/server/seed.json";
    static final String KEY_STORE = "target/stub.jks";
    static final String KEY_PASSWORD = "changeit";

    private static StubServer running;

    /** the whole state; read it under {@code synchronized (server)} while the app is running */
    public final Data data;
    /** token → user id */
    final Map<String, Integer> tokens = new HashMap<>();
    /** phone or e-mail (lower case) → last code sent */
    final Map<String, String> codes = new HashMap<>();
    /** paths of the app's requests that came over plain http, not https */
    final Set<String> plainPaths = new HashSet<>();
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Api api;
    private final Qiniu qiniu;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;

    private StubServer(Data data) {
        this.data = data;
        this.api = new Api(this);
        this.qiniu = new Qiniu(data.qiniu);
    }

    /** Starts the server once per JVM (class loader); later calls return the running one. */
    public static synchronized StubServer start() {
        if (running != null) {
            return running;
        }
        try {
            StubServer s = new StubServer(Data.load(SEED));
            s.listen();
            running = s;
            return s;
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("[stub-server] cannot start: " + e, e);
        }
    }

    /** Stops the running server, if any (the next start() reads the seed again). */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.https.stop(0);
            try {
                running.qiniu.stop();
            } catch (IOException e) {
                System.out.println("[stub-server] " + e);
            }
            running.pool.shutdownNow();
            running = null;
        }
    }

    private void listen() throws IOException, java.security.GeneralSecurityException {
        if (!Files.exists(Paths.get(KEY_STORE))) {
            throw new IOException(KEY_STORE + " is missing (the build makes it with keytool)");
        }
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            ks.load(in, KEY_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, KEY_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetAddress local = InetAddress.getByName("127.0.0.1");
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(local, 80), 0);
        https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(pool);
        }
        http.start();
        try {
            https.start();
        } catch (RuntimeException e) {
            http.stop(0);
            throw e;
        }
        try {
            qiniu.listen(pool);
        } catch (IOException e) {
            http.stop(0);
            https.stop(0);
            throw e;
        }
        System.out.println("[stub-server] listening on 127.0.0.1:80 and :443, storage domains on "
                + Qiniu.DOMAINS_ADDRESS + ":80");
    }

    // ---- what tests read (the app cannot show it) ----

    /** the last SMS / e-mail code sent to a phone or e-mail, or null */
    public synchronized String lastCode(String account) {
        return account == null ? null : codes.get(account.trim().toLowerCase());
    }

    /** the user registered under a phone or e-mail, or null */
    public synchronized Data.User user(String account) {
        return data.userByAccount(account);
    }

    public synchronized Data.Order order(String serviceid) {
        return data.order(serviceid);
    }

    /** an enrolment / booking by its id, or null */
    public synchronized Data.Enrollment enrollment(int id) {
        for (Data.Enrollment e : data.enrollments) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    /** the content the Qiniu storage keeps under a key, or null */
    public byte[] storedFile(String key) {
        return qiniu.file(key);
    }

    /** whether a request to this path came over plain http */
    public synchronized boolean cameOverHttp(String path) {
        return plainPaths.contains(path);
    }

    /** whether a token issued at login/register is still valid */
    public synchronized boolean isTokenValid(String token) {
        return token != null && tokens.containsKey(token);
    }

    // ---- transport ----

    private void handle(HttpExchange ex) throws IOException {
        if (qiniu.handle(ex)) {
            return;
        }
        int httpStatus = 200;
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            String token = ex.getRequestHeaders().getFirst("token");
            if (token == null || token.isEmpty()) {
                token = params.get("token");
            }
            Object answer;
            synchronized (this) {
                if (!(ex instanceof HttpsExchange)) {
                    plainPaths.add(path);
                }
                answer = api.call(path, params, token);
            }
            if (answer == null) {
                httpStatus = 404;
                answer = Data.map("status", "404", "msg", "接口不存在");
            }
            body = gson.toJson(answer);
            System.out.println("[stub-server] " + ex.getRequestMethod() + " " + path + " -> "
                    + ((Map<?, ?>) answer).get("status"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            httpStatus = 500;
            body = gson.toJson(Data.map("status", "500", "msg", "服务器错误"));
        }
        send(ex, httpStatus, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
