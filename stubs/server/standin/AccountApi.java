// Stands in for the directory lookup and the attendance server's account endpoints (login, photo, push, password, branches).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

public class AccountApi implements Api {

    static void register() {
        AccountApi api = new AccountApi();
        Http.on("auth", api, "query");
        Http.on("attend", api, "login", "getUserPhoto", "setUserPhoto", "registerXG", "unRegisterXG",
                "changePassword", "childBranch");
    }

    @Override
    public Reply call(String name, Req r) {
        Store s = Store.get();
        switch (name) {
            case "query": {
                Store.Company c = s.company(r.get("user"));
                if (c == null) {
                    return Reply.fail(-1, "未找到该公司服务");
                }
                JsonObject o = new JsonObject();
                o.addProperty("attendUrl", StandIns.attendUrl());
                o.addProperty("recoUrl", StandIns.cloudUrl());
                o.addProperty("module", c.module);
                o.addProperty("user", c.user);
                return Reply.ok("查询成功", o);
            }
            case "login": {
                Store.User u = s.user(r.get("userName"));
                if (u == null || !u.pwd.equals(r.get("pwd"))) {
                    return Reply.fail(-1, "用户名或密码错误");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                s.sessions.put(token, u);
                Store.Branch b = s.branch(u.branchId);
                JsonObject o = new JsonObject();
                o.addProperty("token", token);
                o.addProperty("branchId", u.branchId);
                o.addProperty("branchName", b.name);
                o.addProperty("userName", u.userName);
                o.addProperty("postName", u.postName);
                o.addProperty("name", u.name);
                o.addProperty("leader", String.valueOf(u.leader));
                o.addProperty("approver", String.valueOf(u.approver));
                o.addProperty("employId", u.employId);
                o.addProperty("id", u.id);
                o.addProperty("branchLevel", String.valueOf(b.level));
                o.addProperty("kunShan", u.kunShan);
                o.addProperty("hourly", u.hourly);
                return Reply.ok("登录成功", o);
            }
            case "getUserPhoto": {
                Store.User u = r.user();
                return Reply.ok("查询成功", u.photo == null ? "null" : u.photo);
            }
            case "setUserPhoto": {
                r.user().photo = r.get("photo");
                return Reply.ok("上传成功", "上传成功");
            }
            case "registerXG": {
                s.devices.put(r.user().userName, r.get("xinge"));
                return Reply.ok("注册成功", null);
            }
            case "unRegisterXG": {
                s.devices.remove(r.user().userName);
                s.sessions.remove(r.get("token"));
                return Reply.ok("解绑成功", null);
            }
            case "changePassword": {
                Store.User u = r.user();
                if (!u.pwd.equals(r.get("oldpwd"))) {
                    return Reply.fail(-1, "原密码错误");
                }
                u.pwd = r.get("newpwd");
                return Reply.ok("修改成功", null);
            }
            case "childBranch": {
                r.user();
                int id = Integer.parseInt(r.get("branchId"));
                JsonArray list = new JsonArray();
                for (Store.Branch b : s.branches) {
                    if (b.id == id || b.parent == id) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", b.id);
                        o.addProperty("name", b.name);
                        list.add(o);
                    }
                }
                return Reply.ok("查询成功", list);
            }
        }
        throw new IllegalArgumentException(name);
    }
}
