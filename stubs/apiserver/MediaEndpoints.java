// Replacement of the app's own API server, which can't be had here (see ApiServer).
package apiserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static apiserver.ApiServer.fail;
import static apiserver.ApiServer.invalidToken;
import static apiserver.ApiServer.map;
import static apiserver.ApiServer.ok;

/**
 * API server stand-in: photo albums ("folders"), photos ("photos"), the thousand-day album (a PDF
 * made of the chosen photos), medical records with their images ("medrecs", "medrec_images"), and
 * the music list of data/musics.json, whose files are served from data/files.
 */
class MediaEndpoints {

    private static final String[] MEDREC = {"judul", "date", "location", "doctor", "diagnosis", "treatment", "medicine", "notes"};

    static void register(ApiServer s) {
        s.on("getFolders", r -> ChildEndpoints.withChild(s, r, "id_child", c -> ok("folder", albums(s, s.store.find("folders", "id_child", c.get("id"))))));
        s.on("getGeneralFolders", r -> ChildEndpoints.withMom(r, m -> ok("folder", albums(s,
                s.store.find("folders", f -> f.get("id_mom").equals(m) && (Integer) f.get("id_child") <= 0)))));
        s.on("createFolder", r -> ChildEndpoints.withMom(r, m -> {
            if (r.s("name", "").trim().isEmpty()) return fail("Nama album harus diisi");
            if (!r.has("id")) return ok("folder", album(s, s.store.insert("folders", map("id_mom", m, "id_child", r.i("id_child"), "name", r.s("name")))));
            Map<String, Object> f = owned(s, "folders", r.i("id"), m);
            return f == null ? fail("Album tidak ditemukan") : ok("folder", album(s, s.store.update("folders", (Integer) f.get("id"), map("name", r.s("name")))));
        }));
        s.on("deleteFolder", r -> ChildEndpoints.withMom(r, m -> {
            Map<String, Object> f = owned(s, "folders", r.i("id"), m);
            if (f == null) return fail("Album tidak ditemukan");
            s.store.delete("photos", "id_child_folder", f.get("id"));
            s.store.delete("folders", (Integer) f.get("id"));
            return deleted();
        }));
        s.on("getImages", r -> ChildEndpoints.withMom(r, m -> owned(s, "folders", r.i("id_folder"), m) == null
                ? fail("Album tidak ditemukan") : ok("images", s.store.find("photos", "id_child_folder", r.i("id_folder")))));
        s.on("createImage", r -> ChildEndpoints.withMom(r, m -> postPhoto(s, r, m)));
        s.on("moveImageFolder", r -> ChildEndpoints.withMom(r, m -> {
            Map<String, Object> p = owned(s, "photos", r.i("id_image"), m);
            if (p == null || owned(s, "folders", r.i("id_folder"), m) == null) return fail("Foto atau album tidak ditemukan");
            s.store.update("photos", (Integer) p.get("id"), map("id_child_folder", r.i("id_folder")));
            return ok();
        }));
        s.on("deleteImage", r -> ChildEndpoints.withMom(r, m -> {
            Map<String, Object> p = owned(s, "photos", r.i("id"), m);
            if (p == null) return fail("Foto tidak ditemukan");
            s.store.delete("photos", (Integer) p.get("id"));
            return deleted();
        }));
        s.on("getAllImages", r -> ChildEndpoints.withChild(s, r, "id_child", c -> {
            List<Map<String, Object>> all = childPhotos(s, c);
            int from = Math.min(all.size(), Math.max(0, r.i("offset"))), to = Math.min(all.size(), from + Math.max(0, r.i("limit", 10)));
            return ok("images", new ArrayList<>(all.subList(from, to)));
        }));
        s.on("generateThousandDayAlbum", r -> ChildEndpoints.withChild(s, r, "id_child", c -> thousandDayAlbum(s, r, c)));

        s.on("getMedrec", r -> ChildEndpoints.withChild(s, r, "id_child", c -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> m : s.store.find("medrecs", "id_child", c.get("id"))) l.add(medrec(s, m));
            return ok("medrec", l);
        }));
        s.on("createMedicalRecord", r -> ChildEndpoints.withChild(s, r, "id_child", c -> postMedrec(s, r, c)));
        s.on("DeleteMedicalRecord", r -> ChildEndpoints.withMom(r, m -> {
            Map<String, Object> rec = owned(s, "medrecs", r.i("id"), m);
            if (rec == null) return fail("Catatan medis tidak ditemukan");
            s.store.delete("medrec_images", "id_medrec", rec.get("id"));
            s.store.delete("medrecs", (Integer) rec.get("id"));
            return deleted();
        }));
        s.on("DeleteImageMedicalRecord", r -> ChildEndpoints.withMom(r, m -> {
            Map<String, Object> img = owned(s, "medrec_images", r.i("id"), m);
            if (img == null) return fail("Gambar tidak ditemukan");
            s.store.delete("medrec_images", (Integer) img.get("id"));
            return deleted();
        }));

        s.on("getMusic", r -> ok("music", r.list("musics")));
    }

    private static Map<String, Object> deleted() {
        Map<String, Object> reply = ok();
        reply.put("message", "Data telah dihapus");
        return reply;
    }

    /** The row of the table with that id when it belongs to the mom, else null. */
    private static Map<String, Object> owned(ApiServer s, String table, int id, int idMom) {
        Map<String, Object> row = s.store.get(table, id);
        return row != null && Integer.valueOf(idMom).equals(row.get("id_mom")) ? row : null;
    }

    /** An album as the app reads it: with its photo count and the newest photo as thumbnail. */
    private static Map<String, Object> album(ApiServer s, Map<String, Object> f) {
        Map<String, Object> a = new LinkedHashMap<>(f);
        List<Map<String, Object>> photos = s.store.find("photos", "id_child_folder", f.get("id"));
        a.put("images_count", photos.size());
        a.put("thumbnail_url", photos.isEmpty() ? "" : photos.get(photos.size() - 1).get("thumbnail_url"));
        return a;
    }

    private static List<Map<String, Object>> albums(ApiServer s, List<Map<String, Object>> folders) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> f : folders) l.add(album(s, f));
        return l;
    }

    private static List<Map<String, Object>> childPhotos(ApiServer s, Map<String, Object> c) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> f : s.store.find("folders", "id_child", c.get("id")))
            all.addAll(s.store.find("photos", "id_child_folder", f.get("id")));
        all.sort((a, b) -> (Integer) a.get("id") - (Integer) b.get("id"));
        return all;
    }

    /** A new photo (with its file), or, with "id", a caption and album change of a stored one. */
    private static Object postPhoto(ApiServer s, Req r, int m) {
        if (owned(s, "folders", r.i("id_child_folder"), m) == null) return fail("Album tidak ditemukan");
        Map<String, Object> v = map("id_child_folder", r.i("id_child_folder"), "caption", r.s("caption", ""));
        String url = r.saveFile("file");
        if (url != null) {
            v.put("url", url);
            v.put("thumbnail_url", url);
        }
        if (r.has("id")) {
            Map<String, Object> p = owned(s, "photos", r.i("id"), m);
            return p == null ? fail("Foto tidak ditemukan") : ok("images", s.store.update("photos", (Integer) p.get("id"), v));
        }
        if (url == null) return fail("File foto tidak ditemukan");
        v.put("id_mom", m);
        return ok("images", s.store.insert("photos", v));
    }

    private static Map<String, Object> medrec(ApiServer s, Map<String, Object> rec) {
        Map<String, Object> m = new LinkedHashMap<>(rec);
        m.put("images", s.store.find("medrec_images", "id_medrec", rec.get("id")));
        return m;
    }

    private static Object postMedrec(ApiServer s, Req r, Map<String, Object> c) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String k : MEDREC) v.put(k, r.s(k, ""));
        Map<String, Object> rec;
        if (r.has("id")) {
            Map<String, Object> old = s.store.get("medrecs", r.i("id"));
            if (old == null || !old.get("id_child").equals(c.get("id"))) return fail("Catatan medis tidak ditemukan");
            rec = s.store.update("medrecs", (Integer) old.get("id"), v);
        } else {
            v.put("id_child", c.get("id"));
            v.put("id_mom", c.get("id_mom"));
            rec = s.store.insert("medrecs", v);
        }
        for (int i = 0; r.file("files[" + i + "]") != null; i++) {
            String url = s.saveUpload(r, r.file("files[" + i + "]"));
            s.store.insert("medrec_images", map("id_medrec", rec.get("id"), "id_mom", c.get("id_mom"), "url", url, "thumbnail_url", url));
        }
        return ok("medrec", medrec(s, rec));
    }

    private static final Color[] TEMPLATE_COLORS = {new Color(0xFFF3E0), new Color(0xE3F2FD), new Color(0xFCE4EC), new Color(0xE8F5E9)};

    /** Makes a PDF with one page per chosen photo of the child and answers its URL. */
    private static Object thousandDayAlbum(ApiServer s, Req r, Map<String, Object> c) throws Exception {
        List<Map<String, Object>> own = childPhotos(s, c);
        List<BufferedImage> images = new ArrayList<>();
        List<String> captions = new ArrayList<>();
        for (String id : r.s("id_photos", "").split(",")) {
            Map<String, Object> p = Store.firstOf(own, "id", id.trim());
            Req.Upload u = p == null ? null : s.upload((String) p.get("url"));
            BufferedImage img = u == null ? null : ImageIO.read(new ByteArrayInputStream(u.data));
            if (img == null) continue;
            images.add(img);
            captions.add((String) p.get("caption"));
        }
        if (images.isEmpty()) return fail("Tidak ada foto yang bisa dijadikan album");
        Color bg = TEMPLATE_COLORS[Math.floorMod(r.i("template"), TEMPLATE_COLORS.length)];
        byte[] pdf = pdf("Album 1000 Hari " + c.get("name"), images, captions, bg);
        String url = s.saveUpload(r, new Req.Upload("album_1000_hari_" + c.get("id") + ".pdf", "application/pdf", pdf));
        return ok("filePath", map("filepath", url));
    }

    /** A plain PDF: each page an A4 sheet in the background colour with a title, a JPEG photo and its caption. */
    private static byte[] pdf(String title, List<BufferedImage> images, List<String> captions, Color bg) throws Exception {
        List<byte[]> objs = new ArrayList<>();
        int n = images.size();
        // 1 catalog, 2 pages, 3 font, then per photo: page, content, image
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) kids.append(4 + i * 3).append(" 0 R ");
        objs.add(ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objs.add(ascii("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>"));
        objs.add(ascii("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"));
        for (int i = 0; i < n; i++) {
            BufferedImage src = images.get(i);
            BufferedImage rgb = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(src, 0, 0, Color.WHITE, null);
            g.dispose();
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            ImageIO.write(rgb, "jpg", jpg);
            double scale = Math.min(515.0 / rgb.getWidth(), 640.0 / rgb.getHeight());
            int w = (int) (rgb.getWidth() * scale), h = (int) (rgb.getHeight() * scale);
            String content = String.format(java.util.Locale.US,
                    "%.3f %.3f %.3f rg 0 0 595 842 re f 0 0 0 rg BT /F1 20 Tf 40 790 Td (%s) Tj ET "
                            + "q %d 0 0 %d %d %d cm /Im Do Q BT /F1 12 Tf 40 %d Td (%s) Tj ET",
                    bg.getRed() / 255.0, bg.getGreen() / 255.0, bg.getBlue() / 255.0, pdfText(title),
                    w, h, (595 - w) / 2, 770 - h, 750 - h, pdfText(captions.get(i)));
            objs.add(ascii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> /XObject << /Im "
                    + (6 + i * 3) + " 0 R >> >> /Contents " + (5 + i * 3) + " 0 R >>"));
            objs.add(stream("", ascii(content)));
            objs.add(stream("/Type /XObject /Subtype /Image /Width " + rgb.getWidth() + " /Height " + rgb.getHeight()
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode ", jpg.toByteArray()));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ascii("%PDF-1.4\n"));
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.size(); i++) {
            offsets.add(out.size());
            out.write(ascii((i + 1) + " 0 obj\n"));
            out.write(objs.get(i));
            out.write(ascii("\nendobj\n"));
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
        for (int o : offsets) x.append(String.format("%010d 00000 n \n", o));
        x.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.write(ascii(x.toString()));
        return out.toByteArray();
    }

    private static byte[] stream(String dict, byte[] data) throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(ascii("<< " + dict + "/Length " + data.length + " >>\nstream\n"));
        o.write(data);
        o.write(ascii("\nendstream"));
        return o.toByteArray();
    }

    private static String pdfText(String s) {
        return (s == null ? "" : s).replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
