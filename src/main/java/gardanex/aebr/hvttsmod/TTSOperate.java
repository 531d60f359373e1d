/*
 * Wraps a native text-to-speech engine. initTTS loads it once, and renderTxt opens a 16 kHz mono
 * 16-bit streaming AudioTrack, then starts a worker thread that calls the native renderer.
 * Synthesized PCM arrives through callbackSynthText, which writes it to the track and returns
 * mSynthReturn. Pause, continue and stop steer that loop through the shared volatile fields
 * mReadState and mSynthReturn. When rendering returns, the worker posts its thread id to a
 * Handler, which gives the caller's ITTSCallBack status 1 only for the latest render. All state is
 * static, so one render runs at a time.
 */
package gardanex.aebr.hvttsmod;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class TTSOperate {
	private static final String TAG = "TTSOperate";
	/**
	 * Guards the native engine: init runs only while false, uninit only while true, and most
	 * public calls return early while false.
	 */
	private static boolean isInit = false;
	private static MyHandler mHander;
	private static MyThread mRenderPro; 
	private static Thread mThread;
	private static AudioTrack mAudio = null;
	private static String mRenderText = null;
	
	/**
	 * Value handed back with each audio chunk; ttsStop sets it to 2 and the worker resets it to 0
	 * once rendering returns.
	 */
	private static volatile int mSynthReturn = 0;
	private static volatile int mReadState = 1;   /*read_status 1:common state 2:pause read status 3:readstatus */
	
	public static final int TTS_SEX_FEMALE = 0;
	public static final int TTS_SEX_MALE   = 1;
	
	public static final int TTS_LAN_CHINEASE   = 0;
	public static final int TTS_LAN_CANTONESE  = 1;
	public static final int TTS_LAN_ENGLISH    = 2;
	
	public static final int TTS_SPEED_NORMAL_S1  =3;
	public static final int TTS_SPEED_NORMAL     = 4;
	public static final int TTS_SPEED_NORMAL_S3  = 1;
	public static final int TTS_SPEED_NORMAL_S2  = 2;
	public static final int TTS_SPEED_NORMAL_A1  = 5;
	public static final int TTS_SPEED_NORMAL_A2  = 6;
	public static final int TTS_SPEED_NORMAL_A3  = 7;
	
	private static native boolean jniInitTTS(String path, int lan, int sex, int speed);
	private static native void jniRenderTxt(String text);
	private static native void jniUninitTTS();
	private static native boolean jniSetTTSParam(int type, int value1,int value2);
	
	private static ITTSCallBack mCall = null;
	
	static{
		System.loadLibrary("mtts");
	}
	
	@Override
	protected void finalize() throws Throwable {
		uninitTTS();
		if (mAudio != null) {
			mAudio.release();
			mAudio = null;
		}
		super.finalize();
	}
	public static boolean initTTS(String path, int lan, int sex, int speed){
		if (isInit == false)  {
			isInit = jniInitTTS(path, lan, sex, speed);
			Log.d(TAG, "isTnit = "+ isInit);
			
		}
		
		return isInit;
	}
	
	public static void uninitTTS(){
		if(isInit == true){
			jniUninitTTS();
			isInit = false;
		}
	}
	
	public static void renderTxt(String textToSynth, ITTSCallBack iCallBack){
		if (isInit == false) return ;
		// Example: if the minimum for 16000 Hz mono 16-bit is 1280 bytes, the track gets a
		// 5120-byte buffer.
		int minBufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 4, AudioTrack.MODE_STREAM);
		
		mAudio.play();
		 // The no-argument Handler binds to the calling thread's Looper, so the finish callback
		 // runs on the thread that called renderTxt, and that thread needs a Looper.
		 mHander = new MyHandler();
	     mRenderPro = new MyThread();
	     mRenderPro.setRenderText(textToSynth);
	     mThread = new Thread(mRenderPro);
	     mThread.start();
	     mCall = iCallBack;
		mAudio.setPlaybackPositionUpdateListener(aduioListener);
	}
	/**
	 * Receives each synthesized PCM chunk and spins while paused, so rendering stalls until
	 * ttsContinue or ttsStop changes mReadState.
	 */
	public static int callbackSynthText(byte[] audioData) {
		// block while reading is paused
		 while(mReadState ==2)
		 	;
		mAudio.write(audioData, 0, audioData.length);
		return mSynthReturn;
	}

	private static AudioTrack.OnPlaybackPositionUpdateListener aduioListener = new AudioTrack.OnPlaybackPositionUpdateListener() {
		
		@Override
		public void onPeriodicNotification(AudioTrack arg0) {
			
		}
		
		@Override
		public void onMarkerReached(AudioTrack arg0) {
			
		}
	};
	
	 static class MyThread implements Runnable {
			private String mRenderText = null;
			@Override
			public void run(){
				// Marks reading (3) before the native call so ttsPause can act during rendering;
				// afterwards the state returns to idle (1) and the code to 0, which ends the wait
				// in ttsStop.
				mSynthReturn = 0; 
				mReadState = 3;
				TTSOperate.jniRenderTxt(mRenderText);
				mAudio.stop();
				mReadState = 1;
				mSynthReturn = 0;
				Message msg = new Message();
				Bundle b = new Bundle();
				// The thread id lets the handler ignore completions from a render replaced by a
				// later renderTxt call.
				b.putLong("ThreadID", TTSOperate.mThread.getId());
				msg.setData(b);
				TTSOperate.mHander.sendMessage(msg);
				
			}
			
			public void setRenderText(String txt){
				mRenderText = txt;
			}
	};
	
	static class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		// 子类必须重写此方法,接受数据
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			long ThreadId = msg.getData().getLong("ThreadID");
			// Only the newest thread is handled; messages from an earlier render are ignored
			// because mThread has since been replaced. The thread may already have exited.
			if (ThreadId == TTSOperate.mThread.getId()) {
				while(TTSOperate.mThread.isAlive());
				ttsFinishStatus();
			}
		}
	}
	
	public static int getPlayStatus(){
		if (isInit == false)return AudioTrack.STATE_UNINITIALIZED;
		if (mAudio == null) return AudioTrack.STATE_UNINITIALIZED;
		return mAudio.getPlayState();
		
	}
	
	public static void ttsPause(){
		if (isInit == false)return ;
		if (mAudio == null) return;
		// Pause only applies while reading; the rendering thread then blocks inside
		// callbackSynthText.
		if (mReadState == 3) {
			mAudio.pause();
			mReadState = 2;
		}
	}
	
	
	public static void ttsContinue(){
		if (isInit == false)return ;
		if (mAudio == null)return;
		if (mReadState == 2) {
			mAudio.play();
			mReadState = 3;
		}
	}
	
	public static void ttsStop(){
		if (isInit == false)return;
		// When not idle, sets idle state, which also ends a pause spin, and return code 2. It then
		// waits until the worker has reset the code and exited. Only after that is the track
		// released, so no chunk is written to a released track.
		if (mReadState != 1){
			mReadState = 1;
			mSynthReturn = 2;
			while(mSynthReturn != 0 || mThread.isAlive())
				;
		} 
		if (mAudio != null){
			 mAudio.release();
			 mAudio = null;
		}
	}
	/**
	 * Passes status 1 to the callback given to the latest renderTxt; renderTxt must have run
	 * first, since mCall starts null.
	 */
	public static void ttsFinishStatus(){
		mCall.ttsReadStatus(1);
	}
	
    public static void setTTSParam(int paramType, int value1, int value2){
    	if (isInit == false)return;
    	jniSetTTSParam(paramType, value1, value2);
    }
	
    
	public static void callbackSynthProgress(int beginPos, int endPos){
		
	}

}
