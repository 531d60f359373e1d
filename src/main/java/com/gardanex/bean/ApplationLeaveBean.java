package com.gardanex.bean;

import java.io.Serializable;

// One leave / overtime / retroactive record, filled by hand from the flow record list reply.
public class ApplationLeaveBean implements Serializable {
    /**
     * Plain public fields set by hand, so renaming one does not change parsing.
     */
    public int flowType;
    public int recordId;
    public String employName;
    public String vacTypeName;
    public String begin;
    public String end;
    public String request;
    public String nmhours;
    public String cardTime;
    public String comment;
    public String curNodeApprover;
    /**
     * curNodeState and state are kept as the numeric codes of the reply.
     */
    public int curNodeState;
    public int state;
}
