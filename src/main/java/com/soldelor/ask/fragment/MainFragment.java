/*
 * Home screen with a banner carousel, a five-column grid of fields and a paged list of the user's
 * customised courses. Each course row has a switch that adds or drops the course, and there are
 * search and login entries. Banner and field requests start in onCreate, before the view exists,
 * so the carousel is built either by the banner reply or by init if images already arrived.
 * Courses load only when signed in. Pull-to-refresh reloads all three, load-more advances
 * curriculumPage, and a HandleCustomCurriculumEvent or a successful switch change reloads just the
 * courses from page 1.
 */
package com.soldelor.ask.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.soldelor.ask.R;
import com.soldelor.ask.activity.BookActivity;
import com.soldelor.ask.activity.ExpSearchActivity;
import com.soldelor.ask.activity.FieldExpActivity;
import com.soldelor.ask.activity.LoginActivity;
import com.soldelor.ask.adapter.CurriculumAdapter;
import com.soldelor.ask.adapter.ExpFieldAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.bean.CurriculumBean;
import com.soldelor.ask.bean.DomainBean;
import com.soldelor.ask.event.HandleCustomCurriculumEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.widget.BannerGlideImageLoader;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends Fragment
        implements OnRefreshListener, OnLoadMoreListener,
        ExpFieldAdapter.OnFieldItemClickListener,
        CurriculumAdapter.OnCurriculumItemClickListener,CurriculumAdapter.OnCurriculumCustomCheckedChangeListener {

    public static final String TAG = "zhp.MainFragment";

    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.refresh_layout_exp)
    RefreshLayout refreshLayout;
    @BindView(R.id.rv_exp)
    RecyclerView rvExp;
    @BindView(R.id.rv_exp_field)
    RecyclerView rvExpField;
    @BindView(R.id.tv_login)
    TextView tvLogin;

    private Unbinder unbinder;
    /**
     * Holds all course pages fetched since the last reset; curriculumAdapter is handed this list
     * after each successful reply.
     */
    private List<CurriculumBean> curriculumBeanList;
    private CurriculumAdapter curriculumAdapter;
    private ExpFieldAdapter expFieldAdapter;
    /**
     * Replaced wholesale by each successful field reply rather than appended to.
     */
    private List<DomainBean.FieldsBean> domainBeanList;
    /**
     * Null until the first banner reply; init checks it to decide whether the carousel can be
     * built straight away.
     */
    private List<String> images;

    /**
     * One-based course page, reset to 1 by init, refreshData and refreshCurriculum; onLoadMore
     * raises it and failures lower it again, not below 1.
     */
    private int curriculumPage;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        curriculumBeanList = new ArrayList<>();
        curriculumAdapter = new CurriculumAdapter(getContext());
        expFieldAdapter = new ExpFieldAdapter(getContext());
        // Field and banner requests do not depend on sign-in, so they start as soon as the
        // fragment is created.
        getFieldList();
        getBanner();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        ((SimpleItemAnimator) rvExp.getItemAnimator()).setSupportsChangeAnimations(false);
        if (App.isLogin()) {
            // init has already emptied the list; clearing again guards the append in
            // getCurriculumList.
            curriculumBeanList.clear();
            getCurriculumList();
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            tvLogin.setVisibility(View.GONE);
        } else {
            tvLogin.setVisibility(View.VISIBLE);
            tvLogin.setText(Html.fromHtml("<font color='#56B824'><u>登录定制你的课程</u></font>"));
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void init() {
        // Every new view starts from the first page with an empty list, so a recreated view does
        // not keep the previous paging position.
        curriculumPage = 1;
        curriculumBeanList.clear();
        domainBeanList = new ArrayList<>();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        curriculumAdapter.setListener(this);
        curriculumAdapter.setOnCurriculumCustomCheckedChangeListener(this);
        rvExp.setLayoutManager(new LinearLayoutManager(getContext()));
        rvExp.setAdapter(curriculumAdapter);
        // Fields are laid out five per row.
        rvExpField.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rvExpField.setAdapter(expFieldAdapter);
        expFieldAdapter.setListener(this);
        // If the banner reply arrived before this view existed, images is already set and the
        // carousel is built here; otherwise getBanner's callback builds it.
        if (images != null) {
            setBanner();
        }
    }

    /**
     * 获取定制专业列表
     */
    @SuppressLint("CheckResult")
    private void getCurriculumList() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", App.getUserInfo().getToken());
        map.put("userId", App.getUserInfo().getUserId());
        map.put("page", "" + curriculumPage);
        map.put("status", "1");
        RetrofitManager.getInstance().getMainService().getCurriculumList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.getCode() == 200) {
                        List<CurriculumBean> data = model.getData();
                        curriculumBeanList.addAll(data);
                        // Same ten-row rule as elsewhere: a full page keeps load-more open, e.g. 7
                        // rows on page 2 finishes with noMoreData true.
                        if (data.size() == 10) {
                            refreshLayout.finishLoadMore(200, true, false);
                        } else {
                            refreshLayout.finishLoadMore(200, true, true);
                        }
                        // The list is set before the empty check, and the empty text is only set
                        // when no course has been loaded at all.
                        curriculumAdapter.setList(curriculumBeanList);
                        if (curriculumBeanList.size() == 0) {
                            curriculumAdapter.setEmptyStr("暂无定制课程");
                        }
                    } else {
                        ToastUtils.showShort(model.getMessage());
                        // Rolls back onLoadMore's increment, e.g. a refused page 4 returns the
                        // counter to 3; page 1 stays 1.
                        if (curriculumPage > 1) curriculumPage--;
                        refreshLayout.finishLoadMore(200, false, false);
                    }
                    refreshLayout.finishRefresh(200, true);
                }, throwable -> {
                    // On a failed request both indicators stop as unsuccessful and the page
                    // rollback matches the non-200 branch.
                    ToastUtils.showShort("网络错误");
                    if (curriculumPage > 1) curriculumPage--;
                    refreshLayout.finishRefresh(200, false);
                    refreshLayout.finishLoadMore(200, false, false);
                });
    }


    /**
     * 获取领域列表
     */
    @SuppressLint("CheckResult")
    private void getFieldList() {
        ArrayMap<String, String> map = new ArrayMap<>();
        // The token and userId keys are sent either way, so the field list is requested for
        // signed-out users too.
        if (App.isLogin()) {
            map.put("token", App.getUserInfo().getToken());
            map.put("userId", App.getUserInfo().getUserId());
        } else {
            map.put("token", "");
            map.put("userId", "");
        }
        RetrofitManager.getInstance().getMainService().getDomainList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.getCode() == 200) {
                        // The grid shows exactly the fields of the latest reply.
                        domainBeanList = model.getData().getFields();
                        expFieldAdapter.setList(domainBeanList);
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, throwable -> {

                });
    }

    @SuppressLint("CheckResult")
    private void getBanner() {
        RetrofitManager.getInstance().getMainService().getBannerList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Stored in the field so that a later init can rebuild the carousel for a
                    // recreated view.
                    images = model.getData().getBanner();
                    setBanner();
                }, throwable -> {
                    Log.i(TAG, "accept: " + throwable.getMessage());
                });
    }

    private void setBanner() {
        //设置banner样式
        banner.setBannerStyle(1);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        banner.setImageLoader(new BannerGlideImageLoader());
        banner.setImages(images);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        // start must follow the configuration calls above, since it builds the pages from the
        // loader, images and animation already set.
        banner.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Autoplay runs only while the fragment is started; EventBus delivery follows the same
        // window, so course events posted while stopped are not received here.
        banner.startAutoPlay();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.view_search, R.id.tv_login})
    public void onClick(View view) {
        // Both bound views share this handler, so the view id selects the target screen.
        switch (view.getId()) {
            case R.id.tv_login://登录
                startActivity(new Intent(getContext(), LoginActivity.class));
                break;
            case R.id.view_search://搜索
                startActivity(new Intent(getContext(), ExpSearchActivity.class));
                break;
        }

    }

    /**
     * 处理课程定制结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCustomCurriculumEvent(HandleCustomCurriculumEvent event) {
        // Another screen changed a customisation, so the course list is reloaded from page 1.
        refreshCurriculum();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound views and both click listeners; EventBus is already unregistered by
        // onStop.
        unbinder.unbind();
        Log.i(TAG, "onDestroy: ");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshData();
    }

    private void refreshData() {
        // Resets paging and the course list, then re-requests banner, fields and courses together.
        curriculumPage = 1;
        curriculumBeanList.clear();
        getBanner();
        getFieldList();
        getCurriculumList();
    }

    /**
     * Reloads only the course list, leaving banner and fields as they are.
     */
    private void refreshCurriculum() {
        curriculumPage = 1;
        curriculumBeanList.clear();
        getCurriculumList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is incremented before the request and given back if it fails.
        curriculumPage++;
        getCurriculumList();
    }

    /**
     * 专业点击
     */
    @Override
    public void onCurriculumItemClick(String curriculumId) {
        Intent intent = new Intent(getActivity(), BookActivity.class);
        intent.putExtra("CURRICULUM_ID", curriculumId);
        // With FLAG_ACTIVITY_SINGLE_TOP, an instance already on top of the task is reused instead
        // of a second one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 领域点击
     */
    @Override
    public void onFieldItemClick(DomainBean.FieldsBean bean) {
        Intent intent = new Intent(getActivity(), FieldExpActivity.class);
        // The whole field bean is passed as a Gson JSON string under DOMAIN_BEAN.
        intent.putExtra("DOMAIN_BEAN", new Gson().toJson(bean));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 课程定制
     */
    @Override
    public void onChange(String curriculumId, boolean checked) {
        // Fired by the adapter when a course row's switch is toggled; checked is the switch's new
        // state.
        handleCustomCurriculum(curriculumId, checked);
    }

    /**
     * 定制/取消定制
     */
    @SuppressLint("CheckResult")
    private void handleCustomCurriculum(String curriculumId, boolean checked) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", App.getUserInfo().getToken());
        map.put("userId", App.getUserInfo().getUserId());
        map.put("curriculum_id", curriculumId);
        // A checked switch sends status "1" and an unchecked one "2".
        map.put("status", checked ? "1" : "2");
        RetrofitManager.getInstance().getMainService().handleCustomCurriculum(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // On success the list is reloaded from page 1 so each switch shows the
                    // server's state; a non-200 reply shows nothing and leaves the switch as
                    // toggled.
                    if (model.getCode() == 200) {
                        ToastUtils.showShort(checked ? "定制成功" : "取消成功");
                        refreshCurriculum();
                    }
                }, throwable -> {
                    // The switch goes back to the course's state before the change.
                    ToastUtils.showShort("网络错误");
                    // Matches the course by id and writes the status opposite to the requested
                    // change, e.g. a failed check sets 0, then redraws every row.
                    for (CurriculumBean bean : curriculumBeanList)
                        if (bean.getCurriculumId().equals(curriculumId)) bean.setStatus(checked ? 0 : 1);
                    curriculumAdapter.notifyDataSetChanged();
                });
    }
}
