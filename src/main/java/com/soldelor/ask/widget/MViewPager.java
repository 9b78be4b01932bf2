/*
 * Blocks paging by touch: both touch hooks return false, so the pager neither takes nor handles
 * swipes and they stay with the page's children. The one-argument setCurrentItem always jumps to
 * the page without a scroll animation.
 */
package com.soldelor.ask.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 首页主容器 ViewPager：页面只由底部导航栏切换，不能左右滑动，切换时也不做滑动动画
 * (so horizontal gestures inside a page, e.g. the banner, stay with the page).
 */
public class MViewPager extends ViewPager {

    public MViewPager(Context context) {
        super(context);
    }

    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this overload is forced to jump; a caller of setCurrentItem(int, boolean) still
        // gets the animation it asks for.
        super.setCurrentItem(item, false);
    }
}
