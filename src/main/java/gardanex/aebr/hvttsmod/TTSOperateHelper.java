/*
 * Prepares and drives the text-to-speech engine. On first use, initTTS copies the Resource.irf
 * asset into the app's files directory, then initializes the engine from that path in Chinese with
 * a female voice at normal speed. speaker stops any current reading before starting a new one, and
 * closeTTS releases the engine.
 */
package gardanex.aebr.hvttsmod;

import android.content.res.AssetManager;

import com.gardanex.faceAttendClient.common.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TTSOperateHelper {
	
	public static String lookatcamera = "请注视摄像头";
	public  static String[] recordVoice = {"请注视摄像头","请轻微向左转头","请轻微向右转头","请轻微抬头","请轻微低头"};
	public static String pass = "通过";
	public static String noPass = "未通过";
	public static String unChecked = "未比对";
	public static String readidno = "请放置身份证";
	
	public static void initTTS(){
		String resPath = BaseApplication.mApp.getFilesDir().getPath()+"/Resource.irf";
		File file = new File(resPath);
		// The copy runs only when the file is absent, so later starts reuse the existing copy.
		if(!file.exists()){
			FileOutputStream outputStream = null;
			InputStream is = null;
			AssetManager am = BaseApplication.mApp.getAssets();
			try {
				outputStream = new FileOutputStream(file.getPath());
				is = am.open("Resource.irf");
				byte buffer[] = new byte[1024];
				// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
				while (true) {
					int len = is.read(buffer);
					if (len == -1) {
						break;
					}
					outputStream.write(buffer, 0, len);
				}
				outputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				if(null != is){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(null != outputStream){
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		TTSOperate.initTTS(resPath, TTSOperate.TTS_LAN_CHINEASE, TTSOperate.TTS_SEX_FEMALE, TTSOperate.TTS_SPEED_NORMAL);
	}
	
	public static void speaker(String content ,ITTSCallBack icb){
		// Stopping first waits for any running render and releases its track, so the new render
		// starts from idle state.
		TTSOperate.ttsStop();
		TTSOperate.renderTxt(content, icb);
	}
	
	public static void closeTTS(){
		TTSOperate.uninitTTS();
	}
}
