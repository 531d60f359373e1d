/*
 * Holds one visitor appointment reply: status fields, a total count in data, and the appointment
 * entries. Only the entries are Serializable, so a single appointment can be written whole while
 * the wrapper cannot.
 */
package com.gardanex.faceAttendClient.adapter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * This is the reply for the visitor appointment list: {code, success, message,
 * data:{totalRecords}, result:[...]}.
 */
public class VisitorListBean {

    private int code;
    private String message;
    private boolean success;
    private DataBean data;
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

    public DataBean getData() {
        return data;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class DataBean {

        /**
         * Server total, kept separately from the number of entries in result.
         */
        private int totalRecords;

        public int getTotalRecords() {
            return totalRecords;
        }
    }

    /**
     * Serializing an entry copies all of its strings, the Base64 qrcode image included, so an
     * entry passed this way carries the full picture.
     */
    public static class ResultBean implements Serializable {

        private String visitorName;
        /**
         * request : 2020-05-01 10:00:00 (the month is the second "-" part)
         */
        private String request;
        /**
         * visitDate : 2020-05-02 00:00:00
         */
        private String visitDate;
        /**
         * state, readState and curNodeState are raw ints from the server; this class gives them no
         * meaning and no range checks.
         */
        private int state;
        private int readState;
        private String cardId;
        private String authorityName;
        private int curNodeState;
        private String curNodeApprover;
        private int recordId;
        private int flowType;
        /**
         * qrcode : Base64 image
         */
        private String qrcode;

        public String getVisitorName() {
            return visitorName;
        }

        public String getRequest() {
            return request;
        }

        public String getVisitDate() {
            return visitDate;
        }

        public int getState() {
            return state;
        }

        public int getReadState() {
            return readState;
        }

        public String getCardId() {
            return cardId;
        }

        public String getAuthorityName() {
            return authorityName;
        }

        public int getCurNodeState() {
            return curNodeState;
        }

        public String getCurNodeApprover() {
            return curNodeApprover;
        }

        public int getRecordId() {
            return recordId;
        }

        public int getFlowType() {
            return flowType;
        }

        public String getQrcode() {
            return qrcode;
        }
    }
}
