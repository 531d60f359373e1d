package com.gardanex.faceAttendClient.adapter.bean;

/**
 * This is the reply for the not-signed-in list; it has the signed-in list's shape: {code, success,
 * data:{totalRecords}, result:{mobiEmployDayAttendTpms:[{employName, branchName, ...}]}}.
 */
public class NoSignInListBean extends SignInListBean {
}
