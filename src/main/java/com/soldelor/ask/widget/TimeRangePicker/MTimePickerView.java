/*
 * Shows a start-to-end time picker as an overlay view added into the Activity's content view, not
 * as a dialog or window. The constructor reads the builder's settings once, inflates the layout,
 * sets up the four wheels through MWheelTime and wires every button. After that, show() adds the
 * overlay and slides the panel up, and dismiss() removes it at once. The showing flag is the state
 * the listeners share: it makes repeated show or dismiss calls do nothing and decides whether the
 * back key is taken. A chosen range reaches the caller only through the listener on 确定.
 */
package com.soldelor.ask.widget.TimeRangePicker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.soldelor.ask.R;

/**
 * 时间段选择器（由 {@link MTimePickerBuilder} 构建）：盖在页面上的半透明层，底部面板有
 * “取消 / 标题 / 确定”和四个滚轮（起始时、起始分 至 结束时、结束分，由 {@link MWheelTime} 驱动）。
 * 确定 reports the four values to the {@link MOnTimeSelectListener} and closes the picker;
 * 取消, a tap on the dimmed area or the back key close it without a choice. The wheels start at
 * 00:00 至 23:59, the whole day.
 */
public class MTimePickerView {

    /**
     * Preset range for the wheels, 00:00 to 23:59; no builder setting changes it.
     */
    private static final int DEFAULT_START_HOUR = 0;
    private static final int DEFAULT_START_MINUTE = 0;
    private static final int DEFAULT_END_HOUR = 23;
    private static final int DEFAULT_END_MINUTE = 59;
    /**
     * Slide-in length in milliseconds; closing has no animation.
     */
    private static final long ANIM_DURATION = 200;

    private final MOnTimeSelectListener listener;
    /**
     * Parent the overlay is added to; null when the context chain holds no Activity and no decor
     * view was given, and then show() does nothing.
     */
    private final ViewGroup decorView;
    private final View rootView;
    private final View panel;
    private final MWheelTime wheelTime;
    /**
     * True between show() and dismiss(); both methods and the key listener test it.
     */
    private boolean showing;

    MTimePickerView(MTimePickerBuilder builder) {
        Context context = builder.context;
        this.listener = builder.listener;
        // A decor view set on the builder wins; otherwise the Activity's content frame is looked
        // up through the context chain.
        this.decorView = builder.decorView != null ? builder.decorView : findContentView(context);
        // The parent is passed only so the root's layout attributes are resolved; attachToRoot is
        // false because show() adds the view itself with its own params.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.picker_m_time_range, decorView, false);
        this.panel = rootView.findViewById(R.id.picker_panel);

        TextView tvTitle = rootView.findViewById(R.id.picker_tv_title);
        // A null title shows as empty text instead of being passed to setText.
        tvTitle.setText(builder.titleText == null ? "" : builder.titleText);
        tvTitle.setTextColor(builder.titleColor);

        // MWheelTime finds its wheels only in setPicker, so that runs before any styling call.
        wheelTime = new MWheelTime(rootView, Gravity.CENTER, builder.contentTextSize);
        wheelTime.setPicker(DEFAULT_START_HOUR, DEFAULT_START_MINUTE, DEFAULT_END_HOUR, DEFAULT_END_MINUTE);
        wheelTime.setLabels();
        wheelTime.isCenterLabel(builder.centerLabel);
        wheelTime.setDividerColor(builder.dividerColor);
        wheelTime.setTextColorCenter(builder.textColorCenter);
        wheelTime.setTextColorOut(builder.textColorOut);

        // A click handled by the root itself, not by a child such as the two buttons, closes the
        // picker without calling the listener.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.picker_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.picker_tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, 确定 still closes the picker; the values are read from the
                // wheels at the moment of the click.
                if (listener != null) {
                    listener.onTimeSelect(wheelTime.getStartHour(), wheelTime.getStartMinutes(),
                            wheelTime.getEndHour(), wheelTime.getEndMinutes());
                }
                dismiss();
            }
        });
        // The root only hears keys while it has focus, which show() requests after adding it.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While showing, both the down and the up of a back press are consumed so the
                // Activity sees neither; only the up closes the picker. When not showing, the key
                // passes on.
                if (keyCode == KeyEvent.KEYCODE_BACK && showing) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void show() {
        // Adding the same view a second time would make ViewGroup throw, so a repeat show()
        // returns early; so does a missing parent.
        if (showing || decorView == null) {
            return;
        }
        showing = true;
        // MATCH_PARENT on both axes makes the overlay cover the whole decor view.
        decorView.addView(rootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.requestFocus();
        // The Y offset runs from 1 to 0 times the panel's own height: the panel starts one full
        // height below its place and rises into it over ANIM_DURATION.
        TranslateAnimation slideIn = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        slideIn.setDuration(ANIM_DURATION);
        panel.startAnimation(slideIn);
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        // Stops a slide-in that is still running when dismiss() comes within the 200 ms, before
        // the view is removed.
        panel.clearAnimation();
        decorView.removeView(rootView);
    }

    /**
     * Walks ContextWrapper base contexts until an Activity turns up and returns its
     * android.R.id.content frame; an application or service context ends the walk with null.
     */
    private static ViewGroup findContentView(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return ((Activity) c).getWindow().getDecorView()
                        .findViewById(android.R.id.content);
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
