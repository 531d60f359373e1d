/*
 * Declares two callbacks for face recognition results: one carries only a Base64 image, the other
 * carries full result data.
 */
package com.gardanex.faceAttendClient.cusinterface;

// 人脸识别结果回调
public interface IResultCallback {
    void cloudDetectCallBack(String imgBase64);

    void resultCallback(int result, byte[] imgData, String imgBase64, int faceX, int faceY, int score,
                        int[] keyPos, String msg);
}
