/*
 * Exchanges a device key with a server over a socket and keeps the key that comes back in local
 * files. InitFaceClient sends a length-prefixed key from HwGetKeyCode and starts a thread that
 * reads one length-prefixed reply and stores it through CreatInitKeyCodeFile. GetKeyCode then
 * loads that file into the static bpKeyCode and iKeyCodeSize. The socket, the address, the loop
 * flag and the key buffers are static, so all callers share them. The rest unpack face position
 * arrays, save feature bytes and map command codes to profile rules.
 */
package com.gardanex.faceRec;

import android.content.Context;

import com.gardanex.faceAttendClient.common.BaseApplication;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class HWFaceClient {


	/**
	 * Shared by InitFaceClient, its reader thread and ReleaseFaceClient; null before the first
	 * connection and after a release.
	 */
	private static Socket client = null; //网络套接字
	private static int 	nPort; //通信端口号
	private static String strServerAddressIP; //服务端IP地址
	public static final String imageCacheFile = "ImageCache";
	private static final String strDataFile = "GardanexFeature";
	/**
	 * Built when the class loads, from BaseApplication.getInstance(), so the application instance
	 * must exist before this class is first used.
	 */
	public static final String strDataFile2 = HWFaceCommonUtil.getFileSavePath(BaseApplication.getInstance()) + "/"
			+ BaseApplication.getInstance().getPackageName();
	public static final String innerDataFile = HWFaceCommonUtil.getFileSavePath(BaseApplication.getInstance()) + "/"
			+ BaseApplication.getInstance().getPackageName() + "/" + strDataFile;
	public static byte[] featureFile = null;
	public static byte[] grayData = null; //灰度图像
	
	/**
	 * Loop flag for the reader thread. The thread sets it false after storing a reply or after
	 * getting an empty one, and nothing in this class sets it true again.
	 */
	private static Boolean ServerState = true; //服务器控制线程状态
	
	public static final int HW_INVALID_ARG = -3;
	public static final int HW_SDK_USERINFO_ERRID = -12;
	public static final int HW_SDK_USERINFO_NOTEXIST = -15;
	
	public static final int HW_OK = 0; //正确
	public static final int HW_FAIL = -1; //错误
	
	/**
	 * Filled with the stored key by GetKeyCode and GetKeyCode1; iKeyCodeSize holds its length in
	 * bytes.
	 */
	public static byte[] bpKeyCode = null; //产品验证码
	public static int    iKeyCodeSize = 0; //验证码大小
	
	public static final int HW_FACEINFO_LEN = 224;
	public static final int HW_FACEPOS_LEN  = 4;

	public static byte[] pHandle = new byte[4];
	private static int iSrcAllocSize = 0;
	
	public enum eRrofileRule
	{
		Rrofile_Front,       //正面照
		Rrofile_Left,        //左侧脸
		Rrofile_Right,       //右侧脸
		Rrofile_Up,          //抬头 
		Rrofile_Down
	};
	
	/**
	 * 将int类型转成byte[]
	 * @param n
	 * @return
	 */
	public static byte[] intToBytes2(int n)
	{
		byte[] b = new byte[4];
		for(int i = 0; i < 4; i++)
		{
			// Big-endian, most significant byte first: 258 gives {0, 0, 1, 2}.
			b[i] = (byte)(n>>(24 - i*8));
		}
		return b;
	}
	
	/**
	 * 将byte[]转成int类型
	 * @param b
	 * @return
	 */
	public static int byteToInt2(byte[] b)
	{
		// The reverse of intToBytes2 over the first four bytes. Masking with 0xff stops sign
		// extension, so {0, 0, 1, 2} gives 258 and four 0xff bytes give -1.
		return ((b[0] & 0xff) << 24) + ((b[1] & 0xff) << 16) + ((b[2] & 0xff) << 8) + (b[3] & 0xff);
	}
	/**
	 * 启动人脸识别客户端
	 * @return
	 */
	public static int InitFaceClient (String strServerAddress, int Port, Context context)
	{
		int iRet = HW_FAIL;
		try {
			strServerAddressIP	= strServerAddress;
			nPort 				= Port;
			client = new Socket(strServerAddressIP, nPort);  //创建通信套接字
			
			// This local buffer shadows the static bpKeyCode, which this method leaves unchanged.
			byte[] bpKeyCode = new byte[256]; //声明key长度
			int KeyCodeLength[] = new int[1];
			KeyCodeLength[0] = bpKeyCode.length;
			FaceCoreHelper.HwGetKeyCode(bpKeyCode, KeyCodeLength, context); //获取key和key长度
			
			// After the call, KeyCodeLength[0] is read as the count of valid key bytes; zero or
			// less returns HW_FAIL.
			if(KeyCodeLength[0] <= 0)
			{
				//请求验证码失败
				return HW_FAIL;
			}

			// The framing is a 4-byte big-endian length and then the key bytes: a 40-byte key is
			// sent after {0, 0, 0, 40}.
			byte hbuffer[] = HWFaceClient.intToBytes2(KeyCodeLength[0]); //将长度转换成网络字节序
			
			byte[] sbKeyCode = new byte[KeyCodeLength[0]];
            System.arraycopy(bpKeyCode, 0, sbKeyCode, 0, sbKeyCode.length);

            //用套接字流发送key长度和key
            DataOutputStream out = new DataOutputStream(client.getOutputStream());           
            out.write(hbuffer);
            out.write(sbKeyCode); 
            
            //接受服务端的生成的性产品key，写入文IKeyCode文件
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (ServerState)
					{
						if (!client.isClosed() ) //socket没有关闭
						{
			                try 
			                {
			                	final DataInputStream in = new DataInputStream(client.getInputStream());
			                	byte[] buffer 		 = new byte[4];
			                	// The reply uses the same framing, a 4-byte length followed by
			                	// that many bytes.
			                	int iReadLen         = in.read(buffer, 0, buffer.length);
			                	
			                	if (iReadLen <= 0)
			                		continue;
			                	
			                	int nBufferLen = byteToInt2(buffer);

			                	if (nBufferLen > 0)
			                	{
			                		ByteArrayOutputStream received = new ByteArrayOutputStream();
			                		byte[] chunk = new byte[1024];
			                		int iRemain = nBufferLen;
			                		// Reads in chunks of up to 1024 bytes until the stated length
			                		// is met or a read returns no data; a 2500-byte reply arrives
			                		// as 1024, 1024 and 452.
			                		while (iRemain > 0)
			                		{
			                			int n = in.read(chunk, 0, Math.min(chunk.length, iRemain));
			                			if (n <= 0)
			                				break;
			                			received.write(chunk, 0, n);
			                			iRemain -= n;
			                		}
			                		// An empty payload also stops the loop, and nothing is
			                		// written.
			                		if (received.size() <= 0)
			                		{
			                			ServerState = false;
			                			break;
			                		}
			                		byte[] sbBuff 		 = received.toByteArray();
			                		
			                		//将性产品key和长度写入文件
			                		CreatInitKeyCodeFile(sbBuff, sbBuff.length);
			                    	ServerState = false;
			                	}
			                	
			                	in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}).start();

			out.flush();
			
			// HW_OK means the key was sent; the reply is handled later on the reader thread, so
			// the key file may not exist yet when this returns.
			iRet = HW_OK;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}
	
	/**
	 * 关闭网络连接
	 * @return
	 */
	public static int ReleaseFaceClient()
	{
		int iRet = HW_FAIL;
		try {
			// HW_OK is also returned when there is no connected socket to close.
			if (client!=null && client.isConnected())
			{
				client.close();
				client = null;
			}
			iRet = HW_OK;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return iRet;
	}
	
	/**
	 * 读取key
	 * @return
	 */
	public static int GetKeyCode1()
	{
		int iCode = -1;
		FileInputStream in = null;
		try {
			// Reads the copy written by CreatInitKeyCodeFile1, not the app-private file that
			// GetKeyCode reads.
			String path = strDataFile2 + "/" + strDataFile + "/hwKeyCode.dat";
			File file = new File(path);
			int iResult = -1;
			if (file.exists())
			{
				in = new FileInputStream(path);
					
				// available() is taken as the file size, and the key is read with a single read
				// call.
				iKeyCodeSize = in.available();
				if (iKeyCodeSize > 0)
				{
					bpKeyCode = new byte[iKeyCodeSize];
					in.read(bpKeyCode);
				}
				
				iResult = 0;
			}
			
			in.close();
			// 0 when the file exists, even an empty one; -1 when it is missing or any exception
			// occurs.
			iCode = iResult;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return iCode;
	}
	
	/**
	 * 读取key
	 * @return
	 */
	public static int GetKeyCode()
	{
		int iCode = 0;
		FileInputStream in = null;
		try {
			// The existence check uses this literal path for the file that CreatInitKeyCodeFile
			// writes through openFileOutput("hwKeyCode").
			String path = "data/data/com.gardanex.faceAttendClient/files/hwKeyCode";
			File file = new File(path);
			if (file.exists())
			{
				in = BaseApplication.getInstance().openFileInput("hwKeyCode");
					
				iKeyCodeSize = in.available();
				if (iKeyCodeSize > 0)
				{
					bpKeyCode = new byte[iKeyCodeSize];
					in.read(bpKeyCode);
				}
			}
			else
			{
				// A missing file gives -1; an existing file gives 0 and loads bpKeyCode only when
				// it has bytes.
				iCode = -1;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (in!=null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return iCode;
	}
	
	
	/**
	 * 保存key到本地文件
	 * @param KeyCode
	 * @param nKeyCodeSize
	 */
	public static void CreatInitKeyCodeFile(byte[] KeyCode, int nKeyCodeSize)
	{
		//删除之前旧的验证码
		String path = "data/data/com.gardanex.faceAttendClient/files/hwKeyCode";
		File file = new File(path);
		if (file.exists())
		{
			file.delete();
		}
		
		FileOutputStream fout = null;
		try {
			fout = BaseApplication.getInstance().openFileOutput("hwKeyCode", 0);
			// The whole KeyCode array is written with mode 0 (MODE_PRIVATE); nKeyCodeSize is not
			// consulted.
			fout.write(KeyCode);
		} catch (IOException e) {
			e.printStackTrace();
			
		}
		finally {
			if (fout!=null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 保存key到本地文件
	 * @param KeyCode
	 * @param nKeyCodeSize
	 * @return
	 */
	public static int CreatInitKeyCodeFile1(byte[] KeyCode, int nKeyCodeSize)
	{
		int iCode = -1;
		try {
			// mkdir creates a single level, so the parent of strDataFile2 must already exist.
			File file1 = new File(strDataFile2);
			if (!file1.exists())
			{
				file1.mkdir();
			}
			
			File file2 = new File(strDataFile2 + "/" + strDataFile);
			if (!file2.exists())
			{
				file2.mkdir();
			}
			
			String path = strDataFile2 + "/" + strDataFile + "/hwKeyCode.dat";
			File file = new File(path);
			if(!file.exists())
			{
				file.createNewFile();
			}
			
			// A size of zero or less leaves an empty file. Write errors are caught inside, so the
			// method still returns 0.
			if (nKeyCodeSize > 0)
			{
				try {
					FileOutputStream fos = new FileOutputStream(path);
					fos.write(KeyCode);
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			iCode = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return iCode;
	}
	
	/**
	 * Reads twelve consecutive ints starting at index: index 12 reads pFacePos[12] through
	 * pFacePos[23], so the caller must keep index + 11 inside the array.
	 */
	public static FacePos GetFacePos(int[]pFacePos, int index)
	{
		FacePos face = new FacePos();
		// A null array, or one longer than 192 ints, gives a FacePos with every field zero.
		if(pFacePos==null)
			return face;
		if(pFacePos.length>192)
			return face;

		face.nID         = pFacePos[index];
		face.nCol        = pFacePos[index+1];
		face.nRow        = pFacePos[index+2];
		face.nWidth      = pFacePos[index+3];
		face.nHeight     = pFacePos[index+4];
		face.leftx       = pFacePos[index+5];
		face.lefty       = pFacePos[index+6];
		face.rightx      = pFacePos[index+7];
		face.righty      = pFacePos[index+8];
		face.nConfidence = pFacePos[index+9];
		face.nSelected   = pFacePos[index+10];
		face.nJpgLength  = pFacePos[index+11];

		return face;
	}
	
	
	/**
	 * 保存人脸数据到本地文件
	 * @param pUserInfo
	 * @param psFeature
	 * @param iFeatureSize
	 * @param pFacePos
	 * @return
	 */
	public static int saveFeaturesFile(OUserInfo pUserInfo, byte[] psFeature, int iFeatureSize, int[] pFacePos)
	{
		// The checks run in order: no user gives HW_SDK_USERINFO_NOTEXIST, no pFacePos gives
		// HW_SDK_USERINFO_ERRID, and a user without image frames or face positions gives
		// HW_INVALID_ARG.
		if(pUserInfo==null)
			return HW_SDK_USERINFO_NOTEXIST;

		if(pFacePos==null)
			return HW_SDK_USERINFO_ERRID; 

		if(pUserInfo.pbImageArray==null||pUserInfo.pFacePos==null)
			return HW_INVALID_ARG;
		
		// Only the feature bytes are written; a null feature still returns HW_OK, and iFeatureSize
		// is ignored. A file that cannot be written returns HW_FAIL.
		if (psFeature != null)
		{
			// The innerDataFile directory must already exist, because this method does not create
			// it.
			try (FileOutputStream fos = new FileOutputStream(innerDataFile + "/hwFeature.dat")) {
				fos.write(psFeature);
				fos.flush();
			}catch (Exception e) {
				e.printStackTrace();
				return HW_FAIL;
			}
		}
		return HW_OK;
	}

	/**
	 * 根据命令码获取检测方式
	 */
	public static eRrofileRule getRrofileRule(int nCommand)
	{
		eRrofileRule RRofileRule = null;

		// Codes 1 and 5 both give Rrofile_Front, Rrofile_Down is never returned, and any other
		// code returns null.
		switch (nCommand)
		{
		case 1: RRofileRule = eRrofileRule.Rrofile_Front; break;
		case 2: RRofileRule = eRrofileRule.Rrofile_Left; break;
		case 3: RRofileRule = eRrofileRule.Rrofile_Right; break;
		case 4: RRofileRule = eRrofileRule.Rrofile_Up; break;
		case 5: RRofileRule = eRrofileRule.Rrofile_Front; break;
		}
		
		return RRofileRule;
	}
	
	
	
}
