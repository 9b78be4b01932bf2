// Stand-in for BottomBarLayout (com.chaychan.library, not served by any registry): only the members this app calls.
package com.chaychan.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A horizontal bar whose direct children are the tab items. Child i stands for page i of the
 * bound ViewPager: a tap on it switches the pager, and the current item is shown through
 * {@link View#setSelected(boolean)} (state_selected selectors of the item's views). Text of an
 * item that has no selector of its own gets the theme accent colour while selected.
 */
public class BottomBarLayout extends LinearLayout {

    private ViewPager viewPager;
    private int currentItem;
    private boolean textColorsPrepared;

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showSelection(position);
        }
    };

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the pager: taps on the items switch it, and its page changes move the selection. */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        bindItems();
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
            showSelection(viewPager.getCurrentItem());
        } else {
            showSelection(currentItem);
        }
    }

    /** Selects item {@code index} and shows its page (without the swipe animation). */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        if (viewPager != null && viewPager.getAdapter() != null
                && index < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(index, false);
        }
        showSelection(index);
    }

    private void bindItems() {
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
        }
    }

    private void showSelection(int index) {
        prepareTextColors();
        currentItem = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    /** Gives plain (stateless) item texts a selected colour, once. */
    private void prepareTextColors() {
        if (textColorsPrepared) {
            return;
        }
        textColorsPrepared = true;
        int accent = Color.parseColor("#1E88E5");
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            accent = value.data;
        }
        for (int i = 0; i < getChildCount(); i++) {
            tintTexts(getChildAt(i), accent);
        }
    }

    private static void tintTexts(View view, int accent) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            ColorStateList colors = textView.getTextColors();
            if (colors != null && !colors.isStateful()) {
                textView.setTextColor(new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                        new int[]{accent, colors.getDefaultColor()}));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tintTexts(group.getChildAt(i), accent);
            }
        }
    }
}
