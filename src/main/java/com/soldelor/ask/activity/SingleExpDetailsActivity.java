package com.soldelor.ask.activity;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.ExpImgAdapter;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.CallingBean;
import com.soldelor.ask.bean.ImgBean;
import com.soldelor.ask.bean.SingleExpBean;

import java.util.Calendar;
import java.util.Date;
import java.util.List;


/**
 * Detail screen for a single expert entry; the view fields are filled by ButterKnife from the
 * layout set in onCreate.
 */
public class SingleExpDetailsActivity extends BaseActivity {
    public static final String TAG = "zhp.ExpDetail";

    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView ivUserName;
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

    private List<ImgBean> imgBeanList;
    private SingleExpBean singleExpBean;
    private Date startData;
    private Date endData;
    private Date nowData;
    private int position;
    private ExpImgAdapter adapter;
    private Calendar calendar;
    private boolean isFree;
    private CallingBean callBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_exp_details);
        // Binding must come after setContentView, because the required views are looked up in the
        // inflated layout and binding throws if any is absent.
        ButterKnife.bind(this);
    }

}
