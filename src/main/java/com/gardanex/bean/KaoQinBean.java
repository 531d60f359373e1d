package com.gardanex.bean;

// An attendance row of the (unused) KaoQinAdapter.
public class KaoQinBean {
    /**
     * The punch time text from the "time" key of the record reply.
     */
    public String time;
}
