package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one call: the query string and the form body (the loader posts
 * application/x-www-form-urlencoded), or the members of a JSON object body.
 */
class Params {

    private final Map<String, String> values = new LinkedHashMap<>();

    void putForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(decode(key), decode(value));
        }
    }

    /**
     * A multipart/form-data body: its text fields, and the bytes of its file part (see file()).
     */
    void putMultipart(byte[] body, String boundary) throws UnsupportedEncodingException {
        String text = new String(body, "ISO-8859-1");
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            if (part.substring(0, head).contains("filename=")) {
                file = value.getBytes("ISO-8859-1");
                files.put(name.group(1), file);
            } else {
                values.put(name.group(1), new String(value.getBytes("ISO-8859-1"), "UTF-8"));
            }
        }
    }

    /** The file part of a multipart body, null if it had none. */
    byte[] file() {
        return file;
    }

    private byte[] file;
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    /** The file part of that name of a multipart body, null if it had none. */
    byte[] file(String name) {
        return files.get(name);
    }

    boolean has(String key) {
        return values.containsKey(key);
    }

    void put(String key, String value) {
        values.put(key, value);
    }

    String get(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /**
     * The value, which must be present and not empty; else error 20001.
     */
    String require(String key) {
        String value = get(key);
        if (value.isEmpty()) {
            throw new ApiError(StandInData.ERROR_PARAM, "缺少参数 " + key);
        }
        return value;
    }

    int getInt(String key, int defaultValue) {
        String value = get(key);
        try {
            return value.isEmpty() ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(StandInData.ERROR_PARAM, "参数 " + key + " 不是数字");
        }
    }

    /**
     * A list of ids written as a JSON array (["1","2"]) or separated by commas.
     */
    String[] getIds(String key) {
        String value = get(key).replace("[", "").replace("]", "").replace("\"", "");
        if (value.trim().isEmpty()) {
            return new String[0];
        }
        String[] ids = value.split(",");
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ids[i].trim();
        }
        return ids;
    }

    @Override
    public String toString() {
        return values.toString();
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
