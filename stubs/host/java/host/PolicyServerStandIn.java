/*
 * Stand-in for the policy server (host side, tests and start): a small HTTPS server on 127.0.0.1
 * that answers check-policy-update (/api/v5 and /api/v1) from the policy versions it is given
 * (publish), and serves each version's content for download. Its key and self-signed certificate
 * are made at start with the JDK's keytool; trust() makes this JVM's HTTPS connections trust it.
 * The app finds it through the manifest's meta-data xui_server_domain (127.0.0.1:28443).
 */
package host;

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
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class PolicyServerStandIn {
    /** The port that the manifest's xui_server_domain names. */
    public static final int PORT = 28443;
    private static final char[] PASSWORD = "standin".toCharArray();

    private final Map<String, Policy> policies = new ConcurrentHashMap<>();
    /** The query parameters of every check request, in the order they came. */
    public final List<Map<String, String>> checks = new CopyOnWriteArrayList<>();
    public final AtomicInteger downloads = new AtomicInteger();
    /** Seconds the app may answer from its cache (accessInterval of the answers). */
    public volatile int accessInterval = 0;
    private HttpsServer server;
    private SSLContext sslContext;

    private static final class Policy {
        final long version;
        final String content;
        final String md5;

        Policy(long version, String content, String md5) {
            this.version = version;
            this.content = content;
            this.md5 = md5;
        }
    }

    /** Keeps a version of a policy (for one idx4, e.g. the year of the holiday rules). */
    public void publish(String policyId, String idx4, long version, String content) {
        publish(policyId, idx4, version, content, md5(content));
    }

    /** As publish, with the md5 the check answer names (a wrong one makes the download fail its check). */
    public void publish(String policyId, String idx4, long version, String content, String md5) {
        policies.put(policyId + "/" + idx4, new Policy(version, content, md5));
    }

    /** Forgets every version it was given. */
    public void clear() {
        policies.clear();
    }

    public static PolicyServerStandIn start() throws Exception {
        PolicyServerStandIn standIn = new PolicyServerStandIn();
        standIn.sslContext = makeContext();
        standIn.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        standIn.server.setHttpsConfigurator(new HttpsConfigurator(standIn.sslContext));
        standIn.server.createContext("/api/v5/check-policy-update", standIn::check);
        standIn.server.createContext("/api/v1/check-policy-update", standIn::check);
        standIn.server.createContext("/download/", standIn::download);
        standIn.server.start();
        return standIn;
    }

    /** Makes HTTPS connections of this JVM (the app's Volley stack among them) trust this server. */
    public void trust() {
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    public void stop() {
        server.stop(0);
    }

    private void check(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        checks.add(query);
        String policyId = query.get("policyId");
        String idx4 = query.getOrDefault("idx4", "");
        long version = parseLong(query.get("version"));
        Policy policy = policies.get(policyId + "/" + idx4);
        boolean hasUpdate = policy != null && policy.version > version;
        StringBuilder json = new StringBuilder();
        json.append("{\"status\":0,\"accessInterval\":").append(accessInterval)
                .append(",\"timestamp\":\"").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now()))
                .append("\",\"hasUpdate\":").append(hasUpdate);
        if (hasUpdate) {
            String url = "https://127.0.0.1:" + PORT + "/download/" + policyId + "/" + idx4 + "/" + policy.version;
            json.append(",\"data\":{\"policyId\":\"").append(policyId).append("\",\"url\":\"").append(url)
                    .append("\",\"md5\":\"").append(policy.md5).append("\",\"encrypted\":false,\"version\":")
                    .append(policy.version).append(",\"downloadCondition\":\"\"}");
        }
        json.append('}');
        answer(exchange, 200, "application/json; charset=utf-8", json.toString());
    }

    private void download(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        // /download/<policyId>/<idx4>/<version>
        Policy policy = parts.length == 5 ? policies.get(parts[2] + "/" + parts[3]) : null;
        if (policy == null || policy.version != parseLong(parts[4])) {
            answer(exchange, 404, "text/plain; charset=utf-8", "no such version");
            return;
        }
        downloads.incrementAndGet();
        answer(exchange, 200, "text/plain; charset=utf-8", policy.content);
    }

    private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String md5(String content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A key and self-signed certificate for 127.0.0.1, made with keytool, as server and trust context. */
    private static SSLContext makeContext() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("policy-server").toFile();
        File store = new File(dir, "server.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        List<String> command = new ArrayList<>(List.of(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(PASSWORD),
                "-keypass", new String(PASSWORD)));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        store.delete();
        dir.delete();
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("server", keys.getCertificate("server"));
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }
}
