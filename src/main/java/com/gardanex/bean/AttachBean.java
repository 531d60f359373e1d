/*
 * Holds the attachment list reply in private fields that have getters only. Nothing in the class
 * sets them, so any field not filled from the reply keeps 0 or null.
 */
package com.gardanex.bean;

import java.util.List;

// Reply of the attachment list: {code, message, result:{items:[{id, fileName, uploadDate}]}}.
public class AttachBean {
    private int code;
    private String message;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<Items> items;

        public List<Items> getItems() {
            return items;
        }
    }

    /**
     * One attachment: id is numeric, while uploadDate stays as unparsed text.
     */
    public static class Items {
        private int id;
        private String fileName;
        private String uploadDate;

        public int getId() {
            return id;
        }

        public String getFileName() {
            return fileName;
        }

        public String getUploadDate() {
            return uploadDate;
        }
    }
}
