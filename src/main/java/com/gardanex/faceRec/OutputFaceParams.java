/*
 * Plain holder of face output values, including a real-world position record.
 */
package com.gardanex.faceRec;

public class OutputFaceParams {
	public int nAge;
	public int nAgeValue;
	public int nChild;
	public int nFaceTilt;
	public int nFaceSlant;
	public int nEyeState;
	public RealWorldPos nRealWorldPos;
}
