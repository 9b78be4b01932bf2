/*
 * Drives four numeric wheels inside a caller-supplied layout (start hour, start minute, end hour
 * and end minute) and reads the chosen time range back from them. setPicker must run first. It
 * looks the wheels up by id, fills them with 0–23 and 0–59, positions them, applies the text size
 * and attaches change listeners. Every style setter stores its value in a field and then pushes it
 * to all four wheels, so calling one before setPicker dereferences a null wheel. The change
 * callback has to be set before setPicker, because listeners are attached only if it is already
 * present.
 */
package com.soldelor.ask.widget.TimeRangePicker;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.listener.ISelectTimeCallback;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.soldelor.ask.R;

public class MWheelTime {
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;
    private static final int DEFAULT_START_MONTH = 1;
    private static final int DEFAULT_END_MONTH = 12;
    private static final int DEFAULT_START_DAY = 1;
    private static final int DEFAULT_END_DAY = 31;

    private int startYear ;
    private int endYear;

    private int startMonth ;
    private int endMonth;

    private int startDay ;
    private int endDay;

    private boolean isLunarCalendar;
    private int currentYear;
    private View view;
    /**
     * The start-time wheels stay null until setPicker binds them, and every getter and style
     * method below reads them directly.
     */
    private WheelView wv_hours;
    private WheelView wv_minutes;
    private WheelView wv_hours_end;
    private WheelView wv_minutes_end;
    /**
     * Notified with no arguments whenever any of the four wheels settles on a new item, so
     * receivers must read the getters themselves to learn the new range.
     */
    private ISelectTimeCallback mSelectChangeCallback;
    private int gravity;
    private int textSize;
    private TextView tvTo;
    private int dividerColor;
    private WheelView.DividerType dividerType;
    private float lineSpacingMultiplier;
    private int textColorCenter;
    private int textColorOut;

    /**
     * Only stores the root view and styling. The wheels are not looked up here, so setPicker is
     * still required before any getter or style setter.
     */
    public MWheelTime(View view, int gravity, int textSize) {
        super();
        this.startYear = DEFAULT_START_YEAR;
        this.endYear = DEFAULT_END_YEAR;
        this.startMonth = DEFAULT_START_MONTH;
        this.endMonth = DEFAULT_END_MONTH;
        this.startDay = DEFAULT_START_DAY;
        this.endDay = DEFAULT_END_DAY;
        this.isLunarCalendar = false;
        this.view = view;
        this.gravity = gravity;
        this.textSize = textSize;
        setView(view);
    }

    public void setLunarMode(boolean isLunarCalendar) {
        this.isLunarCalendar = isLunarCalendar;
    }

    public boolean isLunarMode() {
        return this.isLunarCalendar;
    }

    /**
     * Expects hours in 0–23 and minutes in 0–59. Each value is used directly as a wheel index,
     * which matches the value because every adapter starts at 0.
     */
    public void setPicker(int startHour, int startMin, int endHour, int endMin) {
        // 普通模式
        setSolar(startHour,startMin,endHour,endMin);
    }

    /*
     * @Description:设置公历卡片
     */
    private void setSolar(int startHour, int startMin, int endHour, int endMin) {
        wv_hours = view.findViewById(R.id.hour_start);
        // The adapter starts at 0, so item index and hour value coincide: setCurrentItem(8) shows
        // 8, and getStartHour later returns 8.
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));// 小时
        wv_hours.setCurrentItem(startHour);
        wv_hours.setGravity(gravity);

        wv_minutes = view.findViewById(R.id.min_start);
        wv_minutes.setAdapter(new NumericWheelAdapter(0, 59));
        wv_minutes.setCurrentItem(startMin);
        wv_minutes.setGravity(gravity);

        tvTo = view.findViewById(R.id.tv_1);
        tvTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        wv_hours_end = view.findViewById(R.id.hour_end);
        wv_hours_end.setAdapter(new NumericWheelAdapter(0, 23));// 小时
        wv_hours_end.setCurrentItem(endHour);
        wv_hours_end.setGravity(gravity);

        wv_minutes_end = view.findViewById(R.id.min_end);
        wv_minutes_end.setAdapter(new NumericWheelAdapter(0, 59));
        wv_minutes_end.setCurrentItem(endMin);
        wv_minutes_end.setGravity(gravity);

        // All four wheels report through the same callback. If setSelectChangeCallback has not
        // been called yet, these calls attach nothing and later changes go unreported.
        setChangedListener(wv_hours);
        setChangedListener(wv_minutes);
        setChangedListener(wv_hours_end);
        setChangedListener(wv_minutes_end);

        // 设置字体大小
        setContentTextSize();
    }

    /**
     * 选中回调
     */
    private void setChangedListener(WheelView wheelView) {
        // The null check happens once, at attach time. Setting the callback afterwards does not
        // add listeners to wheels that are already bound.
        if(mSelectChangeCallback != null){
            wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {

                    mSelectChangeCallback.onTimeSelectChanged();
                }
            });
        }
    }

    /**
     * Applies the textSize given to the constructor. It is called from setSolar because the wheels
     * only exist after their lookup there.
     */
    private void setContentTextSize() {
        wv_hours.setTextSize(textSize);
        wv_minutes.setTextSize(textSize);
        wv_hours_end.setTextSize(textSize);
        wv_minutes_end.setTextSize(textSize);
    }

    private void setTextColorOut() {
        wv_hours.setTextColorOut(textColorOut);
        wv_minutes.setTextColorOut(textColorOut);
        wv_hours_end.setTextColorOut(textColorOut);
        wv_minutes_end.setTextColorOut(textColorOut);
    }

    private void setTextColorCenter() {
        wv_hours.setTextColorCenter(textColorCenter);
        wv_minutes.setTextColorCenter(textColorCenter);
        wv_hours_end.setTextColorCenter(textColorCenter);
        wv_minutes_end.setTextColorCenter(textColorCenter);
    }

    private void setDividerColor() {
        wv_hours.setDividerColor(dividerColor);
        wv_minutes.setDividerColor(dividerColor);
        wv_hours_end.setDividerColor(dividerColor);
        wv_minutes_end.setDividerColor(dividerColor);
    }

    private void setDividerType() {
        wv_hours.setDividerType(dividerType);
        wv_minutes.setDividerType(dividerType);
        wv_hours_end.setDividerType(dividerType);
        wv_minutes_end.setDividerType(dividerType);
    }

    private void setLineSpacingMultiplier() {
        wv_hours.setLineSpacingMultiplier(lineSpacingMultiplier);
        wv_minutes.setLineSpacingMultiplier(lineSpacingMultiplier);
        wv_hours_end.setLineSpacingMultiplier(lineSpacingMultiplier);
        wv_minutes_end.setLineSpacingMultiplier(lineSpacingMultiplier);
    }

    public int getStartHour() {
        // Returns the selected index, which equals the hour because the adapter range begins at 0.
        return wv_hours.getCurrentItem();
    }

    public int getStartMinutes() {
        return wv_minutes.getCurrentItem();
    }

    public int getEndHour() {
        return wv_hours_end.getCurrentItem();
    }

    public int getEndMinutes() {
        return wv_minutes_end.getCurrentItem();
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic 是否循环
     */
    public void setCyclic(boolean cyclic) {
        // Applied to all four wheels together. Like every setter here, it needs setPicker to have
        // run first.
        wv_hours.setCyclic(cyclic);
        wv_minutes.setCyclic(cyclic);
        wv_hours_end.setCyclic(cyclic);
        wv_minutes_end.setCyclic(cyclic);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * 设置时、分单位标签
     */
    public void setLabels() {
        // The hour label goes on both hour wheels and the minute label on both minute wheels, so
        // the start and end columns look alike.
        wv_hours.setLabel("\u65f6");
        wv_hours_end.setLabel("\u65f6");
        wv_minutes.setLabel("\u5206");
        wv_minutes_end.setLabel("\u5206");
    }

    /**
     * 设置间距倍数
     *
     * @param lineSpacingMultiplier
     */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        // The field is set before the private overload runs because that overload reads the field
        // rather than a parameter. The same store-then-apply pattern holds for the other style
        // setters below.
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        setLineSpacingMultiplier();
    }

    /**
     * 设置分割线的颜色
     *
     * @param dividerColor
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        setDividerColor();
    }

    /**
     * 设置分割线的类型
     *
     * @param dividerType
     */
    public void setDividerType(WheelView.DividerType dividerType) {
        this.dividerType = dividerType;
        setDividerType();
    }

    /**
     * 设置分割线之间的文字的颜色
     *
     * @param textColorCenter
     */
    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        setTextColorCenter();
    }

    /**
     * 设置分割线以外文字的颜色
     *
     * @param textColorOut
     */
    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        setTextColorOut();
    }

    /**
     * Passed straight to all four wheels without being stored, so unlike the other style options
     * it is not kept in a field.
     */
    public void isCenterLabel(boolean isCenterLabel) {
        wv_hours.isCenterLabel(isCenterLabel);
        wv_minutes.isCenterLabel(isCenterLabel);
        wv_hours_end.isCenterLabel(isCenterLabel);
        wv_minutes_end.isCenterLabel(isCenterLabel);
    }

    /**
     * Must be called before setPicker to take effect, since listeners are attached during
     * setPicker only when this is non-null.
     */
    public void setSelectChangeCallback(ISelectTimeCallback mSelectChangeCallback) {
        this.mSelectChangeCallback = mSelectChangeCallback;
    }

}
