package com.gardanex.bean;

import java.io.Serializable;

// An approver offered to the approver picker (extra "approvers").
public class ApproveBranchTpmGet implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
