/*
 * Holds the visitor process lookup reply: status fields and a list of entries that carry only an
 * int id.
 */
package com.gardanex.faceAttendClient.adapter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * This is the reply for the visitor process lookup: {code, success, result:[{id}]}.
 */
public class VisitorProgressBean {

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
     * Serializable, so an entry can be written whole even though the wrapper cannot.
     */
    public static class ResultBean implements Serializable {

        private int id;

        public int getId() {
            return id;
        }
    }
}
