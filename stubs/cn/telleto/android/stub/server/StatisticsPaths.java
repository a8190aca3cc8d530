package cn.telleto.android.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the statistics server's path, tongji.php: it receives a client's usage events
 * (UploadCacheThread) and, with type=2, its log counters (LogUploadThread). The data of a request
 * whose token is SecureUtil.signSuffixed of its uid is kept under its cid and answered with status
 * OK, as both threads read it; any other request gets FAIL.
 */
public final class StatisticsPaths {

    /** cid -> the data of each upload of usage events ("event|time,..."), oldest first. */
    public static final Map<String, List<String>> events = new ConcurrentHashMap<String, List<String>>();

    /** cid -> the data of each upload of log counters ("date|type_name|count|message|time,..."), oldest first. */
    public static final Map<String, List<String>> logs = new ConcurrentHashMap<String, List<String>>();

    static void register(Map<String, StubServer.Handler> paths) {
        paths.put("/tongji.php", StatisticsPaths::tongji);
    }

    /** tongji.php: stored and OK for a signed request with a cid and data, else FAIL. */
    static byte[] tongji(HttpExchange exchange, Map<String, String> p) {
        String uid = p.get("uid");
        String cid = p.get("cid");
        String data = p.get("data");
        boolean ok = uid != null && StubServer.md5(uid + "sign-salt").equals(p.get("token")) && cid != null
                && data != null && !data.isEmpty();
        if (ok) {
            ("2".equals(p.get("type")) ? logs : events).computeIfAbsent(cid, k -> new CopyOnWriteArrayList<String>()).add(data);
        }
        return StubServer.utf8("{\"status\":\"" + (ok ? "OK" : "FAIL") + "\"}");
    }

    private StatisticsPaths() {
    }
}
