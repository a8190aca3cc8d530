package cn.telleto.android.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the app's own servers (capi., api., passport., audio., client.lexicon.example;
 * passport., m., stats., dl.wordbook.example; api.bookstore.example; downloads.example, ...): one
 * HTTP server on 127.0.0.1 port 80, which stubs/hosts (given to the JVM as -Djdk.net.hosts.file)
 * names for every host of the code. PATHS maps each path the code calls to its handler; an answer
 * is computed from the request and from what the server stored, in the form the app's parsers
 * read, and encoded as SecureUtil decodes it where the code decodes it. Unknown paths answer 404.
 */
public final class StubServer {

    /** Answers one request: the body of a 200 reply, or null for 404. */
    public interface Handler {
        byte[] answer(HttpExchange exchange, Map<String, String> params) throws Exception;
    }

    /** path -> handler; later paths are added here. */
    public static final Map<String, Handler> PATHS = new HashMap<String, Handler>();

    /** The version update.php offers; a client with an older one is told of it. */
    public static volatile String currentVersion = "1.0";

    /**
     * What update.php sends beside the version, none of it while empty: the notice's text; the log
     * switch (islog, "OK" or "FAIL") and the types of log to send; the new version's download url
     * and description lines.
     */
    public static volatile String notice = "";
    public static volatile String logSwitch = "";
    public static volatile String logType = "";
    public static volatile String updateUrl = "";
    public static volatile String[] updateDesc = {};

    /** Where the update package is served when updateUrl is empty: SettingActivity's default. */
    static final String PACKAGE_PATH = "/phone/files/wjs_sc32.apk";

    /** cid -> time (ms) the server first saw that client: the start of its trial term. */
    public static final Map<String, Long> clients = new ConcurrentHashMap<String, Long>();

    /** auth -> uid of each session the passport gave out; the session check accepts only these. */
    public static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

    /** The trial term from the first contact, and the lookups a day inside and outside it. */
    static final long TRIAL_MILLIS = 30L * 24 * 3600 * 1000;
    static final int LOOKUPS_IN_TERM = 30;
    static final int LOOKUPS_OUT_OF_TERM = 5;

    static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    private static HttpServer server;
    private static ExecutorService executor;

    static {
        PATHS.put("/getcid.php", StubServer::getCid);
        PATHS.put("/update.php", StubServer::update);
        PATHS.put("/dict/search.php", StubServer::search);
        PATHS.put(PACKAGE_PATH, StubServer::updatePackage);
        PackagePaths.register(PATHS);
        SyncPaths.register(PATHS);
        PurchasePaths.register(PATHS);
        PassportPaths.register(PATHS);
        LookupPaths.register(PATHS);
        SettingPaths.register(PATHS);
        StatisticsPaths.register(PATHS);
    }

    /** Starts the server; does nothing when it already runs. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", StubServer::dispatch);
        server.start();
    }

    /** Stops the server and forgets what it stored; does nothing when it is not running. */
    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
        clients.clear();
        sessions.clear();
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        int status = 404;
        byte[] body = new byte[0];
        try {
            String path = exchange.getRequestURI().getPath();
            Handler handler = PATHS.get(path);
            if (handler == null && !updateUrl.isEmpty() && path.equals(URI.create(updateUrl).getPath())) {
                handler = StubServer::updatePackage;
            }
            if (handler != null) {
                byte[] answer = handler.answer(exchange, params(exchange));
                if (answer != null) {
                    status = 200;
                    body = answer;
                }
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The query's and the form body's parameters, decoded. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        parseForm(body.toString(StandardCharsets.ISO_8859_1), params);
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** getcid.php: a new client id made from the request, remembered with the time of this first contact. */
    static byte[] getCid(HttpExchange exchange, Map<String, String> p) {
        String cid = md5(p.get("ref") + "|" + p.get("mod") + "|" + p.get("aver") + "|" + p.get("token") + "|" + p.get("LT")
                + "|" + clients.size()).substring(0, 16);
        clients.put(cid, System.currentTimeMillis());
        return utf8(XML_HEAD + "<root><cid>" + cid + "</cid></root>");
    }

    /**
     * update.php: the server time, the notice and the log switch that are set, and either uptodate
     * with a message to the user (the client's version is not older than currentVersion) or
     * newversion with currentVersion and its url and description, as DictHomeParser reads them.
     */
    static byte[] update(HttpExchange exchange, Map<String, String> p) {
        StringBuilder xml = new StringBuilder(XML_HEAD).append("<root><servertime>")
                .append(System.currentTimeMillis() / 1000).append("</servertime>");
        if (!notice.isEmpty()) {
            xml.append("<notice><text>").append(notice).append("</text></notice>");
        }
        if (!logSwitch.isEmpty()) {
            xml.append("<islog>").append(logSwitch).append("</islog><logtype>").append(logType).append("</logtype>");
        }
        if (compareVersions(p.get("version"), currentVersion) < 0) {
            xml.append("<newversion><version>").append(currentVersion).append("</version>");
            if (!updateUrl.isEmpty()) {
                xml.append("<url>").append(updateUrl).append("</url>");
            }
            xml.append("<desc>");
            for (String item : updateDesc) {
                xml.append("<item>").append(item).append("</item>");
            }
            xml.append("</desc></newversion>");
        } else {
            xml.append("<uptodate>Version ").append(currentVersion).append(" is the newest version.</uptodate>");
        }
        return utf8(xml.append("</root>").toString());
    }

    /** The update package: a small file made here (not an installable app) naming currentVersion. */
    static byte[] updatePackage(HttpExchange exchange, Map<String, String> p) {
        return utf8(("Stand-in update package, version " + currentVersion + "\n").repeat(500));
    }

    /** Compares dotted versions part by part as numbers; a missing version is the oldest. */
    static int compareVersions(String a, String b) {
        if (a == null || a.isEmpty()) {
            return -1;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parseNumber(x[i]) : 0, i < y.length ? parseNumber(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parseNumber(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * dict/search.php, encoded as SecureUtil decodes it: q=session checks the auth against the
     * sessions held (status 0 valid, 2 expired); q=abacus, or the word of a lookup, gives the
     * client's trial term from its first contact, the server time and the daily lookups. Both echo
     * the request's sn.
     */
    static byte[] search(HttpExchange exchange, Map<String, String> p) throws IOException {
        String q = p.get("q");
        long now = System.currentTimeMillis();
        StringBuilder json = new StringBuilder("{\"sn\":\"").append(p.get("sn")).append('"');
        if ("session".equals(q) && "service".equals(p.get("check"))) {
            String auth = p.get("auth");
            json.append(",\"status\":\"").append(auth != null && sessions.containsKey(auth) ? "0" : "2").append('"');
        } else if (q != null && !q.isEmpty()) {
            String cid = p.get("cid");
            long start = cid == null ? now : clients.computeIfAbsent(cid, k -> now);
            json.append(",\"starttime\":\"").append(start / 1000)
                    .append("\",\"endtime\":\"").append((start + TRIAL_MILLIS) / 1000)
                    .append("\",\"servertime\":\"").append(now / 1000)
                    .append("\",\"exp_in_day_count\":\"").append(LOOKUPS_IN_TERM)
                    .append("\",\"exp_out_day_count\":\"").append(LOOKUPS_OUT_OF_TERM).append('"');
        } else {
            return null;
        }
        return encode(json.append('}').toString());
    }

    /**
     * The inverse of SecureUtil.decryptBytesToString: the UTF-8 text gzipped, each byte then XORed
     * with the ASCII bytes of "wjs_sc32" in turn.
     */
    static byte[] encode(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(utf8(text));
        gzip.close();
        byte[] data = bytes.toByteArray();
        byte[] key = utf8("wjs_sc32");
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key[i % key.length];
        }
        return data;
    }

    static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(utf8(text))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private StubServer() {
    }
}
