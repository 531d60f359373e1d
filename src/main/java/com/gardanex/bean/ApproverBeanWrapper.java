package com.gardanex.bean;

// An approver with its checked state in the next-approver list.
public class ApproverBeanWrapper {
    private ApproverBean approver;
    /**
     * Defaults to false, so a new wrapper starts unchecked; approver stays null until set.
     */
    private boolean checked;

    public ApproverBean getApprover() {
        return approver;
    }

    public void setApprover(ApproverBean approver) {
        this.approver = approver;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
