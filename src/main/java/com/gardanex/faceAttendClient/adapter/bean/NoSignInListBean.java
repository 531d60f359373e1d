package com.gardanex.faceAttendClient.adapter.bean;

import java.util.List;

/**
 * This is the reply for the not-signed-in list: {code, success, data:{totalRecords},
 * result:{mobiEmployDayAttendTpms:[{employName, branchName}]}}.
 */
public class NoSignInListBean {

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

        public static class MobiEmployDayAttendTpmsBean {

            private String employName;
            private String branchName;

            public String getEmployName() {
                return employName;
            }

            public String getBranchName() {
                return branchName;
            }
        }
    }
}
