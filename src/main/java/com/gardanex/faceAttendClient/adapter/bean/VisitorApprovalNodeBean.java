package com.gardanex.faceAttendClient.adapter.bean;

import java.util.List;

/**
 * This is the reply for a visitor record's approval nodes: {code, success,
 * result:[{approverPhoto, approveName, state, approveDate, approveOpinion}]}.
 */
public class VisitorApprovalNodeBean {

    private int code;
    private boolean success;
    private List<ResultBean> result;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One approval step: who approved, the raw state code, when it happened and the opinion given.
     */
    public static class ResultBean {

        /**
         * approverPhoto : Base64 image, may be empty
         */
        private String approverPhoto;
        private String approveName;
        /**
         * The state is kept as the raw int code from the reply.
         */
        private int state;
        /**
         * approveDate : 2020-05-02 10:00:00 (date and time split on the space)
         */
        private String approveDate;
        private String approveOpinion;

        public String getApproverPhoto() {
            return approverPhoto;
        }

        public String getApproveName() {
            return approveName;
        }

        public int getState() {
            return state;
        }

        public String getApproveDate() {
            return approveDate;
        }

        public String getApproveOpinion() {
            return approveOpinion;
        }
    }
}
