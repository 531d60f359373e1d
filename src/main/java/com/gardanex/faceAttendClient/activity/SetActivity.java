/*
 * Settings screen that opens the network, password and about screens, clears the face feature file
 * or Glide's image caches, and logs the user out. initView must run before initData, which writes
 * the title into the view initView found. The cache-clearing row appears only when the
 * "attachment" preference is true. Logout, after a confirm dialog, unregisters push, calls
 * clearAllMsg while keeping four settings, deletes the stored feature file, broadcasts "quit",
 * opens the login screen and finishes. netSucc and netFail do nothing.
 */
package com.gardanex.faceAttendClient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.common.BaseApplication;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceRec.HWFaceClient;
import com.lanrerio.XGPushUtil;

import java.io.File;

public class SetActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTV;
	private TextView clearAttach;
	
	@Override
	protected void netSucc() {
		
	}

	@Override
	protected void netFail() {
		
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_set);
	}

	@Override
	public void initView() {
		mTitleTV = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void initListeners() {
		findViewById(R.id.iv_back_icon).setOnClickListener(this);
		findViewById(R.id.tv_set_net).setOnClickListener(this);
		findViewById(R.id.tv_pass_modify).setOnClickListener(this);
		findViewById(R.id.tv_clear).setOnClickListener(this);
		findViewById(R.id.tv_about).setOnClickListener(this);
		findViewById(R.id.tv_quit).setOnClickListener(this);
		clearAttach = (TextView) findViewById(R.id.tv_clear_attach);
		clearAttach.setOnClickListener(this);
		// Otherwise GONE hides the row so it takes no layout space.
		if (HWFaceCommonUtil.shareGetBoolean("attachment")) {
			clearAttach.setVisibility(View.VISIBLE);
		} else {
			clearAttach.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		mTitleTV.setText("设置");
	}

	@Override
	public void onClick(View v) {
		// Guards against a null view before switching on its id.
		if(v == null) {
            return;
		}
        switch(v.getId()) {
		case R.id.iv_back_icon:
			finish();
			break;

		case R.id.tv_set_net:			// 设置网络
			startActivity(new Intent(SetActivity.this, ConfigNetWorkActivity.class));
			break;
		
		case R.id.tv_pass_modify:		// 修改密码
			startActivity(new Intent(SetActivity.this, ModifidPassWordActivity.class));
			break;
		
		case R.id.tv_clear:				// 清除特征文件
			HWFaceCommonUtil.clearFeatureFile();
			HWFaceCommonUtil.displayStr("清除成功");
			break;
			
		case R.id.tv_clear_attach:			// 清除图片缓存
			// The tip appears at once; the success message comes only after the disk cache is
			// cleared.
			HWFaceCommonUtil.displayStr(getResources().getString(R.string.attach_clear_tip));
			Glide.get(this).clearMemory();//清理内存缓存  可以在UI主线程中进行
			// The disk cache is cleared on a new thread, started after the memory cache was
			// cleared on this one.
			new Thread() {
				public void run() {
					super.run();
					Glide.get(SetActivity.this).clearDiskCache();//清理磁盘缓存 需要在子线程中执行
					// Posts the success message back to the main thread once the disk clear has
					// returned.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							HWFaceCommonUtil.displayStr(getResources().getString(R.string.attach_clear_success));
						}
					});
				}
			}.start();
			break;
			
		case R.id.tv_about:
			startActivity(new Intent(SetActivity.this, AboutActivity.class));
			break;

		case R.id.tv_quit:
			showQuitDialog();
			break;
		
		default:
			break;
        }
	}
	
	/**
	 * 退出登录对话框
	 */
	private void showQuitDialog() {
		final View view = LayoutInflater.from(SetActivity.this).inflate(R.layout.quit_dialog_view, null);
		// The buttons are looked up in the same inflated view the dialog shows, so their listeners
		// act on this dialog.
		final Dialog dialog = HWFaceCommonUtil.getViewDialog(SetActivity.this, view);
		TextView mCancelTV = (TextView) view.findViewById(R.id.btn_cancel);
		TextView mConfirmTV = (TextView) view.findViewById(R.id.btn_confirm);
		
		mCancelTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog != null) {
					dialog.dismiss();
				}
			}
		});
		
		mConfirmTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The module, network and server settings are read before clearAllMsg so they
				// survive logout and are written back right after.
				XGPushUtil.unregisterXGPush(BaseApplication.getInstance());
				String mModule = HWFaceCommonUtil.shareGet("hwface_module");
                String mNet = HWFaceCommonUtil.shareGet("set_net");
                String mUrl = HWFaceCommonUtil.shareGet("ATTEND_URL");
                String mCloudUrl = HWFaceCommonUtil.shareGet("CLOUD_RECOG_URL");
                HWFaceCommonUtil.clearAllMsg();
                HWFaceCommonUtil.sharePut("ATTEND_URL", mUrl);
                HWFaceCommonUtil.sharePut("CLOUD_RECOG_URL", mCloudUrl);
                HWFaceCommonUtil.sharePut("hwface_module", mModule);
                HWFaceCommonUtil.sharePut("set_net", mNet);
                // The feature file under HWFaceClient.innerDataFile is removed on logout, and only
                // when it exists.
                File pFile = new File(HWFaceClient.innerDataFile + "/hwFeature.dat");
                if(pFile.exists()){
                	pFile.delete();
                }
                
				// Dismissed before leaving so the dialog is not left attached to a finishing
				// activity.
				if(dialog != null) {
					dialog.dismiss();
				}
				
				// 发送退出广播
				Intent intent = new Intent();
				// Broadcasts the "quit" action so other components listening for it can close;
				// this screen then finishes and the login screen opens.
				intent.setAction("quit");
				sendBroadcast(intent);
				// finish then removes this screen, so Back from the login screen does not return
				// here.
				startActivity(new Intent(SetActivity.this, HWfaceLoginActivity.class));
				finish();
			}
		});
		
		// Shown only after both buttons have their listeners.
		dialog.show();
	}
}
