/*
 * Shows the hours worked between a begin and an end date for the stored recognition id, starting
 * with the current month. Both initData and the confirm button call netRequest. It posts begin,
 * end and id from a background thread and hands the reply back to the UI thread. There,
 * inflateData parses the reply into HourBean rows for HourQueryAdapter and a total line. Both date
 * labels open one shared picker dialog, and mDateFlag records which label opened it so the confirm
 * handler knows whether to update mBeginTime or mEndTime.
 */
package com.gardanex.faceAttendClient.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardanex.adapter.HourQueryAdapter;
import com.gardanex.bean.HourBean;
import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.common.BaseApplication;
import com.gardanex.faceAttendClient.cusinterface.OnRefreshListener;
import com.gardanex.faceAttendClient.cusview.SimpleDateOrTimeSetPicker;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;
import com.gardanex.faceAttendClient.utils.HWLogUtil;
import com.gardanex.faceAttendClient.utils.LogUtil;
import com.gardanex.faceAttendClient.utils.OkHttpUtil;
import com.gardanex.faceAttendClient.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小时统计界面
 */
public class HourQueryActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

	private final String TAG = HourQueryActivity.class.getSimpleName();
	private ListView mClassesLV;
	private LinearLayout mProCheckLL;
	/**
	 * Cleared together with isRequesting once a reply is parsed; onDownPullRefresh starts a new
	 * query only when both are false, so a pull during the initial load is ignored.
	 */
	private boolean isPullRefresh = true;
	private boolean isRequesting = true;
	/**
	 * Paging bounds for onLoadingMore: another page is requested only while mCurPage is below
	 * mTotalPage.
	 */
	private int mTotalPage = -1;
	private int mCurPage = -1;
	private boolean isPullFlag = true;
	private HourQueryAdapter mAdapter;
	private ArrayList<HourBean> mData = new ArrayList<HourBean>();
	private TextView mTitleTV;
	private String mBeginTime;
	private String mEndTime;
	private TextView mBeginTimeTV;
	private TextView mEndTimeTV;
	private SimpleDateOrTimeSetPicker mPicker;
	private Dialog mDateDialog;
	private int mTotalRecordCount;
	/**
	 * 0 when the picker was opened for the begin date, 1 for the end date, -1 until a label is
	 * tapped.
	 */
	private int mDateFlag = -1;
	private static final String TAG_HOUR_QUERY = "hour_query";
	private static final String TAG_HOUR_MORE = "hour_more";
	private TextView mRightConfigTV;
	private TextView mAllView;
	private String mAllHour;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_hour_query);
	}

	@Override
	public void initView() {
		mTitleTV = (TextView) findViewById(R.id.tv_title);
		mBeginTimeTV = (TextView) findViewById(R.id.tv_begin_date);
		mEndTimeTV = (TextView) findViewById(R.id.tv_end_date);
		mRightConfigTV = (TextView) findViewById(R.id.tv_right_confirm);
		mClassesLV = (ListView) findViewById(R.id.lv_classes);
		mProCheckLL = (LinearLayout) findViewById(R.id.ll_pro_check);
		mAllView = (TextView) findViewById(R.id.tv_all);
	}

	@Override
	public void initListeners() {
		findViewById(R.id.iv_back_icon).setOnClickListener(this);
		mRightConfigTV.setOnClickListener(this);
		mBeginTimeTV.setOnClickListener(this);
		mEndTimeTV.setOnClickListener(this);
		mClassesLV.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void initData() {
		mTitleTV.setText(getResources().getString(R.string.tv_hour_query));// 界面标题
		mBeginTime = HWFaceCommonUtil.getCurrentMonthFirstDay();
		mEndTime = HWFaceCommonUtil.getCurrentMonthEndDay();
		// The labels show only the part before the first space, with dashes turned into slashes,
		// so "Y-M-D time" becomes "Y/M/D"; compareTime later parses this slash form with
		// yyyy/MM/dd.
		mBeginTimeTV.setText(mBeginTime.split(" ")[0].replace("-", "/"));
		mEndTimeTV.setText(mEndTime.split(" ")[0].replace("-", "/"));
		mProCheckLL.setVisibility(View.VISIBLE);
		mAdapter = new HourQueryAdapter(this);
		mClassesLV.setAdapter(mAdapter);
		mProCheckLL.setVisibility(View.VISIBLE);
		// Tags the request as a first-page query; netSucc uses mFlag to choose which handler
		// message to send.
		mFlag = TAG_HOUR_QUERY;
		netRequest(1);
	}

	@Override
	protected void netSucc() {
		if (TAG_HOUR_QUERY.equals(mFlag)) {
			mHandler.sendEmptyMessage(1);
		} else if (TAG_HOUR_MORE.equals(mFlag)) {
			mHandler.sendEmptyMessage(2);
		}
	}

	@Override
	protected void netFail() {
		mProCheckLL.setVisibility(View.GONE);
		ToastUtil.showToast(BaseApplication.mApp, getResources().getString(R.string.failed_to_request));
		LogUtil.e(TAG, "netFail");
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; both message
	 * codes end in the same inflateData of mNetResult.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			isPullRefresh = false;
			isRequesting = false;
			HWLogUtil.e(TAG, mNetResult);
			inflateData(mNetResult);
			switch (msg.what) {
			case 1:
				break;
			case 2:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (null == v) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_back_icon:
			finish();
			break;
		case R.id.btn_date_confirm:
			String date = mPicker.getValue();
			// The picker value is in slash form; the stored bound widens it to the whole day,
			// 00:00:00.000 for begin and 23:59:59.000 for end, so a one-day range covers that full
			// day. Picking a date does not query; the confirm button must be pressed.
			if (mDateFlag == 0) {
				mBeginTimeTV.setText(date);
				mBeginTime = date.replace("/", "-") + " 00:00:00.000";
			} else if (mDateFlag == 1) {
				mEndTimeTV.setText(date);
				mEndTime = date.replace("/", "-") + " 23:59:59.000";
			}

			if (mDateDialog.isShowing()) {
				mDateDialog.dismiss();
			}
			HWLogUtil.e(TAG, "mBeginTime = " + mBeginTime);
			HWLogUtil.e(TAG, "mEndTime = " + mEndTime);
			break;
		case R.id.btn_close:
			if (mDateDialog.isShowing()) {
				mDateDialog.cancel();
			}
			break;
		case R.id.tv_begin_date:
			mDateFlag = 0;
			// Opens the picker preset to the current bound, converted back to slash form.
			initDate(mBeginTime.split(" ")[0].replace("-", "/"));
			break;
		case R.id.tv_end_date:
			mDateFlag = 1;
			initDate(mEndTime.split(" ")[0].replace("-", "/"));
			break;
		case R.id.tv_right_confirm:
			// Compares the label texts, not the stored strings; 0 starts a fresh query from page
			// 1, 1 reports that the end is before the begin, and any other result does nothing.
			int dateFlag = HWFaceCommonUtil.compareTime(mBeginTimeTV.getText().toString(), mEndTimeTV.getText()
					.toString(), "yyyy/MM/dd");
			if (dateFlag == 0) {
				mProCheckLL.setVisibility(View.VISIBLE);
				isPullFlag = true;
				mFlag = TAG_HOUR_QUERY;
				netRequest(1);
			} else if (dateFlag == 1) {
				HWFaceCommonUtil.displayStr("结束时间小于开始时间");
			}
			break;
		}
	}

	@Override
	public void onDownPullRefresh() {
		isPullFlag = true;
		if (!isPullRefresh && !isRequesting) {
			isPullRefresh = true;
			mFlag = TAG_HOUR_QUERY;
			netRequest(1);
		}
	}

	@Override
	public void onLoadingMore() {
		isPullFlag = false;
		if (mCurPage < mTotalPage) {
			mCurPage++;
			mFlag = TAG_HOUR_MORE;
			netRequest(mCurPage);
		} else {
			HWFaceCommonUtil.displayStr("已经到底啦~");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		HWLogUtil.e(TAG, "onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		HWLogUtil.e(TAG, "onRestart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		HWLogUtil.e(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		HWLogUtil.e(TAG, "onStop");
	}

	@Override
	protected void onResume() {
		super.onResume();
		HWLogUtil.e(TAG, "onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HWLogUtil.e(TAG, "onDestroy");
		// Drops pending messages so handleMessage cannot run inflateData against the views of a
		// destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Code 0 rebuilds mData from the result object and shows the total. Codes -6, -2 and 3 go to
	 * judgeExceptionType. Code -9 empties the list and shows the message, and any other negative
	 * code only shows the message. A positive code other than 3 changes nothing. A JSONException
	 * is printed and leaves the list as it was, with the progress bar already hidden.
	 */
	private void inflateData(String result) {
		try {
			mProCheckLL.setVisibility(View.GONE);
			JSONObject jobj = new JSONObject(result);
			int code = jobj.getInt("code");
			isPullRefresh = false;
			isRequesting = false;
			if (code == 0) {
				mData.clear();
				JSONObject res = jobj.getJSONObject("result");
				String map = res.toString();
				LogUtil.e(TAG, map);
				// strip the outer braces and read "date":hours pairs, skipping the first entry
				map = map.substring(1, map.length() - 1);
				// The total is read by key, separately from the string split below.
				mAllHour = res.getString("totalWorkedHours");
				String strArr[] = map.split(",");
				HourBean bean0 = new HourBean();
				bean0.setDate("总工时");
				bean0.setHour(mAllHour);
				mAllView.setText(bean0.getDate() + ":" + mAllHour);
				// Each remaining entry is key:value text. For "k":"8" the split gives "k" and "8",
				// and the key's quotes are cut to give k. The value loses its quotes only if it
				// starts with one, so "k":8 keeps 8.
				for (int i = 1; i < strArr.length; i++) {
					HourBean bean = new HourBean();
					String temp[] = strArr[i].split(":");
					String dateStr = temp[0].substring(1, temp[0].length() - 1);
					String hourStr = temp[1];
					if (hourStr.startsWith("\"")) {
						hourStr = temp[1].substring(1, temp[1].length() - 1);
					}
					bean.setDate(dateStr);
					bean.setHour(hourStr);
					mData.add(bean);
				}
				// The adapter receives the freshly built list; the total is shown in mAllView and
				// is not added as a row.
				mAdapter.clearAddAll(mData);
			} else if (code == -6 || code == -2 || code == 3) {
				judgeExceptionType(this, code);

			} else if (code == -9) {
				mData.clear();
				mAdapter.clearAddAll(mData);
				HWFaceCommonUtil.displayStr(jobj.getString("message"));
			} else if (code < 0) {
				HWFaceCommonUtil.displayStr(jobj.getString("message"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	/**
	 * OkHttpUtil.post is started from a new thread; the failure, response and thrown-exception
	 * paths each switch back through runOnUiThread because netFail and inflateData change views.
	 */
	private void netRequest(final int curPage) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					Map<String, String> mParams = new HashMap<String, String>();
					mParams.put("begin", mBeginTime);
					mParams.put("end", mEndTime);
					// The user id comes from shared storage under CLOUD_RECOG_ID; mBeginTime and
					// mEndTime are read when the thread runs, so the latest confirmed dates are
					// sent.
					mParams.put("id", HWFaceCommonUtil.shareGet("CLOUD_RECOG_ID"));

					OkHttpUtil.post(HWFaceCommonUtil.getWorkedHoursUrl(), mParams, new okhttp3.Callback() {

						@Override
						public void onFailure(Call call, IOException e) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									netFail();
								}

							});

						}

						@Override
						public void onResponse(Call call, Response response) throws IOException {
							// The body is read on the callback thread, and only the resulting
							// string is passed over to the UI thread.
							final String result = response.body().string();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									inflateData(result);
									LogUtil.e(TAG, result);
								}
							});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							netFail();
						}

					});
					LogUtil.e(TAG, e.getMessage());
				}

			}
		}).start();

	}

	/**
	 * Reuses one picker but inflates a new dialog view on each call; the confirm and close icons
	 * report to this activity's onClick, which relies on mDateFlag being set just before.
	 */
	private void initDate(String date) {
		if (null == mPicker) {
			mPicker = new SimpleDateOrTimeSetPicker(this);
		}

		View dialogView;
		dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_set_date_item, null);
		DatePicker datePicker;
		datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
		ImageView confirm = (ImageView) dialogView.findViewById(R.id.btn_date_confirm);
		ImageView close = (ImageView) dialogView.findViewById(R.id.btn_close);
		close.setOnClickListener(this);
		confirm.setOnClickListener(this);
		mDateDialog = mPicker.getDialog(dialogView, datePicker, null, date);
		if (!mDateDialog.isShowing()) {
			mDateDialog.show();
		}
	}

}
