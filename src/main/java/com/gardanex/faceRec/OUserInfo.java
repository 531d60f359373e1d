package com.gardanex.faceRec;

/**
 * 人脸信息结构体
 * 
 */
public class OUserInfo {
	public byte[] 		pbImageArray; 	// 图像帧
	public String 		strName; 		// 用户名
	public int 			nImgNum; 		// 帧数
	public String		strPassword; 	// 用户访问密码
	public int 			nWidth; 		// 图像宽度
	public int 			nHeight; 		// 图像高度
	/**
	 * Holds four ints per frame, so its length is nImgNum times 4.
	 */
	public int[] 		pFacePos; 		// 各帧位图圈出人脸位置信息（帧数*4）
	
}
