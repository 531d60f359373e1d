// Stands in for the attendance server's flow endpoints: leave (flowType 50), overtime (10), forgotten-punch (20) and visitor (5)
// requests, their processes and approvers, approval history, cancel, vacation types and attachments, and the approvers' side:
// the requests waiting for / passed / rejected by an approver, the next approvers, pass and reject along the process's chain.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

public class FlowApi implements Api {

    static void register() {
        FlowApi api = new FlowApi();
        Http.on("attend", api, "queryFlowApplyRecords", "getHistCheckNodes", "cancelFlowApply", "queryAllVacationTypes",
                "getOverWFProcess", "getForgetWFProcess", "approverList", "applyVacation", "applyOverTime", "applyForget",
                "uploadAttach", "attachList", "attachFile", "queryApproveCheck", "getCommonNextApproverList", "batchApproveCheck",
                "employPhoto", "histCheckNodes", "approverForAppointmentApply");
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // a new request of u in process p, waiting at approver's node
    public static Store.Request submit(Store.User u, Store.Process p, Store.User approver) {
        Store s = Store.get();
        Store.Request q = new Store.Request();
        q.recordId = s.nextId();
        q.flowType = p.flowType;
        q.processId = p.id;
        q.userName = u.userName;
        q.request = now();
        Store.Node n = new Store.Node();
        n.checkId = s.nextId();
        n.approver = approver.userName;
        q.nodes.add(n);
        s.requests.add(q);
        return q;
    }

    @Override
    public Reply call(String name, Req r) {
        Store s = Store.get();
        if (name.equals("employPhoto")) {
            // an employee's photo, the image its photoUrl points at (loaded without a token)
            for (Store.User a : s.users) {
                if (a.employId.equals(r.get("employId")) && a.photo != null) {
                    return Reply.file(Base64.getMimeDecoder().decode(a.photo));
                }
            }
            return Reply.fail(-1, "没有照片");
        }
        Store.User u = r.user();
        JsonObject body = r.json();
        switch (name) {
            case "queryFlowApplyRecords":
                return records(s, u, body);
            case "getHistCheckNodes":
            case "histCheckNodes": {
                Store.Request q = visible(s, u, Integer.parseInt(r.get("type")), Integer.parseInt(r.get("recordId")));
                if (q == null) {
                    return Reply.fail(-1, "没有该申请");
                }
                JsonArray list = new JsonArray();
                for (Store.Node n : q.nodes) {
                    Store.User a = s.user(n.approver);
                    JsonObject o = new JsonObject();
                    o.addProperty("state", n.state);
                    o.addProperty("approveName", a.name);
                    o.addProperty("approveDate", n.date);
                    o.addProperty("approveOpinion", n.opinion);
                    o.addProperty("approverPhoto", a.photo == null ? "" : a.photo);
                    list.add(o);
                }
                return Reply.ok("查询成功", list);
            }
            case "cancelFlowApply": {
                JsonObject tpm = body.getAsJsonObject("mobiWFFlowRecordTpm");
                Store.Request q = visible(s, u, tpm.get("flowType").getAsInt(), tpm.get("recordId").getAsInt());
                if (q == null || !q.userName.equals(u.userName)) {
                    return Reply.fail(-1, "没有该申请");
                }
                if (q.state != 0) {
                    return Reply.fail(-1, "该申请已结束，不能撤销");
                }
                q.state = -2;
                q.current().state = -2;
                q.current().date = now();
                return Reply.ok("撤销成功", "撤销成功");
            }
            case "queryAllVacationTypes":
                return Reply.ok("查询成功", s.vacationTypes);
            case "getOverWFProcess":
            case "getForgetWFProcess": {
                List<Store.Process> list = new ArrayList<>();
                for (Store.Process p : s.processes) {
                    if (p.flowType == (name.equals("getOverWFProcess") ? 10 : 20)) {
                        list.add(p);
                    }
                }
                return Reply.ok("查询成功", list);
            }
            case "approverList":
            case "approverForAppointmentApply": {
                // the process given, or the one of the flow type given (leave asks by flow type)
                Store.Process p = r.get("processId") != null ? s.process(r.get("processId")) : process(s, Integer.parseInt(r.get("flowType")));
                if (p == null) {
                    return Reply.fail(-1, "没有该流程");
                }
                return Reply.ok("查询成功", approvers(s, p.approvers));
            }
            case "applyVacation":
            case "applyOverTime":
            case "applyForget": {
                JsonObject tpm = body.getAsJsonObject("mobiWFFlowRequestTpm");
                Store.Process p = name.equals("applyVacation") ? process(s, 50) : s.process(text(tpm, "processId"));
                Store.User a = null;
                for (Store.User x : s.users) {
                    if (x.id.equals(text(body.getAsJsonObject("approveBranchTpm"), "userId"))) {
                        a = x;
                    }
                }
                if (p == null || a == null || !p.approvers.contains(a.userName)) {
                    return Reply.fail(-1, "审批人无效");
                }
                Store.Request q = submit(u, p, a);
                q.begin = text(tpm, "begin");
                q.end = text(tpm, "end");
                q.cardTime = text(tpm, "cardTime");
                q.comment = text(tpm, "comment");
                for (Store.VacationType t : s.vacationTypes) {
                    if (t.vocationTypeId.equals(text(tpm, "vocationTypeId"))) {
                        q.vocationTypeId = t.vocationTypeId;
                        q.vacTypeName = t.vacationTypeName;
                        q.nmDayHours = tpm.has("nmDayHours") ? tpm.get("nmDayHours").getAsInt() : 0;
                    }
                }
                return Reply.ok("申请成功", q.recordId);
            }
            case "uploadAttach": {
                Store.Request q = visible(s, u, body.get("processType").getAsInt(), body.get("recordId").getAsInt());
                if (q == null || !q.userName.equals(u.userName)) {
                    return Reply.fail(-1, "没有该申请");
                }
                Store.Attachment a = new Store.Attachment();
                a.id = s.nextId();
                a.fileName = text(body, "fileName");
                a.uploadDate = now();
                a.data = text(body, "file");
                q.attachments.add(a);
                return Reply.ok("上传成功", a.id);
            }
            case "attachList": {
                Store.Request q = visible(s, u, body.get("processType").getAsInt(), body.get("recordId").getAsInt());
                if (q == null) {
                    return Reply.fail(-1, "没有该申请");
                }
                JsonArray items = new JsonArray();
                for (Store.Attachment a : q.attachments) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", a.id);
                    o.addProperty("fileName", a.fileName);
                    o.addProperty("uploadDate", a.uploadDate);
                    items.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("items", items);
                return Reply.ok("查询成功", o);
            }
            case "attachFile": {
                for (Store.Request q : s.requests) {
                    for (Store.Attachment a : q.attachments) {
                        if (String.valueOf(a.id).equals(r.get("id")) && visible(s, u, q.flowType, q.recordId) != null) {
                            return Reply.file(Base64.getDecoder().decode(a.data));
                        }
                    }
                }
                return Reply.fail(-1, "没有该附件");
            }
            case "queryApproveCheck":
                return approveChecks(s, u, body);
            case "getCommonNextApproverList": {
                // the approvers every listed request could move on to: those after this approver in each one's chain
                if (body.getAsJsonArray("mobiBriefCheckTpmList").size() == 0) {
                    return Reply.fail(-1, "请选择要审批的记录");
                }
                List<String> common = null;
                for (JsonElement e : body.getAsJsonArray("mobiBriefCheckTpmList")) {
                    Store.Request q = waiting(s, u, e.getAsJsonObject());
                    if (q == null) {
                        return Reply.fail(-1, "审批记录无效");
                    }
                    List<String> later = later(s, q, u);
                    if (common == null) {
                        common = later;
                    } else {
                        common.retainAll(later);
                    }
                }
                if (common.isEmpty()) {
                    return Reply.ok("结果为空值！", null);
                }
                return Reply.ok("查询成功", approvers(s, common));
            }
            case "batchApproveCheck": {
                // pass: on to the approver named in approveBranchTpm (one after this approver in the chain), else to the next in
                // the chain, else the request is passed; reject: the request is rejected. Nothing changes unless every one can.
                JsonObject batch = body.getAsJsonObject("checkTpmBatch");
                boolean pass = batch.get("checkOpinion").getAsBoolean();
                String next = text(body.getAsJsonObject("approveBranchTpm"), "userId");
                List<Store.Request> found = new ArrayList<>();
                List<String> to = new ArrayList<>();
                for (JsonElement e : batch.getAsJsonArray("mobiBriefCheckTpmList")) {
                    Store.Request q = waiting(s, u, e.getAsJsonObject());
                    if (q == null) {
                        return Reply.fail(-1, "审批记录无效");
                    }
                    List<String> later = later(s, q, u);
                    String a = later.isEmpty() ? null : later.get(0);
                    if (pass && !next.isEmpty()) {
                        a = null;
                        for (String userName : later) {
                            if (s.user(userName).id.equals(next)) {
                                a = userName;
                            }
                        }
                        if (a == null) {
                            return Reply.fail(-1, "审批人无效");
                        }
                    }
                    found.add(q);
                    to.add(a);
                }
                for (int i = 0; i < found.size(); i++) {
                    Store.Request q = found.get(i);
                    Store.Node n = q.current();
                    n.state = pass ? 1 : -1;
                    n.date = now();
                    n.opinion = text(batch, "comment");
                    if (!pass) {
                        q.state = -1;
                    } else if (to.get(i) == null) {
                        q.state = 1;
                    } else {
                        Store.Node m = new Store.Node();
                        m.checkId = s.nextId();
                        m.approver = to.get(i);
                        q.nodes.add(m);
                    }
                }
                return Reply.ok("审批成功", "审批成功");
            }
        }
        throw new IllegalArgumentException(name);
    }

    // the requests in which this approver holds a node of the state asked for (0 waiting for them, 1 passed, -1 rejected,
    // -2 cancelled while waiting for them), made since begin, newest first, one page of them
    private static Reply approveChecks(Store s, Store.User u, JsonObject body) {
        JsonObject param = body.getAsJsonObject("mobiWFRecordQueryParameterTpm");
        JsonObject paging = body.getAsJsonObject("pagingRequestTpm");
        List<Store.Request> found = new ArrayList<>();
        List<Store.Node> nodes = new ArrayList<>();
        for (int i = s.requests.size() - 1; i >= 0; i--) {
            Store.Request q = s.requests.get(i);
            Store.Node mine = null;
            for (Store.Node n : q.nodes) {
                if (n.approver.equals(u.userName) && n.state == param.get("state").getAsInt()) {
                    mine = n;
                }
            }
            if (mine != null && q.request.compareTo(text(param, "begin")) >= 0) {
                found.add(q);
                nodes.add(mine);
            }
        }
        int per = paging.get("recordPerPage").getAsInt();
        int page = paging.get("requestPage").getAsInt();
        JsonArray list = new JsonArray();
        for (int i = Math.min((page - 1) * per, found.size()); i < Math.min(page * per, found.size()); i++) {
            Store.Request q = found.get(i);
            Store.User a = s.user(q.userName);
            JsonObject o = new JsonObject();
            o.addProperty("state", nodes.get(i).state);
            o.addProperty("employId", a.employId);
            o.addProperty("employName", a.name);
            o.addProperty("branchName", s.branch(a.branchId).name);
            o.addProperty("postName", a.postName);
            o.addProperty("photoUrl", a.photo == null ? "" : StandIns.attendUrl() + "/employPhoto.do?employId=" + a.employId);
            o.addProperty("processType", q.flowType);
            o.addProperty("comment", q.comment);
            o.addProperty("request", q.request);
            o.addProperty("recordBegin", q.begin);
            o.addProperty("recordEnd", q.end);
            o.addProperty("cardTime", q.cardTime);
            o.addProperty("vacationTypeName", q.vacTypeName);
            o.addProperty("checkId", nodes.get(i).checkId);
            o.addProperty("recordId", q.recordId);
            o.addProperty("nmDayHours", q.nmDayHours);
            o.addProperty("recordState", q.state);
            o.addProperty("visitorName", q.visitorName);
            JsonArray followers = new JsonArray();
            for (String userName : q.followers) {
                JsonObject f = new JsonObject();
                f.addProperty("name", s.user(userName).name);
                f.addProperty("userName", userName);
                followers.add(f);
            }
            o.add("followerUsers", followers.size() == 0 ? null : followers);
            list.add(o);
        }
        return Reply.ok("查询成功", list).paging(found.size(), per, page);
    }

    // the request of a {checkId, flowType} whose current node waits for this approver, or null
    private static Store.Request waiting(Store s, Store.User u, JsonObject check) {
        for (Store.Request q : s.requests) {
            Store.Node n = q.current();
            if (n.checkId == check.get("checkId").getAsInt() && q.flowType == check.get("flowType").getAsInt()
                    && n.approver.equals(u.userName) && n.state == 0 && q.state == 0) {
                return q;
            }
        }
        return null;
    }

    // the approvers after this one in the request's chain
    private static List<String> later(Store s, Store.Request q, Store.User u) {
        List<String> chain = s.process(q.processId).approvers;
        return new ArrayList<>(chain.subList(chain.indexOf(u.userName) + 1, chain.size()));
    }

    private static JsonArray approvers(Store s, List<String> userNames) {
        JsonArray list = new JsonArray();
        for (String userName : userNames) {
            Store.User a = s.user(userName);
            JsonObject o = new JsonObject();
            o.addProperty("approverId", a.employId);
            o.addProperty("autoNode", false);
            o.addProperty("branchId", String.valueOf(a.branchId));
            o.addProperty("name", a.name);
            o.addProperty("postId", a.postName);
            o.addProperty("userId", a.id);
            list.add(o);
        }
        return list;
    }

    // the user's requests of one flow type made within [begin, end], newest first, one page of them
    private static Reply records(Store s, Store.User u, JsonObject body) {
        JsonObject param = body.getAsJsonObject("mobiFlowQueryParamTpm");
        JsonObject paging = body.getAsJsonObject("pagingRequestTpm");
        List<Store.Request> found = new ArrayList<>();
        for (int i = s.requests.size() - 1; i >= 0; i--) {
            Store.Request q = s.requests.get(i);
            if (q.userName.equals(u.userName) && q.flowType == param.get("flowType").getAsInt()
                    && q.request.compareTo(text(param, "begin")) >= 0 && q.request.compareTo(text(param, "end")) <= 0) {
                found.add(q);
            }
        }
        if (found.isEmpty()) {
            return Reply.fail(-9, "暂无记录");
        }
        int per = paging.get("recordPerPage").getAsInt();
        int page = paging.get("requestPage").getAsInt();
        JsonArray list = new JsonArray();
        for (Store.Request q : found.subList(Math.min((page - 1) * per, found.size()), Math.min(page * per, found.size()))) {
            Store.User a = s.user(q.current().approver);
            JsonObject o = new JsonObject();
            o.addProperty("flowType", q.flowType);
            o.addProperty("recordId", q.recordId);
            o.addProperty("employName", u.name);
            o.addProperty("vacTypeName", q.vacTypeName);
            o.addProperty("begin", q.begin);
            o.addProperty("end", q.end);
            o.addProperty("request", q.request);
            o.addProperty("nmhours", String.valueOf(q.nmDayHours));
            o.addProperty("cardTime", q.cardTime);
            o.addProperty("comment", q.comment);
            o.addProperty("curNodeApprover", a.name);
            o.addProperty("curNodeState", q.current().state);
            o.addProperty("state", q.state);
            list.add(o);
        }
        return Reply.ok("查询成功", list).paging(found.size(), per, page);
    }

    // the request if u made it or approves it
    private static Store.Request visible(Store s, Store.User u, int flowType, int recordId) {
        Store.Request q = s.request(recordId);
        if (q == null || q.flowType != flowType) {
            return null;
        }
        if (q.userName.equals(u.userName)) {
            return q;
        }
        for (Store.Node n : q.nodes) {
            if (n.approver.equals(u.userName)) {
                return q;
            }
        }
        return null;
    }

    private static Store.Process process(Store s, int flowType) {
        for (Store.Process p : s.processes) {
            if (p.flowType == flowType) {
                return p;
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
