package com.gardanex.faceAttendClient.cusinterface;

// 人脸模板采集结果：result 0 进度，1 完成，2 失败
public interface IRegisterCallback {
    /**
     * result uses only the codes listed above. step and msg come with each call.
     */
    void registerCallback(int result, int step, String msg);
}
