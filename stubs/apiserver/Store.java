// Replacement of the app's own API server, which can't be had here (see ApiServer).
package apiserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * In-memory tables of the API server stand-in: rows are maps with an auto-increment Integer "id",
 * kept in insertion order. Lookups by key/value pairs compare values as text.
 */
public class Store {

    private final Map<String, Map<Integer, Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();

    private Map<Integer, Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Adds the row under the next id (set into the row) and answers the row. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        int id = seq.merge(table, 1, Integer::sum);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", id);
        r.putAll(row);
        r.put("id", id);
        table(table).put(id, r);
        return r;
    }

    public synchronized Map<String, Object> get(String table, int id) {
        return table(table).get(id);
    }

    /** Rows matching alternating key/value pairs (values compared as text; a null value matches a missing key). */
    public List<Map<String, Object>> find(String table, Object... kv) {
        return find(table, row -> matches(row, kv));
    }

    public synchronized List<Map<String, Object>> find(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(table).values()) if (p.test(r)) out.add(r);
        return out;
    }

    public Map<String, Object> first(String table, Object... kv) {
        List<Map<String, Object>> l = find(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Puts the changes into the stored row; answers the row, or null when there is none. */
    public synchronized Map<String, Object> update(String table, int id, Map<String, Object> changes) {
        Map<String, Object> r = table(table).get(id);
        if (r != null) {
            r.putAll(changes);
            r.put("id", id);
        }
        return r;
    }

    public synchronized boolean delete(String table, int id) {
        return table(table).remove(id) != null;
    }

    /** Deletes the rows matching alternating key/value pairs; answers how many. */
    public synchronized int delete(String table, Object... kv) {
        List<Map<String, Object>> l = find(table, kv);
        for (Map<String, Object> r : l) table(table).remove((Integer) r.get("id"));
        return l.size();
    }

    /** The rows of a list (e.g. a data file) matching alternating key/value pairs. */
    public static List<Map<String, Object>> filter(List<Map<String, Object>> rows, Object... kv) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) if (matches(r, kv)) out.add(r);
        return out;
    }

    public static Map<String, Object> firstOf(List<Map<String, Object>> rows, Object... kv) {
        List<Map<String, Object>> l = filter(rows, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    private static boolean matches(Map<String, Object> row, Object[] kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = row.get((String) kv[i]);
            Object want = kv[i + 1];
            if (want == null ? v != null : !Objects.equals(String.valueOf(want), v == null ? null : String.valueOf(v))) return false;
        }
        return true;
    }
}
