package com.gardanex.faceRec;

/**
 * Fields follow the order read by HWFaceClient.GetFacePos, twelve ints starting at the given
 * index.
 */
public class FacePos {
	
	public int nID;		
	public int nCol; 	/* Column of structural feature point */
	public int nRow; 	/* Row of structural feature point */
	public int nWidth;
	public int nHeight;
	public int leftx;
	public int lefty;
	public int rightx;
	public int righty;
	public int nConfidence;
	public int nSelected; 
	public int nJpgLength;

}
