// Stands in for the attendance server's lists and reports: who signed in / did not on the days asked (qianDaoList, noSignIn)
// and a branch's figures over a range (monthReport, queryBranchAttendanceSummary), computed from the store's staff,
// punches and approved leaves. A branch takes in its sub-branches; an empty branchId means the user's own branch.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AttendApi implements Api {

    // the working day: Monday to Friday, on duty at 09:00:00, off duty at 18:00:00
    static final String ON_DUTY = "09:00:00";
    static final String OFF_DUTY = "18:00:00";
    static final String[] LEAVE_TYPES = {"事假", "病假", "因公出差", "年假", "产假", "哺乳假", "婚假"};

    static void register() {
        Http.on("attend", new AttendApi(), "qianDaoList", "noSignIn", "monthReport", "queryBranchAttendanceSummary");
    }

    @Override
    public Reply call(String name, Req r) {
        Store s = Store.get();
        Store.User u = r.user();
        JsonObject q = r.json();
        JsonObject range = q.has("mobiBranchAttendQueryTpm") ? q.getAsJsonObject("mobiBranchAttendQueryTpm") : q;
        LocalDate begin = day(range, "begin");
        LocalDate end = day(range, "end");
        String branch = text(range, "branchId");
        int branchId = branch.isEmpty() ? u.branchId : Integer.parseInt(branch);
        List<Store.Employee> staff = staff(s, branchId);
        JsonObject paging = q.getAsJsonObject("pagingRequestTpm");
        int perPage = paging.get("recordPerPage").getAsInt();
        int page = paging.get("requestPage").getAsInt();
        switch (name) {
            case "qianDaoList":
            case "noSignIn": {
                List<JsonObject> rows = new ArrayList<>();
                for (LocalDate d = begin; !d.isAfter(end); d = d.plusDays(1)) {
                    for (Store.Employee e : staff) {
                        List<Store.Punch> ps = punches(s, e.employId, d);
                        if (ps.isEmpty() == name.equals("noSignIn")) {
                            rows.add(row(s, e, d, ps, name.equals("qianDaoList")));
                        }
                    }
                }
                int from = Math.min((page - 1) * perPage, rows.size());
                List<JsonObject> slice = rows.subList(from, Math.min(from + perPage, rows.size()));
                if (slice.isEmpty()) {
                    return Reply.fail(-9, "暂无记录");
                }
                JsonObject o = new JsonObject();
                o.add("mobiEmployDayAttendTpms", Reply.GSON.toJsonTree(slice));
                return Reply.ok("查询成功", o).paging(rows.size(), perPage, page);
            }
            case "monthReport":
            case "queryBranchAttendanceSummary": {
                // a range that holds no day has no figures
                JsonArray list = new JsonArray();
                if (!begin.isAfter(end)) {
                    list.add(summary(s, branchId, staff, begin, end));
                }
                return Reply.ok("查询成功", list).paging(list.size(), perPage, page);
            }
        }
        throw new IllegalArgumentException(name);
    }

    private static JsonObject row(Store s, Store.Employee e, LocalDate d, List<Store.Punch> ps, boolean punches) {
        JsonObject o = new JsonObject();
        o.addProperty("employName", e.name);
        o.addProperty("branchName", s.branch(e.branchId).name);
        o.addProperty("day", d + " 00:00:00");
        if (punches) {
            JsonArray card = new JsonArray();
            JsonArray place = new JsonArray();
            for (Store.Punch p : ps) {
                card.add(p.time.substring(11));
                place.add(p.place);
            }
            JsonObject period = new JsonObject();
            period.add("card", card);
            period.add("place", place);
            JsonArray periods = new JsonArray();
            periods.add(period);
            o.add("periodAttendList", periods);
            String comment = (late(ps) ? "迟到 " : "") + (early(ps) ? "早退 " : "") + (ps.size() == 1 ? "漏打卡 " : "");
            o.addProperty("comment", comment.isEmpty() ? "正常" : comment.trim());
        }
        return o;
    }

    // shiftDays: staff working days due by today; workDays: those less leave days; absentDays: those with no punch
    private static JsonObject summary(Store s, int branchId, List<Store.Employee> staff, LocalDate begin, LocalDate end) {
        LocalDate today = LocalDate.now();
        int[] leaveDays = new int[LEAVE_TYPES.length];
        int shiftDays = 0, onLeave = 0, attended = 0, late = 0, early = 0, forget = 0;
        for (LocalDate d = begin; !d.isAfter(end); d = d.plusDays(1)) {
            if (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
                continue;
            }
            for (Store.Employee e : staff) {
                int type = leaveOn(s, e.employId, d);
                if (type >= 0) {
                    leaveDays[type]++;
                }
                if (d.isAfter(today)) {
                    continue;
                }
                shiftDays++;
                List<Store.Punch> ps = punches(s, e.employId, d);
                if (!ps.isEmpty()) {
                    attended++;
                    late += late(ps) ? 1 : 0;
                    early += early(ps) ? 1 : 0;
                    forget += ps.size() == 1 ? 1 : 0;
                } else if (type >= 0) {
                    onLeave++;
                }
            }
        }
        int workDays = shiftDays - onLeave;
        JsonObject o = new JsonObject();
        o.addProperty("branchName", s.branch(branchId).name);
        o.addProperty("branchEmployCount", staff.size());
        o.addProperty("shiftDays", shiftDays);
        o.addProperty("workDays", (double) workDays);
        o.addProperty("absentDays", (double) (workDays - attended));
        o.addProperty("monthAttendRate", workDays == 0 ? 0 : Math.round(attended * 100.0 / workDays) / 100.0);
        o.addProperty("forgetCount", forget);
        o.addProperty("comeLateCount", late);
        o.addProperty("leaveEarlyCount", early);
        JsonObject vacations = new JsonObject();
        for (int i = 0; i < LEAVE_TYPES.length; i++) {
            JsonObject v = new JsonObject();
            v.addProperty("vacationName", LEAVE_TYPES[i]);
            v.addProperty("vacationDays", leaveDays[i]);
            vacations.add(LEAVE_TYPES[i], v);
        }
        o.add("vacationEntryMap", vacations);
        return o;
    }

    private static boolean late(List<Store.Punch> ps) {
        return ps.get(0).time.substring(11).compareTo(ON_DUTY) > 0;
    }

    private static boolean early(List<Store.Punch> ps) {
        return ps.size() > 1 && ps.get(ps.size() - 1).time.substring(11).compareTo(OFF_DUTY) < 0;
    }

    // the staff of a branch and its sub-branches: the users, then the employees without an account
    private static List<Store.Employee> staff(Store s, int branchId) {
        List<Store.Employee> all = new ArrayList<>();
        for (Store.User u : s.users) {
            Store.Employee e = new Store.Employee();
            e.employId = u.employId;
            e.name = u.name;
            e.branchId = u.branchId;
            all.add(e);
        }
        all.addAll(s.employees);
        List<Store.Employee> staff = new ArrayList<>();
        for (Store.Employee e : all) {
            for (Store.Branch b = s.branch(e.branchId); b != null; b = s.branch(b.parent)) {
                if (b.id == branchId) {
                    staff.add(e);
                    break;
                }
            }
        }
        return staff;
    }

    // one person's punches on a day, earliest first
    private static List<Store.Punch> punches(Store s, String employId, LocalDate d) {
        List<Store.Punch> ps = new ArrayList<>();
        for (Store.Punch p : s.punches) {
            if (p.employId.equals(employId) && p.time.startsWith(d.toString())) {
                ps.add(p);
            }
        }
        Collections.sort(ps, new Comparator<Store.Punch>() {
            @Override
            public int compare(Store.Punch a, Store.Punch b) {
                return a.time.compareTo(b.time);
            }
        });
        return ps;
    }

    // the index in LEAVE_TYPES of an approved leave covering the day, or -1
    private static int leaveOn(Store s, String employId, LocalDate d) {
        for (Store.Leave l : s.approvedLeaves) {
            if (l.employId.equals(employId) && l.begin.compareTo(d.toString()) <= 0 && l.end.compareTo(d.toString()) >= 0) {
                for (int i = 0; i < LEAVE_TYPES.length; i++) {
                    if (LEAVE_TYPES[i].equals(l.type)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // the date of a "yyyy-MM-dd ..." value; today when absent
    private static LocalDate day(JsonObject o, String key) {
        String t = text(o, key);
        return t.length() < 10 ? LocalDate.now() : LocalDate.parse(t.substring(0, 10));
    }
}
