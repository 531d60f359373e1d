/*
 * Plain holder of eye distance, left, right and center eye coordinates, and nHumanTVDistance.
 */
package com.gardanex.faceRec;

public class RealWorldPos {
	public int nEyeDistance;
	public int nLeftEyeInRealX;
	public int nLeftEyeInRealY;
	public int nRightEyeInRealX;
	public int nRightEyeInRealY;
	public int nEyeCenterInRealX;
	public int nEyeCenterInRealY;
	public int nHumanTVDistance;
}
