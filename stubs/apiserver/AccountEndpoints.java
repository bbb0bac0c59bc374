// Replacement of the app's own API server, which can't be had here (see ApiServer).
package apiserver;

import app.utils.CipherUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.invalidToken;
import static apiserver.ApiServer.map;
import static apiserver.ApiServer.ok;

/**
 * API server stand-in: accounts (register, login, Facebook sign-in, password reset and change, mom
 * profile), popups and banners. Accounts live in the "moms" table; the app_token of an account is
 * made at registration and sent back encrypted where the app decrypts it.
 */
class AccountEndpoints {

    /** Profile fields a mom update may change (the Mom model's JSON keys). */
    private static final String[] PROFILE = {"name", "first_name", "tanggal_lahir", "kota", "nama_ayah",
            "tanggal_lahir_ayah", "kehamilan_ke", "penyakit", "blood_type", "rhesus", "bloodtype_dad",
            "rhesus_dad", "handphone", "tinggi"};

    static void register(ApiServer s) {
        s.on("registerSecure", r -> r.has("id_facebook") ? facebook(s, r, true) : registerEmail(s, r));
        s.on("register", r -> facebook(s, r, false));
        s.on("loginSecure", r -> login(s, r));
        s.on("forgotPassword", r -> forgotPassword(s, r));
        s.on("changePassword", r -> changePassword(s, r));
        s.on("updateMom", r -> updateMom(s, r));
        s.on("updateMomLoose", r -> updateMom(s, r));
        s.on("getPopUpData", AccountEndpoints::popups);
        s.on("getBanner", AccountEndpoints::banner);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The decrypted value of an encrypted field, or null when it is missing or can't be decrypted. */
    private static String dec(Req r, String name) {
        try {
            return r.s(name) == null ? null : CipherUtil.decrypt(r.s(name));
        } catch (Exception e) {
            return null;
        }
    }

    /** The mom as the app's Mom model reads it: without password and token. */
    static Map<String, Object> momJson(Map<String, Object> row) {
        Map<String, Object> m = new LinkedHashMap<>(row);
        m.remove("password");
        m.remove("app_token");
        return m;
    }

    private static Map<String, Object> newMom(ApiServer s, String email, String name, String password, String idFacebook) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : PROFILE) m.put(k, "");
        m.put("kehamilan_ke", 0);
        m.put("tinggi", 0.0);
        m.put("name", name == null ? "" : name);
        m.put("first_name", name == null ? "" : name.trim().split("\\s+")[0]);
        m.put("email", email);
        m.put("password", password);
        m.put("id_facebook", idFacebook == null ? "" : idFacebook);
        m.put("image_url", "");
        m.put("image_url_thumb", "");
        m.put("join_date", now());
        m.put("last_login", now());
        m.put("app_token", UUID.randomUUID().toString().replace("-", ""));
        return s.store.insert("moms", m);
    }

    /** {"error":false,"app_token":..., "mom":{...}}; the token is encrypted unless plain is asked for. */
    private static Object session(ApiServer s, Map<String, Object> mom, boolean encrypt) throws Exception {
        s.store.update("moms", (Integer) mom.get("id"), map("last_login", now()));
        String token = (String) mom.get("app_token");
        Map<String, Object> reply = ok("app_token", encrypt ? CipherUtil.encrypt(token) : token);
        reply.put("mom", momJson(mom));
        return reply;
    }

    private static Map<String, Object> byEmail(ApiServer s, String email) {
        List<Map<String, Object>> l = s.store.find("moms", row -> email != null && email.equalsIgnoreCase((String) row.get("email")));
        return l.isEmpty() ? null : l.get(0);
    }

    private static Object registerEmail(ApiServer s, Req r) throws Exception {
        String email = dec(r, "email"), password = dec(r, "password"), name = dec(r, "name");
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty())
            return fail("Email dan password harus diisi");
        synchronized (s.store) {
            if (byEmail(s, email.trim()) != null) return fail("Email sudah terdaftar");
            return session(s, newMom(s, email.trim(), name, password, null), true);
        }
    }

    /** Facebook sign-in: logs in the account with that Facebook id or email, else registers it. */
    private static Object facebook(ApiServer s, Req r, boolean encrypted) throws Exception {
        String email = encrypted ? dec(r, "email") : r.s("email");
        String name = encrypted ? dec(r, "name") : r.s("name");
        String fbId = encrypted ? dec(r, "id_facebook") : r.s("id_facebook");
        if (fbId == null || fbId.isEmpty()) return fail("Login Facebook gagal");
        synchronized (s.store) {
            Map<String, Object> mom = s.store.first("moms", "id_facebook", fbId);
            if (mom == null && email != null && !email.isEmpty()) {
                mom = byEmail(s, email);
                if (mom != null) s.store.update("moms", (Integer) mom.get("id"), map("id_facebook", fbId));
            }
            if (mom == null) mom = newMom(s, email == null ? "" : email, name, null, fbId);
            return session(s, mom, encrypted);
        }
    }

    private static Object login(ApiServer s, Req r) throws Exception {
        String email = dec(r, "email"), password = dec(r, "password");
        Map<String, Object> mom = byEmail(s, email == null ? null : email.trim());
        if (mom == null && email != null) {
            // Not registered: PostLogin's code 101 branch offers registration with these fields.
            Map<String, Object> reply = fail("Email belum terdaftar", 101);
            reply.put("name", CipherUtil.encrypt(""));
            reply.put("email", CipherUtil.encrypt(email.trim()));
            return reply;
        }
        if (mom == null || password == null || !password.equals(mom.get("password")))
            return fail("Email atau password salah");
        return session(s, mom, true);
    }

    private static Object forgotPassword(ApiServer s, Req r) {
        Map<String, Object> mom = byEmail(s, r.s("email"));
        if (mom == null) return fail("Email tidak terdaftar");
        // No mail goes out from here; the request is kept.
        s.store.insert("password_resets", map("id_mom", mom.get("id"), "email", mom.get("email"), "requested", now()));
        Map<String, Object> reply = ok();
        reply.put("message", "Petunjuk reset password telah dikirim ke email Anda");
        return reply;
    }

    private static Object changePassword(ApiServer s, Req r) {
        String email = dec(r, "email"), oldPass = dec(r, "old_password"), newPass = dec(r, "new_password");
        Map<String, Object> mom = byEmail(s, email);
        if (mom == null) return fail("Email tidak terdaftar");
        if (oldPass == null || !oldPass.equals(mom.get("password"))) return fail("Password lama salah");
        if (newPass == null || newPass.isEmpty()) return fail("Password baru harus diisi");
        s.store.update("moms", (Integer) mom.get("id"), map("password", newPass));
        Map<String, Object> reply = ok();
        reply.put("message", "Password telah diganti");
        return reply;
    }

    private static Object updateMom(ApiServer s, Req r) {
        Map<String, Object> mom = r.mom();
        if (mom == null) return invalidToken();
        Map<String, Object> changes = new LinkedHashMap<>();
        for (String k : PROFILE) {
            if (!r.has(k)) continue;
            if (k.equals("kehamilan_ke")) changes.put(k, r.i(k));
            else if (k.equals("tinggi")) changes.put(k, r.d(k));
            else changes.put(k, r.s(k));
        }
        String url = r.saveFile("image_uploaded");
        if (url != null) {
            changes.put("image_url", url);
            changes.put("image_url_thumb", url);
        }
        return ok("mom", momJson(s.store.update("moms", (Integer) mom.get("id"), changes)));
    }

    /** Popups changed after "since" (all when it is absent), with the newest change time. */
    private static Object popups(Req r) {
        String since = r.s("since");
        List<Map<String, Object>> all = r.list("popups");
        List<Map<String, Object>> out = new java.util.ArrayList<>();
        String last = since == null ? "" : since;
        for (Map<String, Object> p : all) {
            String updated = String.valueOf(p.get("updated_at"));
            if (since == null || updated.compareTo(since) > 0) out.add(p);
            if (updated.compareTo(last) > 0) last = updated;
        }
        return ok("data", map("popup", out, "last_updated", last));
    }

    private static Object banner(Req r) {
        Map<String, Object> b = Store.firstOf(r.list("banners"), "id_category", r.i("id_category"));
        if (b != null) return ok("banner", b);
        return fail("Banner tidak ditemukan");
    }
}
