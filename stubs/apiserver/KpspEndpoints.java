// Replacement of the app's own API server, which can't be had here (see ApiServer).
package apiserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.map;

/**
 * API server stand-in: development screening (KPSP / Denver). Master data from data files: tasks
 * (kpsp_gugus_tugas), the tasks of each month and kind derived from the months in their nilai,
 * score remarks and stimulation advice. Each child's answers are stored per month and kind
 * ("child_denver") and kept as history ("child_denver_history").
 */
class KpspEndpoints {

    private static final String[] ANSWERS = {"answers_mk", "answers_mh", "answers_bb", "answers_ps"};

    static void register(ApiServer s) {
        Map<String, Object> tasks = Sync.file("kpsp_gugus_tugas");
        s.on("getGugusTugas", Sync.master(tasks, "gugus_tugas"));
        s.on("getGugusTugasBulan", Sync.master(map("last_updated", tasks.get("last_updated"),
                "gugus_tugas_bulan", months(Sync.rows(tasks, "gugus_tugas"))), "gugus_tugas_bulan"));
        s.on("getDenverScore", Sync.master(Sync.file("kpsp_denver_score"), "denver_score"));
        s.on("getDenverStimulasi", Sync.master(Sync.file("kpsp_denver_stimulasi"), "stimulasi"));
        s.on("getChildDenverData", Sync.child((r, mom, child) ->
                Sync.changed(r, "child_denver", s.store.find("child_denver", "id_child", child))));
        s.on("getChildDenverHistoryData", Sync.child((r, mom, child) ->
                Sync.changed(r, "child_denver_history", s.store.find("child_denver_history", "id_child", child))));
        s.on("saveChildDenver", Sync.child((r, mom, child) -> save(s.store, r, child)));
    }

    /**
     * One row per month and kind, listing the ids of the tasks whose nilai names that month, e.g. "[1, 5]";
     * numbered 1.. in month and kind order, as the app's bundled rows are, so that a sync replaces them.
     */
    private static List<Map<String, Object>> months(List<Map<String, Object>> tasks) {
        TreeMap<Integer, List<Object>> ids = new TreeMap<>();
        for (Map<String, Object> t : tasks) {
            if (Boolean.TRUE.equals(t.get("is_deleted"))) continue;
            int jenis = ((Number) t.get("jenis")).intValue();
            for (Map<String, Object> kv : Sync.list((String) t.get("nilai")))
                ids.computeIfAbsent(((Number) kv.get("k")).intValue() * 4 + jenis, k -> new ArrayList<>()).add(t.get("id"));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        ids.forEach((key, l) -> out.add(map("id", out.size() + 1, "is_deleted", false, "bulan", key / 4, "jenis", key % 4,
                "gugus_tugas", l.toString())));
        return out;
    }

    /** Stores the four answer lists of a month (mk, mh, bb, ps = kinds 0-3) and answers the stored rows. */
    private static Object save(Store st, Req r, int child) {
        int bulan = r.i("bulan", -1);
        if (bulan < 0) return fail("Bulan tidak valid");
        for (String a : ANSWERS) {
            try {
                for (Map<String, Object> kv : Sync.list(r.s(a)))
                    if (!(kv.get("k") instanceof Number) || !(kv.get("v") instanceof Number)) throw new IllegalArgumentException();
            } catch (RuntimeException e) {
                return fail("Jawaban tidak lengkap");
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (int jenis = 0; jenis < 4; jenis++) {
            Map<String, Object> row = map("id_child", child, "bulan", bulan, "jenis", jenis, "answers", r.s(ANSWERS[jenis]),
                    "is_deleted", false);
            Map<String, Object> old = st.first("child_denver", "id_child", child, "bulan", bulan, "jenis", jenis);
            out.add(Sync.save(st, "child_denver", old == null ? null : (Integer) old.get("id"), row));
            Map<String, Object> h = map("tanggal_cek", AccountEndpoints.now().substring(0, 10));
            h.putAll(row);
            Sync.save(st, "child_denver_history", null, h);
        }
        return Sync.data("child_denver", out);
    }
}
