package com.gardanex.bean;

// A branch row of the (unused) ListView month report adapter.
public class MonthReportItemBean {
    /**
     * Public and mutable, set directly; no constructor or setter.
     */
    public String branchName;
}
