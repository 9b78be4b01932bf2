// Part of the replacement for the app's backend (which can't be had): a small multipart/form-data parser.
package askserver;

import java.nio.charset.StandardCharsets;

/**
 * Splits a multipart/form-data body into text fields (parts without a file name; the app sends
 * them without a content type) and file parts (file names arrive URL-encoded UTF-8).
 */
final class Multipart {

    private Multipart() {
    }

    static String boundary(String contentType) {
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring(9);
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) b = b.substring(1, b.length() - 1);
                return b;
            }
        }
        return null;
    }

    static void parse(byte[] body, String boundary, Req into) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;  // closing delimiter
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            part(body, start, end, into);
            pos = next;
        }
    }

    private static void part(byte[] body, int start, int end, Req into) {
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (headerEnd < 0 || headerEnd > end) return;
        String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        String name = null, fileName = null, type = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String key = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                name = param(value, "name");
                fileName = param(value, "filename");
            } else if (key.equals("content-type")) {
                type = value;
            }
        }
        if (name == null) return;
        int dataStart = headerEnd + 4;
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        if (fileName == null) {
            // Text parts are always decoded as UTF-8. Neither a charset in the part's own
            // Content-Type nor a _charset_ field, both of which RFC 7578 lets a sender use, is
            // consulted.
            into.fields.put(name, new String(data, StandardCharsets.UTF_8));
        } else {
            Req.Part p = new Req.Part();
            p.name = name;
            p.fileName = Req.decode(fileName);
            p.contentType = type;
            p.data = data;
            into.files.add(p);
        }
    }

    /** The value of name="..." in a Content-Disposition header. */
    private static String param(String header, String name) {
        for (String p : header.split(";")) {
            p = p.trim();
            int eq = p.indexOf('=');
            // Parameter names are matched by their exact text, ignoring case, so an RFC 5987
            // filename*= parameter is not read. Backslash escapes inside a quoted value stay as
            // they arrive, and only %22 is turned back into a quote.
            if (eq < 0 || !p.substring(0, eq).trim().equalsIgnoreCase(name)) continue;
            String v = p.substring(eq + 1).trim();
            if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) v = v.substring(1, v.length() - 1);
            return v.replace("%22", "\"");
        }
        return null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
