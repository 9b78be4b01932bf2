package com.soldelor.ask.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.ExpImgAdapter;
import com.soldelor.ask.adapter.ManyExpAdapter;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.CallingBean;
import com.soldelor.ask.bean.ImgBean;
import com.soldelor.ask.bean.ManyExpBean;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.maning.mndialoglibrary.MProgressBarDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.List;


/**
 * 多个经验详细信息页
 */
public class ManyExpDetailsActivity extends BaseActivity {

    /**
     * Log tag for this screen.
     */
    private static final String TAG = "zhp.ManyExpDetails";

    @BindView(R.id.AppBarLayout)
    AppBarLayout AppBarLayout;
    @BindView(R.id.iv_feel_good)
    ImageView ivFeelGood;
    @BindView(R.id.tv_feel_good_number)
    TextView tvFeelGoodNumber;
    @BindView(R.id.ll_feel_good)
    LinearLayout llFeelGood;
    @BindView(R.id.iv_encourage)
    ImageView ivEncourage;
    @BindView(R.id.tv_encourage_number)
    TextView tvEncourageNumber;
    @BindView(R.id.ll_encourage)
    LinearLayout llEncourage;
    @BindView(R.id.tl_many_exp)
    TabLayout tlManyExp;
    @BindView(R.id.rv_img)
    RecyclerView rvImg;
    @BindView(R.id.rv_exp)
    RecyclerView rvExp;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.group_my_many_exp_show)
    Group groupMyManyExpShow;
    @BindView(R.id.group_bottom_layout)
    Group groupBottomLayout;
    @BindView(R.id.tv_call)
    TextView tvCall;
    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_m2_score)
    TextView tvM2Score;
    @BindView(R.id.tv_exp_title)
    TextView tvExpTitle;
    @BindView(R.id.tv_text_describe)
    TextView tvTextDescribe;
    @BindView(R.id.ll_record_describe)
    LinearLayout llRecordDescribe;
    @BindView(R.id.tv_me2)
    TextView tvMe2;
    @BindView(R.id.tv_exp_number)
    TextView tvExpNumber;
    @BindView(R.id.tv_pending_m2_request_number)
    TextView tvPendingM2RequestNumber;
    @BindView(R.id.tv_record_name)
    TextView tvRecordName;
    @BindView(R.id.tv_record_duration)
    TextView tvRecordDuration;
    @BindView(R.id.iv_play_record)
    ImageView ivPlayRecord;

    /**
     * Paging state for the two lists: each page number starts at 1, and each flag records that its
     * list has no more data.
     */
    private String type;
    private ExpImgAdapter imgAdapter;
    private List<ImgBean> imgBeanList;
    private ManyExpAdapter manyExpAdapter;
    private List<ManyExpBean> differenceExpBeanList;
    private List<ManyExpBean> similarExpBeanList;
    private MProgressBarDialog mProgressBarDialog;
    private MediaPlayer player;
    private File recordFile;
    /**
     * Starts at 0 before any position is stored.
     */
    private int currentPosition = 0;
    private boolean noSimilarMoreData;
    private boolean noDifferenceMoreData;
    private int similarPage = 1;
    private int differencePage = 1;
    private CallingBean callBean;

    private String manyExpId;
    private ManyExpBean manyExpBean;

    /**
     * The order matters: the layout must be set before ButterKnife.bind looks up the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_many_exp_details);
        ButterKnife.bind(this);

    }


}
