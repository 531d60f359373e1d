/*
 * Holds the access type list reply: status fields plus id and name pairs, all read-only.
 */
package com.gardanex.faceAttendClient.adapter.bean;

import java.util.List;

/**
 * This is the reply for the access (door) types: {code, message, success, result:[{id, name}]}.
 */
public class VisitorPermissionBean {

    private int code;
    private String message;
    private boolean success;
    private List<ResultBean> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One access type; the int id and its display name travel together.
     */
    public static class ResultBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
