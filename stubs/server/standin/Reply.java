// Stands in for the servers' reply envelope {"code","message","success","result","data"}, or a file's bytes.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class Reply {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    final int code;
    final String message;
    final Object result;
    // top-level fields beside the envelope's, a Set-Cookie value, or a file's bytes (an image) instead of JSON
    final JsonObject extra = new JsonObject();
    String cookie;
    byte[] file;

    private Reply(int code, String message, Object result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    // code 0; result may be a String, a JsonElement, a bean, a list or null
    public static Reply ok(String message, Object result) {
        return new Reply(0, message, result);
    }

    public static Reply fail(int code, String message) {
        return new Reply(code, message, null);
    }

    public static Reply file(byte[] bytes) {
        Reply r = new Reply(0, null, null);
        r.file = bytes;
        return r;
    }

    public Reply put(String key, Object value) {
        extra.add(key, GSON.toJsonTree(value));
        return this;
    }

    // adds the paging block "data" {totalRecords, totalPage, curPage}
    public Reply paging(int totalRecords, int perPage, int curPage) {
        JsonObject d = new JsonObject();
        d.addProperty("totalRecords", totalRecords);
        d.addProperty("totalPage", perPage <= 0 ? 1 : (totalRecords + perPage - 1) / perPage);
        d.addProperty("curPage", curPage);
        return put("data", d);
    }

    public Reply cookie(String value) {
        cookie = value;
        return this;
    }

    String toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("success", code == 0);
        o.add("result", GSON.toJsonTree(result));
        for (String key : extra.keySet()) {
            o.add(key, extra.get(key));
        }
        return GSON.toJson(o);
    }
}
