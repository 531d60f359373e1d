/*
 * Shows a feedback screen with a text box capped at mNum characters and a label showing how many
 * are left. After each edit the text watcher updates the label and deletes input past the cap. The
 * back icon closes the screen, and the "完成" action only shows a toast. Both network callbacks are
 * empty because no request is made here.
 */
package com.gardanex.faceAttendClient.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.common.BaseActivity;
import com.gardanex.faceAttendClient.utils.HWFaceCommonUtil;

public class HelperActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The character cap, used both for the remaining-count label and for the trim check.
     */
    private int mNum = 140;
    private TextView mTitleTV ;
    private TextView mRightTV;
    private TextView mWordNum;
    private EditText mFanKuiET;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_help);
    }


    @Override
    public void initView() {
        mTitleTV = (TextView) findViewById(R.id.tv_title);
        mRightTV = (TextView) this.findViewById(R.id.tv_right_icon);
        mRightTV.setVisibility(View.VISIBLE);
        mWordNum = (TextView) this.findViewById(R.id.tv_word_num);
        mFanKuiET = (EditText) this.findViewById(R.id.et_fankui);
        // At start the label is filled with the remaining count and the cap, both 140.
        mWordNum.setText(String.format(getResources().getString(R.string.num), mNum, mNum));
    }

    @Override
    public void initListeners() {
        // 回退
        View backButton = this.findViewById(R.id.iv_back_icon);
        backButton.setOnClickListener(this);

        mRightTV.setOnClickListener(this);

        mFanKuiET.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;// 变化后的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the latest text so afterTextChanged can compare its length with the cap.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int n = s.length();
                // Remaining count: with 141 characters typed, l is -1, which the label shows
                // before the trim.
                int l = mNum - n;
                mWordNum.setText(String.format(getResources().getString(R.string.num), l, mNum));
                // 获取光标前
                selectionStart = mFanKuiET.getSelectionStart();
                // 获取光标后
                selectionEnd = mFanKuiET.getSelectionEnd();

                // Deletes from one before the cursor start to the cursor end, removing the
                // character just typed; for example, typing the 141st character at the end deletes
                // the range 140 to 141.
                if (temp.length() > mNum) {
                    s.delete(selectionStart - 1, selectionEnd);// 删除多出来的文字
                    int tempSelection = selectionEnd;
                    mFanKuiET.setText(s);
                    mFanKuiET.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    public void initData() {
        mTitleTV.setText("反馈");
        mRightTV.setText("完成");

    }

    @Override
    public void onClick(View v) {
        // Returns early when there is no view to read an id from.
        if (v == null) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.iv_back_icon: // 回退
                finish();
                break;
            case R.id.tv_right_icon:
                // Shows a toast only; nothing is sent.
                HWFaceCommonUtil.displayStr("请求网络~");
                break;
            default:
                break;
        }
    }

    @Override
    protected void netSucc() {

    }

    @Override
    protected void netFail() {

    }

}
