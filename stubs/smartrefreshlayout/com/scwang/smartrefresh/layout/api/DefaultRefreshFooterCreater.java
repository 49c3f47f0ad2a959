/*
 * Stand-in for SmartRefreshLayout 1.0.4 (com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater):
 * makes the footer of each SmartRefreshLayout.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public interface DefaultRefreshFooterCreater {
    RefreshFooter createRefreshFooter(Context context, SmartRefreshLayout layout);
}
