// Stands in for the servers' reply envelope {"code","message","success","result"}.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class Reply {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    final int code;
    final String message;
    final Object result;
    JsonObject data;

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

    // adds the paging block "data" {totalRecords, totalPage, curPage}
    public Reply paging(int totalRecords, int perPage, int curPage) {
        data = new JsonObject();
        data.addProperty("totalRecords", totalRecords);
        data.addProperty("totalPage", perPage <= 0 ? 1 : (totalRecords + perPage - 1) / perPage);
        data.addProperty("curPage", curPage);
        return this;
    }

    String toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("success", code == 0);
        o.add("result", GSON.toJsonTree(result));
        if (data != null) {
            o.add("data", data);
        }
        return GSON.toJson(o);
    }
}
