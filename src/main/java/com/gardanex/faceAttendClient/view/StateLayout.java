/*
 * A FrameLayout that stacks loading, empty and error pages, plus an optional success page supplied
 * by the caller, and shows one of them at a time. Each show method first calls hideAll and then
 * makes one page visible, so switching pages never leaves two of them showing. The error page's
 * reload button switches to the loading page before it calls the registered reload listener.
 */
package com.gardanex.faceAttendClient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;

/**
 * 网络状态布局，四种状态，加载中，加载错误，空页面，成功页面
 * 
 */
public class StateLayout extends FrameLayout {
	// 4中状态页面
	private View loadingView;
	private View errorView;
	private View emptyView;
	private View successView;
	/**
	 * Text inside the loading page, changed through setLoadingText.
	 */
	private TextView progress_text;
	private Button btn_reload;
	private OnReloadListener reloadListener;

	public StateLayout(Context context) {
		this(context, null);
	}

	public StateLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StateLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Pages are added in the order loading, empty, error, and a success page bound later goes on
	 * top. All of them start hidden through hideAll, so nothing shows until a show method is
	 * called.
	 */
	private void initView() {
		// 初始化4种状态页面
		// 正在加载页面
		loadingView = View.inflate(getContext(), R.layout.page_loading, null);
		progress_text = (TextView) loadingView.findViewById(R.id.progress_text);
		addView(loadingView);
		// 加载错误页面
		errorView = View.inflate(getContext(), R.layout.page_load_error, null);
		btn_reload = (Button) errorView.findViewById(R.id.btn_reload);
		btn_reload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loading shows first, so the listener can later replace it with the success,
				// empty or error page once its work ends.
				showLoadingView();
				if (reloadListener != null)
					reloadListener.onReload();
			}
		});
		// 空页面
		emptyView = View.inflate(getContext(), R.layout.page_load_empty, null);
		addView(emptyView);
		addView(errorView);
		// 隐藏所有页面
		hideAll();
	}

	/**
	 * 绑定成功页面
	 * 
	 * @param view
	 */
	public void bindSuccessView(View view) {
		// A non-null view starts INVISIBLE and is added above the other pages; null leaves no
		// success page for showSuccessView to show.
		successView = view;
		if (successView != null) {
			successView.setVisibility(View.INVISIBLE);
			addView(successView);
		}
	}

	/**
	 * 显示成功页面
	 */
	public void showSuccessView() {
		hideAll();
		if (successView != null)
			successView.setVisibility(View.VISIBLE);

	}

	/**
	 * 显示空视图
	 */
	public void showEmptyView() {
		hideAll();
		if (emptyView != null)
			emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示错误视图
	 */
	public void showErrorView() {
		hideAll();
		errorView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示加载中视图
	 */
	public void showLoadingView() {
		hideAll();
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏所有视图
	 */
	public void hideAll() {
		// INVISIBLE, not GONE, so each page keeps its layout space while hidden; successView is
		// skipped when none is bound.
		emptyView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
		errorView.setVisibility(View.INVISIBLE);
		if (successView != null)
			successView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 重新加载的事件监听
	 * 
	 */
	public interface OnReloadListener {
		public void onReload();
	}

	public void setOnReloadListener(OnReloadListener reloadListener) {
		this.reloadListener = reloadListener;
	}
	
	public void setLoadingText(String content) {
		progress_text.setText(content);
	}
	
	public void setReloadBtnText(String content) {
		btn_reload.setText(content);
	}
}
