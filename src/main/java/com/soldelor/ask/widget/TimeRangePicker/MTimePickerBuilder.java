package com.soldelor.ask.widget.TimeRangePicker;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 时间段选择器的构建器（起始时:分 至 结束时:分），用法同 pickerview 的 TimePickerBuilder：
 * {@code new MTimePickerBuilder(context, listener).setTitleText(..)...build().show()}.
 */
public class MTimePickerBuilder {

    final Context context;
    final MOnTimeSelectListener listener;
    boolean centerLabel;
    String titleText = "";
    int titleColor = 0xFF000000;
    int dividerColor = 0xFFD5D5D5;
    int textColorCenter = 0xFF2A2A2A;
    int textColorOut = 0xFFA8A8A8;
    int contentTextSize = 18;
    ViewGroup decorView;

    public MTimePickerBuilder(Context context, MOnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** true: the 时/分 unit label is drawn once beside the centre line instead of after every item. */
    public MTimePickerBuilder isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        return this;
    }

    public MTimePickerBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public MTimePickerBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public MTimePickerBuilder setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public MTimePickerBuilder setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        return this;
    }

    public MTimePickerBuilder setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        return this;
    }

    /** Size of the wheel items, in sp. */
    public MTimePickerBuilder setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    /** The view group the picker is laid over; by default the activity's whole window. */
    public MTimePickerBuilder setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return this;
    }

    public MTimePickerView build() {
        return new MTimePickerView(this);
    }
}
