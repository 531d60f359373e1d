/*
 * Adds a pull-to-refresh header and an automatic load-more footer to a ListView, each hidden by a
 * top padding equal to minus its measured height. onTouchEvent turns half of the finger's travel
 * into header padding and moves currentState between pull, release and refreshing. onScroll
 * records the first visible row and whether the last row is shown, and onScrollStateChanged uses
 * that to reveal the footer. Both paths call the OnRefreshListener and set the static
 * isPullToRefresh, which every instance shares. That flag blocks any new refresh or load until
 * hideHeaderView or hideFooterView clears it.
 */
package com.gardanex.faceAttendClient.cusview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardanex.faceAttendClient.R;
import com.gardanex.faceAttendClient.cusinterface.OnRefreshListener;

import java.text.SimpleDateFormat;

/**
 * 自定义下拉刷新的ListView
 * 1.在ListView的头部增加一个('下拉刷新') header view；
 * 2.处理ListView的事件，根据滑动的距离，padding header view；
 * 3.滑到底部，自动加载更多.
 */
public class MyRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TAG = "RefreshListView";

    // list view header(Pull to refresh) view & footer view
    private View headerView, footerView;
    /**
     * Measured once at construction with an unspecified spec; its negative is the padding that
     * keeps the header out of sight.
     */
    private int headerViewHeight;                   // 下拉刷新headView高度
    private int footerViewHeight;                   // 加载更多footView高度

    // 下拉刷新、松开刷新、正在刷新的状态常量
    private final int DOWN_PULL_REFRESH = 0;
    private final int RELEASE_REFRESH = 1;
    private final int REFRESHING = 2;
    /**
     * Only onTouchEvent and hideHeaderView change this. Once it is REFRESHING, a release neither
     * hides the header nor starts another refresh until hideHeaderView resets it.
     */
    private int currentState = DOWN_PULL_REFRESH;

    // 头部的进度条、状态和刷新时间
    private ProgressBar mProgressBar;
    private TextView tvState, tvLastUpdateTime;

    /**
     * Written by onScroll; onTouchEvent drags the header only while position 0, the header itself,
     * is the first visible row.
     */
    private int firstVisibleItemPosition;           // 第一个可见条目的位置
    /**
     * Y of the last ACTION_DOWN, the base from which each move measures the drag.
     */
    private int downY;
    /**
     * Set when the footer opens for load-more; hideFooterView clears it, and so does starting a
     * pull refresh.
     */
    private boolean isLoadingMore = false;
    /**
     * True while the last adapter position, the footer, is on screen, as computed in onScroll.
     */
    private boolean isScrollToBottom;
    private OnRefreshListener mOnRefershListener;
    // 供外界访问是否禁止ItemClick事件
    public boolean isItemClickFrobid = false;
    /**
     * Static, so a refresh or load in any instance blocks both kinds of request in every other
     * instance until a hide method clears it.
     */
    public static boolean isPullToRefresh = false;

    /**
     * Registers itself as its own scroll listener, so a caller's setOnScrollListener would replace
     * the load-more detection.
     */
    public MyRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initHeaderView();
        initFooterView();
        this.setOnScrollListener(this);
    }
    /**
     * 初始化Footer View.
     */
    private void initFooterView() {
        //1. 打气
        footerView = View.inflate(getContext(), R.layout.listview_footer, null);

        //2. 测量
        footerView.measure(0, 0);

        // A measure spec of 0 is unspecified, so the layout reports its natural height; a top
        // padding of minus that height hides the footer while it stays attached.
        footerViewHeight = footerView.getMeasuredHeight();

        footerView.setPadding(0, -footerViewHeight, 0, 0);

        this.addFooterView(footerView);
    }

    // 初始化header view
    private void initHeaderView() {
        headerView = View.inflate(getContext(), R.layout.listview_header, null);

        mProgressBar = (ProgressBar) headerView.findViewById(R.id.pb_listview_header);
        tvState = (TextView) headerView.findViewById(R.id.tv_listview_header_state);
        tvLastUpdateTime = (TextView) headerView.findViewById(R.id.tv_listview_header_last_update_time);
        // The time shown is the moment of construction; hideHeaderView stamps a new one after each
        // refresh.
        tvLastUpdateTime.setText("最后刷新时间: " + getLastUpdateTime());

        // 手动方式进行测量
        // 参数：widthMeasureSpec：宽度的规格，heightMeasureSpec：高度的规格
        headerView.measure(0, 0);

        // 获取控件高度
        headerViewHeight = headerView.getMeasuredHeight();

        // 隐藏header view，方式：设置padding值为负的控件高度
        headerView.setPadding(0, -headerViewHeight, 0, 0);
        this.addHeaderView(headerView);

        // 初始化动画，上箭头动画、下箭头动画
        initAnimation();
    }

    /**
     * 获取最后一次更新时间
     */
    private String getLastUpdateTime() {
        // A new formatter is built on each call, and it formats the current clock, not a stored
        // refresh time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long currentTimeMillis = System.currentTimeMillis();
        String time = format.format(currentTimeMillis);
        return time;
    }

    private Animation upAnimation, downAnimation;
    // 初始化动画
    private void initAnimation() {
        // 以自身为中心，从0到-180角度
        // RotateAnimation:旋转动画
        upAnimation = new RotateAnimation(0, -180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Each animation turns half a circle about the view's centre in 500 ms, and fill-after
        // keeps the final angle instead of snapping back. The down turn continues from -180 to
        // -360, so the two can run one after the other.
        upAnimation.setDuration(500);
        // 保持动画的状态
        upAnimation.setFillAfter(true);

        downAnimation = new RotateAnimation(-180, -360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        downAnimation.setDuration(500);
        downAnimation.setFillAfter(true);
    }

    /**
     * 处理触摸事件
     * action_down:记录当前手指所处的坐标
     * action_move:产生位移，更改headview的padding值
     * action_up:根据当前状态开始刷新，或者隐藏headview
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录点击时的y坐标
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                isItemClickFrobid = true;
                // Worked case: with a 100 px header, a finger 240 px below downY gives diffY 120
                // and paddingTop 20, so the state becomes release-to-refresh. Moving back to 160
                // px gives paddingTop -20 and returns it to pull-to-refresh. Halving makes the
                // header trail the finger.
                int moveY = (int) ev.getY();
                // 移动的偏移量
                int diffY = (moveY - downY) / 2;
                // 计算当前headView展示的padding
                int paddingTop = -headerViewHeight + diffY;
                // 修改当前headView的上边距, onLayout
                if (firstVisibleItemPosition == 0 && -headerViewHeight < paddingTop) {
                    // 显示headView，根据paddingTop来判断下拉刷新状态、松开刷新状态
                    if (paddingTop > 0 && currentState == DOWN_PULL_REFRESH) {
                        Log.i(TAG, "松开刷新");
                        currentState = RELEASE_REFRESH;
                        // 刷新list view header/footer view状态
                        refreshHeaderView();
                    } else if (paddingTop < 0 && currentState == RELEASE_REFRESH) {
                        Log.i(TAG, "下拉刷新");
                        currentState = DOWN_PULL_REFRESH;
                        // 刷新list view header/footer view状态
                        refreshHeaderView();
                    }
                    // The ListView gets the event here, and returning true skips the final super
                    // call, so it is handled only once.
                    headerView.setPadding(0, paddingTop, 0, 0);
                    super.onTouchEvent(ev);
                    return true;
                }
                // Away from the top, or while the drag keeps the header fully hidden, the move is
                // left to normal list scrolling.
                break;
            case MotionEvent.ACTION_UP:
                // The shared flag keeps a pull refresh from starting while a load-more or another
                // refresh is pending; such a pull, or one with no listener, hides the header again.
                if (currentState == RELEASE_REFRESH && mOnRefershListener != null && !isPullToRefresh) {
                    Log.i(TAG, "刷新数据.");
                    // A padding of 0 shows the whole header for the length of the refresh.
                    headerView.setPadding(0, 0, 0, 0);
                    currentState = REFRESHING;
                    // 刷新listviewheaderview状态
                    refreshHeaderView();
                    // isPullToRefresh, set next, now blocks the footer path until hideHeaderView
                    // clears it.
                    isLoadingMore = false;
                    isPullToRefresh = true;
                    mOnRefershListener.onDownPullRefresh();
                } else if (currentState != REFRESHING) {
                    // 隐藏
                    currentState = DOWN_PULL_REFRESH;
                    refreshHeaderView();
                    headerView.setPadding(0, -headerViewHeight, 0, 0);
                    // Item clicks, which any move disabled, are allowed again once the header is
                    // hidden.
                    isItemClickFrobid = false;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    // 根据当前状态刷新headview的状态信息
    private void refreshHeaderView() {
        // Only the REFRESHING case shows the progress bar; hideHeaderView is what hides it again.
        switch (currentState) {
            case DOWN_PULL_REFRESH:
                tvState.setText("下拉刷新");
                break;
            case RELEASE_REFRESH:
                tvState.setText("松开刷新");
                break;
            case REFRESHING:
                mProgressBar.setVisibility(View.VISIBLE);
                tvState.setText("正在刷新中...");
            default:
                break;
        }
    }

    /**
     * 监听ListView的滚动状态：
     * 拉到底部时，显示加载更多.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_FLING:    // 飞快的滑动
            // Both a fling and coming to rest check the bottom flag, so loading can begin while a
            // fling is still running.
            case SCROLL_STATE_IDLE:
                // 滚动到底部
                if (isScrollToBottom && !isLoadingMore && !isPullToRefresh) {
                    // Both flags are set before the listener call, so further scroll-state changes
                    // do not start a second load.
                    isPullToRefresh = true;
                    isLoadingMore = true;
                    Log.i(TAG, "加载更多数据");
                    // 显示没有隐藏前的footerView
                    footerView.setPadding(0, 0, 0, 0);
                    // 显示最后一条数据
                    this.setSelection(this.getCount());
                    // The footer is shown and scrolled to even with no listener; the flags are
                    // then cleared only by hideFooterView.
                    if (mOnRefershListener != null) {
                        mOnRefershListener.onLoadingMore();
                    }
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:  // 手指触碰时的滑动（可持续触摸滑动）

                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItemPosition, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItemPosition = firstVisibleItemPosition;
        // totalItemCount includes the header and footer, so this holds when the footer row is
        // visible.
        if (this.getLastVisiblePosition() == totalItemCount - 1) {
            isScrollToBottom = true;
        } else {
            isScrollToBottom = false;
        }
    }

    /**
     * 设置刷新监听，给外界使用
     */
    public void setOnRefreshListener(OnRefreshListener l) {
        this.mOnRefershListener = l;
    }

    // 隐藏headView并更新刷新时间
    public void hideHeaderView() {
        // The owner calls this when a refresh is done: it resets the label, progress bar and
        // state, stamps a new time and releases the shared flag.
        isItemClickFrobid = false;
        headerView.setPadding(0, -headerViewHeight, 0, 0);
        mProgressBar.setVisibility(View.GONE);
        tvState.setText("下拉刷新");
        tvLastUpdateTime.setText("最后刷新时间: " + getLastUpdateTime());
        currentState = DOWN_PULL_REFRESH;
        isPullToRefresh = false;
    }

    /**
     * The owner calls this once new rows are in; it hides the footer and clears both flags so the
     * next bottom scroll can load again.
     */
    public void hideFooterView() {
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        isLoadingMore = false;
        isPullToRefresh = false;
    }
}
