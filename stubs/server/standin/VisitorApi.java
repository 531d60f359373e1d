// Stands in for the attendance server's visitor endpoints: the visitor process (flowType 5), its access types (门禁), appointments
// with the blacklist check, and the user's appointments with the QR pass of a passed one. Their approvers, approval, history and
// cancel are FlowApi's, as for the other flows.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

public class VisitorApi implements Api {

    static void register() {
        Http.on("attend", new VisitorApi(), "visitorProcess", "visitorPermission", "applyAppointment", "visitorRecord");
    }

    @Override
    public Reply call(String name, Req r) throws IOException {
        Store s = Store.get();
        Store.User u = r.user();
        switch (name) {
            case "visitorProcess": {
                List<Store.Process> list = new ArrayList<>();
                for (Store.Process p : s.processes) {
                    if (p.flowType == 5) {
                        list.add(p);
                    }
                }
                return Reply.ok("查询成功", list);
            }
            case "visitorPermission":
                return Reply.ok("查询成功", s.accessTypes);
            case "applyAppointment": {
                // result "1": the visitor is blacklisted (stored only when status 2 says to go ahead); "3": stored
                JsonObject tpm = r.json().getAsJsonObject("mobiWFAppointmentRequestTpm");
                Store.Process p = s.process(tpm.get("processId").getAsString());
                Store.User a = null;
                for (Store.User x : s.users) {
                    if (x.id.equals(r.json().getAsJsonObject("approveBranch").get("userId").getAsString())) {
                        a = x;
                    }
                }
                if (p == null || p.flowType != 5 || a == null || !p.approvers.contains(a.userName)) {
                    return Reply.fail(-1, "审批人无效");
                }
                String cardId = tpm.get("cardId").getAsString();
                if (s.blacklist.contains(cardId) && !"2".equals(r.get("status"))) {
                    return Reply.ok("访客在黑名单中", "1");
                }
                Store.Request q = FlowApi.submit(u, p, a);
                q.visitorName = tpm.get("visitorName").getAsString();
                q.cardId = cardId;
                q.begin = tpm.get("date").getAsString().substring(0, 19);
                q.authorityId = tpm.has("authorityId") ? tpm.get("authorityId").getAsInt() : 0;
                return Reply.ok("申请成功", "3");
            }
            case "visitorRecord":
                return records(s, u, r.json());
        }
        throw new IllegalArgumentException(name);
    }

    // the user's appointments made within [begin, end], newest first, one page of them; a cancelled one is withdrawn
    private static Reply records(Store s, Store.User u, JsonObject body) throws IOException {
        JsonObject param = body.getAsJsonObject("mobiFlowQueryParamTpm");
        JsonObject paging = body.getAsJsonObject("pagingRequestTpm");
        List<Store.Request> found = new ArrayList<>();
        for (int i = s.requests.size() - 1; i >= 0; i--) {
            Store.Request q = s.requests.get(i);
            if (q.userName.equals(u.userName) && q.flowType == param.get("flowType").getAsInt() && q.state != -2
                    && q.request.compareTo(param.get("begin").getAsString()) >= 0 && q.request.compareTo(param.get("end").getAsString()) <= 0) {
                found.add(q);
            }
        }
        int per = paging.get("recordPerPage").getAsInt();
        int page = paging.get("requestPage").getAsInt();
        JsonArray list = new JsonArray();
        for (Store.Request q : found.subList(Math.min((page - 1) * per, found.size()), Math.min(page * per, found.size()))) {
            String authority = "";
            for (Store.AccessType t : s.accessTypes) {
                if (t.id == q.authorityId) {
                    authority = t.name;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("visitorName", q.visitorName);
            o.addProperty("request", q.request);
            o.addProperty("visitDate", q.begin);
            o.addProperty("state", q.state);
            // the visit: -2 refused, -1 still in approval, 0 not yet come
            o.addProperty("readState", q.state == -1 ? -2 : q.state == 0 ? -1 : 0);
            o.addProperty("cardId", q.cardId);
            o.addProperty("authorityName", authority);
            o.addProperty("curNodeState", q.current().state);
            o.addProperty("curNodeApprover", s.user(q.current().approver).name);
            o.addProperty("recordId", q.recordId);
            o.addProperty("flowType", q.flowType);
            o.addProperty("qrcode", q.state == 1 ? qrcode(q) : null);
            list.add(o);
        }
        return Reply.ok("查询成功", list).paging(found.size(), per, page);
    }

    // a passed appointment's pass: the QR code of "visitor:<recordId>:<cardId>:<visit day>", Base64 PNG
    public static String qrcode(Store.Request q) throws IOException {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode("visitor:" + q.recordId + ":" + q.cardId + ":" + q.begin.substring(0, 10), BarcodeFormat.QR_CODE, 264, 264);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
