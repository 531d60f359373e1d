/*
 * Holds the signed-in list reply as read-only fields: the status pair, a total count in data, and
 * the day entries under result. NoSignInListBean extends it unchanged, so both lists share this
 * shape and the same entry class. Only the entry class and its period class are Serializable.
 */
package com.gardanex.faceAttendClient.adapter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * This is the reply for the signed-in list: {code, success, data:{totalRecords},
 * result:{mobiEmployDayAttendTpms:[...]}}.
 */
public class SignInListBean {

    private int code;
    private boolean success;
    private DataBean data;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class DataBean {

        /**
         * Total reported by the server, kept separately from the size of the entry list in result.
         */
        private int totalRecords;

        public int getTotalRecords() {
            return totalRecords;
        }
    }

    public static class ResultBean {

        private List<MobiEmployDayAttendTpmsBean> mobiEmployDayAttendTpms;

        public List<MobiEmployDayAttendTpmsBean> getMobiEmployDayAttendTpms() {
            return mobiEmployDayAttendTpms;
        }

        /**
         * Serializable together with PeriodAttendListBean; the nested class must stay
         * Serializable, or writing an entry with a non-empty period list fails.
         */
        public static class MobiEmployDayAttendTpmsBean implements Serializable {

            private String employName;
            private String branchName;
            /**
             * day : 2020-01-02 00:00:00
             */
            private String day;
            private String comment;
            private List<PeriodAttendListBean> periodAttendList;

            public String getEmployName() {
                return employName;
            }

            public String getBranchName() {
                return branchName;
            }

            public String getDay() {
                return day;
            }

            public String getComment() {
                return comment;
            }

            public List<PeriodAttendListBean> getPeriodAttendList() {
                return periodAttendList;
            }

            public static class PeriodAttendListBean implements Serializable {

                private List<String> card;
                private List<String> place;

                public List<String> getCard() {
                    return card;
                }

                public List<String> getPlace() {
                    return place;
                }
            }
        }
    }
}
