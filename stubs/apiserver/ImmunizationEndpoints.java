// Replacement of the app's own API server, which can't be had here (see ApiServer).
package apiserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.invalidToken;
import static apiserver.ApiServer.map;
import static apiserver.ApiServer.ok;

/**
 * API server stand-in: a child's immunizations ("immunizations" table), made from the schedule in
 * data/immunizations.json (vaccine name, ages in months, explanation) the first time they are
 * asked for, dated from the birth date; marking one given and setting its date; the explanation of
 * a vaccine; and the schedule page.
 */
class ImmunizationEndpoints {

    static void register(ApiServer s) {
        s.on("getVaksin", r -> ChildEndpoints.withChild(s, r, "id_child", c -> ok("vaksin", schedule(s, r, c))));
        s.on("giveVaksin", r -> withImmunization(s, r, v ->
                s.store.update("immunizations", (Integer) v.get("id"), map("given", "yes".equals(v.get("given")) ? "no" : "yes"))));
        s.on("updateDateVaksin", r -> withImmunization(s, r, v ->
                s.store.update("immunizations", (Integer) v.get("id"), map("date_given", r.s("date_given", "")))));
        s.on("getvaksinexp", r -> {
            Map<String, Object> v = r.list("immunizations").stream()
                    .filter(x -> String.valueOf(x.get("name")).equalsIgnoreCase(r.s("name", ""))).findFirst().orElse(null);
            return v == null ? fail("Penjelasan vaksin tidak ditemukan") : ok("explanation", v.get("explanation"));
        });
        s.page("webview/jadwalImunisasi", r -> {
            List<List<Object>> rows = new ArrayList<>();
            for (Map<String, Object> v : r.list("immunizations")) {
                StringBuilder ages = new StringBuilder();
                for (Object m : (List<?>) v.get("months")) ages.append(ages.length() > 0 ? ", " : "").append(m);
                rows.add(Arrays.asList(v.get("name"), ages));
            }
            return ApiServer.html("Jadwal Imunisasi", ApiServer.table(Arrays.asList("Vaksin", "Usia (bulan)"), rows));
        });
    }

    private static List<Map<String, Object>> schedule(ApiServer s, Req r, Map<String, Object> c) {
        synchronized (s.store) {
            List<Map<String, Object>> l = s.store.find("immunizations", "id_child", c.get("id"));
            if (!l.isEmpty()) return l;
            LocalDate born;
            try {
                born = LocalDate.parse(String.valueOf(c.get("birthdate")));
            } catch (Exception e) {
                born = LocalDate.now();
            }
            for (Map<String, Object> v : r.list("immunizations")) {
                int iteration = 0;
                for (Object m : (List<?>) v.get("months"))
                    l.add(s.store.insert("immunizations", map("id_child", c.get("id"), "id_vaksin", v.get("name"),
                            "iteration", ++iteration, "date_given", born.plusMonths(((Number) m).longValue()).toString(), "given", "no")));
            }
            return l;
        }
    }

    private static Object withImmunization(ApiServer s, Req r, ChildEndpoints.WithRow f) throws Exception {
        Integer m = r.momId();
        if (m == null) return invalidToken();
        Map<String, Object> v = s.store.get("immunizations", r.i("id", -1));
        Map<String, Object> c = v == null ? null : s.store.get("children", (Integer) v.get("id_child"));
        return c == null || !m.equals(c.get("id_mom")) ? fail("Data imunisasi tidak ditemukan") : ok("vaksin", f.run(v));
    }
}
