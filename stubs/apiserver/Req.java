// Replacement of the app's own API server, which can't be had here (see ApiServer).
package apiserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the API server stand-in: its params from the query string and from a
 * url-encoded or multipart/form-data body (files kept as bytes with their names).
 */
public class Req {

    public static class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        public Upload(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public static final java.lang.reflect.Type LIST = new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {}.getType();

    public final ApiServer server;
    public final String method;
    public final String path;
    public final Map<String, List<String>> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    private final String host;

    Req(ApiServer server, HttpExchange ex) throws IOException {
        this.server = server;
        this.method = ex.getRequestMethod();
        this.path = ex.getRequestURI().getPath();
        String h = ex.getRequestHeaders().getFirst("Host");
        this.host = h != null ? h : "localhost:" + server.getPort();
        parseUrlEncoded(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0) {
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, type);
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            }
        }
    }

    // ---- accessors

    public boolean has(String name) {
        return params.containsKey(name) || files.containsKey(name);
    }

    /** The last value sent under the name, or null. */
    public String s(String name) {
        List<String> l = params.get(name);
        return l == null || l.isEmpty() ? null : l.get(l.size() - 1);
    }

    public String s(String name, String def) {
        String v = s(name);
        return v == null ? def : v;
    }

    public List<String> all(String name) {
        List<String> l = params.get(name);
        return l == null ? new ArrayList<>() : l;
    }

    public int i(String name) {
        return i(name, 0);
    }

    public int i(String name, int def) {
        String v = s(name);
        try {
            return v == null || v.trim().isEmpty() ? def : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double d(String name) {
        String v = s(name);
        try {
            return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Upload file(String name) {
        return files.get(name);
    }

    /** "http://<host>/" as the client addressed this server. */
    public String baseUrl() {
        return "http://" + host + "/";
    }

    /**
     * The mom's id when id_mom and app_token match a stored account, else null (the endpoint then
     * answers ApiServer.invalidToken()).
     */
    public Integer momId() {
        Map<String, Object> mom = mom();
        return mom == null ? null : (Integer) mom.get("id");
    }

    /** The stored mom row of a valid credential, else null. */
    public Map<String, Object> mom() {
        int id = i("id_mom", -1);
        String token = s("app_token");
        if (id < 0 || token == null) return null;
        Map<String, Object> mom = server.store.get("moms", id);
        return mom != null && token.equals(mom.get("app_token")) ? mom : null;
    }

    /**
     * A copy of a data value (map, list, text) with "{base}" in its texts replaced by baseUrl(),
     * so data files can name files this server serves.
     */
    @SuppressWarnings("unchecked")
    public <T> T withBase(T v) {
        if (v instanceof String) return (T) ((String) v).replace("{base}", baseUrl());
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<String, Object>) v).forEach((k, x) -> m.put(k, withBase(x)));
            return (T) m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object x : (List<Object>) v) l.add(withBase(x));
            return (T) l;
        }
        return v;
    }

    /** The data file /apiserver/data/<file>.json, a list of objects, with "{base}" filled in. */
    public List<Map<String, Object>> list(String file) {
        return withBase(ApiServer.<List<Map<String, Object>>>data(file, LIST));
    }

    /** Stores the uploaded file sent under the name and answers its URL, or null if none was sent. */
    public String saveFile(String name) {
        return server.saveUpload(this, file(name));
    }

    // ---- parsing

    private void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseUrlEncoded(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String type) {
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            parsePart(body, start, next);
            pos = next;
        }
    }

    private void parsePart(byte[] body, int from, int to) {
        byte[] crlf2 = {'\r', '\n', '\r', '\n'};
        int headEnd = indexOf(body, crlf2, from);
        if (headEnd < 0 || headEnd > to) return;
        String head = new String(body, from, headEnd - from, StandardCharsets.UTF_8);
        int dataStart = headEnd + 4, dataEnd = to;
        if (dataEnd - 2 >= dataStart && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') dataEnd -= 2;
        String name = null, fileName = null, contentType = null;
        for (String line : head.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = attr(line, "name");
                fileName = attr(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                contentType = line.substring(13).trim();
            }
        }
        if (name == null) return;
        byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
        boolean isFile = fileName != null || (contentType != null && !contentType.toLowerCase().startsWith("text/plain"));
        if (isFile) {
            files.put(name, new Upload(fileName != null ? fileName : name, contentType, data));
        } else {
            add(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String line, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
