package com.gardanex.bean;

// A home tile of the (unused) MainAdapter: label and drawable id.
public class MainBean {
    public String name;
    /**
     * Must be a drawable resource id, not a bitmap or path.
     */
    public int pic;
}
