package com.gardanex.faceRec;

import android.content.Context;

/**
 * .2d人脸识别SDK的jni直接调用类 
 * 1.UI界面类也可以直接使用某个函数进行调用
 * 2.该类为直接调用JNI头函数类
 * 
 */
public class FacePoseCoreHelper {

	static {
		// Loaded once when the class is first used; every native method below fails if this
		// library cannot be found.
		System.loadLibrary("HWFacePoseLibSDK"); 
	}

    public static native int  CutGrayPicData(byte[] pbSrcImg, int nSrcWidth, int nSrcHeight, 
        		   byte[] pbDesImg,   int nX, int nY,  int nDesWidth, int nDesHeight);

    /**
	 * 
	 * @param keyCode 授权的key
	 * @param context 程序上下文
	 * @return
	 */
	public static native int HwInitFace(byte[] keyCode, Context context);

	/**
	 * 
	 * @param pbyBufSrc
	 * @param nWidth
	 * @param nHeight
	 * @param faceData //返回人脸信息数据，每个人脸占用9个值
	 * @param eyeData //返回在实时采集表情过程中的人脸最小闭眼距离
	 * @return: 人脸个数，-1表示失败
	 */
    public static native int HwDetectMultiFaceAndEye(byte[] pbyBufSrc, int nWidth, int nHeight, int[]faceData,  int[]eyeData);
	
    /**
	 * 该函数同HwDetectMultiFaceAndEye，只是返回人脸置信度
	 * @param pbyBufSrc
	 * @param nWidth
	 * @param nHeight
	 * @param faceData //返回人脸信息数据，每个人脸占用9个值，第10个值为faceconfidence（人脸置信度）,0是最低百分比，100是最好
	 * @param eyeData //返回在实时采集表情过程中的人脸最小闭眼距离
	 * @param nNext
	 * @return: 返回-1表示没有检测到人脸，否则该函数会对人脸信息按照置信度从高到低排列，返回最大人脸个数
	 */
	public static native int HwDetectMultiFaceAndEyeEx(byte[] pbyBufSrc, int nWidth, int nHeight, int[]faceData, int[]eyeData, int[]nNext);
	
	/**
	 * @param faceData
	 * @param eyeData
	 * @return：人脸个数,0表示失败
	 */
	public static native int HwGetEyes(int[]faceData,int[]eyeData);
	
	/**
	 * Height comes before width here, unlike the other methods, which take width then height.
	 */
	public static native int  NV21ToRGB(int nV21Height, int nV21Width, byte[] pbyV21, byte[] pbyRGBData);
	
	/**
	 * 
	 * @param pbyBufSrc
	 * @param nWidth
	 * @param nHeight
	 * @param faceData
	 * @param nInstruction 点头 ：0 ，摇头：1
	 * @param pResult : 成功result=1，失败result=0
	 * @return : 0表示成功，<0表示失败，
	 */
	public static native int HwVerifyFaceInstruction(byte[]pbyBufSrc,int nWidth,int nHeight,int[]faceData,int nInstruction, int[] pResult);

	/**
	 * 释放摄像机数据
	 * @return
	 */
	public static native int HwReleaseFace();
	
	/**
	 * pKeyCodeSize[0] goes in as the buffer capacity; callers treat a value of zero or less
	 * afterwards as failure.
	 */
	public static native int HwGetKeyCode(byte[] pbyKeyCode, int[] pKeyCodeSize, Context context);
	
	
	/**
	 * 
	 * @param pbySnapShot
	 * @param iSrcImgWidth
	 * @param iSrcImgHeight
	 * @param iSrcImgBufLen
	 * @param pbySrcImgBuf
	 * @param nFaceData //人脸信息数据
	 * @param nEyeData //最小闭眼距离
	 * @param nlivenessResult //人脸活体检测结果
	 * @param nlivenessPointsframe //人脸活体检测点数
	 * @return : 双灯人脸的位置数
	 */
	public static native int JudgeLivenessint(byte[]pbySnapShot, int iSrcImgWidth, int iSrcImgHeight, int iSrcImgBufLen, byte[]pbySrcImgBuf, 
			int[]nFaceData, int[]nEyeData,int[]nlivenessResult,int[]nlivenessPointsframe);
	
	
	/**
	 * 对头像进行评分
	 * 
	 * iFaceCount 检测得到的人脸个数
	 * (iFaceCount*9 + 5)结果分数
	 * (iFaceCount*9 + 6)结果可信度
	 */
	public static native int HWJudgeFaceScore(byte[] pData, int iImgWidth, int iImgHeight, int[] pbBufDst, float[] scores, float[] trusts);

}
