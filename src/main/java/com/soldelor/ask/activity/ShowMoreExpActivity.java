/*
 * Shows one user's single-question or many-question experience list, chosen by the intent's
 * "SHOW_MORE_EXP" extra, under a header with the user's avatar, name and count. init decodes the
 * user and the first page of items from JSON extras and fills the matching adapter.
 * Pull-to-refresh and load-more then set the shared page counter and call the matching fetch
 * method. That method's reply, handled on the main thread, merges the page into the same list and
 * closes the refresh layout's spinners. Row clicks open the matching detail screen.
 */
package com.soldelor.ask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.soldelor.ask.R;
import com.soldelor.ask.adapter.ManyExpAdapter;
import com.soldelor.ask.adapter.SingleExpAdapter;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.ManyExpBean;
import com.soldelor.ask.bean.SingleExpBean;
import com.soldelor.ask.bean.UserDataBean;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The activity is its own refresh, load-more and row-click listener, so the refresh layout and
 * both adapters call back into this one instance.
 */
public class ShowMoreExpActivity extends BaseActivity
        implements OnLoadMoreListener, OnRefreshListener, SingleExpAdapter.OnSingleExpItemClickListener,
        ManyExpAdapter.OnManyExpItemClickListener {
    private static final String TAG = "zhp.ShowMoreSingleExp";
    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_exp_number)
    TextView tvExpNumber;
    @BindView(R.id.rv_exp)
    RecyclerView rvExp;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Either "SHOW_MORE_SINGLE_EXP" or "SHOW_MORE_MANY_EXP", read once in init; it picks the list,
     * adapter and fetch method in every switch below, and any other value leaves no adapter set.
     */
    private String type;

    private SingleExpAdapter singleExpAdapter;
    private ManyExpAdapter manyExpAdapter;

    private UserDataBean userDataBean;
    /**
     * Only the list for the chosen type is filled, by init; the fetch replies then change that
     * same list instance in place.
     */
    private List<SingleExpBean> singleExpBeanList;
    private List<ManyExpBean> manyExpBeanList;

    //是否是加载数据的状态
    private boolean isLoadMore;
    //数据第几页
    private int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_more_exp);
        ButterKnife.bind(this);
        // ButterKnife.bind must run before init, because init writes into the bound views.
        init();
    }

    private void init() {
        // Shows the placeholder avatar first (shipped in the app, not fetched from an outside host).
        // It is replaced below by the user's own icon.
        GlideApp.with(this).load(R.mipmap.user_icon).transform(new CircleCrop()).into(ivUserIcon);
        type=getIntent().getStringExtra("SHOW_MORE_EXP");
        // The user arrives as JSON; its id drives every later request, and its name, icon and
        // counts fill the header.
        userDataBean=new Gson().fromJson(getIntent().getStringExtra("USER_DATA"),UserDataBean.class);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        switch (type){
            case "SHOW_MORE_SINGLE_EXP":
                tvTitle.setText("用户单问经验列表");
                // The first page comes from the caller's extra, so no request is made on open.
                singleExpBeanList = new Gson().fromJson(getIntent().getStringExtra("SHOW_MORE_EXP_DATA"),
                        new TypeToken<List<SingleExpBean>>(){}.getType());
                //如果最初的数据与请求的数据条数不同，说明没有剩余的数据了，就关闭加载监听器
                if (singleExpBeanList.size()!=10){
                    // finishLoadMore(0, true, true) closes at once, as a success, with the
                    // no-more-data flag set, so the footer stops asking; for example a first page
                    // of 7 items shows the end straight away.
                    refreshLayout.finishLoadMore(0,true,true);
                }
                singleExpAdapter = new SingleExpAdapter(this);
                singleExpAdapter.setListener(this);
                rvExp.setLayoutManager(new LinearLayoutManager(this));
                rvExp.setAdapter(singleExpAdapter);
                singleExpAdapter.setList(singleExpBeanList);

                // getExperienceSum is the user's total, not the size of the loaded list, so this
                // header number stays fixed while pages load.
                tvExpNumber.setText("单问经验数量："+userDataBean.getExperienceSum());
                break;
            case "SHOW_MORE_MANY_EXP":
                tvTitle.setText("用户众问经验列表");
                manyExpBeanList=new Gson().fromJson(getIntent().getStringExtra("SHOW_MORE_EXP_DATA"),
                        new TypeToken<List<ManyExpBean>>(){}.getType());
                //如果最初的数据与请求的数据条数不同，说明没有剩余的数据了，就关闭加载监听器
                if (manyExpBeanList.size()!=10){
                    refreshLayout.finishLoadMore(0,true,true);
                }
                manyExpAdapter=new ManyExpAdapter(this);
                manyExpAdapter.setListener(this);
                rvExp.setLayoutManager(new LinearLayoutManager(this));
                rvExp.setAdapter(manyExpAdapter);
                manyExpAdapter.setList(manyExpBeanList);

                tvExpNumber.setText("众问经验数量："+userDataBean.getExperienceTwoSum());
                break;
        }

        // This runs after the switch and replaces the placeholder loaded at the top of init;
        // circleCrop gives the same round shape as the CircleCrop transform used there.
        GlideApp.with(this).load(userDataBean.getUserIcon()).circleCrop().into(ivUserIcon);
        tvUserName.setText(userDataBean.getName());
    }

    /**
     * 获取单问经验列表数据
     */
    private void getSingleExpData() {
        // Requests the page held in page, sent as a string, for the shown user; the call runs on
        // the IO scheduler and the reply is handled on the main thread, where the list and views
        // may be touched.
        RetrofitManager.getInstance().getMainService().getUserSingleExpList(userDataBean.getId(),page+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<SingleExpBean>>>() {
                    @Override
                    public void accept(BaseModel<List<SingleExpBean>> listBaseModel) throws Exception {
                        // Only code 200 counts as success. Page 1 replaces the list and later
                        // pages append: with 20 rows shown, load-more sets page 3, and a reply of
                        // 4 rows gives 24 rows and marks no more data.
                        if (listBaseModel.getCode()==200){
                            List<SingleExpBean> expBeanList=listBaseModel.getData();
                            // Appends rather than replaces. The reply to page 1 clears the list
                            // first, so a refresh starts fresh.
                            if (page==1) singleExpBeanList.clear();
                            singleExpBeanList.addAll(expBeanList);
                            //如果本次数据与请求的数据条数不同，说明没有剩余的数据了，就关闭加载监听器
                            if (expBeanList.size()==10){
                                // A full page of 10 leaves load-more open, since the next page may
                                // hold more.
                                refreshLayout.finishLoadMore(200,true,false);
                            }else {
                                refreshLayout.finishLoadMore(200,true,true);
                            }
                            // setList is handed the same list object every time.
                            singleExpAdapter.setList(singleExpBeanList);
                            //隐藏列表中的用户头像
                            singleExpAdapter.setUserIconGone(true);
                        }else {
                            // Any other code rolls page back so the failed page is asked for again
                            // on the next load-more: a failed page 3 returns page to 2, and the
                            // next scroll asks for 3 again. Page 1 is never lowered.
                            if (page>1) page--;
                            refreshLayout.finishLoadMore(200,false,false);
                            ToastUtils.showShort(listBaseModel.getMessage());
                        }
                        // Refresh is finished on both branches, even on a non-200 code, so the
                        // header does not stay spinning; load-more is finished inside each branch.
                        refreshLayout.finishRefresh(200,true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request or an exception in the reply handler rolls page back
                        // the same way and ends both refresh and load-more as failed.
                        if (page>1) page--;
                        refreshLayout.finishRefresh(200,false);
                        refreshLayout.finishLoadMore(200,false,false);
                        ToastUtils.showShort("网络错误");
                        Log.i(TAG, "accept: "+throwable.getMessage());
                    }
                });

    }

    /**
     * 获取众问经验列表数据
     */
    private void getManyExpData() {
        // Same flow as getSingleExpData, but for many-question items; the adapter's user-icon
        // setting is left unchanged here.
        RetrofitManager.getInstance().getMainService().getUserManyExpList(userDataBean.getId(),page+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<ManyExpBean>>>() {
                    @Override
                    public void accept(BaseModel<List<ManyExpBean>> model) throws Exception {
                        if (model.getCode()==200){
                            List<ManyExpBean> expBeanList=model.getData();
                            if (page==1) manyExpBeanList.clear();
                            manyExpBeanList.addAll(expBeanList);
                            //如果本次数据与请求的数据条数不同，说明没有剩余的数据了，就关闭加载监听器
                            if (expBeanList.size()==10){
                                refreshLayout.finishLoadMore(200,true,false);
                            }else {
                                refreshLayout.finishLoadMore(200,true,true);
                            }
                            manyExpAdapter.setList(manyExpBeanList);
                        }else {
                            if (page>1) page--;
                            refreshLayout.finishLoadMore(200,false,false);
                            ToastUtils.showShort(model.getMessage());
                        }
                        refreshLayout.finishRefresh(200,true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (page>1) page--;
                        refreshLayout.finishRefresh(200,false);
                        refreshLayout.finishLoadMore(200,false,false);
                        ToastUtils.showShort("网络错误");
                        Log.i(TAG, "accept: "+throwable.getMessage());
                    }
                });

    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets to the first page. The list is cleared by the reply, so the old rows stay in the
        // adapter until the response calls setList.
        page=1;
        switch (type){
            case "SHOW_MORE_SINGLE_EXP":
                //获取单问数据
                getSingleExpData();
                break;
            case "SHOW_MORE_MANY_EXP":
                //获取众问数据
                getManyExpData();
                break;
                default:
        }
        Log.i(TAG, "onRefresh: ");
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advances page before the request, and a failed reply undoes it, so page tracks the last
        // page loaded; after the first page from the intent, page is 1 and the first scroll asks
        // for page 2.
        page++;
        switch (type){
            case "SHOW_MORE_SINGLE_EXP":
                //获取单问数据
                getSingleExpData();
                break;
            case "SHOW_MORE_MANY_EXP":
                //获取众问数据
                getManyExpData();
                break;
                default:
        }
        Log.i(TAG, "onLoadMore: ");
    }

    @Override
    public void onSingleExpItemClick(String expId) {
        Intent intent=new Intent(this,SingleExpDetailsActivity.class);
        intent.putExtra("EXP_ID",expId);
        // FLAG_ACTIVITY_SINGLE_TOP reuses the detail screen if it is already on top of the task
        // instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onUserIconClick(String userId) {

    }

    @Override
    public void onManyExpItemClick(ManyExpBean manyExpBean) {
        Intent intent=new Intent(this, ManyExpDetailsActivity.class);
        // Tells the detail screen that it is showing another user's item, and passes that item's
        // id.
        intent.putExtra("SHOW_MANY_EXP","OTHER_MANY_EXP_DETAILS");
        intent.putExtra("MANY_EXP_ID",manyExpBean.getId());
        startActivity(intent);
    }
}
