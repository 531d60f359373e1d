// Stands in for the attendance server's schedule endpoints: shift records, worked hours, abnormal attendance and one day's punches, computed from the schedule and the punches.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class ShiftApi implements Api {

    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    // abnormal records are settled for the 30 days before today
    private static final int ABNORMAL_DAYS = 30;

    static void register() {
        Http.on("attend", new ShiftApi(), "queryShiftRecords", "workedHours", "abnormalAttendQuery", "attendRecord");
    }

    @Override
    public Reply call(String name, Req r) {
        Store s = Store.get();
        switch (name) {
            case "queryShiftRecords": {
                r.user();
                List<JsonObject> days = new ArrayList<>();
                for (LocalDate d = date(r.get("begin")); !d.isAfter(date(r.get("end"))); d = d.plusDays(1)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("day", d.toString());
                    o.addProperty("dayType", dayType(s, d));
                    o.addProperty("week", WEEK[d.getDayOfWeek().getValue() - 1]);
                    o.addProperty("userShiftType", s.schedule.userShiftType);
                    if (dayType(s, d) == 0) {
                        Store.Shift shift = shift(s);
                        StringBuilder desc = new StringBuilder();
                        for (Store.Period p : shift.periods) {
                            desc.append(p.on).append('-').append(p.off).append(',');
                        }
                        JsonObject so = new JsonObject();
                        so.addProperty("shiftShiftName", shift.name);
                        so.addProperty("periodDesc", desc.toString());
                        JsonArray list = new JsonArray();
                        list.add(so);
                        o.add("shiftShiftTpmList", list);
                    } else {
                        o.add("shiftShiftTpmList", null);
                    }
                    days.add(o);
                }
                return page(r, days);
            }
            case "workedHours": {
                Store.User u = null;
                for (Store.User x : s.users) {
                    if (x.id.equals(r.get("id"))) {
                        u = x;
                    }
                }
                if (u == null) {
                    return Reply.fail(-1, "用户不存在");
                }
                // totalWorkedHours first: the screen reads the day pairs after it
                JsonObject o = new JsonObject();
                o.addProperty("totalWorkedHours", "");
                double total = 0;
                for (LocalDate d = date(r.get("begin")); !d.isAfter(date(r.get("end"))); d = d.plusDays(1)) {
                    List<Store.Punch> ps = punches(s, u, d);
                    if (!ps.isEmpty()) {
                        long minutes = Duration.between(at(ps.get(0)), at(ps.get(ps.size() - 1))).toMinutes();
                        double hours = Math.round(minutes / 6.0) / 10.0;
                        o.addProperty(d.toString(), String.valueOf(hours));
                        total += hours;
                    }
                }
                o.addProperty("totalWorkedHours", String.valueOf(Math.round(total * 10) / 10.0));
                return Reply.ok("查询成功", o);
            }
            case "abnormalAttendQuery": {
                Store.User me = r.user();
                int type = Integer.parseInt(r.get("type"));
                List<JsonObject> records = new ArrayList<>();
                for (int back = 1; back <= ABNORMAL_DAYS; back++) {
                    LocalDate d = LocalDate.now().minusDays(back);
                    if (dayType(s, d) != 0) {
                        continue;
                    }
                    for (Store.User u : s.users) {
                        if (u == me || me.leader && under(s, u.branchId, me.branchId)) {
                            JsonObject o = abnormal(s, u, d, type);
                            if (o != null) {
                                records.add(o);
                            }
                        }
                    }
                }
                return page(r, records);
            }
            case "attendRecord": {
                Store.User u = r.user();
                JsonArray list = new JsonArray();
                for (Store.Punch p : punches(s, u, LocalDate.parse(r.get("day")))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("time", p.time.substring(11));
                    o.addProperty("place", p.place);
                    list.add(o);
                }
                return Reply.ok("查询成功", list);
            }
        }
        throw new IllegalArgumentException(name);
    }

    // the record of one type for one user's working day, or null: 1 late, 2 leave early, 30 absent, 60 out of office
    private static JsonObject abnormal(Store s, Store.User u, LocalDate d, int type) {
        List<Store.Punch> ps = punches(s, u, d);
        List<Store.Period> periods = shift(s).periods;
        String timestamp = null;
        switch (type) {
            case 1:
                if (ps.isEmpty() || hhmm(ps.get(0)).compareTo(periods.get(0).on) <= 0) {
                    return null;
                }
                timestamp = ps.get(0).time.substring(0, 16);
                break;
            case 2:
                Store.Punch last = ps.size() < 2 ? null : ps.get(ps.size() - 1);
                if (last == null || hhmm(last).compareTo(periods.get(periods.size() - 1).off) >= 0) {
                    return null;
                }
                timestamp = last.time.substring(0, 16);
                break;
            case 30:
                if (!ps.isEmpty()) {
                    return null;
                }
                break;
            case 60:
                boolean out = false;
                for (Store.Punch p : ps) {
                    out |= !s.schedule.office.equals(p.place);
                }
                if (!out) {
                    return null;
                }
                break;
            default:
                return null;
        }
        Store.Branch b = s.branch(u.branchId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", Integer.parseInt(u.id));
        o.addProperty("employId", u.employId);
        o.addProperty("name", u.name);
        o.addProperty("branchId", b.id);
        o.addProperty("branchName", b.name);
        o.addProperty("type", type);
        o.addProperty("typeName", type == 1 ? "迟到" : type == 2 ? "早退" : type == 30 ? "旷工" : "外出");
        o.addProperty("timestamp", timestamp);
        o.addProperty("days", d.toString());
        return o;
    }

    // the page pagingRequestTpm asks for; an empty list answers result null
    private static Reply page(Req r, List<JsonObject> all) {
        JsonObject paging = r.json().getAsJsonObject("pagingRequestTpm");
        int per = paging.get("recordPerPage").getAsInt();
        int page = paging.get("requestPage").getAsInt();
        List<JsonObject> rows = new ArrayList<>();
        for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) {
            rows.add(all.get(i));
        }
        return Reply.ok("查询成功", rows.isEmpty() ? null : rows).paging(all.size(), per, page);
    }

    // 0 working day, 1 rest day, 2 holiday
    private static int dayType(Store s, LocalDate d) {
        if (s.schedule.holidays.contains(d.toString().substring(5))) {
            return 2;
        }
        return s.schedule.restDays.contains(d.getDayOfWeek().getValue()) ? 1 : 0;
    }

    private static Store.Shift shift(Store s) {
        for (Store.Shift shift : s.shifts) {
            if (shift.id == s.schedule.shiftId) {
                return shift;
            }
        }
        throw new IllegalStateException("no shift " + s.schedule.shiftId);
    }

    // a user's punches on a day, earliest first
    private static List<Store.Punch> punches(Store s, Store.User u, LocalDate d) {
        List<Store.Punch> ps = new ArrayList<>();
        for (Store.Punch p : s.punches) {
            if (p.employId.equals(u.employId) && p.time.startsWith(d.toString())) {
                ps.add(p);
            }
        }
        ps.sort((a, b) -> a.time.compareTo(b.time));
        return ps;
    }

    private static boolean under(Store s, int branchId, int top) {
        for (Store.Branch b = s.branch(branchId); b != null; b = s.branch(b.parent)) {
            if (b.id == top) {
                return true;
            }
        }
        return false;
    }

    private static LocalDate date(String dateTime) {
        return LocalDate.parse(dateTime.substring(0, 10));
    }

    private static LocalDateTime at(Store.Punch p) {
        return LocalDateTime.parse(p.time, TIME);
    }

    private static String hhmm(Store.Punch p) {
        return p.time.substring(11, 16);
    }
}
