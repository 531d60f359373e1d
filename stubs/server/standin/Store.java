// Stands in for the servers' database: one in-memory store seeded from stubs/server/standin/data.json.
package standin;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static final String DATA_FILE = "stubs/server/standin/data.json";

    public static class Company {
        public String name;
        public String user;
        public String module;
    }

    public static class Branch {
        public int id;
        public String name;
        public int level;
        public int parent;
    }

    public static class User {
        public String userName;
        public String pwd;
        public String name;
        public String postName;
        public int branchId;
        public String employId;
        public String id;
        public boolean leader;
        public boolean approver;
        public boolean kunShan;
        public String hourly;
        public String photo;
    }

    public static class Period {
        public String on;
        public String off;
    }

    public static class Shift {
        public int id;
        public String name;
        public List<Period> periods;
    }

    // the working calendar: one shift on working days, rest days (1 Monday .. 7 Sunday), holidays ("MM-dd"), the office's place
    public static class Schedule {
        public int shiftId;
        public int userShiftType;
        public List<Integer> restDays;
        public List<String> holidays;
        public String office;
    }

    public static class VacationType {
        public String vocationTypeId;
        public String vacationTypeCode;
        public String vacationTypeName;
        // a type with a comment asks for hours per day; the comment is the tip shown with them
        public String comment;
    }

    // an approval process of one flow type (50 leave, 10 overtime, 20 forgotten punch, 5 visitor) and the userNames who may
    // approve it, in the order of its approval chain: a pass moves a request on to a later approver or ends it passed
    public static class Process {
        public String id;
        public int flowType;
        public String name;
        public List<String> approvers;
    }

    // one approval step of a request: its approver (userName) and state (0 审批中, 1 已通过, -1 已驳回, -2 已撤销)
    public static class Node {
        public int checkId;
        public String approver;
        public int state;
        public String date = "";
        public String opinion = "";
    }

    public static class AccessType {
        public int id;
        public String name;
    }

    public static class Attachment {
        public int id;
        public String fileName;
        public String uploadDate;
        // the file, Base64
        public String data;
    }

    // a leave / overtime / forgotten-punch / visitor request on its way through its process; the last node is the current one
    public static class Request {
        public int recordId;
        public int flowType;
        public String processId;
        public String userName;
        public String vocationTypeId = "";
        public String vacTypeName = "";
        public int nmDayHours;
        public String begin = "";
        public String end = "";
        public String cardTime = "";
        public String request;
        public String comment = "";
        // the request's state, same codes as the nodes'
        public int state;
        public List<Node> nodes = new ArrayList<>();
        public List<Attachment> attachments = new ArrayList<>();
        // userNames of the applicant's followers (shown to the approvers)
        public List<String> followers = new ArrayList<>();
        // a visitor appointment's visitor, ID number and access type (its visit date is begin)
        public String visitorName = "";
        public String cardId = "";
        public int authorityId;

        public Node current() {
            return nodes.get(nodes.size() - 1);
        }
    }

    public List<Company> companies;
    public List<Branch> branches;
    public List<User> users;
    // userName -> face feature template (Base64 of 5 features)
    public Map<String, String> features;
    // user id (the cloud card id) -> registered photo (Base64 JPEG) on the cloud server
    public Map<String, String> cloudPhotos;
    // cloud login cookie -> user
    public final Map<String, User> cloudSessions = new HashMap<>();
    public List<Shift> shifts;
    public Schedule schedule;
    public List<VacationType> vacationTypes;
    public List<Process> processes;
    public List<Request> requests = new ArrayList<>();
    // visitors: the access types (门禁) an appointment may grant, and the ID numbers of blacklisted visitors
    public List<AccessType> accessTypes;
    public List<String> blacklist;
    // the last id given to a request, node or attachment
    public int lastId;
    // login token -> user
    public final Map<String, User> sessions = new HashMap<>();
    // userName -> push (xinge) device token
    public final Map<String, String> devices = new HashMap<>();

    // ---- attendance (AttendApi: signed-in / not-signed-in lists, month reports) ----
    // punches: the one list of every punch, shared by the attendance areas. A punch is
    // {employId, time "yyyy-MM-dd HH:mm:ss", place}, employId being a User's or an Employee's employId.
    // Face attendance appends one (new Punch(user.employId, time, place)); shifts/hours/abnormal read the
    // same list. Seeds in data.json give {"daysAgo": n, "time": "HH:mm:ss"}, dated from today at reset().
    public static class Punch {
        public String employId;
        public String time;
        public String place;
        Integer daysAgo; // seed only

        public Punch(String employId, String time, String place) {
            this.employId = employId;
            this.time = time;
            this.place = place;
        }
    }

    // a member of staff without an app account (every User is staff too)
    public static class Employee {
        public String employId;
        public String name;
        public int branchId;
    }

    // an approved leave of whole days begin..end ("yyyy-MM-dd"), type one of the month report's seven;
    // seeds give {"daysAgo": n, "days": d}. The leave requests' own flow store is not read.
    public static class Leave {
        public String employId;
        public String type;
        public String begin;
        public String end;
        Integer daysAgo; // seed only
        int days;
    }

    public List<Employee> employees;
    public List<Punch> punches;
    public List<Leave> approvedLeaves;

    private void dateSeeds() {
        LocalDate today = LocalDate.now();
        for (Punch p : punches) {
            if (p.daysAgo != null) {
                p.time = today.minusDays(p.daysAgo) + " " + p.time;
                p.daysAgo = null;
            }
        }
        for (Leave l : approvedLeaves) {
            if (l.daysAgo != null) {
                l.begin = today.minusDays(l.daysAgo).toString();
                l.end = today.minusDays(l.daysAgo).plusDays(l.days - 1).toString();
                l.daysAgo = null;
            }
        }
    }

    private static Store current;

    public static synchronized Store get() {
        if (current == null) {
            reset();
        }
        return current;
    }

    public static synchronized void reset() {
        try (Reader in = new InputStreamReader(new FileInputStream(DATA_FILE), "UTF-8")) {
            current = new Gson().fromJson(in, Store.class);
            current.dateSeeds();
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + DATA_FILE, e);
        }
    }

    public Company company(String name) {
        for (Company c : companies) {
            if (c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    public Branch branch(int id) {
        for (Branch b : branches) {
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    public int nextId() {
        return ++lastId;
    }

    public Process process(String id) {
        for (Process p : processes) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    public Request request(int recordId) {
        for (Request q : requests) {
            if (q.recordId == recordId) {
                return q;
            }
        }
        return null;
    }

    public User user(String userName) {
        for (User u : users) {
            if (u.userName.equals(userName)) {
                return u;
            }
        }
        return null;
    }
}
