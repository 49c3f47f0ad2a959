/*
 * Stand-in for SmartRefreshLayout 1.0.4 (com.scwang.smartrefresh.layout.SmartRefreshLayout, not served by
 * Maven Central): hosts one content view; with load-more enabled, pulling up at the end of the content shows
 * the footer, which stays until finishLoadmore(). The app's own paging does the loading; pull-to-refresh is
 * not drawn (the app turns it off).
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;

public class SmartRefreshLayout extends FrameLayout {
    private static DefaultRefreshFooterCreater footerCreater = (context, layout) -> new BallPulseFooter(context);

    private final int touchSlop;
    private RefreshFooter footer;
    private boolean enableLoadmore;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The footer of every SmartRefreshLayout made from now on. */
    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        footerCreater = creater;
    }

    public void setEnableLoadmore(boolean enabled) {
        enableLoadmore = enabled;
        if (!enabled) finishLoadmore();
    }

    /** This stand-in has no pull-to-refresh: the only caller turns it off. */
    public void setEnableRefresh(boolean enabled) {
    }

    /** Ends the load-more: the footer goes. */
    public void finishLoadmore() {
        if (footer != null) footer.getView().setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && enableLoadmore
                && downY - event.getY() > touchSlop && contentAtEnd()) {
            showFooter();
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean contentAtEnd() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((footer == null || child != footer.getView()) && canScrollDown(child)) return false;
        }
        return true;
    }

    private static boolean canScrollDown(View view) {
        if (view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(1)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollDown(group.getChildAt(i))) return true;
            }
        }
        return false;
    }

    private void showFooter() {
        if (footer == null) {
            footer = footerCreater.createRefreshFooter(getContext(), this);
            addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        footer.getView().setVisibility(VISIBLE);
        footer.getView().invalidate();
    }
}
