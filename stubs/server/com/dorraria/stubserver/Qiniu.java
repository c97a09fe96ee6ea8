/*
 * Imitates a Qiniu bucket held in memory. handle() answers the zone query on the UC host with the
 * four upload hosts, and stores form uploads on those hosts once the token's HMAC-SHA1 signature,
 * deadline and scope check out. listen() runs a plain socket server that returns kept files by key
 * to GET or HEAD on the download domains. Files live only in the map, shared under this object's
 * lock, so nothing outlasts the process.
 */
package com.dorraria.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.dorraria.stubserver.Data.map;
import static com.dorraria.stubserver.StubServer.readAll;
import static com.dorraria.stubserver.StubServer.send;

/**
 * The Qiniu storage bucket, answering the calls of the app's Qiniu SDK (qiniu-android-sdk 7.3.15):
 * the zone query {@code https://uc.qbox.me/v2/query?ak=..&bucket=..}, answered with the upload hosts
 * below (all mapped to this machine in stubs/hosts), and the form upload there ({@code POST /} over
 * http, multipart fields token, key, file) that keeps the file under its key. The bucket's domains
 * serve each kept file back as {@code http://<domain>/<key>}, the URLs the app builds. The app's keys
 * are absolute local paths, so those URLs read {@code http://<domain>//<path>}: the JDK's HttpServer
 * refuses a request target that starts with "//", so the domains have their own small server on
 * {@link #DOMAINS_ADDRESS} (stubs/hosts maps them there).
 */
class Qiniu {

    static final String UC_HOST = "uc.qbox.me";
    /** the zone's upload hosts, in the order the query names them: acc, src, old_acc, old_src */
    static final String[] UP_HOSTS = {"upload.qiniup.com", "up.qiniup.com", "upload.qbox.me", "up.qbox.me"};
    /** the bucket's download domains (photos, video and cover, avatar) */
    static final List<String> DOMAINS = Arrays.asList("images.example", "media-cdn.example", "cdn.app-server.example");
    static final String DOMAINS_ADDRESS = "127.0.0.2";

    private final Data.Qiniu account;
    private final Gson gson = new Gson();
    /** key → content */
    private final Map<String, byte[]> files = new HashMap<>();
    private ServerSocket domains;

    Qiniu(Data.Qiniu account) {
        this.account = account;
    }

    synchronized byte[] file(String key) {
        return files.get(key);
    }

    /** Serves the kept files on the domains' address, port 80, until {@link #stop()}. */
    void listen(ExecutorService pool) throws IOException {
        domains = new ServerSocket(80, 50, InetAddress.getByName(DOMAINS_ADDRESS));
        Thread accept = new Thread(() -> {
            while (!domains.isClosed()) {
                try {
                    Socket socket = domains.accept();
                    pool.execute(() -> serve(socket));
                } catch (IOException | RejectedExecutionException e) {
                    // closed: the server stops
                }
            }
        }, "stub-storage");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() throws IOException {
        domains.close();
    }

    /** one GET (or HEAD) of http://<domain>/<key>, answered and closed */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = String.valueOf(in.readLine()).split(" ");
            String host = "";
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                if (line.toLowerCase().startsWith("host:")) {
                    host = line.substring(5).trim().replaceFirst(":\\d+$", "").toLowerCase();
                }
            }
            String status = "400 Bad Request";
            String type = "application/json";
            byte[] body = "{\"error\":\"bad request\"}".getBytes(StandardCharsets.UTF_8);
            if (request.length == 3 && DOMAINS.contains(host) && request[0].matches("GET|HEAD")) {
                String path = URI.create("http://host" + request[1].replaceFirst("\\?.*", "")).getPath();
                byte[] content = file(path.isEmpty() ? "" : path.substring(1));
                if (content == null) {
                    status = "404 Not Found";
                    body = "{\"error\":\"Document not found\"}".getBytes(StandardCharsets.UTF_8);
                } else {
                    status = "200 OK";
                    type = URLConnection.guessContentTypeFromName(path);
                    type = type == null ? "application/octet-stream" : type;
                    body = content;
                }
            }
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (!request[0].equals("HEAD")) {
                out.write(body);
            }
            out.flush();
            System.out.println("[stub-server] qiniu " + request[0] + " " + host + (request.length > 1 ? request[1] : "")
                    + " -> " + status);
        } catch (IOException | RuntimeException e) {
            System.out.println("[stub-server] qiniu domains: " + e);
        }
    }

    /** Answers a call to one of the storage's hosts; false when the call is for another host. */
    boolean handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        String path = ex.getRequestURI().getPath();
        boolean get = "GET".equalsIgnoreCase(ex.getRequestMethod());
        if (host.equals(UC_HOST) && get && path.equals("/v2/query")) {
            Map<String, String> q = new HashMap<>();
            for (String pair : String.valueOf(ex.getRequestURI().getQuery()).split("&")) {
                int eq = pair.indexOf('=');
                q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
            if (!account.accessKey.equals(q.get("ak")) || !account.bucket.equals(q.get("bucket"))) {
                json(ex, 631, map("error", "no such bucket"));
            } else {
                Map<String, Object> up = new LinkedHashMap<>();
                String[] names = {"acc", "src", "old_acc", "old_src"};
                for (int i = 0; i < names.length; i++) {
                    up.put(names[i], map("main", new String[]{UP_HOSTS[i]}));
                }
                json(ex, 200, map("ttl", 86400, "up", up));
            }
        } else if (Arrays.asList(UP_HOSTS).contains(host) && !get && path.equals("/")) {
            upload(ex);
        } else {
            return false;
        }
        System.out.println("[stub-server] qiniu " + ex.getRequestMethod() + " " + host + path
                + " -> " + ex.getResponseCode());
        return true;
    }

    private void upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        Map<String, byte[]> form = b < 0 ? new HashMap<>()
                : multipart(readAll(ex.getRequestBody()), type.substring(b + 9).replace("\"", ""));
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
        byte[] content = form.get("file");
        String hash = content == null ? null : etag(content);
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash;
        String[] parts = token.split(":");
        JsonObject policy = null;
        if (parts.length == 3 && parts[0].equals(account.accessKey) && parts[1].equals(sign(parts[2]))) {
            policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (policy == null) {
            json(ex, 401, map("error", "bad token"));
        } else if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            json(ex, 401, map("error", "expired token"));
        } else if (content == null) {
            json(ex, 400, map("error", "file is empty"));
        } else {
            // Of the put policy, this code reads only scope and deadline. The Qiniu service also
            // applies other policy fields, such as returnBody or fsizeLimit, which this stub
            // ignores, so a success here always answers with just hash and key.
            String scope = policy.get("scope").getAsString();
            // "bucket" adds new keys only; "bucket:key" may only write, and overwrite, that key
            boolean overwrite = scope.equals(account.bucket + ":" + key);
            synchronized (this) {
                if (!overwrite && !scope.equals(account.bucket)) {
                    json(ex, 403, map("error", "key doesn't match with scope"));
                } else if (!overwrite && files.containsKey(key)) {
                    json(ex, 614, map("error", "file exists"));
                } else {
                    files.put(key, content);
                    json(ex, 200, map("hash", hash, "key", key));
                }
            }
        }
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(account.secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Qiniu's etag: SHA-1 of the content (0x16 prefix), or of its 4 MB blocks' SHA-1s (0x96 prefix) */
    static String etag(byte[] content) {
        try {
            int block = 4 * 1024 * 1024;
            byte[] digest;
            byte prefix;
            if (content.length <= block) {
                digest = MessageDigest.getInstance("SHA-1").digest(content);
                prefix = 0x16;
            } else {
                MessageDigest all = MessageDigest.getInstance("SHA-1");
                for (int off = 0; off < content.length; off += block) {
                    all.update(MessageDigest.getInstance("SHA-1")
                            .digest(Arrays.copyOfRange(content, off, Math.min(off + block, content.length))));
                }
                digest = all.digest();
                prefix = (byte) 0x96;
            }
            byte[] tag = new byte[digest.length + 1];
            tag[0] = prefix;
            System.arraycopy(digest, 0, tag, 1, digest.length);
            return Base64.getUrlEncoder().encodeToString(tag);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the fields of a multipart/form-data body, name → content */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> fields = new HashMap<>();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // the body starts with "--boundary"; seen as "\r\n--boundary" after a leading CRLF
        byte[] text = new byte[body.length + 2];
        text[0] = '\r';
        text[1] = '\n';
        System.arraycopy(body, 0, text, 2, body.length);
        int at = indexOf(text, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < text.length && text[start] == '-' && text[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(text, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(text, delimiter, Math.max(headersEnd, start));
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(text, start, headersEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                fields.put(name, Arrays.copyOfRange(text, headersEnd + 4, next));
            }
            at = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void json(HttpExchange ex, int status, Object answer) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        send(ex, status, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }
}
