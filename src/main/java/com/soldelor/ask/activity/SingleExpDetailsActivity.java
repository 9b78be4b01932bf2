/*
 * Loads one entry named by the EXP_ID intent extra, fills the bound views with its fields, and
 * allows a call only within today's time window. onCreate binds the views before init runs. init
 * wires the listeners and starts the request. On success the callback stores singleExpBean and
 * calls setExpData, which calls setTalkInterval to set isFree. Both click handlers read
 * singleExpBean or isFree, so they do nothing useful until a request has succeeded; a failed
 * request leaves singleExpBean null and isFree false.
 */
package com.soldelor.ask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.gson.Gson;
import com.maning.mndialoglibrary.MProgressDialog;
import com.soldelor.ask.R;
import com.soldelor.ask.adapter.ExpImgAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.CallingBean;
import com.soldelor.ask.bean.ImgBean;
import com.soldelor.ask.bean.SingleExpBean;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.widget.Glide.GlideApp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;


/**
 * Detail screen for a single expert entry (EXP_ID); the view fields are filled by ButterKnife from
 * the layout set in onCreate, then from experienceDetail.php. 立即通话 (fl_bottom) calls only
 * within today's window of convenientTime: dialing.php makes the order and CallActivity rings the
 * other user as the caller.
 */
public class SingleExpDetailsActivity extends BaseActivity {
    public static final String TAG = "zhp.ExpDetail";

    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_talk_time)
    TextView tvTalkTime;
    @BindView(R.id.tv_exp_total_talk_time)
    TextView tvExpTotalTalkTime;
    @BindView(R.id.tv_exp_total_income)
    TextView tvExpTotalIncome;
    @BindView(R.id.tv_exp_title)
    TextView tvExpTitle;
    @BindView(R.id.tv_exp_field)
    TextView tvExpField;
    @BindView(R.id.tv_exp_region)
    TextView tvExpRegion;
    @BindView(R.id.tv_exp_describe)
    TextView tvExpDescribe;
    @BindView(R.id.tv_exp_number)
    TextView tvExpNumber;
    @BindView(R.id.tv_talk_interval)
    TextView tvTalkInterval;
    @BindView(R.id.tv_exp_price)
    TextView tvExpPrice;
    @BindView(R.id.rv_img)
    RecyclerView rvImg;
    @BindView(R.id.fl_bottom)
    FrameLayout flBottom;

    /**
     * Starts as an empty list so the adapter always gets a non-null list; it is replaced only when
     * the response carries a non-null image list.
     */
    private List<ImgBean> imgBeanList;
    private SingleExpBean singleExpBean;
    /**
     * All three are parsed from hours and minutes alone, so they share the same default day and
     * compare purely by time of day.
     */
    private Date startDate;
    private Date endDate;
    private Date nowDate;
    private int position;
    private ExpImgAdapter adapter;
    private Calendar calendar;
    /**
     * True only while the current minute lies within today's window, with both ends included. It
     * is computed once when the details load; call() reads it without recomputing it.
     */
    private boolean isFree;
    private CallingBean callBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_exp_details);
        // Binding must happen before init, because init uses the bound views right away.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("单问经验详情");
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        imgBeanList = new ArrayList<>();
        adapter = new ExpImgAdapter(this, "SHOW_EXP");
        rvImg.setFocusable(false);
        rvImg.setLayoutManager(new GridLayoutManager(this, 3));
        rvImg.setAdapter(adapter);
        tvTalkInterval.setOnClickListener(v -> {
            // Clicks before the details load are ignored; the full week list is passed on as JSON
            // under MORE_TALK_INTERVAL_DATA.
            if (singleExpBean == null) return;
            Intent intent = new Intent(this, MoreTalkIntervalActivity.class);
            intent.putExtra("MORE_TALK_INTERVAL_DATA", new Gson().toJson(singleExpBean.getConvenientTime()));
            startActivity(intent);
        });
        flBottom.setOnClickListener(v -> call());
        // The request starts last, so the adapter and listeners already exist when the main-thread
        // callback fills the views.
        getExpDetails(getIntent().getStringExtra("EXP_ID"));
    }

    /**
     * 获取经验详情
     */
    private void getExpDetails(String expId) {
        // Both the success and error callbacks dismiss this dialog, so it closes once the request
        // finishes either way.
        MProgressDialog.showProgress(this, "加载中···");
        RetrofitManager.getInstance().getMainService()
                .getExpDetails(expId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    // Only code 200 counts as success; any other code shows the server message and
                    // leaves the views unfilled.
                    if (model.getCode() == 200) {
                        singleExpBean = model.getData();
                        setExpData();
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, throwable -> {
                    MProgressDialog.dismissProgress();
                    // Network errors are only logged; the user sees no message.
                    Log.i(TAG, "getExpDetails: " + throwable.getMessage());
                });
    }

    private void setExpData() {
        GlideApp.with(this)
                .load(singleExpBean.getUserIcon())
                .placeholder(R.mipmap.user_icon)
                .transform(new CircleCrop())
                .into(ivUserIcon);
        tvUserName.setText(singleExpBean.getName());
        tvTalkTime.setText("通话时长：" + singleExpBean.getExpTalkTime() + "分钟");
        tvExpTotalTalkTime.setText("总通话时长：" + singleExpBean.getExpTotalTalkTime());
        tvExpTotalIncome.setText("总收益：" + singleExpBean.getExpTotalIncome());
        tvExpTitle.setText(singleExpBean.getExpTitle());
        tvExpField.setText("经验角色：" + singleExpBean.getRole());
        tvExpRegion.setText("地区：" + singleExpBean.getRegion());
        tvExpDescribe.setText(singleExpBean.getExpDescribe());
        tvExpNumber.setText("经验号：" + singleExpBean.getExpNumber());
        tvExpPrice.setText("费用：" + singleExpBean.getExpPrice());
        setTalkInterval();
        // With a null image list the empty list from init stays, so the grid shows nothing.
        if (singleExpBean.getImgBeanList() != null) {
            imgBeanList = singleExpBean.getImgBeanList();
        }
        adapter.setDataList(imgBeanList);
    }

    /**
     * Today's entry of convenientTime (index 0 is Monday): "HH:mm~HH:mm", or "不可拨打". isFree tells
     * whether now lies within it.
     */
    private void setTalkInterval() {
        calendar = Calendar.getInstance();
        List<String> times = singleExpBean.getConvenientTime();
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and (d + 5) % 7 maps Monday (2) to 0 and
        // Sunday (1) to 6, which matches a Monday-first list. A null list, or one not exactly
        // seven long, gives an empty string.
        String today = times == null || times.size() != 7 ? "" : times.get((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        tvTalkInterval.setText("今日方便通话区间：" + today);
        isFree = false;
        // An empty entry or 不可拨打 has no "~", so it splits into one piece and the method returns
        // with isFree false.
        String[] range = today.split("~");
        if (range.length != 2) return;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        try {
            startDate = format.parse(range[0].trim());
            endDate = format.parse(range[1].trim());
            // Formatting now as HH:mm and parsing it back drops the date and seconds. For example,
            // with the window 09:00~18:00, the time 18:00:40 becomes 18:00 and counts as inside.
            nowDate = format.parse(format.format(calendar.getTime()));
            isFree = !nowDate.before(startDate) && !nowDate.after(endDate);
        } catch (ParseException e) {
            // A malformed time leaves isFree false and only logs the entry.
            Log.i(TAG, "setTalkInterval: " + today);
        }
    }

    /**
     * 立即通话：dialing.php checks the balance and the window and makes the order; CallActivity then
     * rings the other user as the caller.
     */
    private void call() {
        if (singleExpBean == null) return;
        // Uses the isFree value computed when the details loaded.
        if (!isFree) {
            ToastUtils.showShort("当前不在对方方便通话区间内");
            return;
        }
        // The service request is built here with the signed-in user's token and id from App, then
        // handed to CallActivity.dial under the CALL_SINGLE_EXP tag.
        CallActivity.dial(this, RetrofitManager.getInstance().getMainService()
                .checkCallingBySingle(App.getUserInfo().getToken(), App.getUserInfo().getUserId(), singleExpBean.getExpId()),
                "CALL_SINGLE_EXP");
    }

}
