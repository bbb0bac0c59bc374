// Replacement of the app's own API server, which can't be had here (see ApiServer).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.invalidToken;
import static apiserver.ApiServer.map;
import static apiserver.ApiServer.ok;

/**
 * API server stand-in: what the KPSP, nutrition and catalogue groups share - data files read with
 * whole numbers kept whole, the {"error":false,"data":{<key>:[rows],"last_updated":stamp}} replies
 * that the app fetches again "since" the stamp it kept, and the credential checks of calls that
 * send id_mom + app_token, or app_token alone with an id_child.
 */
final class Sync {

    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final Type MAP = new TypeToken<Map<String, Object>>() {}.getType();
    static final Type LIST = new TypeToken<List<Map<String, Object>>>() {}.getType();

    interface MomCall {
        Object handle(Req r, int mom) throws Exception;
    }

    interface ChildCall {
        Object handle(Req r, int mom, int child) throws Exception;
    }

    private Sync() {
    }

    /** The data file /apiserver/data/<name>.json, a JSON object. */
    static Map<String, Object> file(String name) {
        return GSON.fromJson(ApiServer.data(name), MAP);
    }

    /** JSON text that must be a list of objects (throws a RuntimeException otherwise, null included). */
    static List<Map<String, Object>> list(String json) {
        List<Map<String, Object>> l = GSON.fromJson(json, LIST);
        if (l == null) throw new IllegalArgumentException("no list");
        return l;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> rows(Map<String, Object> m, String key) {
        return (List<Map<String, Object>>) m.get(key);
    }

    /** {"error":false,"data":{...}} from alternating keys and values. */
    static Map<String, Object> data(Object... kv) {
        return ok("data", map(kv));
    }

    /**
     * Master data: the source's lists under their keys with its last_updated; the lists are empty
     * when the app's since stamp is already at or after it.
     */
    static ApiServer.Endpoint master(Map<String, Object> src, String... keys) {
        return r -> {
            String stamp = (String) src.get("last_updated");
            boolean current = since(r) != null && since(r).compareTo(stamp) >= 0;
            Map<String, Object> d = map("last_updated", stamp);
            for (String k : keys) d.put(k, current ? Collections.emptyList() : src.get(k));
            return ok("data", d);
        };
    }

    /** User rows changed at or after the app's since stamp (all without one), with the next stamp. */
    static Map<String, Object> changed(Req r, String key, List<Map<String, Object>> rows) {
        String since = since(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows)
            if (since == null || String.valueOf(row.get("updated_at")).compareTo(since) >= 0) out.add(row);
        return data(key, out, "last_updated", AccountEndpoints.now());
    }

    private static String since(Req r) {
        String s = r.s("since");
        return s == null || s.trim().isEmpty() || s.equals("null") ? null : s.trim();
    }

    /** Inserts the row (id null) or puts it into the stored row, stamped as changed now. */
    static Map<String, Object> save(Store st, String table, Integer id, Map<String, Object> row) {
        row.put("updated_at", AccountEndpoints.now());
        return id == null ? st.insert(table, row) : st.update(table, id, row);
    }

    /** Runs c with the mom of id_mom + app_token, or of app_token alone when no id_mom is sent. */
    static ApiServer.Endpoint mom(MomCall c) {
        return r -> {
            Map<String, Object> m = r.has("id_mom") || r.s("app_token") == null ? r.mom()
                    : r.server.store.first("moms", "app_token", r.s("app_token"));
            return m == null ? invalidToken() : c.handle(r, (Integer) m.get("id"));
        };
    }

    /** As mom(), for the mom's own child named by id_child. */
    static ApiServer.Endpoint child(ChildCall c) {
        return mom((r, mom) -> {
            Map<String, Object> ch = r.server.store.get("children", r.i("id_child", -1));
            return ch == null || !Integer.valueOf(mom).equals(ch.get("id_mom")) ? fail("Data anak tidak ditemukan")
                    : c.handle(r, mom, (Integer) ch.get("id"));
        });
    }
}
