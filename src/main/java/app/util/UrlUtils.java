/*
 * Parses URL query strings and Content-Range headers and encodes or decodes URL components in
 * UTF-8. Query parsing keeps keys in first-seen order and collects repeated keys into one list.
 */
package app.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UrlUtils {

    /**
     * For the query a=1&a=2&b the result is {a=[1, 2], b=[null]}; a value is null when there is no
     * '=' or nothing follows it.
     */
    public static Map<String, List<String>> parseEncodedQuery(URL url) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (url.getQuery() != null) {
            String[] params = url.getQuery().split("&");
            for (String param : params) {
                int index = param.indexOf("=");
                // A key is decoded only when it precedes an '=' at position 1 or later; a
                // parameter with no '=' or starting with '=' is kept whole and undecoded.
                String key = index > 0 ? urlDecode(param.substring(0, index)) : param;
                if (!query.containsKey(key)) {
                    query.put(key, new LinkedList<String>());
                }
                String value = index > 0 && param.length() > index + 1 ? urlDecode(param.substring(index + 1)) : null;
                query.get(key).add(value);
            }
        }
        return query;
    }

    /**
     * Same splitting as parseEncodedQuery, but keys and values are left percent-encoded.
     */
    public static Map<String, List<String>> parseRawQuery(URL url) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (url.getQuery() != null) {
            String[] params = url.getQuery().split("&");
            for (String param : params) {
                int index = param.indexOf("=");
                String key = index > 0 ? param.substring(0, index) : param;
                if (!query.containsKey(key)) {
                    query.put(key, new LinkedList<String>());
                }
                String value = index > 0 && param.length() > index + 1 ? param.substring(index + 1) : null;
                query.get(key).add(value);
            }
        }
        return query;
    }

    /**
     * For "bytes 0-499/1234" the result is [0, 499, 1234]; null is returned when the header is
     * empty or lacks a space, dash or slash.
     */
    public static long[] parseContentRange(String contentRange) {
        long[] range = null;
        if (StringUtils.isEmpty(contentRange)) {
            return range;
        }
        int spaceIndex = contentRange.lastIndexOf(" ");
        int dashIndex = contentRange.indexOf("-");
        int slashIndex = contentRange.indexOf("/");
        if (spaceIndex == -1 || dashIndex == -1 || slashIndex == -1) {
            return range;
        }
        range = new long[3];
        // A non-numeric part such as a "*" total makes Long.parseLong throw NumberFormatException.
        range[0] = Long.parseLong(contentRange.substring(spaceIndex + 1, dashIndex));
        range[1] = Long.parseLong(contentRange.substring(dashIndex + 1, slashIndex));
        range[2] = Long.parseLong(contentRange.substring(slashIndex + 1));
        return range;
    }

    /**
     * Wraps each value in a one-element list; HashMap does not keep the input order.
     */
    public static Map<String, List<String>> toListValueMap(Map<String, String> params) {
        Map<String, List<String>> paramMap = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            List<String> values = new ArrayList<>(1);
            values.add(entry.getValue());
            paramMap.put(entry.getKey(), values);
        }
        return paramMap;
    }

    /**
     * Returns null only if UTF-8 is reported unsupported.
     */
    public static String urlDecode(String content) {
        String result = null;
        try {
            result = URLDecoder.decode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Encodes spaces as %20 instead of the '+' URLEncoder would produce, by encoding each
     * space-separated token and joining them with %20.
     */
    public static String urlEncode(String content) {
        String result = null;
        try {
            if (TextUtils.isEmpty(content)) {
                return content;
            }
            StringBuilder sb = new StringBuilder();
            // The -1 limit keeps trailing empty tokens, so "a " splits into ["a", ""] and gives
            // "a%20", and " " splits into ["", ""] and gives "%20".
            String[] tokens = content.split(" ", -1);
            int length = tokens.length;
            for (int i = 0; i < length; i++) {
                // A leading empty token means the text began with a space, so only %20 is emitted
                // and no extra separator follows.
                if (i == 0 && "".equals(tokens[i])) {
                    sb.append("%20");
                } else if (length > 1 && i == length -1 && "".equals(tokens[i])) {
                    break;
                } else {
                    sb.append(URLEncoder.encode(tokens[i], "UTF-8"));
                    if (i != length - 1) {
                        sb.append("%20");
                    }
                }
            }
            // URLEncoder leaves '*' unencoded, so it is replaced with %2A afterwards.
            result = sb.toString().replaceAll("\\*", "%2A");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
