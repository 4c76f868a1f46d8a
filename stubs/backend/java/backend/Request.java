// Stand-in for the app's backend, which can't be had here: one parsed HTTP request. Parameters
// come from the query string and from the body, whether url-encoded form, multipart or a JSON
// object; files come from multipart parts that carry a filename.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Request {

    static final class Upload {
        final String filename;
        final String contentType;
        final byte[] bytes;

        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final String method;
    final String path;   // without leading slashes, e.g. "api/company/list"
    final String host;   // Host header, e.g. "127.0.0.1:8080"
    final String token;  // jeesite.session.id cookie, or "" when absent
    final Map<String, String> params = new HashMap<>();
    final Map<String, Upload> files = new HashMap<>();

    private Request(String method, String path, String host, String token) {
        this.method = method;
        this.path = path;
        this.host = host;
        this.token = token;
    }

    static Request parse(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String raw = uri.getRawPath() == null ? "" : uri.getRawPath();
        // A request line such as "POST //api/company/list" parses as authority "api" + path "/company/list".
        if (uri.getScheme() == null && uri.getRawAuthority() != null) raw = "/" + uri.getRawAuthority() + raw;
        String path = decode(raw).replaceAll("/+", "/").replaceFirst("^/", "");

        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        Request r = new Request(ex.getRequestMethod(), path, host, sessionCookie(ex.getRequestHeaders().get("Cookie")));

        parseUrlEncoded(uri.getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) r.parseMultipart(body, m.group(1));
        } else if (type.startsWith("application/json") && body.length > 0) {
            JsonElement json = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
            if (json != null && json.isJsonObject()) {
                JsonObject o = json.getAsJsonObject();
                for (String k : o.keySet()) {
                    if (o.get(k).isJsonPrimitive()) r.params.put(k, o.get(k).getAsString());
                }
            }
        }
        return r;
    }

    /** A parameter, trimmed; "" when absent. */
    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** A filter parameter: "" when absent or the "any" value -1. */
    String filter(String name) {
        String v = p(name);
        return "-1".equals(v) ? "" : v;
    }

    int i(String name, int fallback) {
        try {
            return Integer.parseInt(p(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    String lang() {
        return "zh".equalsIgnoreCase(p("language")) ? "zh" : "en";
    }

    private static String sessionCookie(List<String> headers) {
        if (headers == null) return "";
        for (String header : headers) {
            for (String cookie : header.split(";")) {
                String c = cookie.trim();
                if (c.startsWith("jeesite.session.id=")) return c.substring("jeesite.session.id=".length());
            }
        }
        return "";
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(decode(pair), "");
            else into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') return; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blankLine, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) return;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int contentStart = headersEnd + blankLine.length;
            byte[] content = Arrays.copyOfRange(body, contentStart, Math.max(contentStart, next - 2)); // CRLF before the delimiter
            String name = headerAttribute(headers, "name");
            String filename = headerAttribute(headers, "filename");
            if (name != null && filename != null) {
                Matcher m = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(headers);
                files.put(name, new Upload(filename, m.find() ? m.group(1) : "application/octet-stream", content));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String headerAttribute(String headers, String attribute) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + attribute + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
