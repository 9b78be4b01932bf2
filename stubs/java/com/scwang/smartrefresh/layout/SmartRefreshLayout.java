// Stand-in for SmartRefreshLayout 1.x (not served by any registry): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A container for one content view (its first child from XML). Pulling the content down past
 * the header height while it is scrolled to its top starts a refresh (OnRefreshListener);
 * pulling it up past the footer height at its bottom starts loading more (OnLoadMoreListener).
 * The finish calls end those states. Works with plain touch (ListView, ScrollView, static views)
 * and with nested scrolling children (RecyclerView, NestedScrollView). The header and footer are
 * small text views made here.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    /** The content follows the finger at this fraction of the finger's travel. */
    private static final float DRAG_RATE = 0.5f;
    private static final long ANIMATION_MS = 250;

    private final TextView header;
    private final TextView footer;
    private final int headerHeight;
    private final int footerHeight;
    private final int touchSlop;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetManually;
    private boolean noMoreData;
    private boolean lastSuccess = true;

    private int state = STATE_IDLE;
    /** True while the header/footer springs back after a finish (only changes their text). */
    private boolean finishing;
    private float offset;
    private ValueAnimator animator;

    private int dragMode = DRAG_NONE;
    private float downY;
    private float dragStartY;
    private boolean nestedActive;
    private int nestedRaw;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The header and footer are plain text views made here. In SmartRefreshLayout 1.x, the
        // default header is an animated BezierRadarHeader and the default footer is a
        // BallPulseFooter, and the app can swap either one for its own view.
        headerHeight = (int) (60 * density + 0.5f);
        footerHeight = (int) (50 * density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = makeIndicator(context);
        footer = makeIndicator(context);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight, Gravity.BOTTOM));
        setOffset(0);
    }

    private static TextView makeIndicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#999999"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setClickable(false);
        return view;
    }

    // ---------------------------------------------------------------- RefreshLayout

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, final boolean success) {
        runLater(delayed, new Runnable() {
            @Override
            public void run() {
                if (state == STATE_REFRESHING) {
                    lastSuccess = success;
                    state = STATE_IDLE;
                    finishing = true;
                    animateTo(0);
                }
            }
        });
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        runLater(delayed, new Runnable() {
            @Override
            public void run() {
                SmartRefreshLayout.this.noMoreData = noMoreData;
                if (state == STATE_LOADING) {
                    lastSuccess = success;
                    state = STATE_IDLE;
                    finishing = true;
                    animateTo(0);
                } else {
                    updateIndicators();
                }
            }
        });
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        loadMoreSetManually = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Setting a listener enables load-more, unless setEnableLoadMore decided it already. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!loadMoreSetManually) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state != STATE_IDLE) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!enableLoadMore || noMoreData || state != STATE_IDLE) {
            return false;
        }
        startLoadMore();
        return true;
    }

    // ---------------------------------------------------------------- states

    private void startRefresh() {
        state = STATE_REFRESHING;
        finishing = false;
        noMoreData = false;
        animateTo(headerHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh(300);
        }
    }

    private void startLoadMore() {
        state = STATE_LOADING;
        finishing = false;
        animateTo(-footerHeight);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore(300, true, false);
        }
    }

    /** The finger (or nested scroll) let go: start a refresh/load past the threshold, else spring back. */
    private void release() {
        // Load-more starts here only after a pull past the footer height, or through autoLoadMore.
        // In the 1.x library, enableAutoLoadMore is on by default, so load-more also starts by
        // itself once the list is scrolled to its end.
        if (state != STATE_IDLE || offset == 0) {
            return;
        }
        if (offset >= headerHeight && enableRefresh) {
            startRefresh();
        } else if (-offset >= footerHeight && enableLoadMore && !noMoreData) {
            startLoadMore();
        } else {
            animateTo(0);
        }
    }

    private void runLater(int delayed, Runnable action) {
        if (delayed <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            handler.postDelayed(action, Math.max(0, delayed));
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (offset == target) {
            onSettled();
            return;
        }
        final ValueAnimator anim = ValueAnimator.ofFloat(offset, target);
        anim.setDuration(ANIMATION_MS);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == anim) {
                    animator = null;
                }
                if (!canceled) {
                    onSettled();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    private void onSettled() {
        if (offset == 0) {
            finishing = false;
        }
        updateIndicators();
    }

    private void setOffset(float value) {
        offset = value;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(value);
        }
        header.setTranslationY(value - headerHeight);
        footer.setTranslationY(footerHeight + value);
        updateIndicators();
    }

    private void updateIndicators() {
        if (finishing && state == STATE_IDLE) {
            header.setText(lastSuccess ? "刷新完成" : "刷新失败");
            footer.setText(noMoreData ? "没有更多数据了" : lastSuccess ? "加载完成" : "加载失败");
            return;
        }
        switch (state) {
            case STATE_REFRESHING:
                header.setText("正在刷新...");
                break;
            case STATE_LOADING:
                footer.setText("正在加载...");
                break;
            default:
                header.setText(offset >= headerHeight ? "释放立即刷新" : "下拉刷新");
                footer.setText(noMoreData ? "没有更多数据了"
                        : -offset >= footerHeight ? "释放立即加载" : "上拉加载更多");
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.end();
        }
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- content

    /** The first child that is not the header or footer. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private static boolean isScrollable(View view) {
        return view instanceof AbsListView || view instanceof ScrollView || view instanceof ScrollingView
                || view instanceof WebView;
    }

    /** The view whose scroll position decides whether pulling is allowed. */
    private View getScrollTarget() {
        View content = getContent();
        if (content == null || isScrollable(content) || !(content instanceof ViewGroup)) {
            return content;
        }
        View found = findScrollable((ViewGroup) content);
        return found != null ? found : content;
    }

    private static View findScrollable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && isScrollable(child)) {
                return child;
            }
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child instanceof ViewGroup) {
                View found = findScrollable((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View target = getScrollTarget();
        return enableRefresh && state == STATE_IDLE && (target == null || !target.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View target = getScrollTarget();
        return enableLoadMore && state == STATE_IDLE && (target == null || !target.canScrollVertically(1));
    }

    // ---------------------------------------------------------------- plain touch

    private void checkDragStart(float y) {
        float dy = y - downY;
        if (dy > touchSlop && canPullDown()) {
            dragMode = DRAG_DOWN;
            dragStartY = downY + touchSlop - Math.max(0, offset) / DRAG_RATE;
        } else if (dy < -touchSlop && canPullUp()) {
            dragMode = DRAG_UP;
            dragStartY = downY - touchSlop - Math.min(0, offset) / DRAG_RATE;
        }
        if (dragMode != DRAG_NONE) {
            stopAnimation();
        }
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        finishing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragMode = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE && !nestedActive && isEnabled()) {
                    checkDragStart(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                break;
            default:
                break;
        }
        return dragMode != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragMode = DRAG_NONE;
                return isEnabled() && state == STATE_IDLE && (enableRefresh || enableLoadMore);
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE && isEnabled()) {
                    checkDragStart(ev.getY());
                    if (dragMode != DRAG_NONE && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragMode == DRAG_DOWN) {
                    setOffset(Math.max(0, (ev.getY() - dragStartY) * DRAG_RATE));
                } else if (dragMode == DRAG_UP) {
                    setOffset(Math.min(0, (ev.getY() - dragStartY) * DRAG_RATE));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode != DRAG_NONE) {
                    dragMode = DRAG_NONE;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    // ---------------------------------------------------------------- nested scrolling children

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return isEnabled() && state == STATE_IDLE && (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0
                && (enableRefresh || enableLoadMore);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        nestedActive = true;
        stopAnimation();
        nestedRaw = (int) (offset / DRAG_RATE);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (state != STATE_IDLE) {
            return;
        }
        if (nestedRaw > 0 && dy > 0) {
            int used = Math.min(dy, nestedRaw);
            nestedRaw -= used;
            consumed[1] = used;
            setOffset(nestedRaw * DRAG_RATE);
        } else if (nestedRaw < 0 && dy < 0) {
            int used = Math.max(dy, nestedRaw);
            nestedRaw -= used;
            consumed[1] = used;
            setOffset(nestedRaw * DRAG_RATE);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (state != STATE_IDLE || dyUnconsumed == 0) {
            return;
        }
        if (dyUnconsumed < 0 && nestedRaw >= 0 && enableRefresh && !target.canScrollVertically(-1)) {
            nestedRaw -= dyUnconsumed;
            setOffset(nestedRaw * DRAG_RATE);
        } else if (dyUnconsumed > 0 && nestedRaw <= 0 && enableLoadMore && !target.canScrollVertically(1)) {
            nestedRaw -= dyUnconsumed;
            setOffset(nestedRaw * DRAG_RATE);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return offset != 0;
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        if (nestedActive) {
            nestedActive = false;
            nestedRaw = 0;
            release();
        }
    }
}
