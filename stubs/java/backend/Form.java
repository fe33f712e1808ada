package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's backend (see ReplacementServer): the body of a POST, either
 * application/x-www-form-urlencoded (UTF-8) or multipart/form-data as httpmime's MultipartEntity
 * writes it. Text parts become fields, parts with a filename become files.
 */
class Form {

    final Map<String, String> fields = new HashMap<String, String>();
    final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

    private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");

    static Form parse(String contentType, InputStream in) throws IOException {
        Form form = new Form();
        byte[] body = readAll(in);
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (m.find()) {
                form.parseMultipart(body, m.group(1));
            }
        } else {
            for (String pair : new String(body, Store.UTF_8).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                form.fields.put(name, value);
            }
        }
        return form;
    }

    /** The field's value, or "" when it was not sent. */
    String get(String name) {
        String value = fields.get(name);
        return value == null ? "" : value.trim();
    }

    boolean has(String name) {
        return fields.containsKey(name);
    }

    /**
     * Works on the body read as ISO-8859-1, which maps every byte to one char, so file bytes come
     * back unchanged.
     */
    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, LATIN_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int next = text.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            String part = text.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String headers = part.substring(0, split);
                byte[] content = part.substring(split + 4).getBytes(LATIN_1);
                Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    if (headers.contains("filename=")) {
                        files.put(name.group(1), content);
                    } else {
                        fields.put(name.group(1), new String(content, Store.UTF_8));
                    }
                }
            }
            pos = next + 2;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
