// Stand-in for SmartRefreshLayout 1.x (not served by any registry): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/** The refresh container as the app's listeners and bindings see it. */
public interface RefreshLayout {

    /** Ends the refresh state after {@code delayed} ms, as a success. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the refresh state after {@code delayed} ms. */
    RefreshLayout finishRefresh(int delayed, boolean success);

    /**
     * Ends the load-more state after {@code delayed} ms; {@code noMoreData} stops further loading
     * (the footer then says so) until the next refresh.
     */
    RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /** Starts a refresh as if pulled down; false when refresh is disabled or busy. */
    boolean autoRefresh();

    /** Starts loading more as if pulled up; false when load-more is disabled, busy or exhausted. */
    boolean autoLoadMore();
}
