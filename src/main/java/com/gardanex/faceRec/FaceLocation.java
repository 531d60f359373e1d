/*
 * Holds a face JPEG's bytes, its face block data and the picture's width and height.
 */
package com.gardanex.faceRec;

/**
 * 人脸jpeg图片和位置信息组
 * 
 */
public class FaceLocation {

	//人脸图片
	public byte[] data; 
	//人脸分块信息
	public int faceData[]; 
	//图片宽度
	public int width; 
	//图片高度
	public int height; 

	public FaceLocation(byte bytes[], int faceLocations[], int w, int h) {
		data = bytes;
		faceData = faceLocations;
		width = w;
		height = h;
	}
	
}
