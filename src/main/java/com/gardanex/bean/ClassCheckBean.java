package com.gardanex.bean;

import java.io.Serializable;

// One day of the shift schedule, filled by hand from the shift records reply.
public class ClassCheckBean implements Serializable {
    public String day;
    public int dayType;
    public String week;
    public int usershiftType;
    public String shiftShiftName;
    /**
     * Must be non-null; ClassesCheckAdapter drops its last character.
     */
    public String periodDesc;
}
