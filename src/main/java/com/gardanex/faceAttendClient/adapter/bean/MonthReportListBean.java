/*
 * Holds one monthly report response: code and success, paging counts in DataBean and report rows
 * as a list of ResultBean. Each ResultBean carries counts, day totals and a rate for one row, plus
 * a VacationEntryMapBean with one fixed field per vacation entry. Those seven fields each have
 * their own nested class, yet all seven classes have the same four members, so reading them means
 * naming each field in turn rather than looping. Every nested class is static, and all members are
 * plain state behind getters and setters, with no checks and no value derived from another.
 */
package com.gardanex.faceAttendClient.adapter.bean;

import java.util.List;

public class MonthReportListBean {

    /**
     * code : 0
     * data : {"curPage":1,"totalPage":1,"totalRecords":3}
     * success : true
     */

    private int code;
    /**
     * data and result stay null until set, while code and success default to 0 and false; unlike
     * AbnormalAttendBean, this response keeps no message, session id or openid.
     */
    private DataBean data;
    private boolean success;
    /**
     * The setter stores the given list itself, so later changes to that list show through
     * getResult.
     */
    private List<ResultBean> result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns the list held by this bean, or null if setResult was never called.
     */
    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Static, so new MonthReportListBean.DataBean() works without an outer bean; its counts are
     * stored as given, with nothing tying curPage, totalPage and totalRecords together.
     */
    public static class DataBean {
        /**
         * curPage : 1
         * totalPage : 1
         * totalRecords : 3
         */

        private int curPage;
        /**
         * Ints, so a count that was never set reads as 0, the same as a real zero.
         */
        private int totalPage;
        private int totalRecords;

        public int getCurPage() {
            return curPage;
        }

        public void setCurPage(int curPage) {
            this.curPage = curPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public int getTotalRecords() {
            return totalRecords;
        }

        public void setTotalRecords(int totalRecords) {
            this.totalRecords = totalRecords;
        }
    }

    /**
     * Static like DataBean and holding one report row. Counts are ints, while absentDays, workDays
     * and monthAttendRate are doubles, so fractional values such as 0.5 are kept as given.
     */
    public static class ResultBean {
        /**
         * absentDays : 0.0
         * branchEmployCount : 2
         * comeLateCount : 1
         * leaveEarlyCount : 1
         * monthAttendRate : 0.5
         * shiftDays : 1
         * vacationEntryMap : {"事假":{"attendance":false,"charge":false,"vacationDays":1,"vacationName":"事假"},"产假":{"attendance":false,"charge":false,"vacationDays":2,"vacationName":"产假"},"哺乳假":{"attendance":false,"charge":false,"vacationDays":1,"vacationName":"哺乳假"},"因公出差":{"attendance":false,"charge":false,"vacationDays":0,"vacationName":"因公出差"},"婚假":{"attendance":false,"charge":false,"vacationDays":1,"vacationName":"婚假"},"年假":{"attendance":false,"charge":false,"vacationDays":1,"vacationName":"年假"},"病假":{"attendance":false,"charge":false,"vacationDays":11,"vacationName":"病假"}}
         * workDays : 21.0
         */

        private double absentDays;
        private int branchEmployCount;
        /**
         * branchName, which the sample lacks, is null until set, unlike the numeric fields, which
         * default to 0 or 0.0.
         */
        private String branchName;
        /**
         * comeLateCount and leaveEarlyCount are separate ints; no total is kept, so a caller adds
         * them itself, e.g. 1 + 1 = 2 for the sample row.
         */
        private int comeLateCount;
        private int leaveEarlyCount;
        /**
         * monthAttendRate is stored as sent; nothing here rounds it or relates it to workDays or
         * absentDays.
         */
        private double monthAttendRate;
        /**
         * shiftDays is an int while workDays is a double, so comparing them widens shiftDays to
         * double.
         */
        private int shiftDays;
        /**
         * vacationEntryMap is a bean with fixed fields, not a java.util.Map, so only the seven
         * entries it declares can be held, and it is null until set.
         */
        private VacationEntryMapBean vacationEntryMap;
        private double workDays;

        public double getAbsentDays() {
            return absentDays;
        }

        public void setAbsentDays(double absentDays) {
            this.absentDays = absentDays;
        }

        public int getBranchEmployCount() {
            return branchEmployCount;
        }

        public void setBranchEmployCount(int branchEmployCount) {
            this.branchEmployCount = branchEmployCount;
        }

        public String getBranchName() {
            return branchName;
        }

        public void setBranchName(String branchName) {
            this.branchName = branchName;
        }

        public int getComeLateCount() {
            return comeLateCount;
        }

        public void setComeLateCount(int comeLateCount) {
            this.comeLateCount = comeLateCount;
        }

        public int getLeaveEarlyCount() {
            return leaveEarlyCount;
        }

        public void setLeaveEarlyCount(int leaveEarlyCount) {
            this.leaveEarlyCount = leaveEarlyCount;
        }

        public double getMonthAttendRate() {
            return monthAttendRate;
        }

        public void setMonthAttendRate(double monthAttendRate) {
            this.monthAttendRate = monthAttendRate;
        }

        public int getShiftDays() {
            return shiftDays;
        }

        public void setShiftDays(int shiftDays) {
            this.shiftDays = shiftDays;
        }

        /**
         * Returns the stored bean itself, so setters called on it change this row's data directly.
         */
        public VacationEntryMapBean getVacationEntryMap() {
            return vacationEntryMap;
        }

        public void setVacationEntryMap(VacationEntryMapBean vacationEntryMap) {
            this.vacationEntryMap = vacationEntryMap;
        }

        public double getWorkDays() {
            return workDays;
        }

        public void setWorkDays(double workDays) {
            this.workDays = workDays;
        }

        /**
         * Holds exactly seven fields, each typed by its own nested class and named like the keys
         * of the sample above; each getter returns null until its setter runs, so callers check
         * every entry on its own.
         */
        public static class VacationEntryMapBean {
            /**
             * 事假 : {"attendance":false,"charge":false,"vacationDays":1,"vacationName":"事假"}
             * 产假 : {"attendance":false,"charge":false,"vacationDays":2,"vacationName":"产假"}
             * 哺乳假 : {"attendance":false,"charge":false,"vacationDays":1,"vacationName":"哺乳假"}
             * 因公出差 : {"attendance":false,"charge":false,"vacationDays":0,"vacationName":"因公出差"}
             * 婚假 : {"attendance":false,"charge":false,"vacationDays":1,"vacationName":"婚假"}
             * 年假 : {"attendance":false,"charge":false,"vacationDays":1,"vacationName":"年假"}
             * 病假 : {"attendance":false,"charge":false,"vacationDays":11,"vacationName":"病假"}
             */

            private u4e8bu5047Bean 事假;
            private u4ea7u5047Bean 产假;
            private u54fau4e73u5047Bean 哺乳假;
            private u56e0u516cu51fau5deeBean 因公出差;
            private u5a5au5047Bean 婚假;
            private u5e74u5047Bean 年假;
            private u75c5u5047Bean 病假;

            /**
             * Accessors come in one get/set pair per field, with the field name kept unchanged in
             * the method name and no null checks or defaults.
             */
            public u4e8bu5047Bean get事假() {
                return 事假;
            }

            public void set事假(u4e8bu5047Bean 事假) {
                this.事假 = 事假;
            }

            public u4ea7u5047Bean get产假() {
                return 产假;
            }

            public void set产假(u4ea7u5047Bean 产假) {
                this.产假 = 产假;
            }

            public u54fau4e73u5047Bean get哺乳假() {
                return 哺乳假;
            }

            public void set哺乳假(u54fau4e73u5047Bean 哺乳假) {
                this.哺乳假 = 哺乳假;
            }

            public u56e0u516cu51fau5deeBean get因公出差() {
                return 因公出差;
            }

            public void set因公出差(u56e0u516cu51fau5deeBean 因公出差) {
                this.因公出差 = 因公出差;
            }

            public u5a5au5047Bean get婚假() {
                return 婚假;
            }

            public void set婚假(u5a5au5047Bean 婚假) {
                this.婚假 = 婚假;
            }

            public u5e74u5047Bean get年假() {
                return 年假;
            }

            public void set年假(u5e74u5047Bean 年假) {
                this.年假 = 年假;
            }

            public u75c5u5047Bean get病假() {
                return 病假;
            }

            public void set病假(u75c5u5047Bean 病假) {
                this.病假 = 病假;
            }

            /**
             * Same four members as the six sibling classes below; vacationDays is a double even
             * though the sample shows whole numbers, so fractional values are kept as given.
             */
            public static class u4e8bu5047Bean {
                /**
                 * attendance : false
                 * charge : false
                 * vacationDays : 1
                 * vacationName : 事假
                 */

                private boolean attendance;
                /**
                 * attendance and charge default to false; only their setters change them.
                 */
                private boolean charge;
                private double vacationDays;
                /**
                 * vacationName is stored apart from the field name that holds this bean, so
                 * nothing checks that the two agree.
                 */
                private String vacationName;

                public boolean isAttendance() {
                    return attendance;
                }

                public void setAttendance(boolean attendance) {
                    this.attendance = attendance;
                }

                public boolean isCharge() {
                    return charge;
                }

                public void setCharge(boolean charge) {
                    this.charge = charge;
                }

                /**
                 * Returns 0.0 both for an entry set to zero days and for one never set.
                 */
                public double getVacationDays() {
                    return vacationDays;
                }

                public void setVacationDays(double vacationDays) {
                    this.vacationDays = vacationDays;
                }

                public String getVacationName() {
                    return vacationName;
                }

                public void setVacationName(String vacationName) {
                    this.vacationName = vacationName;
                }
            }

            /**
             * Shaped like the class above but a distinct type, so one cannot stand in for the
             * other; copying between fields means reading and setting all four members.
             */
            public static class u4ea7u5047Bean {
                /**
                 * attendance : false
                 * charge : false
                 * vacationDays : 2
                 * vacationName : 产假
                 */

                private boolean attendance;
                private boolean charge;
                /**
                 * Defaults to 0.0 when never set, which reads the same as an entry with zero days.
                 */
                private double vacationDays;
                private String vacationName;

                public boolean isAttendance() {
                    return attendance;
                }

                public void setAttendance(boolean attendance) {
                    this.attendance = attendance;
                }

                public boolean isCharge() {
                    return charge;
                }

                public void setCharge(boolean charge) {
                    this.charge = charge;
                }

                public double getVacationDays() {
                    return vacationDays;
                }

                public void setVacationDays(double vacationDays) {
                    this.vacationDays = vacationDays;
                }

                public String getVacationName() {
                    return vacationName;
                }

                public void setVacationName(String vacationName) {
                    this.vacationName = vacationName;
                }
            }

            /**
             * Same shape again; attendance and charge are independent booleans, both false by
             * default, and no method here combines them.
             */
            public static class u54fau4e73u5047Bean {
                /**
                 * attendance : false
                 * charge : false
                 * vacationDays : 1
                 * vacationName : 哺乳假
                 */

                private boolean attendance;
                private boolean charge;
                private double vacationDays;
                /**
                 * Null until set, even when the field holding this bean is non-null.
                 */
                private String vacationName;

                public boolean isAttendance() {
                    return attendance;
                }

                public void setAttendance(boolean attendance) {
                    this.attendance = attendance;
                }

                public boolean isCharge() {
                    return charge;
                }

                public void setCharge(boolean charge) {
                    this.charge = charge;
                }

                public double getVacationDays() {
                    return vacationDays;
                }

                public void setVacationDays(double vacationDays) {
                    this.vacationDays = vacationDays;
                }

                public String getVacationName() {
                    return vacationName;
                }

                public void setVacationName(String vacationName) {
                    this.vacationName = vacationName;
                }
            }

            /**
             * Same four members; the sample's vacationDays here is 0, which this class cannot tell
             * apart from a value that was never set.
             */
            public static class u56e0u516cu51fau5deeBean {
                /**
                 * attendance : false
                 * charge : false
                 * vacationDays : 0
                 * vacationName : 因公出差
                 */

                private boolean attendance;
                private boolean charge;
                /**
                 * A double, so a value such as 0.5 is kept rather than truncated.
                 */
                private double vacationDays;
                /**
                 * As in the sibling classes, vacationName may differ from the name of the field
                 * holding this bean; nothing compares them.
                 */
                private String vacationName;

                public boolean isAttendance() {
                    return attendance;
                }

                public void setAttendance(boolean attendance) {
                    this.attendance = attendance;
                }

                public boolean isCharge() {
                    return charge;
                }

                public void setCharge(boolean charge) {
                    this.charge = charge;
                }

                public double getVacationDays() {
                    return vacationDays;
                }

                public void setVacationDays(double vacationDays) {
                    this.vacationDays = vacationDays;
                }

                public String getVacationName() {
                    return vacationName;
                }

                public void setVacationName(String vacationName) {
                    this.vacationName = vacationName;
                }
            }

            /**
             * Same shape as its siblings; every setter stores its argument with no range check, so
             * a negative vacationDays is kept as given.
             */
            public static class u5a5au5047Bean {
                /**
                 * attendance : false
                 * charge : false
                 * vacationDays : 1
                 * vacationName : 婚假
                 */

                private boolean attendance;
                private boolean charge;
                private double vacationDays;
                private String vacationName;

                public boolean isAttendance() {
                    return attendance;
                }

                public void setAttendance(boolean attendance) {
                    this.attendance = attendance;
                }

                public boolean isCharge() {
                    return charge;
                }

                public void setCharge(boolean charge) {
                    this.charge = charge;
                }

                public double getVacationDays() {
                    return vacationDays;
                }

                public void setVacationDays(double vacationDays) {
                    this.vacationDays = vacationDays;
                }

                public String getVacationName() {
                    return vacationName;
                }

                public void setVacationName(String vacationName) {
                    this.vacationName = vacationName;
                }
            }

            /**
             * Same four members; getVacationDays returns the raw double, so string concatenation
             * prints a sample value of 1 as 1.0 and callers format it themselves.
             */
            public static class u5e74u5047Bean {
                /**
                 * attendance : false
                 * charge : false
                 * vacationDays : 1
                 * vacationName : 年假
                 */

                private boolean attendance;
                private boolean charge;
                private double vacationDays;
                private String vacationName;

                public boolean isAttendance() {
                    return attendance;
                }

                public void setAttendance(boolean attendance) {
                    this.attendance = attendance;
                }

                public boolean isCharge() {
                    return charge;
                }

                public void setCharge(boolean charge) {
                    this.charge = charge;
                }

                public double getVacationDays() {
                    return vacationDays;
                }

                public void setVacationDays(double vacationDays) {
                    this.vacationDays = vacationDays;
                }

                public String getVacationName() {
                    return vacationName;
                }

                public void setVacationName(String vacationName) {
                    this.vacationName = vacationName;
                }
            }

            /**
             * Last of the seven same-shaped classes; a total of all vacationDays needs seven
             * getter calls through VacationEntryMapBean, each guarded against a null entry, e.g.
             * the sample's values sum to 17.0.
             */
            public static class u75c5u5047Bean {
                /**
                 * attendance : false
                 * charge : false
                 * vacationDays : 11
                 * vacationName : 病假
                 */

                private boolean attendance;
                private boolean charge;
                private double vacationDays;
                /**
                 * vacationName is the only reference member here, so it alone can be null; the
                 * other three default to false, false and 0.0.
                 */
                private String vacationName;

                public boolean isAttendance() {
                    return attendance;
                }

                public void setAttendance(boolean attendance) {
                    this.attendance = attendance;
                }

                public boolean isCharge() {
                    return charge;
                }

                public void setCharge(boolean charge) {
                    this.charge = charge;
                }

                public double getVacationDays() {
                    return vacationDays;
                }

                public void setVacationDays(double vacationDays) {
                    this.vacationDays = vacationDays;
                }

                /**
                 * Returns the stored text, or null if setVacationName was never called.
                 */
                public String getVacationName() {
                    return vacationName;
                }

                public void setVacationName(String vacationName) {
                    this.vacationName = vacationName;
                }
            }
        }
    }
}
