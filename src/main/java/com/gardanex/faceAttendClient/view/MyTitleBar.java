/*
 * A title bar view that inflates R.layout.titlebar into itself and takes from it a back icon, a
 * title text, filter, add and share controls and a commit button. Callers set the title, show or
 * hide each control, and register one listener per control. This view is the click listener for
 * every control, so each click lands in onClick and is sent, by view id, to the listener
 * registered for that control. Only setFunctionType can make the commit button visible.
 */
package com.gardanex.faceAttendClient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;

/**
 * 自定义标题栏
 * 
 */
public class MyTitleBar extends FrameLayout implements View.OnClickListener {
	/**
	 * The only value setFunctionType acts on; passing it makes the commit button visible.
	 */
	public static final int FUNCTION_COMMIT = 1;
	private TextView filter;
	private TextView title;
	private ImageView add;
	private ImageView back;
	private ImageView share;

	private Button mCommit;

	/**
	 * Callbacks stored by the setters and read in onClick; each stays null until its setter is
	 * called.
	 */
	private OnFilterListener onFilterListener;
	private OnAddListener onAddListener;
	private OnCommonListener mCommonListener;
	private OnBackListener onBackListener;
	private OnShareListener onShareListener;
	
	/**
	 * All constructors lead to the three-argument one, so initView runs once per instance.
	 */
	public MyTitleBar(Context context) {
		this(context, null);
	}

	public MyTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}


	/**
	 * Inflating with attachToRoot true adds the layout's contents to this FrameLayout and returns
	 * this view, so the lookups below search the tree just inflated.
	 */
	private void initView() {
		/** 初始化View,自定义样式 */
		View root = LayoutInflater.from(getContext()).inflate(
				R.layout.titlebar, this, true);
		back = (ImageView) root.findViewById(R.id.back);
		title = (TextView) root.findViewById(R.id.title);
		filter = (TextView) root.findViewById(R.id.filter);
		add = (ImageView) root.findViewById(R.id.add);
		share = (ImageView) root.findViewById(R.id.share);
		mCommit = (Button) root.findViewById(R.id.commit);
		
		// Every control shares this one listener, and onClick tells them apart by id.
		mCommit.setOnClickListener(this);
		back.setOnClickListener(this);
		filter.setOnClickListener(this);
		add.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	/**
	 * 设置回退键的显示隐藏
	 * 
	 */
	public void setBackVisibility(boolean bVisible) {
		// GONE rather than INVISIBLE, so the hidden back icon gives up its space in the bar.
		if (bVisible) {
			back.setVisibility(View.VISIBLE);
		} else {
			back.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置回退事件
	 * 
	 */
	public void setOnBackListener(OnBackListener onBackListener) {
		this.onBackListener = onBackListener;
	}

	/**
	 * 设置标题
	 * 
	 * @param strTitle
	 */
	public void setTitle(String strTitle) {
		title.setText(strTitle);
	}

	/**
	 * 设置筛选的显示隐藏
	 * 
	 * @param bVisible
	 */
	public void setFilterVisibility(boolean bVisible) {
		if (bVisible) {
			filter.setVisibility(View.VISIBLE);
		} else {
			filter.setVisibility(View.GONE);
		}
	}

	public void setOnFilterListener(OnFilterListener onFilterListener) {
		this.onFilterListener = onFilterListener;
	}

	public interface OnFilterListener {
		public void onFilter();
	}

	/**
	 * 设置添加按钮的显示隐藏
	 * 
	 * @param bVisible
	 */
	public void setAddVisibility(boolean bVisible) {
		if (bVisible) {
			add.setVisibility(View.VISIBLE);
		} else {
			add.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Other values go to default and change nothing, and no value hides the commit button again
	 * once it is shown.
	 */
	public void setFunctionType(int functionType) {
		switch (functionType) {
		case FUNCTION_COMMIT:
			mCommit.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	public void setCommonListener(OnCommonListener listener) {
		mCommonListener = listener;
	}
	
	/**
	 * Called only for the commit button, which is passed in as commonButton.
	 */
	public interface OnCommonListener {
		public void onTitleClick(View commonButton);
	}

	public void setOnAddListener(OnAddListener onAddListener) {
		this.onAddListener = onAddListener;
	}
	
	public interface OnAddListener {
		public void onAdd();
	}
	
	/**
	 * 设置分享按钮的显示隐藏
	 * 
	 * @param bVisible
	 */
	public void setShareVisibility(boolean bVisible) {
		if (bVisible) {
			share.setVisibility(View.VISIBLE);
		} else {
			share.setVisibility(View.GONE);
		}
	}
	
	public interface OnShareListener {
		public void onShare();
	}
	
	public void setOnShareListener(OnShareListener onShareListener) {
		this.onShareListener = onShareListener;
	}
	
	public interface OnBackListener {
		public void onBack();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter:
			onFilterListener.onFilter();
			break;
		case R.id.add:
			onAddListener.onAdd();
			break;
		case R.id.back:
			onBackListener.onBack();
			break;
		case R.id.share:
			onShareListener.onShare();
			break;
		case R.id.commit:
			// A commit click reaches the common listener only when one is set, and hands it the
			// commit button itself.
			if(mCommonListener != null) { 
				mCommonListener.onTitleClick(mCommit);
			}
			break;
		default:
			break;
		}
	}
}
