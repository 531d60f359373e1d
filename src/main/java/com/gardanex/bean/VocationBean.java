package com.gardanex.bean;

import java.io.Serializable;

// A leave type (or hours / approver choice) returned by the picker as "hwface_vacation_style".
public class VocationBean implements Serializable {
    public String vacationTypeName;
    /**
     * For approver picks, holds the list index as text, parsed with Integer.parseInt.
     */
    public String vocationTypeId;
    public String vacationTypeCode;
    public String comment;
}
