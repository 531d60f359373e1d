package com.gardanex.bean;

import java.io.Serializable;

// A next approver, filled by hand from the next-approver list reply.
public class ApproverBean implements Serializable {
    public String name;
    public String postId;
    public String branchId;
    /**
     * autoNode is text here, unlike the boolean in ApproveBranchTpmGet.
     */
    public String autoNode;
    public String userId;
    public String approverId;
}
