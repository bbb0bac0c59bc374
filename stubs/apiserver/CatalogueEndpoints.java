// Replacement of the app's own API server, which can't be had here (see ApiServer).
package apiserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static apiserver.ApiServer.esc;
import static apiserver.ApiServer.html;
import static apiserver.ApiServer.map;
import static apiserver.ApiServer.ok;

/**
 * API server stand-in: read-only catalogues from data files - article categories and articles
 * (articles), foods (the nutrition master data, nutrisi_info), doctors, pharmacies and hospitals
 * (facilities), baby names and the namerator built from them (baby_names) - and the plain HTML
 * pages of an article, a food and the namerator.
 */
class CatalogueEndpoints {

    static void register(ApiServer s) {
        Map<String, Object> a = Sync.file("articles");
        List<Map<String, Object>> cats = Sync.rows(a, "category"), articles = Sync.rows(a, "articles");
        s.on("getCategory", r -> ok("category", r.s("jenis") == null ? cats : Store.filter(cats, "jenis", r.s("jenis"))));
        s.on("getArticles", r -> ok("articles", brief(Store.filter(articles, "id_category", r.i("id_category", -1)))));
        s.on("searchArticle", r -> {
            String clue = r.s("clue", "").trim().toLowerCase(Locale.ROOT), sfx = "en".equals(r.s("lang")) ? "_en" : "";
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> x : articles)
                if (!clue.isEmpty() && (x.get("title" + sfx) + " " + x.get("content" + sfx)).toLowerCase(Locale.ROOT).contains(clue)) found.add(x);
            return ok("articles", brief(found));
        });
        s.page("article/view/", r -> {
            Map<String, Object> x = Store.firstOf(articles, "id", r.path.substring(r.path.lastIndexOf('/') + 1));
            String sfx = "en".equals(r.s("lang")) ? "_en" : "";
            return x == null ? html("Artikel tidak ditemukan", "") : html((String) x.get("title" + sfx), "<p>" + esc((String) x.get("content" + sfx)) + "</p>");
        });

        List<Map<String, Object>> foods = Store.filter(Sync.rows(Sync.file("nutrisi_info"), "nutrisi"), "is_deleted", false);
        s.on("getnutrisi", r -> ok("nutri_info", foods(foods, "")));
        s.on("findNutrisi", r -> ok("nutritions", foods(foods, r.s("term", "").trim().toLowerCase(Locale.ROOT))));
        s.page("nutrisiinfo/view", r -> {
            Map<String, Object> f = Store.firstOf(foods, "id", r.i("id", -1));
            if (f == null) return html("Makanan tidak ditemukan", "");
            boolean en = "en".equals(r.s("lang"));
            List<List<Object>> rows = new ArrayList<>();
            for (String k : NutritionEndpoints.NUTRIENTS) if (((Number) f.get(k)).doubleValue() != 0) rows.add(List.of(k, f.get(k)));
            return html((String) f.get(en ? "name_en" : "name"), "<p>Per 100 g; 1 " + esc((String) f.get("sat_khusus"))
                    + " = " + Math.round(((Number) f.get("to_khusus")).doubleValue() * 100) + " g</p>"
                    + ApiServer.table(List.of(en ? "Nutrient" : "Zat gizi", en ? "Amount" : "Jumlah"), rows));
        });

        Map<String, Object> fac = Sync.file("facilities");
        for (String[] t : new String[][]{{"getDoctors", "doctors"}, {"getPharmacies", "pharmacies"}, {"getHospitals", "hospitals"}}) {
            List<Map<String, Object>> list = Sync.rows(fac, t[1]);
            s.on(t[0], r -> ok(t[1], facilities(list, r.s("sort_type", "nama"), r.s("init", ""), r.s("clue", ""))));
            s.on(t[0] + "Kota", r -> {
                List<Map<String, Object>> kota = new ArrayList<>();
                for (Map<String, Object> f : facilities(list, "kota", "", ""))
                    if (Store.firstOf(kota, "kota", f.get("kota")) == null) kota.add(map("kota", f.get("kota")));
                return ok("kota", kota);
            });
        }

        List<Map<String, Object>> names = Sync.rows(Sync.file("baby_names"), "names");
        names.sort(Comparator.comparing(n -> (String) n.get("name")));
        s.on("getbabynames", r -> {
            String init = r.s("init", "").toLowerCase(Locale.ROOT);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : names)
                if ((r.s("gender") == null || r.s("gender").equals(n.get("gender"))) && ((String) n.get("name")).toLowerCase(Locale.ROOT).startsWith(init)) out.add(n);
            return ok("names", out);
        });
        s.on("getBabyNamerator", r -> ok("name", namerator(names, r.s("mom", ""), r.s("dad", ""), r.s("gender", "male"))));
        s.page("webview/babynamerator", r -> {
            StringBuilder b = new StringBuilder();
            for (String g : new String[]{"male", "female"}) {
                List<List<Object>> rows = new ArrayList<>();
                for (Map<String, Object> n : namerator(names, r.s("mom", ""), r.s("dad", ""), g))
                    rows.add(List.of(n.get("name"), n.get("origin") + " ; " + n.get("originD"), n.get("description") + " ; " + n.get("descriptionD")));
                b.append("<h3>").append(g.equals("male") ? "Laki-laki" : "Perempuan").append("</h3>")
                        .append(ApiServer.table(List.of("Nama", "Asal", "Arti"), rows));
            }
            return html("Ide Nama Bayi", b.toString());
        });
    }

    /** Articles as the list screens read them: id and both titles. */
    private static List<Map<String, Object>> brief(List<Map<String, Object>> articles) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : articles) out.add(map("id", x.get("id"), "title", x.get("title"), "title_en", x.get("title_en")));
        return out;
    }

    /** Foods whose name in either language holds the term ("" for all), as id, name, nama_en. */
    private static List<Map<String, Object>> foods(List<Map<String, Object>> foods, String term) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : foods)
            if ((f.get("name") + " " + f.get("name_en")).toLowerCase(Locale.ROOT).contains(term))
                out.add(map("id", f.get("id"), "name", f.get("name"), "nama_en", f.get("name_en")));
        return out;
    }

    /**
     * Facilities sorted by the sort field ("kota" or "nama") and then name; init picks one city
     * when sorting by city, else an initial letter; clue is looked for in names, address and city.
     */
    private static List<Map<String, Object>> facilities(List<Map<String, Object>> list, String sort, String init, String clue) {
        String key = "kota".equals(sort) ? "kota" : "nama", c = clue.trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : list) {
            String field = (String) f.get(key);
            if (!init.isEmpty() && !(key.equals("kota") ? field.equalsIgnoreCase(init) : field.toLowerCase(Locale.ROOT).startsWith(init.toLowerCase(Locale.ROOT)))) continue;
            if (!c.isEmpty() && !(f.get("nama_lengkap") + " " + f.get("nama") + " " + f.get("alamat") + " " + f.get("kota")).toLowerCase(Locale.ROOT).contains(c)) continue;
            out.add(f);
        }
        out.sort(Comparator.comparing((Map<String, Object> f) -> (String) f.get(key)).thenComparing(f -> (String) f.get("nama")));
        return out;
    }

    /**
     * Five two-part names of the gender: the first part preferably starting as the mother's name,
     * the second ("D") as the father's, best matches first; meaning and origin of each part.
     */
    static List<Map<String, Object>> namerator(List<Map<String, Object>> names, String mom, String dad, String gender) {
        List<Map<String, Object>> first = byInitial(names, gender, mom), second = byInitial(names, gender, dad), out = new ArrayList<>();
        int n = first.size();
        for (int sum = 0; sum <= 2 * (n - 1) && out.size() < 5; sum++)
            for (int i = Math.max(0, sum - n + 1); i <= Math.min(sum, n - 1) && out.size() < 5; i++) {
                Map<String, Object> f = first.get(i), d = second.get(sum - i);
                if (f == d) continue;
                Map<String, Object> m = map("id", out.size() + 1, "name", f.get("name") + " " + d.get("name"), "gender", gender);
                for (String k : new String[]{"description", "origin"}) {
                    m.put(k, f.get(k));
                    m.put(k + "D", d.get(k));
                    m.put(k + "_en", f.get(k + "_en"));
                    m.put(k + "D_en", d.get(k + "_en"));
                }
                out.add(m);
            }
        return out;
    }

    /** The names of the gender, those starting as the given name first. */
    private static List<Map<String, Object>> byInitial(List<Map<String, Object>> names, String gender, String like) {
        String ini = like.trim().isEmpty() ? "\u0000" : like.trim().substring(0, 1).toLowerCase(Locale.ROOT);
        List<Map<String, Object>> out = new ArrayList<>(Store.filter(names, "gender", gender));
        out.sort(Comparator.comparing(x -> ((String) x.get("name")).toLowerCase(Locale.ROOT).startsWith(ini) ? 0 : 1));
        return out;
    }
}
