// Part of the replacement for the app's backend (which can't be had): one parsed request.
package askserver;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The fields and file parts of a POST, form-urlencoded or multipart, plus the answer's message. */
final class Req {

    static final class Part {
        String name, fileName, contentType;
        byte[] data;
    }

    /** An answer with a non-200 code. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final Map<String, String> fields = new LinkedHashMap<>();
    final List<Part> files = new ArrayList<>();
    String message = "成功";
    State.User user;   // set by the auth check

    static Req parse(String contentType, byte[] body, String query) {
        Req r = new Req();
        if (query != null) r.parseUrlEncoded(query);
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.startsWith("multipart/")) {
            String boundary = Multipart.boundary(contentType);
            if (boundary != null) Multipart.parse(body, boundary, r);
        } else if (body.length > 0) {
            r.parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private void parseUrlEncoded(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            fields.put(k, v);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** A trimmed field, or null when absent or blank. */
    String str(String name) {
        String v = fields.get(name);
        if (v == null) return null;
        v = v.trim();
        return v.isEmpty() ? null : v;
    }

    String str(String name, String def) {
        String v = str(name);
        return v == null ? def : v;
    }

    /** A required field; missing -> code 400 with the given message. */
    String need(String name, String message) {
        String v = str(name);
        if (v == null) throw new ApiError(400, message);
        return v;
    }

    int page() {
        try {
            return Math.max(1, Integer.parseInt(str("page", "1")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    int pageSize() {
        try {
            int n = Integer.parseInt(str("pagesize", "10"));
            return n < 1 || n > 50 ? 10 : n;
        } catch (NumberFormatException e) {
            return 10;
        }
    }

    /** One page of a list (page is 1-based). */
    <T> List<T> page(List<T> all) {
        int size = pageSize();
        int from = (page() - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** File parts named name or name[]. */
    List<Part> files(String name) {
        List<Part> out = new ArrayList<>();
        for (Part p : files) if (p.name.equals(name) || p.name.equals(name + "[]")) out.add(p);
        return out;
    }

    Part file(String name) {
        List<Part> l = files(name);
        return l.isEmpty() ? null : l.get(0);
    }

    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
