/*
 * Shows a list of preferred call intervals, one per weekday, passed in as a JSON string array.
 * init parses "MORE_TALK_INTERVAL_DATA", pairs element i with weeks[i] in a WeekSettingBean and
 * hands the list to TalkIntervalAdapter in a vertical RecyclerView.
 */
package com.soldelor.ask.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.TalkIntervalAdapter;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.WeekSettingBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MoreTalkIntervalActivity extends BaseActivity {

  private static final String TAG = "zhp.MoreTalkInterval";
  @BindView(R.id.rv_show_more_talk_interval)
  RecyclerView rvShowMoreTalkInterval;
  private List<WeekSettingBean> weekList;
  /**
   * Array position decides the weekday: index 0 is Monday and index 6 is Sunday.
   */
  private String[] weeks = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
  private TalkIntervalAdapter adapter;
  private List<String> intervals;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_more_talk_interval);
    ButterKnife.bind(this);
    init();
  }

  @OnClick(R.id.iv_back)
  public void onClick(View view) {
    onBackPressed();
  }

  private void init() {
    weekList = new ArrayList<>();
    String intervalJson = getIntent().getStringExtra("MORE_TALK_INTERVAL_DATA");
    // The anonymous TypeToken subclass keeps the generic type List<String> at runtime so that Gson
    // can build the list.
    intervals = new Gson().fromJson(intervalJson, new TypeToken<List<String>>() {
    }.getType());
    // For example, ["9-12","14-18"] yields Monday with "9-12" and Tuesday with "14-18", and no
    // rows for the other days.
    for (int i = 0; i < intervals.size(); i++) {
      WeekSettingBean weekSettingBean = new WeekSettingBean();
      weekSettingBean.setWeek(weeks[i]);
      weekSettingBean.setTimeInterval(intervals.get(i));
      weekList.add(weekSettingBean);
    }
    tvTitle.setText("方便通话区间");
    adapter = new TalkIntervalAdapter(this);
    rvShowMoreTalkInterval.setLayoutManager(new LinearLayoutManager(this));
    rvShowMoreTalkInterval.setAdapter(adapter);
    adapter.setList(weekList);
  }
}
