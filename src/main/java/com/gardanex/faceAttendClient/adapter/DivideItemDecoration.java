/*
 * Draws a divider Drawable between RecyclerView items laid out vertically or horizontally.
 * getItemOffsets reserves space after each item, below it or to its right, as large as the
 * divider's intrinsic height or width. onDraw then paints the divider into that gap. setDivider
 * must be called before the RecyclerView lays out or draws, because both paths read mDivider
 * without a check.
 */
package com.gardanex.faceAttendClient.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Description: Set the appropriate separator between each item in the <br>
 * RecycleView <br>
 */
public class DivideItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Null until setDivider is called; its intrinsic size sets both the reserved gap and the drawn
     * strip.
     */
    private Drawable mDivider;
    private static final String TAG = "DivideItemDecoration";
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;
    private int mOrientation;
    public void setDivider(Drawable divider) {
        mDivider = divider;
    }

    /**
     * The context argument is not used; only the orientation is stored.
     */
    public DivideItemDecoration(Context context, int orientation) {
        setOrientation(orientation);
    }

    /**
     * Only the two LinearLayoutManager constants are accepted; any other value throws, so
     * mOrientation always holds one of them.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            // onDraw always passes false, so the strip is drawn below each child.
            drawVertical(c, parent, false);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Spans the full width inside the parent's padding and draws one strip per attached child.
     * When first is false, the strip lies under the child: with bottom 200, bottomMargin 8 and
     * intrinsic height 2, it covers 208 to 210. When first is true, the first child's strip sits
     * inside its own top edge, and each later child's strip ends at its top edge.
     */
    public void drawVertical(Canvas c, RecyclerView parent, boolean first) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top;
            final int bottom;
            if (!first) {
                top = child.getBottom() + params.bottomMargin;
                bottom = top + mDivider.getIntrinsicHeight();
            } else {
                // With first set, child 0 with top 0, topMargin 0 and height 2 gets 0 to 2; a
                // later child with top 100 gets 98 to 100.
                if (i == 0){
                    top = child.getTop() + params.topMargin;
                    bottom = top + mDivider.getIntrinsicHeight();
                } else {
                    bottom = child.getTop() + params.topMargin;
                    top = bottom - mDivider.getIntrinsicHeight();
                }
            }
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public  void drawHorizontal(Canvas c, RecyclerView parent){
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i= 0; i < childCount; i++){
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // The strip starts just past the child's right margin and spans the parent's height
            // inside its padding; with right 300, rightMargin 4 and intrinsic width 2, it covers
            // 304 to 306.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * The gap is reserved after every item, the last one included, so the list ends with one
     * divider's worth of space.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }

    }
}
