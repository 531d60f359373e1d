/*
 * Shows a camera preview and draws a green corner box around a detected face on a second,
 * transparent SurfaceView stacked above it. surfaceCreated and initCamera open and configure the
 * camera and size the frame buffers. surfaceChanged and RestartCamera start the preview with this
 * view as the frame callback. onPreviewFrame rotates each frame to the sensor orientation, passes
 * it to the native detector and mirrors the face coordinates for the front camera. While
 * isSendDetect is set, it JPEG-encodes a frame with a face as Base64 and hands it to the result
 * callback. setSurfaceView must be called before the camera is initialized, and onInitSDK must run
 * before detection.
 */
package com.gardanex.faceAttendClient.cusview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gardanex.faceAttendClient.cusinterface.IRegisterCallback;
import com.gardanex.faceAttendClient.cusinterface.IResultCallback;
import com.gardanex.faceAttendClient.utils.FuncUtil;
import com.gardanex.faceAttendClient.utils.HWLogUtil;
import com.gardanex.faceRec.FaceCoreHelper;
import com.gardanex.faceRec.FacePos;
import com.gardanex.faceRec.HWFaceClient;
import com.gardanex.faceRec.OUserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

@SuppressLint("NewApi")
public class HWFaceDetectShowView extends SurfaceView implements
		SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * 判断预览是否开启
	 */
	private boolean bPreviewing = false;
	/**
	 * Camera id passed to Camera.open and Camera.getCameraInfo; onPreviewFrame also compares it
	 * with CAMERA_FACING_FRONT to decide whether to mirror face coordinates.
	 */
	private int mOpenedCamera = 0;
	/**
	 * 一个surfaceView
	 */
	public SurfaceView mSurfaceView02;
	/**
	 * Set by startRegister and cleared by onPreviewFrame whenever a frame arrives while userInfo
	 * is still null.
	 */
	public boolean bTest = false;
	/**
	 * Created by initCamera; while it is null, onPreviewFrame skips detection and only clears the
	 * overlay.
	 */
	private OUserInfo userInfo = null;
	private int userImageNum = 0;
	/**
	 * Number of frame-sized slots reserved in userInfo.pbImageArray; at 640x480 that is
	 * 640*480*2*5 = 3,072,000 bytes.
	 */
	private int TEMPLATE_SIZE = 5;
	/**
	 * The sensor orientation from CameraInfo, not the display rotation; 90 or 270 makes
	 * onPreviewFrame rotate the frame and swap width and height.
	 */
	private int mRotation = 0;
	private static final String TAG = "HWFaceDetectShowView";
	/**
	 * 记录上下文
	 */
	private Context mContext;
	/**
	 * srufaceView界面
	 */
	private SurfaceHolder mSurfaceHolder;
	/**
	 * 第二个srufaceView界面
	 */
	private SurfaceHolder mSurfaceHolder02;
	/**
	 * 实例化camera
	 */
	private Camera mCamera;
	private int mCompareCount;
	private String mStrLoginID = "";
	private int mUserID = 0;
	private boolean mbInited = false;
	/**
	 * Face records written by the native detector, 12 ints per face; onPreviewFrame mirrors the
	 * entries at offsets 1, 5 and 7 of each record.
	 */
	private int[] mpnBigFacePos = new int[12 * 16];
	/**
	 * Replaced in initCamera by the size reported by HwGetFeatureSize.
	 */
	private int m_nFeatureSize = 1024;
	private byte[] m_pbFeatures = null;
	private int[] g_LastEye = new int[6];
	private byte[] g_abLastTpltFtr = null;
	private int mnBigMaxFace = 1;
	/**
	 * Set to 1 before each detection call; the call writes the number of faces found back into it.
	 */
	private int[] mpnDetectBigFaceNum = new int[1];
	/**
	 * Holds 1 * 4 * 14 = 56 ints, the slice onPreviewFrame copies for face i starting at offset 56
	 * * i.
	 */
	private int[] pnKeyPos = new int[mnBigMaxFace * 4 * 14];

	private IResultCallback mResultCallback;
	private IRegisterCallback mRegisterCallback;
	byte[] pFrFaceFeature;
	byte[] tempbyte;
	/**
	 * Static, so it is shared by every instance; onInitSDK overwrites it and initCamera then
	 * replaces it with the preview size the camera reports.
	 */
	public static int PIXEL_WIDTH = 640;
	public static int PIXEL_HEIGHT = 480;
	// 注册的时
	private boolean mbRegisterDetect = false;
	private int mnCurrentRegisterNum = 1;

	private int mFrmCount = 0;
	private int DIST_SCALE = 100;
	private int CHANGE_MIN = 9;
	private int CHANGE_MAX = 400;
	private int DIST_TH1 = 600;
	int g_iTryTime = 0;
	private int MAX_TRY_TIME = 8;
	int errorNum = 0;
	/**
	 * Sized at 2 bytes per pixel, larger than an NV21 frame of 1.5 bytes per pixel, so a 640x480
	 * frame of 460,800 bytes fits in 614,400.
	 */
	private byte[] rotateData;

	/**
	 * While true, the next frame with a face is sent through mResultCallback, and this flag is
	 * then cleared; callers set it again to request another upload.
	 */
	public boolean isSendDetect = true;

	/**
	 * 带了两个参数的构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public HWFaceDetectShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * 有一个参数的构造方法
	 * 
	 * @param context
	 */
	public HWFaceDetectShowView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Each size or format change of the surface stops and restarts the preview with the
		// current PIXEL_WIDTH and PIXEL_HEIGHT.
		RestartCamera();
	}

	/**
	 * 因为要使第二个surface显示在前面 所以要加一个setZOrderOnTop()方法
	 * 
	 * @param surfaceView
	 */
	public void setSurfaceView(SurfaceView surfaceView) {
		// getSurfaceHolder and onPreviewFrame dereference this overlay, so it has to be set before
		// the camera is initialized.
		mSurfaceView02 = surfaceView;
		mSurfaceView02.setZOrderOnTop(true);
	}

	/**
	 * 当为true的时候人脸框才会出现需要的时候调用就可以了
	 * 
	 * @param onTop
	 */
	public void setOrderOnTop(boolean onTop) {
		mSurfaceView02.setZOrderOnTop(onTop);
		// The overlay is made translucent so that the areas cleared each frame show the preview
		// beneath it.
		mSurfaceHolder02 = mSurfaceView02.getHolder();
		mSurfaceHolder02.setFormat(PixelFormat.TRANSLUCENT);
	}

	/**
	 * 检测结果回调
	 * 
	 * @param resultCallback
	 */
	public void onSetOnResultListener(IResultCallback resultCallback) {
		mResultCallback = resultCallback;
	}

	public void onInitSDK(int width, int height, int openedCamera,
			String mStrLoginID, Context context) {
		PIXEL_WIDTH = width;
		PIXEL_HEIGHT = height;
		mOpenedCamera = openedCamera;
		this.mStrLoginID = mStrLoginID;
		int ret = -1;
		HWLogUtil.i(TAG, "start--InitFaceEngine");
		// Any feature file left from a previous session is deleted before the engine starts.
		File file = new File(HWFaceClient.innerDataFile + "/hwFeature.dat");
		if (file.exists()) {
			file.delete();
		}

		// The native engine is initialized only when GetKeyCode returns 0 and a key is present;
		// otherwise ret stays -1 and is only logged.
		if ((HWFaceClient.GetKeyCode() == 0) && (null != HWFaceClient.bpKeyCode)) {
			ret = FaceCoreHelper.HwInitFace(HWFaceClient.pHandle,
					HWFaceClient.bpKeyCode, context);
		}
		HWLogUtil.i(TAG, "end--InitFaceEngine return:"
				+ Integer.toString(ret));

		// Set even when native initialization was skipped, so onStartPreview will not retry it.
		mbInited = true;
	}

	public void onStartPreview(Context context) {
		if (!mbInited) {
			onInitSDK(PIXEL_WIDTH, PIXEL_HEIGHT, mOpenedCamera,
					mStrLoginID, context);
		}

		try {
			// initCamera opens and configures the camera but does not start the preview;
			// RestartCamera does that.
			initCamera();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onReleaseSDK() {
		resetCamera();
		// Cleared so that the next onStartPreview runs onInitSDK again.
		mbInited = false;
	}

	public void startRegister() {
		bTest = true;
	}

	/**
	 * An opened camera is released whether or not its preview was started.
	 */
	private void resetCamera() {
		if (null != mCamera) {
			// Removing the surface callback stops later surface events from reopening the camera;
			// mSurfaceHolder is set whenever mCamera is, because initCamera calls getSurfaceHolder
			// first.
			mSurfaceHolder.removeCallback(this);
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			bPreviewing = false;
		}
	}

	@SuppressWarnings("unused")
	private void stopPreview() {
		// Only stops the frames; the camera stays open and bPreviewing is left unchanged.
		if (null != mCamera && bPreviewing) {
			HWLogUtil.v(TAG, "stopPreview");
			mCamera.stopPreview();
		}
	}

	/**
	 * 拿到SurfaceHolder对象
	 */
	private void getSurfaceHolder() {
		// Runs on every initCamera, registering this view for surface events and preparing the
		// overlay holder.
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mSurfaceView02.setZOrderOnTop(true);
		mSurfaceHolder02 = mSurfaceView02.getHolder();
		mSurfaceHolder02.setFormat(PixelFormat.TRANSLUCENT);
	}

	/**
	 * 根据屏幕方向和摄像头方向调整预览显示的角度
	 * 
	 * @param activity
	 * @param cameraType
	 * @param camera
	 */
	@SuppressWarnings("deprecation")
	private void setCameraPreviewOrientation(Activity activity, int cameraType,
			Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraType, info);
		// The context must be an Activity, since the display rotation is read from its window
		// manager.
		int rotation = activity.getWindowManager()
				.getDefaultDisplay().getRotation();
		int degress = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degress = 0;
			break;
		case Surface.ROTATION_90:
			degress = 90;
			break;
		case Surface.ROTATION_180:
			degress = 180;
			break;
		case Surface.ROTATION_270:
			degress = 270;
			break;
		}
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Example: a front sensor at 270 with the display at ROTATION_0 gives (270+0)%360 =
			// 270, then (360-270)%360 = 90.
			result = (info.orientation + degress) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else { // back-facing
			// Example: a back sensor at 90 with the display at ROTATION_90 gives (90-90+360)%360 =
			// 0.
			result = (info.orientation - degress + 360) % 360;
		}

		camera.setDisplayOrientation(result);
		mRotation = info.orientation;
	}

	/**
	 * 
	 * 打开Camera并设置预览参数
	 * 
	 * @throws IOException
	 */
	@SuppressWarnings("deprecation")
	private void initCamera() throws IOException {
		getSurfaceHolder();
		HWLogUtil.i(TAG, "start-initCamera return:" + Boolean.toString(bPreviewing));
		try {
			// A new camera is opened only when no preview is running, and any camera held from
			// before is released first.
			if (!bPreviewing) {
				if (mCamera != null) {
					mCamera.release();
				}

				mCamera = Camera.open(mOpenedCamera);
			}
			if ((mCamera != null) && (bPreviewing == false)) {
				HWLogUtil.i(TAG, "inside the camera");
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setPictureFormat(PixelFormat.JPEG);
				if (PIXEL_WIDTH != 0 && PIXEL_HEIGHT != 0) {
					parameters.setPreviewSize(PIXEL_WIDTH, PIXEL_HEIGHT);
					parameters.setPictureSize(PIXEL_WIDTH, PIXEL_HEIGHT);
				}
				parameters.setPreviewFrameRate(15);
				parameters.setJpegQuality(95);
				// decrease flicker
				List<String> list1 = parameters.getSupportedAntibanding();
				if (list1 != null) {
					for (int i = 0; i < list1.size(); i++) {
						// 50 Hz antibanding is applied only if the camera lists it as supported.
						if (list1.get(i).equals(Camera.Parameters.ANTIBANDING_50HZ)) {
							parameters
									.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
						}
					}
				}

				List<String> list2 = parameters.getSupportedWhiteBalance();
				if (list2 != null) {
					for (int i = 0; i < list2.size(); i++) {
						if (list2.get(i).equals(
								Camera.Parameters.WHITE_BALANCE_AUTO)) {
							parameters
									.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
						}
					}
				}

				mCamera.setParameters(parameters);
				try {
					setCameraPreviewOrientation((Activity) mContext,
							mOpenedCamera, mCamera);
					mCamera.setPreviewDisplay(mSurfaceHolder);// 将mSurfaceView绑定到Camera上面
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The buffers below are sized from the preview size the camera reports back after
				// setParameters.
				Camera.Parameters p = mCamera.getParameters();
				PIXEL_WIDTH = p.getPreviewSize().width;
				PIXEL_HEIGHT = p.getPreviewSize().height;

				int[] nFeatureSize = new int[1];

				FaceCoreHelper
						.HwGetFeatureSize(HWFaceClient.pHandle, nFeatureSize);
				m_nFeatureSize = nFeatureSize[0];

				g_abLastTpltFtr = new byte[m_nFeatureSize];
				userInfo = new OUserInfo();
				// For a rotated sensor the image is stored upright, so 640x480 becomes width 480
				// and height 640.
				if (mRotation == 0) {
					userInfo.nHeight = PIXEL_HEIGHT;
					userInfo.nWidth = PIXEL_WIDTH;
				} else {
					userInfo.nHeight = PIXEL_WIDTH;
					userInfo.nWidth = PIXEL_HEIGHT;
				}
				userInfo.strName = mStrLoginID;
				userInfo.strPassword = "1";
				userInfo.nImgNum = TEMPLATE_SIZE;
				HWLogUtil.i(TAG, "start--showUserInfo.pbImageArray");
				userInfo.pbImageArray = new byte[PIXEL_WIDTH * PIXEL_HEIGHT * 2
						* TEMPLATE_SIZE];
				HWLogUtil.i(TAG, "end--showUserInfo.pbImageArray");
				userInfo.pFacePos = new int[12 * 16];
				m_pbFeatures = new byte[m_nFeatureSize * 10];
				rotateData = new byte[PIXEL_WIDTH * PIXEL_HEIGHT * 2];
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void RestartCamera() {
		// A running preview is stopped first. With no camera, the camera is opened and the
		// preview starts with the preview callback. Otherwise the parameters are reapplied and
		// the preview is restarted with frame callbacks.
		if (bPreviewing && mCamera != null) {
			mCamera.stopPreview();
		}
		if (null == mCamera) {
			try {
				initCamera();
				// If the camera could not be opened, mCamera is still null, the
				// NullPointerException is caught below, and bPreviewing stays false.
				mCamera.setPreviewCallback(this);
				mCamera.startPreview();
				bPreviewing = true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException ee) {
				ee.printStackTrace();
			}
		} else {
			Camera.Parameters parameters = mCamera.getParameters();
			if (PIXEL_WIDTH != 0 && PIXEL_HEIGHT != 0) {
				parameters.setPreviewSize(PIXEL_WIDTH, PIXEL_HEIGHT);
				parameters.setPictureSize(PIXEL_WIDTH, PIXEL_HEIGHT);
			}
			mCamera.setParameters(parameters);
			HWLogUtil.i(TAG, "surfaceChanged");
			try {
				setCameraPreviewOrientation((Activity) mContext, mOpenedCamera,
						mCamera);
				mCamera.setPreviewDisplay(mSurfaceHolder);// 将mSurfaceView绑定到Camera上面
			} catch (IOException e) {
				e.printStackTrace();
			}

			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
			bPreviewing = true;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Only opens and configures the camera; Android follows surfaceCreated with
			// surfaceChanged, which starts the preview.
			initCamera();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (null != mCamera) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
		}

		// Clearing the reference makes the next surfaceCreated or RestartCamera open the camera
		// again.
		mCamera = null;
		bPreviewing = false;
	}

	/**
	 * 在画布上绘制人脸框的四个角
	 * 
	 * @param canvas
	 * @param pos
	 * @param surfaceWidth
	 * @param surfaceHeight
	 */
	private void canvasDrawLine(Canvas canvas, FacePos pos, int surfaceWidth,
			int surfaceHeight) {
		try {
			float Vx = 0, Vy = 0;
			// The scale assumes a rotated frame: surface height is mapped to PIXEL_WIDTH and
			// surface width to PIXEL_HEIGHT.
			Vx = (float) surfaceHeight / (float) PIXEL_WIDTH;
			Vy = (float) surfaceWidth / (float) PIXEL_HEIGHT;
			// The box is 40 percent taller than the face and centred a fifth of the face height
			// higher. Example: nCol 240, nRow 320, size 100 gives left 190, right 290, top 230,
			// bottom 370.
			int h_a = pos.nHeight + (int) (pos.nHeight / 2.5);
			int left = pos.nCol - pos.nWidth / 2;
			int top = pos.nRow - pos.nHeight / 5 - h_a / 2;
			int right = pos.nCol + pos.nWidth / 2;
			int bottom = pos.nRow - pos.nHeight / 5 + h_a / 2;
			Paint p = new Paint();
			p.setColor(Color.GREEN);
			p.setStrokeWidth(2);
			p.setTextSize(50);
			if (left != 0 || top != 0 || right != 0 || bottom != 0) {
				// Compound assignment truncates the scaled value to int. With a 720x1280 surface
				// and a 640x480 frame, Vy is 1.5 and Vx is 2, so the example becomes 285, 435, 460
				// and 740.
				left *= Vy;
				right *= Vy;
				top *= Vx;
				bottom *= Vx;
				canvas.drawLine(left, top, left + 30, top, p);
				canvas.drawLine(left, top, left, top + 30, p);
				canvas.drawLine(right - 30, top, right, top, p);
				canvas.drawLine(right, top, right, top + 30, p);
				canvas.drawLine(left, bottom - 30, left, bottom, p);
				canvas.drawLine(left, bottom, left + 30, bottom, p);
				canvas.drawLine(right - 30, bottom, right, bottom, p);
				canvas.drawLine(right, bottom, right, bottom - 30, p);
			}
		} catch (Exception e) {
		}
	}

	public void onRegisterResultCallback(IRegisterCallback registerCallback) {
		mRegisterCallback = registerCallback;
	}

	/*
	 * camera回调函数
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		mSurfaceView02.setVisibility(SurfaceView.VISIBLE);
		mSurfaceView02.setZOrderOnTop(true);
		Canvas canvas = mSurfaceHolder02.lockCanvas();
		if (canvas != null) {
			// The overlay is cleared on every frame, so a box stays visible only while faces keep
			// being detected.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
		int w = PIXEL_WIDTH;
		int h = PIXEL_HEIGHT;
		// mFrmCount advances only while mbRegisterDetect is set; while it stays 0, every frame
		// passes this check.
		if (mFrmCount % 5 == 0) {
			int nBitW = 12;
			byte[] fixedData = null;

			if (mRotation == 0) {
				w = PIXEL_WIDTH;
				h = PIXEL_HEIGHT;
				System.arraycopy(data, 0, rotateData, 0, data.length);
			} else if (mRotation == 90) {
				w = PIXEL_HEIGHT;
				h = PIXEL_WIDTH;
				FuncUtil.rotateYuvData(rotateData, data, PIXEL_WIDTH,
						PIXEL_HEIGHT, 0);
			} else if (mRotation == 270) {
				w = PIXEL_HEIGHT;
				h = PIXEL_WIDTH;
				FuncUtil.rotateYuvData(rotateData, data, PIXEL_WIDTH,
						PIXEL_HEIGHT, 1);
			}

			fixedData = rotateData;

			HWLogUtil.e("HWFaceDetectShowView", "userInfo=" + userInfo);
			HWLogUtil.e("HWFaceDetectShowView", "bTest=" + bTest);
			if (userInfo != null) {
				mpnDetectBigFaceNum[0] = 1;
				int okLen = FaceCoreHelper.HwDetectMultiFaceAndEyeEx(
						HWFaceClient.pHandle, fixedData, w, h, mpnBigFacePos,
						mpnDetectBigFaceNum);
				// A return of 0 means the call succeeded; a box is drawn only when at least one
				// face was reported.
				if ((okLen == 0) && (mpnDetectBigFaceNum[0] > 0)) {
					// 前置摄像头需要水平镜像人脸坐标
					if (mOpenedCamera == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						for (int i = 0; i < mpnDetectBigFaceNum[0]; i++) {
							// Front-camera frames are mirrored, so each marked coordinate is
							// reflected across the width: with w 480, 100 becomes 380.
							mpnBigFacePos[i * nBitW + 1] = w
									- mpnBigFacePos[i * nBitW + 1];
							mpnBigFacePos[i * nBitW + 5] = w
									- mpnBigFacePos[i * nBitW + 5];
							mpnBigFacePos[i * nBitW + 7] = w
									- mpnBigFacePos[i * nBitW + 7];
						}
					}

					// Only the first face record is drawn.
					FacePos Pos = HWFaceClient.GetFacePos(mpnBigFacePos, 0);
					if (mUserID > 0) {
						userInfo.pbImageArray = new byte[PIXEL_WIDTH
								* PIXEL_HEIGHT * 2 * TEMPLATE_SIZE];
						userInfo.pFacePos = new int[12 * 16];
					}

					canvasDrawLine(canvas, Pos, mSurfaceHolder02
							.getSurfaceFrame().width(), mSurfaceHolder02
							.getSurfaceFrame().height());
					if(isSendDetect){
					 YuvImage image = new YuvImage(fixedData,
					 ImageFormat.NV21, w, h, null);
					 ByteArrayOutputStream outstr = new
					 ByteArrayOutputStream();
					 Rect rect = new Rect(0, 0, w, h);
					 // The whole rotated frame is encoded as a JPEG at quality 80 and passed as
					 // Base64; mResultCallback must have been set through onSetOnResultListener.
					 image.compressToJpeg(rect, 80, outstr);
					 String imgfile = Base64.encodeToString(outstr.toByteArray(), Base64.DEFAULT);
					 mResultCallback.cloudDetectCallBack(imgfile);
					
					 for (int i = 0; i < mpnDetectBigFaceNum[0]; i++) {
					 int[] findKeyPos = new int[4 * 14];
					 System.arraycopy(pnKeyPos, (4 * 14) * i, findKeyPos, 0,
					 4 * 14);
					
					 YuvImage img2 = new YuvImage(fixedData,
					 ImageFormat.NV21, w, h, null);
					
					 ByteArrayOutputStream out2 = new ByteArrayOutputStream();
					 img2.compressToJpeg(new Rect(0, 0, w, h), 80, out2);
					 String strBase64 = Base64.encodeToString(out2.toByteArray(), Base64.DEFAULT);
					
					 mResultCallback.resultCallback(0, null, strBase64, -1, -1,
					 -1, null, "");
					 isSendDetect = false;
					 }
					}
				}
			} else {
				if (canvas != null) {
					canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				}
				// With no userInfo there is nothing to detect against, so the overlay is cleared
				// and bTest is reset.
				bTest = false;
			}
		}

		if (mbRegisterDetect) {
			mFrmCount++;
		}

		// The overlay is lowered again before the canvas is posted; the next frame raises it
		// again.
		mSurfaceView02.setZOrderOnTop(false);
		if (canvas != null) {
			mSurfaceHolder02.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Returns the squared distance, with no square root, so results must be compared with squared
	 * thresholds: (0,0) to (3,4) gives 25.
	 */
	private int GetDist(int nx1, int ny1, int nx2, int ny2) {
		int nDisX = 0, nDisY = 0;

		nDisX = nx1 - nx2;
		nDisY = ny1 - ny2;

		return (nDisX * nDisX + nDisY * nDisY);
	}
}
