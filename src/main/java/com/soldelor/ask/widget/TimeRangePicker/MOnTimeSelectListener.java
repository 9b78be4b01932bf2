/*
 * The four values arrive as separate ints, start hour and minute before end hour and minute.
 */
package com.soldelor.ask.widget.TimeRangePicker;

/**
 * 时间段选择回调：用户在时间段选择器上点“确定”时，给出起始和结束的时、分。
 */
public interface MOnTimeSelectListener {
    void onTimeSelect(int startHour, int startMinute, int endHour, int endMinute);
}
