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
    // paging {totalRecords, totalPage, curPage}, or null
    Object data;
    // a file's bytes instead of the envelope, or null
    byte[] bytes;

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

    public Reply data(Object data) {
        this.data = data;
        return this;
    }

    public static Reply file(byte[] bytes) {
        Reply r = new Reply(0, null, null);
        r.bytes = bytes;
        return r;
    }

    String toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("success", code == 0);
        o.add("result", GSON.toJsonTree(result));
        if (data != null) {
            o.add("data", GSON.toJsonTree(data));
        }
        return GSON.toJson(o);
    }
}
