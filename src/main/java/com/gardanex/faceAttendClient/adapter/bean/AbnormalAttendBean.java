/*
 * Holds one response of abnormal attendance records: status fields (code, message, success,
 * jsessionId, openid), paging counts in Data and the records as a list of Result. Every member is
 * plain state behind a getter and setter with no checks, so unset references stay null and unset
 * numbers stay 0 or false. Data and Result are inner, non-static classes, so each instance is tied
 * to an enclosing AbnormalAttendBean.
 */
package com.gardanex.faceAttendClient.adapter.bean;

import java.util.List;

public class AbnormalAttendBean {

    /**
     * code : 0
     * message : success
     * success : true
     * data : {"totalRecords":100,"totalPage":5,"curPage":1}
     */

    private int code;
    private String message;
    /**
     * jsessionId and openid are plain strings stored beside the status fields; nothing in this
     * class reads or checks them.
     */
    private String jsessionId;
    private String openid;
    private boolean success;
    private Data data;
    /**
     * data and result start null and change only through their setters, so readers handle a null
     * list as well as an empty one.
     */
    private List<Result> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getJsessionId() {
        return jsessionId;
    }

    public String getOpenid() {
        return openid;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns the stored object itself, so changes made through it show in this bean.
     */
    public Data getData() {
        return data;
    }

    public List<Result> getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setJsessionId(String jsessionId) {
        this.jsessionId = jsessionId;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // result is printed before the session fields, unlike the declaration order; Data and
        // Result entries print through their own toString.
        return "AbnormalAttendBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", result=" + result +
                ", jsessionId='" + jsessionId + '\'' +
                ", openid='" + openid + '\'' +
                ", success=" + success +
                ", data=" + data +
                '}';
    }

    /**
     * Non-static, so a Data needs an enclosing bean, as in bean.new Data(); its counts are stored
     * as given, with nothing tying curPage to totalPage.
     */
    public class Data{
        /**
         * totalRecords : 100
         * totalPage : 5
         * curPage : 1
         */

        private int totalRecords;
        /**
         * Ints, so a missing count reads as 0, the same as a real zero.
         */
        private int totalPage;
        private int curPage;

        public int getTotalRecords() {
            return totalRecords;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getCurPage() {
            return curPage;
        }

        public void setTotalRecords(int totalRecords) {
            this.totalRecords = totalRecords;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public void setCurPage(int curPage) {
            this.curPage = curPage;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "totalRecords=" + totalRecords +
                    ", totalPage=" + totalPage +
                    ", curPage=" + curPage +
                    '}';
        }
    }

    /**
     * Also non-static and tied to an enclosing bean; type and typeName are set independently, so
     * nothing here keeps the code and its text in step.
     */
    public class Result {
        /**
         * branchId : 4126
         * days : 2018-08-10
         * employId : NO_MORE
         * timestamp : 2018-08-10 16:06
         * type : 0
         * typeName : 早退
         * userId : 35136
         */

        private int branchId;
        private String branchName;
        /**
         * days and timestamp are kept as text, with no parsing or format check.
         */
        private String days;
        private String employId;
        private String name;
        private String timestamp;
        private int type;
        private String typeName;
        /**
         * userId and branchId are ints defaulting to 0, while employId, name and branchName are
         * strings defaulting to null.
         */
        private int userId;

        public int getBranchId() {
            return branchId;
        }

        public String getBranchName() {
            return branchName;
        }

        public String getDays() {
            return days;
        }

        public String getEmployId() {
            return employId;
        }

        public String getName() {
            return name;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public int getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        public int getUserId() {
            return userId;
        }

        public void setBranchId(int branchId) {
            this.branchId = branchId;
        }

        public void setBranchName(String branchName) {
            this.branchName = branchName;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public void setEmployId(String employId) {
            this.employId = employId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            // Prints userId first and days last, differing from the declaration order.
            return "Result{" +
                    "userId=" + userId +
                    ", employId='" + employId + '\'' +
                    ", name='" + name + '\'' +
                    ", branchId=" + branchId +
                    ", branchName='" + branchName + '\'' +
                    ", type=" + type +
                    ", typeName='" + typeName + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", days='" + days + '\'' +
                    '}';
        }
    }
}
