/*
 * Holds the approver list reply: status code, message, success flag and approver entries. Every
 * field is read-only through getters, and each entry keeps its ids as strings.
 */
package com.gardanex.faceAttendClient.adapter.bean;

import java.util.List;

/**
 * This is the reply for the appointment approvers: {code, message, success,
 * result:[{name, userId, branchId, postId, approverId, autoNode}]}.
 */
public class VisitorApproverListBean {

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
     * One approver; userId, branchId, postId and approverId are strings, and autoNode is a plain
     * flag read through isAutoNode.
     */
    public static class ResultBean {

        private String name;
        private String userId;
        private String branchId;
        private String postId;
        private String approverId;
        private boolean autoNode;

        public String getName() {
            return name;
        }

        public String getUserId() {
            return userId;
        }

        public String getBranchId() {
            return branchId;
        }

        public String getPostId() {
            return postId;
        }

        public String getApproverId() {
            return approverId;
        }

        public boolean isAutoNode() {
            return autoNode;
        }
    }
}
