package com.gardanex.bean;

// An employee row of the (unused) ListView not-signed-in adapter.
public class EmployBean {
    /**
     * Public and mutable, set directly; no constructor or setter.
     */
    public String branchName;
}
