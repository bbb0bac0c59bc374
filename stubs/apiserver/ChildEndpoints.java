// Replacement of the app's own API server, which can't be had here (see ApiServer).
package apiserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.invalidToken;
import static apiserver.ApiServer.map;
import static apiserver.ApiServer.ok;

/**
 * API server stand-in: children and pregnancies ("children" table, type "baby" or "fetus"),
 * pregnancy links, growth records, teeth, KPSP questions and journal, the symptom check, and the
 * WebView pages of growth, teeth, KPSP journal and pregnancy control.
 */
class ChildEndpoints {

    private static final String[] TEXT = {"name", "nickname", "type", "gender", "birthdate", "dayofbirth",
            "timeofbirth", "placeofbirth", "last_mens_date", "hamil_ke", "penyakit_hamil", "keluhan_hamil"};

    static void register(ApiServer s) {
        s.on("getChildren", r -> withMom(r, m -> ok("children", r.s("type") == null
                ? s.store.find("children", "id_mom", m) : s.store.find("children", "id_mom", m, "type", r.s("type")))));
        s.on("createChild", r -> withMom(r, m -> createChild(s, r, m)));
        s.on("deleteChild", r -> withChild(s, r, "id_child", c -> deleteChild(s, c)));
        s.on("getFetusTautkan", r -> withChild(s, r, "id_child", c -> ok("fetus", s.store.find("children",
                row -> row.get("id_mom").equals(c.get("id_mom")) && "fetus".equals(row.get("type"))
                        && (!Boolean.TRUE.equals(row.get("tautkan_anak")) || row.get("id").equals(c.get("id_fetus")))))));
        s.on("tautkanAnak", r -> withChild(s, r, "id_child", c -> {
            link(s, c, r.i("id_fetus", -1));
            return ok();
        }));
        s.on("saveUsiaKehamilan", r -> withChild(s, r, "id_child", c -> {
            if (r.has("usia_kehamilan")) c = s.store.update("children", (Integer) c.get("id"), map("usia_kehamilan", r.i("usia_kehamilan")));
            return ok("data", map("child", c));
        }));
        s.on("createPertumbuhanAnak", r -> withChild(s, r, "id_child", c -> growth(s, r, c)));
        s.on("getPertumbuhan", r -> withChild(s, r, "id_child", c -> {
            List<Map<String, Object>> l = s.store.find("growth", "id_child", c.get("id"));
            l.sort(Comparator.comparingInt(g -> (Integer) g.get("month")));
            return ok("medrec", l);
        }));
        s.on("getGigi", r -> withChild(s, r, "id_child", c -> ok("gigi", s.store.find("teeth", "id_child", c.get("id"), "type", r.s("type")))));
        s.on("createGigiAnak", r -> withChild(s, r, "id_child", c -> ok("child_teeth", tooth(s, r, c, "date", r.s("date", "")))));
        s.on("tanggalkanGigiAnak", r -> withChild(s, r, "id_child", c -> ok("child_teeth", tooth(s, r, c, "date_tanggal", r.s("date_tanggal", "")))));

        s.on("getKPSPQuestion", r -> {
            Map<String, Object> g = kpspGroup(r);
            return g == null ? fail("Pertanyaan KPSP tidak ditemukan") : ok("question", g.get("questions"));
        });
        s.on("getPerkembanganResult", r -> kpspResult(r));
        s.on("saveJurnal", r -> withChild(s, r, "id_child", c -> {
            s.store.insert("kpsp_journal", map("id_child", c.get("id"), "months", r.i("months"), "yes", r.i("yes"), "date", AccountEndpoints.now()));
            return ok();
        }));

        s.on("getQuestionaire", r -> ok("questionaires", r.list("questionnaires")));
        s.on("getFirstQuestionNative", r -> {
            Map<String, Object> q = Store.firstOf(r.list("questionnaires"), "id", r.i("id_category"));
            return q == null ? fail("Pertanyaan tidak ditemukan") : symptom(r, ((Number) q.get("first")).intValue());
        });
        s.on("requestQuestionNative", r -> symptom(r, r.i("id")));

        s.page("webview/GrafikKMS", r -> page(s, r, "Grafik Pertumbuhan (KMS)", c -> growthTable(s, c, false)));
        s.page("webview/GrafikKontrolIbuHamil", r -> page(s, r, "Kontrol Kehamilan", c -> growthTable(s, c, true)));
        s.page("webview/PertumbuhanGigi", r -> page(s, r, "Pertumbuhan Gigi", c -> {
            List<List<Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : s.store.find("teeth", "id_child", c.get("id"), "type", r.s("gigi")))
                rows.add(Arrays.asList((Integer) t.get("gigi") + 1, t.get("date"), t.get("date_tanggal")));
            return rows.isEmpty() ? "<p>Belum ada data gigi.</p>" : ApiServer.table(Arrays.asList("Gigi", "Tumbuh", "Tanggal"), rows);
        }));
        s.page("webview/PerkembanganAnak", r -> page(s, r, "Perkembangan Anak (KPSP)", c -> {
            List<List<Object>> rows = new ArrayList<>();
            for (Map<String, Object> j : s.store.find("kpsp_journal", "id_child", c.get("id"))) {
                Map<String, Object> res = kpspInterpretation(r, (Integer) j.get("months"), (Integer) j.get("yes"));
                rows.add(Arrays.asList(j.get("date"), j.get("months") + " bulan", j.get("yes"), res == null ? "" : res.get("interpretasi")));
            }
            return rows.isEmpty() ? "<p>Belum ada jurnal KPSP.</p>" : ApiServer.table(Arrays.asList("Tanggal", "Usia", "Jawaban Ya", "Hasil"), rows);
        }));
    }

    interface WithId {
        Object run(int idMom) throws Exception;
    }

    interface WithRow {
        Object run(Map<String, Object> row) throws Exception;
    }

    interface PageBody {
        String html(Map<String, Object> child) throws Exception;
    }

    static Object withMom(Req r, WithId f) throws Exception {
        Integer m = r.momId();
        return m == null ? invalidToken() : f.run(m);
    }

    /** Runs f with the mom's child named by the param; invalidToken / not-found replies otherwise. */
    static Object withChild(ApiServer s, Req r, String param, WithRow f) throws Exception {
        Integer m = r.momId();
        if (m == null) return invalidToken();
        Map<String, Object> c = s.store.get("children", r.i(param, -1));
        return c == null || !m.equals(c.get("id_mom")) ? fail("Data anak tidak ditemukan") : f.run(c);
    }

    private static Object createChild(ApiServer s, Req r, int idMom) {
        Map<String, Object> old = null;
        if (r.i("id", -1) > 0) {
            old = s.store.get("children", r.i("id"));
            if (old == null || !old.get("id_mom").equals(idMom)) return fail("Data anak tidak ditemukan");
        }
        Map<String, Object> v = new LinkedHashMap<>();
        if (old == null) {
            for (String k : TEXT) v.put(k, "");
            for (String k : new String[]{"image_url", "image_url_thumb", "midwife", "note", "rhesus", "typeofbirth",
                    "bloodtype", "doctor", "weight", "height", "head_circumference"}) v.put(k, "");
            v.put("id_mom", idMom);
            v.put("id_fetus", -1);
            v.put("hamil_ke", "1");
            v.put("tautkan_anak", false);
            v.put("usia_kehamilan", -1);
        }
        for (String k : TEXT) if (r.has(k)) v.put(k, r.s(k));
        if (r.has("usia_kehamilan")) v.put("usia_kehamilan", r.i("usia_kehamilan", -1));
        if (r.has("tautkan_anak")) v.put("tautkan_anak", Boolean.parseBoolean(r.s("tautkan_anak")));
        String url = r.saveFile("image_uploaded");
        if (url != null) {
            v.put("image_url", url);
            v.put("image_url_thumb", url);
        }
        Map<String, Object> c = old == null ? s.store.insert("children", v) : s.store.update("children", (Integer) old.get("id"), v);
        if ("baby".equals(c.get("type")) && r.has("id_fetus")) link(s, c, r.i("id_fetus", -1));
        return ok("child", c);
    }

    /** Links the baby to the mom's pregnancy (or unlinks it for -1), as the app mirrors locally. */
    private static void link(ApiServer s, Map<String, Object> baby, int idFetus) {
        Map<String, Object> fetus = s.store.get("children", idFetus);
        if (fetus != null && (!fetus.get("id_mom").equals(baby.get("id_mom")) || !"fetus".equals(fetus.get("type")))) fetus = null;
        int before = (Integer) baby.get("id_fetus");
        if (before >= 0 && before != idFetus && s.store.get("children", before) != null)
            s.store.update("children", before, map("tautkan_anak", false));
        s.store.update("children", (Integer) baby.get("id"), map("id_fetus", fetus == null ? -1 : idFetus));
        if (fetus != null)
            s.store.update("children", idFetus, map("tautkan_anak", true, "name", baby.get("name"), "birthdate", baby.get("birthdate")));
    }

    private static Object deleteChild(ApiServer s, Map<String, Object> c) {
        Object id = c.get("id");
        if ("baby".equals(c.get("type"))) link(s, c, -1);
        for (Map<String, Object> baby : s.store.find("children", "id_fetus", id))
            s.store.update("children", (Integer) baby.get("id"), map("id_fetus", -1));
        for (Map<String, Object> f : s.store.find("folders", "id_child", id)) s.store.delete("photos", "id_child_folder", f.get("id"));
        for (Map<String, Object> m : s.store.find("medrecs", "id_child", id)) s.store.delete("medrec_images", "id_medrec", m.get("id"));
        for (String t : new String[]{"folders", "medrecs", "growth", "teeth", "immunizations", "kpsp_journal"}) s.store.delete(t, "id_child", id);
        s.store.delete("children", (Integer) id);
        Map<String, Object> reply = ok();
        reply.put("message", "Data telah dihapus");
        return reply;
    }

    /** One record per child and month (week for a pregnancy); a later post for the month replaces it. */
    private static Object growth(ApiServer s, Req r, Map<String, Object> c) {
        Map<String, Object> v = map("id_child", c.get("id"), "month", r.i("month"), "weight", r.d("weight"),
                "pregnant_weight", r.d("pregnant_weight"), "height", r.d("height"), "head_circumference", r.d("head_circumference"));
        Map<String, Object> old = s.store.first("growth", "id_child", c.get("id"), "month", r.i("month"));
        Map<String, Object> g = old == null ? s.store.insert("growth", v) : s.store.update("growth", (Integer) old.get("id"), v);
        if (r.d("tinggi") > 0) s.store.update("moms", (Integer) c.get("id_mom"), map("tinggi", r.d("tinggi")));
        Map<String, Object> latest = map();
        for (String k : new String[]{"weight", "height", "head_circumference"}) if (r.d(k) > 0) latest.put(k, String.valueOf(r.d(k)));
        s.store.update("children", (Integer) c.get("id"), latest);
        return ok("medrec", g);
    }

    private static Map<String, Object> tooth(ApiServer s, Req r, Map<String, Object> c, String field, String date) {
        Map<String, Object> t = s.store.first("teeth", "id_child", c.get("id"), "gigi", r.i("gigi"), "type", r.s("type"));
        if (t == null)
            t = s.store.insert("teeth", map("id_child", c.get("id"), "gigi", r.i("gigi"), "type", r.s("type", ""), "date", "", "date_tanggal", ""));
        return s.store.update("teeth", (Integer) t.get("id"), map(field, date));
    }

    /** The KPSP question set for the age: the one of the greatest age not above it (else the youngest). */
    private static Map<String, Object> kpspGroup(Req r) {
        return kpspGroup(r, r.i("months"));
    }

    private static Map<String, Object> kpspGroup(Req r, int months) {
        Map<String, Object> best = null, youngest = null;
        for (Map<String, Object> g : r.list("kpsp_questions")) {
            long m = (Long) g.get("months");
            if (m <= months && (best == null || m > (Long) best.get("months"))) best = g;
            if (youngest == null || m < (Long) youngest.get("months")) youngest = g;
        }
        return best != null ? best : youngest;
    }

    /** The interpretation whose min_percent the share of "yes" answers reaches. */
    private static Map<String, Object> kpspInterpretation(Req r, int months, int yes) {
        Map<String, Object> g = kpspGroup(r, months);
        if (g == null) return null;
        double percent = 100.0 * yes / Math.max(1, ((List<?>) g.get("questions")).size());
        for (Map<String, Object> res : r.list("kpsp_results"))
            if (percent >= ((Number) res.get("min_percent")).doubleValue()) return res;
        return null;
    }

    private static Object kpspResult(Req r) {
        Map<String, Object> res = kpspInterpretation(r, r.i("months"), r.i("yes"));
        return res == null ? fail("Hasil KPSP tidak ditemukan") : ok("answer", res);
    }

    private static Object symptom(Req r, int id) {
        Map<String, Object> q = Store.firstOf(r.list("symptoms"), "id", id);
        return q == null ? fail("Pertanyaan tidak ditemukan") : ok("questionaires", List.of(q));
    }

    private static String page(ApiServer s, Req r, String title, PageBody body) throws Exception {
        Map<String, Object> mom = r.mom();
        Map<String, Object> c = mom == null ? null : s.store.get("children", r.i("id_child", -1));
        if (c == null || !mom.get("id").equals(c.get("id_mom"))) return ApiServer.html(title, "<p>Data tidak ditemukan atau sesi tidak valid.</p>");
        return ApiServer.html(title + " - " + c.get("name"), body.html(c));
    }

    private static String growthTable(ApiServer s, Map<String, Object> c, boolean pregnancy) {
        List<Map<String, Object>> l = s.store.find("growth", "id_child", c.get("id"));
        l.sort(Comparator.comparingInt(g -> (Integer) g.get("month")));
        List<List<Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : l)
            rows.add(pregnancy ? Arrays.asList(g.get("month"), g.get("weight"), g.get("pregnant_weight"))
                    : Arrays.asList(g.get("month"), g.get("weight"), g.get("height"), g.get("head_circumference")));
        if (rows.isEmpty()) return "<p>Belum ada data.</p>";
        return ApiServer.table(pregnancy ? Arrays.asList("Minggu", "Berat Ibu (kg)", "Berat Janin (g)")
                : Arrays.asList("Bulan", "Berat (kg)", "Tinggi (cm)", "Lingkar Kepala (cm)"), rows);
    }
}
