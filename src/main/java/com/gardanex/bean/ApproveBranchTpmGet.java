package com.gardanex.bean;

import java.io.Serializable;

// An approver offered to the approver picker (extra "approvers"); read from the approver list and sent back as approveBranchTpm with Gson.
public class ApproveBranchTpmGet implements Serializable {
    /**
     * Gson maps these names to JSON keys both ways, so renaming one changes the approveBranchTpm
     * sent with an application.
     */
    private String approverId;
    private boolean autoNode;
    private String branchId;
    private String name;
    private String postId;
    private String userId;

    public String getName() {
        return name;
    }
}
