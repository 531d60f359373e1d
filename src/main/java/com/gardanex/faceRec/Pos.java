/*
 * Plain holder of a face capture block's corner, width and nConfi value.
 */
package com.gardanex.faceRec;

public class Pos {
	public int nCol; // 人脸抓拍区域左上角列号
	public int nRow; // 人脸抓拍区域左上角行号
	public int nWidth; // 人脸矩形块宽度
	public int nConfi;
	
}
