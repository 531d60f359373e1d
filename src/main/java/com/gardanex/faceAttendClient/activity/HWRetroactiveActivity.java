/*
 * Shows the current user's retroactive sign-in records from the past year as a paged,
 * pull-to-refresh list and opens the screen for filing a new one. Each request runs on its own
 * thread through the base class; netSucc picks a handler code from mNetFlag, and the handler
 * parses the reply and updates the views on the main thread. Page 1 is loaded on every onResume,
 * and a pull-down reloads it. Load-more asks for mCurPage + 1 until the server's totalPage is
 * reached. Tapping "新增" first fetches a process id and only then starts AddRetroactiveActivity
 * with it.
 */
package com.gardanex.faceAttendClient.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanex.adapter.HWRetroactiveAdapter;
import com.gardanex.bean.ApplationLeaveBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.cusinterface.OnRefreshListener;
import com.gardanex.faceAttendClient.cusview.MyRefreshListView;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.HWLogUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;
import com.gardanex.faceAttendClient.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HWRetroactiveActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener{
	private static final String TAG = HWRetroactiveActivity.class.getSimpleName();
	private TextView mTitleTV;
	private TextView mRightTV;
	private MyRefreshListView mVacationList;
	private LinearLayout progressBar;
	private HWRetroactiveAdapter mHWRetroactiveAdapter;
	private ArrayList<ApplationLeaveBean> mData = new ArrayList<ApplationLeaveBean>();
	/**
	 * Starts true, so a pull-down before the first reply arrives sends nothing; every handler
	 * message and netFail clear it.
	 */
	private boolean isPullRefresh = true;
	private boolean isRequesting = true;
	/**
	 * Both page counters start at -1, so a load-more before any list reply compares -1 < -1, which
	 * is false, and only shows the end-of-list toast.
	 */
	private int mTotalPage = -1;
	private int mCurPage = -1;
	private int mTotalRecordCount; 

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_over_time);
	}

	@Override
	public void initView() {
		mTitleTV = (TextView) findViewById(R.id.tv_title);
		mRightTV = (TextView) findViewById(R.id.tv_right_icon);
		mVacationList = (MyRefreshListView) findViewById(R.id.lv_vacation_list);
		progressBar = (LinearLayout) findViewById(R.id.ll_pro_check);
	}

	@Override
	public void initListeners() {
		findViewById(R.id.iv_back_icon).setOnClickListener(this);
		mRightTV.setOnClickListener(this);
		mVacationList.setOnRefreshListener(this);
		mVacationList.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and on every return, for example after AddRetroactiveActivity or the
		// detail screen closes, so the list always reloads from page 1 and "新增" becomes usable
		// again.
		progressBar.setVisibility(View.VISIBLE);
		mRightTV.setEnabled(true);
		isPullFlag = true;
		netRequest(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued replies so none of them touches this screen's views after it is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		HWLogUtil.e(TAG, TAG + "onDestory");
	}

	@Override
	public void initData() {
		mTitleTV.setText("补签记录");
		mRightTV.setText("新增");
		mRightTV.setVisibility(View.VISIBLE);
		mHWRetroactiveAdapter = new HWRetroactiveAdapter(this);
		mVacationList.setAdapter(mHWRetroactiveAdapter);
	}

	@Override
	protected void netSucc() {
		if (mNetResult != null) {
			// mNetFlag names the request this reply answers, and the message carries the reply, so
			// a list reply and a process reply in flight together each reach their own case.
			if ("getForgetWFProcess".equals(mNetFlag)) {
				mHandler.obtainMessage(3, mNetResult).sendToTarget();
			} else if ("morePage".equals(mNetFlag)) {
				HWLogUtil.e(TAG, mNetResult);
			} else if ("queryFlowApplyRecords".equals(mNetFlag)) {
				mHandler.obtainMessage(0, mNetResult).sendToTarget();
			}
		}
	}

	@Override
	protected void netFail() {
		isPullRefresh = false;
		mHandler.sendEmptyMessage(-1);
	}

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// The reply this message was sent with; a later reply may have replaced mNetResult since.
			mNetResult = (String) msg.obj;
			// Done for every message, failure included, so a refresh or load-more indicator never
			// stays on screen.
			mVacationList.hideHeaderView();
			mVacationList.hideFooterView();
			isPullRefresh = false;
			isRequesting = false;
			switch (msg.what) {
			case 0:// 补签记录列表数据
				try {
					LogUtil.e(TAG, mNetResult);
					JSONObject obj = new JSONObject(mNetResult);
					int code = obj.getInt("code");
					isPullRefresh = false;
					isRequesting = false;
					if (code == 0) {
						// mData holds only the latest page.
						mData.clear();
						JSONArray array = obj.getJSONArray("result");
						int len = array.length();
						for (int i = 0; i < len; i++) {
							JSONObject jsonObj = array.getJSONObject(i);
							ApplationLeaveBean bean = new ApplationLeaveBean();
							bean.flowType = jsonObj.getInt("flowType");
							bean.recordId = jsonObj.getInt("recordId");
							bean.employName = jsonObj.getString("employName");
							bean.vacTypeName = jsonObj.getString("vacTypeName");
							bean.begin = jsonObj.getString("begin");
							bean.end = jsonObj.getString("end");
							bean.request = jsonObj.getString("request");
							bean.nmhours = jsonObj.getString("nmhours");
							bean.cardTime = jsonObj.getString("cardTime");			
							bean.vacTypeName = jsonObj.getString("vacTypeName");
							bean.comment = jsonObj.getString("comment");															
							bean.curNodeApprover = jsonObj.getString("curNodeApprover");
							bean.curNodeState = jsonObj.getInt("curNodeState");
							bean.state = jsonObj.getInt("state");
							mData.add(bean);
						}
						// A pull-down or first load replaces the adapter contents, while a
						// load-more adds the new page after the rows already shown.
						if (isPullFlag) {
							mHWRetroactiveAdapter.clearAddAll(mData);
						} else {
							mHWRetroactiveAdapter.append(mData);
						}
						// Read after the adapter update, so a reply without "data" still shows its
						// rows but leaves the page counters as they were.
						JSONObject jsonObj = obj.getJSONObject("data");
						if (jsonObj != null) {
							mTotalRecordCount = jsonObj.getInt("totalRecords");
							mTotalPage = jsonObj.getInt("totalPage");
							mCurPage = jsonObj.getInt("curPage");
						}
					} else if (code == -6 || code == -2 || code == 3) {
						judgeExceptionType(HWRetroactiveActivity.this, code);
					} else if (code == -9) {
						mData.clear();
						mHWRetroactiveAdapter.clearAddAll(mData);
						HWFaceCommonUtil.displayStr(obj.getString("message"));
					} else if (code < 0) {
						HWFaceCommonUtil.displayStr(obj.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				progressBar.setVisibility(View.GONE);
				break;
			case 1:// 弹出信息
				try {
					JSONObject obj = new JSONObject(mNetResult);
					HWFaceCommonUtil.displayStr(obj.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case -1:
				HWFaceCommonUtil.displayStr("网络请求失败！");
				progressBar.setVisibility(View.GONE);
				break;
			case 3:
				try {
					JSONObject obj = new JSONObject(mNetResult);
					int code = obj.getInt("code");
					if (code == 0) {
						JSONArray array = obj.getJSONArray("result");
						// Only the first process is used; an empty result array throws, and the
						// catch below reports it as a network failure.
						JSONObject jsonObj = array.getJSONObject(0);
						String processId = jsonObj.getString("id");
						Intent intent = new Intent(HWRetroactiveActivity.this,AddRetroactiveActivity.class);
						intent.putExtra("processId", processId);
						startActivity(intent);
					} else if (code == -6 || code == -2 || code == 3) {
						judgeExceptionType(HWRetroactiveActivity.this, code);
					} else if (code < 0) {
						HWFaceCommonUtil.displayStr(obj.getString("message"));
						// No new-request screen opens, so "新增" can be tapped again.
						mRightTV.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Reuses the failure path, which posts -1 and so shows the network-failure
					// toast.
					netFail();
				}
				progressBar.setVisibility(View.GONE);
				break;
			}
		};
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!mVacationList.isItemClickFrobid) {
				// The list has a header row at position 0, so adapter position n maps to item n-1.
				ApplationLeaveBean bean = mHWRetroactiveAdapter.getItem(position - 1);
				Intent intent = new Intent(HWRetroactiveActivity.this,HWRetroactiveDetailActivity.class);
				intent.putExtra("ApplationLeaveBean", bean);
				startActivity(intent);				
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_back_icon:
			finish();
			break;
		case R.id.tv_right_icon:
			progressBar.setVisibility(View.VISIBLE);
			mRightTV.setEnabled(false);
			// The button stays disabled until onResume runs again or the server refuses, so a double
			// tap cannot post two requests.
			netRequest();
		    break;
		}
	}

	/**
	 * True for the first load and pull-downs, false for load-more; case 0 reads it to choose
	 * between replace and append.
	 */
	boolean isPullFlag = true;

	@Override
	public void onDownPullRefresh() {
		isPullFlag = true;
		// A refresh goes out only when no reply is still pending, so repeated pull-downs do not
		// stack requests.
		if (!isPullRefresh) {
			netRequest(1);
		}
	}
	
	@Override
	public void onLoadingMore() {
		isPullFlag = false;
		// With curPage 1 and totalPage 3 this asks for page 2; once curPage reaches 3 it shows
		// "已经到底啦~" and hides the footer.
		if (mCurPage < mTotalPage) {
			mFlag = "morePage";
			netRequest(mCurPage + 1);
		} else {
			HWFaceCommonUtil.displayStr("已经到底啦~");
			mVacationList.hideFooterView();
		}
	}
	
	private void netRequest(final int curpage) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The flow type and both paging sizes are the same for every page; only
					// requestPage changes between requests.
					int flowType = 20;
					String token = HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
					JSONObject mobiFlowQueryParamTpm = new JSONObject();
					Calendar calendar = Calendar.getInstance();
					Date end = calendar.getTime();
					// The query covers one calendar year back from now: end is the current time
					// and begin is the same moment one year earlier.
					calendar.roll(Calendar.YEAR, -1);
					Date begin = calendar.getTime();
					mobiFlowQueryParamTpm.put("begin", TimeUtil.formatDate(begin, "yyyy-MM-dd HH:mm:ss"));
					mobiFlowQueryParamTpm.put("end", TimeUtil.formatDate(end, "yyyy-MM-dd HH:mm:ss"));
					mobiFlowQueryParamTpm.put("flowType", flowType);
					
					int recordCount = 20;
					int recordsPerPage = 100;
					JSONObject pagingRequestTpm = new JSONObject();
					// Page 1 on load or refresh, mCurPage + 1 on load-more.
					pagingRequestTpm.put("requestPage", curpage);
					pagingRequestTpm.put("recordCount", recordCount);
					pagingRequestTpm.put("recordPerPage", recordsPerPage);
					
					JSONObject json = new JSONObject();
					json.put("token", token);
					json.put("mobiFlowQueryParamTpm", mobiFlowQueryParamTpm);
					json.put("pagingRequestTpm", pagingRequestTpm);
					mFlag = "queryFlowApplyRecords";
					jsonPostConstucts(HWFaceCommonUtil.getQueryFlowApplyRecords(), json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
	
	private void netRequest() {
		mFlag = "getForgetWFProcess";
		new Thread(new Runnable() {

			@Override
			public void run() {
				// This request sends form-style parameters with just the token, not a JSON body.
				String token = "token="+ HWFaceCommonUtil.shareGet("HWFACE_LOGIN_TOKEN");
				jsonPostSingleStruts(HWFaceCommonUtil.getGetForgetWFProcess(), token);
			}
		}).start();
	}
}
