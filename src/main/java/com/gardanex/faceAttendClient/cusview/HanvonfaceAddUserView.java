/*
 * Shows a camera preview on this surface and a translucent overlay on a second surface. It detects
 * one face in every fifth preview frame and collects up to five matching face feature templates
 * into the shared HWFaceClient.featureFile, reporting progress through a register callback.
 * setSurfaceView must come before onStartPreview, because getSurfaceHolder reads the overlay view.
 * onStartPreview opens and configures the camera; surfaceChanged then calls restartCamera, which
 * installs this preview callback and starts the preview so onPreviewFrame runs. Frames are rotated
 * by the camera's mounting orientation before detection, and onReleaseSDK, releaseCamera and
 * surfaceDestroyed stop the preview and free the camera.
 */
package com.gardanex.faceAttendClient.cusview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gardanex.faceAttendClient.cusinterface.IRegisterCallback;
import com.gardanex.faceAttendClient.utils.FuncUtil;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceRec.FaceCoreHelper;
import com.gardanex.faceRec.FacePos;
import com.gardanex.faceRec.HWFaceClient;
import com.gardanex.faceRec.OUserInfo;

import java.io.IOException;
import java.util.List;

/**
 * <p>
 * 文件名称：HanvonfaceAddUserView.java
 * </p>
 * 说明：第一步调用onInitSDK设置预览的宽高
 * 第二步则可以设置调用onStartPreview()开始预览。
 * 第三步旋转角度，我们不需要在设置，因为已经在预览的时候已经设置一次了。
 * 第四步，我们可以直接调用onPreviewFrame开始去预览图像了。
 * 在onPreviewFrame回调函数中会实时的检测图像中是否存在人脸，同时将检测到的人脸特征提取出来。
 * 最终用我们就可以取到人员的图像了。
 */
@SuppressLint("NewApi")
public class HanvonfaceAddUserView extends SurfaceView implements
		SurfaceHolder.Callback, Camera.PreviewCallback {
	
	/**
	 * change camera resolution here,recommend use default
	 */
	private static int PIXEL_WIDTH = 640;
	/**
	 * Static, so every instance shares this size; onInitSDK overwrites it, and initCamera replaces
	 * it with the preview size the camera reports after configuration.
	 */
	private static int PIXEL_HEIGHT = 480;

	/**
	 * Holder of this view, set by getSurfaceHolder; the preview is displayed on it, and
	 * registering this class on it is what makes surfaceChanged restart the camera.
	 */
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Overlay holder, locked and unlocked once or twice per processed frame to draw or clear the
	 * face box.
	 */
	private SurfaceHolder mSurfaceHolder02;

	private Canvas canvas;
	private SurfaceView mSurfaceView02;

	private Context mContext;
	private String TAG = "RegisterCameraPreview";
	private Camera mCamera = null;

	
	/**
	 * Set true only by restartCamera and cleared by resetCamera and surfaceDestroyed; while true,
	 * initCamera skips both reopening and configuring the camera.
	 */
	private boolean bPreviewing = false;

	/**
	 * Camera id passed to Camera.open and getCameraInfo; onPreviewFrame also compares it with
	 * CAMERA_FACING_FRONT.
	 */
	private int mOpenedCamera = 0;
	public boolean bTest = false;

	public HanvonfaceAddUserView(Context context) {
		super(context);
		mContext = context;
	}

	public HanvonfaceAddUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Rebuilt by each configuring initCamera pass, with width and height swapped when the sensor
	 * orientation is not zero.
	 */
	private OUserInfo userInfo = null;
	private IRegisterCallback mRegisterCallback = null;

	/**
	 * Sensor mounting orientation from CameraInfo, not the display rotation; onPreviewFrame
	 * rotates frames only for 90 and 270.
	 */
	private int mRotation = 0;

	private String mStrLoginID = "";
	private int mUserID = 0;

	private boolean mbInited = false;

	private int[] mpnBigFacePos = new int[192];
	private int m_nFeatureSize = 1024;
	private int[] g_LastEye = new int[6];
	private byte[] g_abLastTpltFtr = null;

	private int mnBigMaxFace = 1;
	private int[] mpnDetectBigFaceNum = new int[1];
	private boolean mbRegisterDetect = false;
	private int mnCurrentRegisterNum = 1;
	/**
	 * Counts preview frames so that only every fifth one is processed.
	 */
	private int mFrmCount = 0;
	private int DIST_SCALE = 100;
	private int CHANGE_MIN = 9;
	private int CHANGE_MAX = 400;
	private int DIST_TH1 = 600;

	private int MAX_TRY_TIME = 8;
	int g_iTryTime = 0;

	int errorNum = 0;

	/**
	 * Number of templates stored so far, from 0 to TEMPLATE_SIZE, and also the slot index into
	 * featureFile; it is only ever incremented here.
	 */
	private int currentTemplateNum = 0;
	/**
	 * Templates per registration; it sizes featureFile, the image buffer and the completion check.
	 */
	private int TEMPLATE_SIZE = 5;

    //上一帧保存的模板
	private byte[] lastFeature = null;
	
	//检测失败次数
	private int detectFailNum = 0;

	private byte[] featureList = null;

	byte[] pFrFaceFeature;

	byte[] tempbyte;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The first real camera start happens here, once getSurfaceHolder has registered this
		// callback, and again on every surface size change.
		restartCamera();
	}

	/**
	 * Must be called before onStartPreview, because getSurfaceHolder dereferences this view.
	 */
	public void setSurfaceView(SurfaceView surfaceView02) {
		mSurfaceView02 = surfaceView02;
	}
	
	/**
	 * Only stores values and opens nothing; a zero width or height makes initCamera keep the
	 * camera's default preview size.
	 */
	public void onInitSDK(int nCameraWidth, int nCameraHeight,
			int nOpenedCamera, String strLoginID, Context context) {
	
		PIXEL_WIDTH = nCameraWidth;
		PIXEL_HEIGHT = nCameraHeight;
		mOpenedCamera = nOpenedCamera;
		mStrLoginID = strLoginID;
		mbInited = true;
	}

	public void onStartPreview(Context context) {
		
		// Without an earlier onInitSDK call, the current static size, camera id 0 and an empty
		// login id are used.
		if (!mbInited) {
			onInitSDK(PIXEL_WIDTH,PIXEL_HEIGHT, mOpenedCamera, mStrLoginID, context);
		}

		try {
			// initCamera catches its own exceptions internally as well, so a failed open leaves
			// mCamera null instead of throwing here.
			initCamera();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void onReleaseSDK() {

		resetCamera();
		// Clearing the flag makes the next onStartPreview run onInitSDK again with the current
		// values.
		mbInited = false;
	}

	public void startRegister() {
		bTest = true;
	}

	private void resetCamera() {
		// A camera opened but not yet previewing is released too.
		if (null != mCamera) {
			// Removing the holder callback stops later surface changes from restarting the camera
			// after release.
			mSurfaceHolder.removeCallback(this);
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			bPreviewing = false;
		}
	}

	private void stopPreview() {
		// Keeps the camera open and leaves bPreviewing unchanged.
		if (null != mCamera && bPreviewing) {
			Log.v(TAG, "stopPreview");
			mCamera.stopPreview();
		}
	}

	private void getSurfaceHolder() {

		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Puts the overlay above the preview surface; the translucent format lets the preview show
		// through cleared pixels.
		mSurfaceView02.setZOrderOnTop(true);
		mSurfaceHolder02 = mSurfaceView02.getHolder();
		mSurfaceHolder02.setFormat(PixelFormat.TRANSLUCENT);

	}

	/**
	 * Applies the standard Android display-orientation formula. Example: a front camera mounted at
	 * 270 with ROTATION_0 gives (270+0)%360=270, then (360-270)%360=90 to undo the mirror; a back
	 * camera at 90 with ROTATION_90 gives (90-90+360)%360=0.
	 */
	private void setCameraPreviewOrientation(Activity activity, int cameraId,
			Camera camera) {
		Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraId, info);
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0: {
			degrees = 0;
			break;
		}

		case Surface.ROTATION_90: {
			degrees = 90;
			break;
		}

		case Surface.ROTATION_180: {
			degrees = 180;
			break;
		}

		case Surface.ROTATION_270: {
			degrees = 270;
			break;
		}

		}
		int result = 0;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
		// Stores the mounting orientation, not result, so frame rotation in onPreviewFrame ignores
		// how the display is turned.
		mRotation = info.orientation;
	}

	private void initCamera() throws IOException {

		getSurfaceHolder();
		mSurfaceHolder02.setFormat(PixelFormat.TRANSLUCENT);

		Log.i(TAG, "start-initCamera return:" + Boolean.toString(bPreviewing));
		try {
			// Only when not previewing is any held camera released and a new one opened; while
			// previewing, the whole configuration block below is skipped.
			if (!bPreviewing) {
				if (mCamera != null) {
					mCamera.release();
				}

				mCamera = Camera.open(mOpenedCamera);
			}

			if (mCamera != null && !bPreviewing) {
				Log.i(TAG, "inside the camera");
				Camera.Parameters parameters = mCamera.getParameters();

				parameters.setPictureFormat(PixelFormat.JPEG);

				if (PIXEL_WIDTH == 0 || PIXEL_HEIGHT == 0) {

				} else {
					parameters.setPreviewSize(PIXEL_WIDTH, PIXEL_HEIGHT);
					parameters.setPictureSize(PIXEL_WIDTH, PIXEL_HEIGHT);
				}

				parameters.setPreviewFrameRate(15);
				parameters.setJpegQuality(95);

				// Each list is scanned in full, and a value is set only if the camera lists it.
				List<String> antibandings = parameters.getSupportedAntibanding();
				if (antibandings != null) {
					for (int i = 0; i < antibandings.size(); i++) {
						if (antibandings.get(i).equals("50hz")) {
							parameters.setAntibanding("50hz");
						}
					}
				}

				List<String> whiteBalance = parameters.getSupportedWhiteBalance();
				if (whiteBalance != null) {
					for (int i = 0; i < whiteBalance.size(); i++) {
						if (whiteBalance.get(i).equals("auto")) {
							parameters.setWhiteBalance("auto");
						}
					}
				}

				mCamera.setParameters(parameters);

				try {
					// mContext must be an Activity; a ClassCastException skips the rest of this
					// block, including feature sizing and buffer allocation, and is caught by the
					// outer handler.
					setCameraPreviewOrientation((Activity) mContext,
							mOpenedCamera, mCamera);
					mCamera.setPreviewDisplay(mSurfaceHolder);
				} catch (IOException e) {
					e.printStackTrace();
				}

				Camera.Parameters p = mCamera.getParameters();

				// Reads back the size in effect so that the buffers below match the frames
				// actually delivered.
				PIXEL_WIDTH = p.getPreviewSize().width;
				PIXEL_HEIGHT = p.getPreviewSize().height;

				int[] iFtrSize = new int[1];
				// The SDK reports the feature length through a one-element out array.
				FaceCoreHelper.HwGetFeatureSize(HWFaceClient.pHandle, iFtrSize);
				m_nFeatureSize =  iFtrSize[0];
				g_abLastTpltFtr = new byte[m_nFeatureSize];


				userInfo = new OUserInfo();

				// Example: 640x480 frames from a sensor mounted at 90 give userInfo width 480 and
				// height 640.
				if (mRotation != 0) {
					userInfo.nHeight = PIXEL_WIDTH;
					userInfo.nWidth = PIXEL_HEIGHT;
				} else {
					userInfo.nHeight = PIXEL_HEIGHT;
					userInfo.nWidth = PIXEL_WIDTH;
				}

				userInfo.strName = mStrLoginID;
				userInfo.strPassword = "1";
				userInfo.nImgNum = TEMPLATE_SIZE;

				Log.i(TAG, "start--showUserInfo.pbImageArray");
				
				// Two bytes per pixel for each of the five templates: 640*480*2*5 = 3,072,000
				// bytes.
				userInfo.pbImageArray = new byte[PIXEL_WIDTH * PIXEL_HEIGHT * 2
						* TEMPLATE_SIZE];
				Log.i(TAG, "end--showUserInfo.pbImageArray");
				
				userInfo.pFacePos = new int[192];

				// featurelist to save the features of each register
				featureList = new byte[m_nFeatureSize * 10];

				m_rotateData = new byte[PIXEL_WIDTH * PIXEL_HEIGHT * 2];

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * A previewing camera is stopped first; no camera opens one and starts the preview with the
	 * callback; a held camera gets its size, orientation, display and callback reapplied before
	 * preview restarts.
	 */
	public void restartCamera() {
		if (bPreviewing && mCamera != null) {
			mCamera.stopPreview();
		}
		// If initCamera cannot open a camera, mCamera stays null and the resulting
		// NullPointerException is caught as a RuntimeException below.
		if (mCamera == null) {
			try {
				initCamera();
				mCamera.setPreviewCallback(this);
				mCamera.startPreview();
				bPreviewing = true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		} else {
			// Reuses the held camera: the size is reapplied, and the orientation, display and
			// callback are set again, because surface changes can alter them.
			Camera.Parameters parameters = mCamera.getParameters();

			if (PIXEL_WIDTH == 0 || PIXEL_HEIGHT == 0) {

			} else {
				parameters.setPreviewSize(PIXEL_WIDTH, PIXEL_HEIGHT);
				parameters.setPictureSize(PIXEL_WIDTH, PIXEL_HEIGHT);
			}

			mCamera.setParameters(parameters);
			Log.i(TAG, "surfaceChanged");

			try {
				setCameraPreviewOrientation((Activity) mContext,
						mOpenedCamera, mCamera);
				mCamera.setPreviewDisplay(mSurfaceHolder);
			} catch (IOException e) {
				e.printStackTrace();
			}

			mCamera.setPreviewCallback(this);

			mCamera.startPreview();

			bPreviewing = true;

		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The holder callback stays registered, unlike in resetCamera.
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
		}

		mCamera = null;
		bPreviewing = false;
	}

	/**
	 * Draws corner brackets 30 px long around a box given by centre and size, scaled from frame to
	 * overlay. Example: overlay height 1080 with PIXEL_HEIGHT 480 gives a scale of 2.25; a rotated
	 * sensor divides by the width instead. An all-zero box is skipped, and any exception is
	 * swallowed.
	 */
	void canvasDrawLine(Canvas canvas, FacePos facePos) {

		float ScaleHeight = 1.0f;
		float ScaleWidth = 1.0f;

		try {

			int height02 = mSurfaceHolder02.getSurfaceFrame().height();
			int width02 = mSurfaceHolder02.getSurfaceFrame().width();

			ScaleHeight = height02 / (float) PIXEL_HEIGHT;
			ScaleWidth = width02 / (float) PIXEL_WIDTH;
			if (mRotation != 0) {
				ScaleHeight = height02 / (float) PIXEL_WIDTH;
				ScaleWidth = width02 / (float) PIXEL_HEIGHT;

			}

			int nRight;
			int nLeft;
			int nTop;
			int nBottom;

			nLeft = facePos.nCol - facePos.nWidth / 2;
			nTop = facePos.nRow - facePos.nHeight / 2;
			nRight = facePos.nCol + facePos.nWidth / 2;
			nBottom = facePos.nRow + facePos.nHeight / 2;

			Paint p = new Paint();
			p.setColor(Color.GREEN);
			p.setStrokeWidth(2);
			p.setTextSize(50);

			if (nLeft != 0 || nTop != 0 || nRight != 0 || nBottom != 0) {

				// Compound assignment casts back to int, so scaled coordinates are truncated.
				nLeft *= ScaleWidth;
				nTop *= ScaleHeight;
				nRight *= ScaleWidth;
				nBottom *= ScaleHeight;

				canvas.drawLine(nLeft, nTop, nLeft + 30, nTop, p);
				canvas.drawLine(nRight - 30, nTop, nRight, nTop, p);

				canvas.drawLine(nLeft, nTop, nLeft, nTop + 30, p);
				canvas.drawLine(nLeft, nBottom - 30, nLeft, nBottom, p);

				canvas.drawLine(nRight, nBottom, nRight, nBottom - 30, p);
				canvas.drawLine(nRight, nTop + 30, nRight, nTop, p);

				canvas.drawLine(nRight, nBottom, nRight - 30, nBottom, p);
				canvas.drawLine(nLeft + 30, nBottom, nLeft, nBottom, p);
			}

		} catch (Exception e) {
		}

	}

	public void onRegisterResultCallback(IRegisterCallback iRegisterCallback) {
		mRegisterCallback = iRegisterCallback;
	}

    /**
     * save the rotate data
     */
	private byte[] m_rotateData;

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		int rotateWidth = PIXEL_WIDTH;
		int rotateHeight = PIXEL_HEIGHT;
        // Allocated on every frame, including the four in five that are skipped.
        byte btRotateData[] = new byte[data.length];
		// Processes frames 0, 5, 10, and so on; resetting the counter to 0 keeps it from growing
		// without bound.
		if (mFrmCount % 5 == 0) {

			mFrmCount = 0;
            //不旋转
			if (mRotation == 0) {

				System.arraycopy(data, 0, btRotateData, 0, data.length);
				rotateWidth = PIXEL_WIDTH;
				rotateHeight = PIXEL_HEIGHT;

			//旋转90
			} else if (mRotation == 90) {
				rotateWidth = PIXEL_HEIGHT;
				rotateHeight = PIXEL_WIDTH;
				// The last argument picks the rotation direction in FuncUtil: 0 for 90 and 1 for
				// 270.
				FuncUtil.rotateYuvData(btRotateData, data,PIXEL_WIDTH, PIXEL_HEIGHT, 0);

                //旋转270
			} else if (mRotation == 270) {

				rotateWidth = PIXEL_HEIGHT;
				rotateHeight = PIXEL_WIDTH;
				FuncUtil.rotateYuvData(btRotateData, data,PIXEL_WIDTH, PIXEL_HEIGHT, 1);

			}

			int nRet = 0;

			int[]  pnDetectFaceNum = new int[1];
            //检测1个人脸
			pnDetectFaceNum[0] = 1; 
			int[] pDetectFaceInfo = new int[228 * pnDetectFaceNum[0]];

            //第一次检测
			nRet = FaceCoreHelper.HwDetectMultiFaceAndEyeEx(HWFaceClient.pHandle, btRotateData, rotateWidth, rotateHeight, pDetectFaceInfo, pnDetectFaceNum);
			
			//锁定画布，使用完后需要向surface释放画布
			canvas = mSurfaceHolder02.lockCanvas(null);
			if (canvas != null) {
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				canvasDrawFaceFrame(pDetectFaceInfo, canvas, rotateWidth, rotateHeight);
				mSurfaceHolder02.unlockCanvasAndPost(canvas);
			}

            //检测成功
			if (nRet== 0) {

				detectFailNum = 0;

                //抽取特征，大小
				int[] iFtrSize = new int[1];
				FaceCoreHelper.HwGetFeatureSize(HWFaceClient.pHandle, iFtrSize);

				byte[] pFaceFeature = new byte[ iFtrSize[0]];

				// Created once and shared through HWFaceClient, sized for TEMPLATE_SIZE features
				// of the length reported now.
				if (HWFaceClient.featureFile == null) {
					HWFaceClient.featureFile = new byte[ iFtrSize[0]* TEMPLATE_SIZE];
				}

				nRet = FaceCoreHelper.HwGetFaceFeatureEx(HWFaceClient.pHandle,
						btRotateData, rotateWidth, rotateHeight, pDetectFaceInfo, pFaceFeature);
				
				canvas = mSurfaceHolder02.lockCanvas(null);
				if (canvas != null) {
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					mSurfaceHolder02.unlockCanvasAndPost(canvas);
				}
				
				if (nRet== 0) {

					// lastFeature holds this array itself; later accepted features are copied into
					// it in place.
					if (lastFeature == null) {
						// the first feature only becomes the reference; the next frame is processed too
						lastFeature = pFaceFeature;
						return;

					} else {

						//与上一帧特征比较
						float[] pfScore = new float[1];
						nRet = FaceCoreHelper.HwCompareFeature(HWFaceClient.pHandle,lastFeature, pFaceFeature, pfScore);
						// A frame counts as a template only if it scores at least 0.8 against the
						// previous accepted feature, so consecutive templates must look like the
						// same face; frames after the TEMPLATE_SIZE-th template add none.
						if (pfScore[0] >= 0.8 && currentTemplateNum < TEMPLATE_SIZE) {

							// copy the feature to file/string
							System.arraycopy(pFaceFeature, 0, HWFaceClient.featureFile,  iFtrSize[0] * currentTemplateNum,  iFtrSize[0]);

							// The next frame is compared with the newest accepted template, not
							// the first one.
							System.arraycopy(pFaceFeature, 0, lastFeature, 0,iFtrSize[0]);

							currentTemplateNum++;
							if (mRegisterCallback != null) {

								String strTip = "录入第 " + String.valueOf(currentTemplateNum) + " 张";
								// Code 0 reports progress, with the template count.
								mRegisterCallback.registerCallback(0, currentTemplateNum, strTip);
							}
                            //是前置
							if (mOpenedCamera == Camera.CameraInfo.CAMERA_FACING_FRONT) {
								for (int i = 0; i < pnDetectFaceNum[0]; i++) {
									pDetectFaceInfo[12 * i + 1] = rotateWidth
											- pDetectFaceInfo[12 * i + 1];

									pDetectFaceInfo[12 * i + 5] = rotateWidth
											- pDetectFaceInfo[12 * i + 5];

									pDetectFaceInfo[12 * i + 7] = rotateWidth
											- pDetectFaceInfo[12 * i + 7];

								}
							}

							// On the fifth template, the frame is saved as an image and code 1
							// reports completion.
							if (currentTemplateNum == TEMPLATE_SIZE) {
								
								HWFaceCommonUtil.saveImgFromData(btRotateData, rotateWidth, rotateHeight, "orignalfeaturePhoto");

								if (mRegisterCallback != null) {

									mRegisterCallback.registerCallback(1, 0,  "已采集5张模板");
								}
							}
						}
					}
				}

			} else {
				// 录入失败的提示
				// 锁定画布，使用完后需要向surface释放画布
				canvas = mSurfaceHolder02.lockCanvas(null);
				if (canvas != null) {
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					mSurfaceHolder02.unlockCanvasAndPost(canvas);
				}
				
				// Reset to 0 on any successful detection; because only every fifth frame is
				// checked, 10 failures span about 50 preview frames, and code 2 fires again on
				// each further failed check.
				detectFailNum++;

				// report a failure once 10 or more frames in a row failed the detection
				if (detectFailNum >= 10) {

					if (mRegisterCallback != null) {
						mRegisterCallback.registerCallback(2, 0, "人脸定位失败");
					}
				}

			}
		}
		// Incremented after processing, so a reset to 0 becomes 1 and the next processed frame
		// comes five frames later.
		mFrmCount++;
	}

	/**
	 * Draws corner brackets for the first face only, scaling the frame coordinates to the canvas
	 * and mirroring them horizontally with nWidth minus x. Example: canvas width 1080, frame width
	 * 480 and faceRect[3] = 120 give left = 1080 - 270 = 810. The code uses entries 0 and 1 as
	 * vertical bounds and entries 2 and 3 as horizontal bounds.
	 */
	private void canvasDrawFaceFrame(int[] pDetectFaceInfo, Canvas canvas, int width, int height) {
		
		int[] faceRect = pDetectFaceInfo;
		if (faceRect == null)
			return;

		if (canvas == null)
			return;

		float BitmapScaleWidth = 1.0f;
		float BitmapScaleHeight = 1.0f;

		int nWidth = canvas.getWidth();
		int nHeight = canvas.getHeight();

		BitmapScaleWidth = (float) nWidth;
		BitmapScaleHeight = (float) nHeight;

		float width_area = width;
		float height_area = height;

		int right = nWidth- (int) (faceRect[2] / width_area * BitmapScaleWidth);
		int left = nWidth -(int) (faceRect[3] / width_area * BitmapScaleWidth);
		int top = (int) (faceRect[0] / height_area * BitmapScaleHeight);
		int bottom = (int) (faceRect[1] / height_area * BitmapScaleHeight);

		Paint p = new Paint();
		p.setColor(Color.GREEN);
		p.setStrokeWidth(3);

		p.setColor(Color.GREEN);

		canvas.drawLine(left, top, left + 30, top, p);
		canvas.drawLine(left, top, left, top + 30, p);
		
		canvas.drawLine(right - 30, top, right, top, p);
		canvas.drawLine(right, top, right, top + 30, p);
		
		canvas.drawLine(left, bottom - 30, left, bottom, p);
		canvas.drawLine(left, bottom, left + 30, bottom, p);
		
		canvas.drawLine(right, bottom - 30, right, bottom, p);
		canvas.drawLine(right - 30, bottom, right, bottom, p);
	}

	/**
	 * Releases the camera and clears the reference, but neither removes the holder callback nor
	 * clears bPreviewing as resetCamera does.
	 */
	public void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
		}
		mCamera = null;
	}

	/**
	 * Returns the squared distance with no square root; for example, (0,0) to (3,4) gives 25.
	 */
	private int GetDist(int ax, int ay, int bx, int by) {
		return (ax - bx) * (ax - bx) + (ay - by) * (ay - by);
	}
}
