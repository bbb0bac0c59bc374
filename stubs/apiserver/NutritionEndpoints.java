// Replacement of the app's own API server, which can't be had here (see ApiServer).
package apiserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.map;

/**
 * API server stand-in: child nutrition. Master data from data files: foods with their nutrients
 * per 100 g and tags (nutrisi_info), and targets per age in months (nutri_target). Stored per mom
 * and child: foods eaten ("food_eaten", nutrients copied from the food), recent foods, chosen
 * targets, the mom's own foods ("mom_nutrisi") and menus ("mom_menu", "mom_menu_items").
 */
class NutritionEndpoints {

    static final String[] NUTRIENTS = {"energi", "protein", "lemak", "karbohidrat", "kalsium", "pospor", "besi",
            "vit_a", "vit_b1", "vit_c", "zn", "hewani", "nabati", "natrium", "kalium", "kolesterol", "air", "magnesium",
            "mangan", "tembaga", "kromium", "iodium", "selenium", "fluor", "vit_d", "vit_e", "vit_k", "vit_b2", "vit_b3",
            "vit_b5", "vit_b6", "vit_b12", "folat", "distin", "kolin", "serat", "askorbat"};

    static void register(ApiServer s) {
        Store st = s.store;
        Map<String, Object> info = Sync.file("nutrisi_info");
        Map<String, Object> targets = Sync.file("nutri_target");
        s.on("getDmNutrisiInfo", Sync.master(info, "nutrisi", "tag", "tagNames"));
        s.on("getDmNutriTarget", Sync.master(targets, "target"));

        s.on("getUdFoodEaten", Sync.child((r, mom, child) -> Sync.changed(r, "food", st.find("food_eaten", "id_child", child))));
        s.on("getUdFoodEatenTarget", Sync.child((r, mom, child) ->
                Sync.changed(r, "target", st.find("food_eaten_target", "id_child", child))));
        s.on("getUdFoodRecent", Sync.child((r, mom, child) -> Sync.changed(r, "recent", st.find("food_recent", "id_child", child))));
        s.on("getUdMomMenu", Sync.mom((r, mom) -> Sync.changed(r, "menu", st.find("mom_menu", "id_mom", mom))));
        s.on("getUdMomMenuItems", Sync.mom((r, mom) -> Sync.changed(r, "items", st.find("mom_menu_items", "id_mom", mom))));
        s.on("getUdMomNutrisiInfo", Sync.mom((r, mom) -> Sync.changed(r, "nutrisi", st.find("mom_nutrisi", "id_mom", mom))));

        s.on("createUdMomNutrisi", Sync.mom((r, mom) -> {
            if (r.s("name", "").trim().isEmpty()) return fail("Nama makanan harus diisi");
            Map<String, Object> row = map("id_mom", mom, "is_deleted", false, "name", r.s("name"), "name_en", r.s("name"),
                    "kategori", 1, "sat_khusus", r.s("sat_khusus", ""), "url", "");
            for (String k : NUTRIENTS) row.put(k, r.d(k));
            return Sync.data("mom_nutrisi", Sync.save(st, "mom_nutrisi", null, row));
        }));
        s.on("createUdFoodEatenTarget", Sync.child((r, mom, child) -> {
            if (Store.firstOf(Sync.rows(targets, "target"), "id", r.i("id_target", -1)) == null) return fail("Target tidak ditemukan");
            return Sync.data("target", Sync.save(st, "food_eaten_target", null, map("id_child", child,
                    "id_target", r.i("id_target"), "input_date", r.s("input_date", AccountEndpoints.now()))));
        }));
        s.on("giveUdFoodEaten", Sync.child((r, mom, child) -> {
            Map<String, Object> row = st.first("food_eaten", "id", r.i("id", -1), "id_child", child);
            return row == null ? fail("Data makanan tidak ditemukan") : Sync.data("eaten", Sync.save(st, "food_eaten",
                    (Integer) row.get("id"), map("is_given", Boolean.parseBoolean(r.s("is_given")))));
        }));
        s.on("createUdFoodEaten", Sync.child((r, mom, child) -> {
            List<Map<String, Object>> eaten = new ArrayList<>();
            String err = eat(st, info, r, mom, child, 0, eaten);
            return err != null ? fail(err) : Sync.data("eaten", eaten);
        }));
        s.on("createUdFoodEatenAndMenu", Sync.child((r, mom, child) -> {
            if (r.s("nama", "").trim().isEmpty()) return fail("Nama menu harus diisi");
            Map<String, Object> menu = Sync.save(st, "mom_menu", null, map("id_mom", mom, "nama", r.s("nama"), "is_deleted", false));
            List<Map<String, Object>> eaten = new ArrayList<>();
            String err = eat(st, info, r, mom, child, (Integer) menu.get("id"), eaten);
            if (err != null) {
                st.delete("mom_menu", (Integer) menu.get("id"));
                return fail(err);
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> e : eaten) {
                if (Boolean.TRUE.equals(e.get("is_deleted"))) continue;
                items.add(Sync.save(st, "mom_menu_items", null, map("id_mom", mom, "id_menu", menu.get("id"),
                        "id_food", e.get("id_food"), "id_food_user", e.get("id_food_user"), "porsi", e.get("porsi"),
                        "jam", e.get("jam"), "is_deleted", false)));
            }
            Map<String, Object> m = new LinkedHashMap<>(menu);
            m.put("items", items);
            return Sync.data("eaten", eaten, "mom_menu", m);
        }));
    }

    /**
     * Stores the entries of json_food_eaten (new ones, or changes to the child's stored ones named by
     * "id"), each with the name, units and nutrients of its food (id_food from the master data,
     * id_food_user from the mom's own foods), and marks the foods as recent. Answers an error text,
     * or null with the stored rows added to out.
     */
    private static String eat(Store st, Map<String, Object> info, Req r, int mom, int child, int menu, List<Map<String, Object>> out) {
        List<Map<String, Object>> entries;
        try {
            entries = Sync.list(r.s("json_food_eaten"));
        } catch (RuntimeException e) {
            return "Data makanan tidak valid";
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : entries) {
            Map<String, Object> old = e.get("id") == null ? null : st.first("food_eaten", "id", (int) num(e.get("id")), "id_child", child);
            if (e.get("id") != null && old == null) return "Data makanan tidak ditemukan";
            boolean deleted = Boolean.parseBoolean(String.valueOf(e.get("is_deleted")));
            if (old == null && deleted) continue;
            int idFood = (int) num(e.get("id_food")), idFoodUser = (int) num(e.get("id_food_user"));
            Map<String, Object> food = idFood != 0 ? Store.firstOf(Sync.rows(info, "nutrisi"), "id", idFood)
                    : st.first("mom_nutrisi", "id", idFoodUser, "id_mom", mom);
            if (food == null) return "Makanan tidak ditemukan";
            Map<String, Object> row = map("id_child", child, "id_food", idFood, "id_food_user", idFoodUser,
                    "id_menu", old != null && menu == 0 ? old.get("id_menu") : menu, "date", String.valueOf(e.get("date")),
                    "porsi", num(e.get("porsi")), "jam", String.valueOf(e.get("jam")),
                    "input_date", old != null ? old.get("input_date") : AccountEndpoints.now(),
                    "is_given", old != null && Boolean.TRUE.equals(old.get("is_given")), "satuan", (int) num(e.get("satuan")),
                    "is_deleted", deleted);
            if (old != null) row.put("id", old.get("id"));
            for (String k : new String[]{"name", "name_en", "kategori", "url", "sat_khusus"}) row.put(k, food.get(k));
            row.put("to_khusus", food.getOrDefault("to_khusus", 1));
            row.put("to_ons", food.getOrDefault("to_ons", 1));
            for (String k : NUTRIENTS) row.put(k, food.getOrDefault(k, 0));
            rows.add(row);
        }
        for (Map<String, Object> row : rows) {
            out.add(Sync.save(st, "food_eaten", (Integer) row.get("id"), row));
            if (Boolean.TRUE.equals(row.get("is_deleted"))) continue;
            Map<String, Object> recent = st.first("food_recent", "id_child", child, "id_food", row.get("id_food"),
                    "id_food_user", row.get("id_food_user"));
            Sync.save(st, "food_recent", recent == null ? null : (Integer) recent.get("id"), map("id_child", child,
                    "id_food", row.get("id_food"), "id_food_user", row.get("id_food_user"), "is_deleted", false));
        }
        return null;
    }

    /** A number sent as text or number; 0 when absent or not a number. */
    private static double num(Object v) {
        try {
            return v == null ? 0 : Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
