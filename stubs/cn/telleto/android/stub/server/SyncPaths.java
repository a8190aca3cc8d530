package cn.telleto.android.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for scb/sync.php of the app's servers: the vocabulary book sync (action=syncScb, as
 * UrlFactory.syncUrl sends it) and its check (action=syncVerify, as UrlFactory.syncVerifyUrl sends
 * it), answered in plain JSON as SyncDataParser reads it. The user is the one whose session
 * (StubServer.sessions) the request's auth names, and the token must be SecureUtil.signSuffixed of
 * that auth. For each user the server keeps its books (id -> fields and entries) and its familiar
 * levels, and every sync answers with all it holds, so that another install of the same user gets
 * the books back. Ids from 1 to 2999999 but 1000 are plans, whose entries are the review progress
 * of a word; they are answered the same way, as SyncDataParser.syncCategory reads them.
 */
final class SyncPaths {

    /** Ids below this one are plans (but the default book); the ids of books lie above it. */
    static final int PLAN_LIMIT = 3000000;

    /** The default book that every client has under this id. */
    static final String DEFAULT_BOOK_ID = "1000";

    /** One book (or plan) of a user: its fields (name, nupdated_at, ver, deleted_at, ...) and entries (uwid -> value). */
    static final class Book {
        final Map<String, String> fields = new LinkedHashMap<String, String>();
        final Map<String, String> entries = new LinkedHashMap<String, String>();
    }

    /** uid -> book id -> book. */
    static final Map<String, Map<String, Book>> books = new ConcurrentHashMap<String, Map<String, Book>>();

    /** uid -> uwid -> "time|level", the familiar levels. */
    static final Map<String, Map<String, String>> familiars = new ConcurrentHashMap<String, Map<String, String>>();

    /** uid -> version of the familiar levels, raised on every change. */
    static final Map<String, Integer> memoVersions = new ConcurrentHashMap<String, Integer>();

    /** The next id the server gives to a book made on a client (which sends it with a negative id). */
    private static int nextBookId = PLAN_LIMIT + 1;

    static void register(Map<String, StubServer.Handler> paths) {
        paths.put("/scb/sync.php", SyncPaths::sync);
    }

    static synchronized byte[] sync(HttpExchange exchange, Map<String, String> p) throws Exception {
        String auth = p.get("auth");
        String uid = auth == null ? null : StubServer.sessions.get(auth);
        JSONObject answer = new JSONObject();
        if (uid == null || !StubServer.md5(auth + "sign-salt").equals(p.get("token")) || p.get("postdata") == null) {
            answer.put("scb", new JSONObject().put("status", "fail"));
            answer.put("memo", new JSONObject().put("status", "fail"));
            return StubServer.utf8(answer.toString());
        }
        JSONObject post = new JSONObject(p.get("postdata"));
        Map<String, Book> userBooks = books.computeIfAbsent(uid, k -> new LinkedHashMap<String, Book>());
        if ("syncVerify".equals(p.get("action"))) {
            answer.put("scb", status(verify(userBooks, post.optJSONObject("scb"))));
        } else if ("syncScb".equals(p.get("action"))) {
            answer.put("scb", status(syncBooks(userBooks, post.optJSONObject("scb"))));
            answer.put("memo", status(syncFamiliars(uid, post.optJSONObject("memo"))));
        } else {
            return null;
        }
        return StubServer.utf8(answer.toString());
    }

    /** status OK with the result, left out when empty (an empty result counts as a failure). */
    private static JSONObject status(JSONObject result) throws Exception {
        JSONObject block = new JSONObject().put("status", "OK");
        if (result.length() > 0) {
            block.put("result", result);
        }
        return block;
    }

    private static boolean isPlan(int id) {
        return id > 0 && id < PLAN_LIMIT && id != Integer.parseInt(DEFAULT_BOOK_ID);
    }

    /**
     * Applies the client's changes: a negative id is a new book, which gets a server id (answered
     * as scb_id under the client's id); the other fields (name, nupdated_at, deleted_at, ...) are
     * stored as sent; an entry "level|0" adds the word, "level|1" removes it (a plan's entry
     * "time|p,p,..." is kept with the days held before that it lacks, see mergeDays). Then answers
     * every book and plan of the user: its fields and entries (a book's uwid -> time added, or
     * "time|1" for a removed one), deleted ones with deleted_at only.
     */
    private static JSONObject syncBooks(Map<String, Book> userBooks, JSONObject scb) throws Exception {
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> clientIds = new LinkedHashMap<String, String>();
        if (scb != null) {
            for (Iterator<String> keys = scb.keys(); keys.hasNext();) {
                String key = keys.next();
                JSONObject in = scb.getJSONObject(key);
                String id = key;
                String deletedAt = in.optString("deleted_at");
                if (Integer.parseInt(key) < 0) {
                    if (deletedAt.length() > 0) {
                        continue;
                    }
                    id = String.valueOf(nextBookId++);
                    clientIds.put(id, key);
                }
                Book book = userBooks.computeIfAbsent(id, k -> new Book());
                if (deletedAt.length() == 0) {
                    book.fields.remove("deleted_at");
                }
                for (Iterator<String> names = in.keys(); names.hasNext();) {
                    String name = names.next();
                    String value = in.get(name).toString();
                    if (!name.matches("\\d+")) {
                        if (!"ver".equals(name)) {
                            book.fields.put(name, value);
                        }
                    } else if (isPlan(Integer.parseInt(id))) {
                        book.entries.put(name, mergeDays(book.entries.get(name), value));
                    } else if (value.endsWith("|1")) {
                        book.entries.put(name, now + "|1");
                    } else if (value.endsWith("|0")) {
                        String held = book.entries.get(name);
                        book.entries.put(name, held == null || held.contains("|") ? now : held);
                    }
                }
                book.fields.put("ver", String.valueOf(Integer.parseInt(book.fields.getOrDefault("ver", "0")) + 1));
            }
        }
        JSONObject result = new JSONObject();
        for (Map.Entry<String, Book> e : userBooks.entrySet()) {
            Book book = e.getValue();
            JSONObject out = new JSONObject();
            if (book.fields.containsKey("deleted_at")) {
                out.put("deleted_at", book.fields.get("deleted_at"));
            } else {
                for (Map.Entry<String, String> f : book.fields.entrySet()) {
                    out.put(f.getKey(), f.getValue());
                }
                for (Map.Entry<String, String> w : book.entries.entrySet()) {
                    out.put(w.getKey(), w.getValue());
                }
            }
            String clientId = clientIds.get(e.getKey());
            if (clientId != null) {
                out.put("scb_id", e.getKey());
            }
            result.put(clientId != null ? clientId : e.getKey(), out);
        }
        return result;
    }

    /**
     * A plan word's progress "time|p,p,..." (p = day << 3 | status) as the client sends it, which
     * holds only the days not synced yet: the days of held that value lacks are kept.
     */
    private static String mergeDays(String held, String value) {
        Map<Integer, String> days = new TreeMap<Integer, String>();
        String all = (held == null ? "" : held.substring(held.indexOf('|') + 1)) + "," + value.substring(value.indexOf('|') + 1);
        for (String p : all.split(",")) {
            if (p.matches("\\d+")) {
                days.put(Integer.parseInt(p) >> 3, p);
            }
        }
        return value.substring(0, value.indexOf('|') + 1) + String.join(",", days.values());
    }

    /**
     * The check: a book the server does not hold is answered deleted_at (the client then sends it
     * again as new); of a book it holds, each word of the client's uwids it lacks is answered
     * "0|0" (the client then sends that word again).
     */
    private static JSONObject verify(Map<String, Book> userBooks, JSONObject scb) throws Exception {
        JSONObject result = new JSONObject();
        if (scb == null) {
            return result;
        }
        for (Iterator<String> keys = scb.keys(); keys.hasNext();) {
            String key = keys.next();
            if (isPlan(Integer.parseInt(key))) {
                continue;
            }
            Book book = userBooks.get(key);
            JSONObject out = new JSONObject();
            if (book == null) {
                out.put("deleted_at", String.valueOf(System.currentTimeMillis() / 1000));
            } else {
                for (String uwid : scb.getJSONObject(key).optString("uwids").split("\\.")) {
                    if (uwid.length() > 0 && !book.entries.containsKey(uwid)) {
                        out.put(uwid, "0|0");
                    }
                }
            }
            if (out.length() > 0) {
                result.put(key, out);
            }
        }
        return result;
    }

    /** Stores the client's familiar levels ("level|count" -> "time|level") and answers all of them with the version. */
    private static JSONObject syncFamiliars(String uid, JSONObject memo) throws Exception {
        Map<String, String> levels = familiars.computeIfAbsent(uid, k -> new LinkedHashMap<String, String>());
        int version = memoVersions.getOrDefault(uid, 0);
        if (memo != null) {
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            for (Iterator<String> keys = memo.keys(); keys.hasNext();) {
                String uwid = keys.next();
                String value = memo.get(uwid).toString();
                if (uwid.matches("\\d+") && value.indexOf('|') > 0) {
                    levels.put(uwid, now + "|" + value.substring(0, value.indexOf('|')));
                    memoVersions.put(uid, version + 1);
                }
            }
        }
        JSONObject result = new JSONObject().put("ver", String.valueOf(memoVersions.getOrDefault(uid, 0)));
        for (Map.Entry<String, String> e : levels.entrySet()) {
            result.put(e.getKey(), e.getValue());
        }
        return result;
    }
}
