// Stands in for the servers' request parsing: query and form fields (k=v&k=v, values URL-decoded) or a JSON body.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class Req {

    // thrown by user() when the token is unknown; Http answers code 3
    static class Expired extends RuntimeException {
    }

    public final String body;
    // the request's Cookie header, or null
    public String cookie;
    private final Map<String, String> fields = new HashMap<>();
    private final JsonObject json;

    Req(String rawQuery, String body) throws UnsupportedEncodingException {
        this.body = body;
        parseForm(rawQuery);
        if (body.trim().startsWith("{")) {
            json = JsonParser.parseString(body).getAsJsonObject();
        } else {
            json = null;
            parseForm(body);
        }
    }

    private void parseForm(String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    // a form/query field, or a top-level JSON value as text; null when absent
    public String get(String key) {
        if (json != null) {
            JsonElement e = json.get(key);
            if (e != null && e.isJsonPrimitive()) {
                return e.getAsString();
            }
        }
        return fields.get(key);
    }

    // the JSON body, or null for a form body
    public JsonObject json() {
        return json;
    }

    // the user of the request's token; an unknown or missing token ends the call with code 3
    public Store.User user() {
        Store.User u = Store.get().sessions.get(get("token"));
        if (u == null) {
            throw new Expired();
        }
        return u;
    }
}
