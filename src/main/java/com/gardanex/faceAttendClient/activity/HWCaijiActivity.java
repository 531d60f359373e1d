/*
 * Fetches one stored face picture from a socket server in two requests, shows it and runs face
 * detection on it. initData starts a background thread for getNetString, which asks for the
 * feature ids of a fixed user, keeps the first id in mData and posts message 2. The handler then
 * calls netRequest, whose own thread asks for that id's picture, stores the Base64 text in
 * mPicString and posts message 1. The handler runs on the main thread, decodes that text into a
 * bitmap, displays it and passes it to faceDetecationFromPic. Both network steps share the mSb
 * buffer, so the second step clears it before reading.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.utils.FuncUtil;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.HWLogUtil;
import com.gardanex.faceRec.FaceCoreHelper;
import com.gardanex.faceRec.HWFaceClient;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HWCaijiActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = HWCaijiActivity.class.getSimpleName();
	private ImageView mImage;
	public static final int USER_NAME_LEN       = 32;
	public static final int USER_FACEPOS_LEN    = 12;
	public static final int USER_AIINFO_LEN     = 224;

	/**
	 * Reply text buffer shared by both requests; getNetString appends to it without clearing, and
	 * netRequest empties it first.
	 */
	private StringBuilder mSb = new StringBuilder();
	private String mPicString;
	/**
	 * Feature ids from the first request; the handler's case 2 reads index 0.
	 */
	private ArrayList<String> mData = new ArrayList<>();

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_kaoqin_fail);
	}

	@Override
	public void initView() {
		mImage = (ImageView) findViewById(R.id.iv_reset_detect);
	}

	@Override
	protected void netFail() {

	}

	@Override
	protected void netSucc() {

	}


	@Override
	public void initListeners() {
		findViewById(R.id.bt_reset_detect).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Socket I/O must stay off the main thread, where Android throws
		// NetworkOnMainThreadException.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getNetString();
			}
		}).start();
	}

	/**
	 * Returns null when the asset can't be opened or decoded; the IOException is only printed.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		switch (v.getId()){
			case R.id.bt_reset_detect:
				// Reports RESULT_OK to the starting activity before closing this screen.
				setResult(RESULT_OK);
				finish();
				break;
			default:break;
		}
	}

	private void faceDetecationFromPic(Bitmap bitmap){

		// The detector is initialised with the stored key only when GetKeyCode returns 0 and a key
		// buffer exists; otherwise detection uses the handle as it stands.
		if (HWFaceClient.GetKeyCode() == 0 && HWFaceClient.bpKeyCode != null) {
			FaceCoreHelper.HwInitFace(HWFaceClient.pHandle, HWFaceClient.bpKeyCode, this);
		}
		// nFaceNum starts at 1 and is an array so the native call can write back; nFeatGot is a
		// 236-int output buffer.
		int [] nFaceNum = new int[]{1};
		int [] nFeatGot = new int[236];
		int nWidth = bitmap.getWidth();
		int nHeight = bitmap.getHeight();
		// One gray byte per pixel: a 640x480 bitmap gives 307200 ARGB ints in nDst, converted to
		// 307200 bytes in nsrc.
		byte[] nsrc = new byte[nWidth*nHeight];
		int[] nDst = new int[nWidth*nHeight];

		// getPixels throws on a recycled bitmap, so the whole detection is skipped in that case.
		if (!bitmap.isRecycled()) {
			bitmap.getPixels(nDst, 0, nWidth, 0, 0, nWidth, nHeight);
			FuncUtil.getGrayDataFromRgb32(nDst, nWidth, nHeight, nsrc);

			// Only a return of 0 is shown to the user; other codes pass silently.
			int nRet = FaceCoreHelper.HwDetectMultiFaceAndEyeEx(HWFaceClient.pHandle, nsrc, nWidth, nHeight, nFeatGot, nFaceNum);
			if (nRet == 0) {
				HWFaceCommonUtil.displayStr("定位成功");
			}
		}
	}

	private String getNetString(){
		Socket socket = null;
		DataOutputStream dataOutputStream = null;

		try {
			String ip = "192.168.134.234"; // 服务器 IP
			int port = 9907; // 服务器端口
			// The constructor blocks until connected or throws IOException, which the catch below
			// only prints.
			socket = new Socket(ip, port);

			if (socket.isConnected()){
				HWLogUtil.e(TAG, "connect success");
			}

			dataOutputStream = new DataOutputStream(socket.getOutputStream());

			// The request goes out as raw JSON text, with no length prefix and no line end.
			JSONObject obj = new JSONObject();
			obj.put("method", "getFeatureId");
			JSONObject common = new JSONObject();
			common.put("userId", "654001"); // 人员ID
			common.put("featureType", 1); // 固定为1
			obj.put("common", common);
			OutputStream os = socket.getOutputStream();
			PrintWriter pw = new PrintWriter(os); // 输出流

			InputStream is = socket.getInputStream();
			BufferedReader inputReader = new BufferedReader(new InputStreamReader(
					is));

			// After writing, output is flushed and half-closed, so the server sees end of stream
			// as the end of the request while the input side stays open for the reply.
			pw.write(obj.toString()); // 输出发送信息到服务器
			pw.flush();
			// 关闭输出流
			socket.shutdownOutput();
			// 接收服务器信息
			String line = null;
			// Reads until the server closes its side; line breaks are dropped, so a multi-line
			// reply is joined into one string.
			while ((line = inputReader.readLine()) != null) {
				HWLogUtil.e(TAG,"接收服务器的信息：" + line);
				mSb.append(line);
			}
			if(mSb.length() > 0){
				JSONObject jsonObject = new JSONObject(mSb.toString());
				// The expected reply has success true and a common array whose first object holds
				// an id array of objects, each with an id string; a missing key or wrong type
				// throws JSONException, which ends the method.
				if(jsonObject.getBoolean("success")){
					if(!jsonObject.isNull("common")){
						JSONArray jsonArray = jsonObject.getJSONArray("common");
						JSONObject jsonObjectResult = jsonArray.getJSONObject(0);
						if(!jsonObjectResult.isNull("id")){
							JSONArray jsonArrayFeatureId = jsonObjectResult.getJSONArray("id");
							int featureIdLength = jsonArrayFeatureId.length();
							// Only the first entry of the id array is read, so mData gains at most
							// one id per call and message 2 is posted at most once.
							for(int j = 0; j < 1; j++){
								JSONObject jsonObjectId = jsonArrayFeatureId.getJSONObject(j);
								String s_id= jsonObjectId.getString("id");
								if(null != s_id){
									mData.add(s_id);
									mHandler.sendEmptyMessage(2);
									HWLogUtil.e(TAG,"mHandler.sendEmptyMessage(2)");
								}
							}

						}
					}
				}

			}


		}catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Closing the socket also closes its streams, including the PrintWriter and reader
			// created above.
			try {
				if (null != dataOutputStream) {
					dataOutputStream.close();
				}

				if (null != socket) {
					socket.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The result travels through mData and mHandler; the return value is always null.
		return null;
	}

	/**
	 * Started from the handler's case 2; asks the server for the picture stored under the given
	 * feature id.
	 */
	private void netRequest(final String id){

			new Thread(new Runnable() {
				@Override
				public void run() {

			InputStream is = null;
			PrintWriter pw = null;
			DataOutputStream dos = null;

			Socket socket = null;
			try {
				socket = new Socket("192.168.134.234", 9907);

				// Each read of the reply waits at most 60 s; a timeout throws
				// SocketTimeoutException, which the generic catch below takes.
				socket.setSoTimeout(60000);

				// 输出流
				dos = new DataOutputStream(socket.getOutputStream());
				pw = new PrintWriter(dos);

				// 输入流
				is = socket.getInputStream();
				BufferedReader inputReader = new BufferedReader(
						new InputStreamReader(is));
				JSONObject obj1 = new JSONObject();
				obj1.put("method", "getFeaturePic");
				JSONObject common1 = new JSONObject();
				common1.put("id", id);
				obj1.put("common", common1);

				pw.write(obj1.toString()); // 输出发送信息到服务器
				pw.flush();
				// 关闭输出流
				socket.shutdownOutput();

				// 接收服务器信息，读到一行完整的 JSON 为止
				int POST_PIC = 1;
				String line = null;
				// Drops the first request's reply still held in mSb, so only this reply is parsed.
				mSb.setLength(0);
				// Appends lines until one holds both '{' and '}'; a one-line JSON reply ends the
				// loop at once, without waiting for the server to close.
				while (POST_PIC != 0) {
					line = inputReader.readLine();
					HWLogUtil.e(TAG, line);
					if (line.contains("{") && line.contains("}")) {
						POST_PIC = 0;
					}
					mSb.append(line);
				}
				if (mSb.length() > 0) {
					HWLogUtil.e(TAG, "mSb 成功");
					JSONObject jsonObject = new JSONObject(mSb.toString());
					// Acts as an if: when success is true it stores featurePic, posts message 1
					// once and breaks; when false the body never runs.
					for (int c = 0; jsonObject.getBoolean("success"); c++) {
						mPicString = jsonObject.getString("featurePic");
						HWLogUtil.e(TAG, "成功显示");
						mHandler.sendEmptyMessage(1);
						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (null != is) {
						is.close();
					}
					if (null != pw) {
						pw.close();
					}
					if (null != dos) {
						dos.close();
					}
					if (null != socket) {
						socket.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
			}).start();

	}

	/**
	 * Created on the main thread along with the activity, so both messages are handled there and
	 * may touch views.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			  case 1:
				  if(null != mPicString){
					  // featurePic is treated as Base64-encoded image bytes.
					  byte[] bytes = Base64.decode(mPicString, Base64.DEFAULT);
					  // decodeByteArray gives null for bytes that are not an image; then nothing is shown.
					  Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					  if (null != bitmap) {
						  // The view gets the result of getRoundedCornerBitmap with 2, while
						  // detection receives the decoded bitmap itself.
						  mImage.setImageBitmap(HWFaceCommonUtil.getRoundedCornerBitmap(bitmap,2));
						  faceDetecationFromPic(bitmap);
					  }
				  } break;
				case 2:
					// Message 2 is only sent right after an add to mData, so index 0 exists by
					// then.
					String id = mData.get(0);
					netRequest(id);
					HWLogUtil.e(TAG,"case 2:");
				   break;
			}
		}
	};
}
