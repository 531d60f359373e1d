/*
 * Holds one approval record as public fields. The class and its follower type are Serializable, so
 * a record can be put in an Intent as a Serializable extra.
 */
package com.gardanex.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

// One approval record, filled by hand from the approval list reply.
public class ProcessApprovalBean implements Serializable {
    public int state;
    public String employId;
    public String employName;
    public String branchName;
    public int processType;
    public String comment;
    public String request;
    public String recordBegin;
    public String recordEnd;
    public String cardTime;
    public String vacationTypeName;
    public int checkId;
    public int recordId;
    public int nmDayHours;
    public int recordState;
    public String photoUrl;
    public String postName;
    public String visitorName;
    /**
     * AccompanyListActivity rebuilds each follower from JSON text with Gson, which is the same
     * form toString produces.
     */
    public List<FollowerUsers> followerUsers;

    public static class FollowerUsers implements Serializable {
        public String name;
        public String userName;

        // JSON text, read back with new Gson().fromJson(text, FollowerUsers.class).
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
