/*
 * Lists the courses of one field under a banner of that field's images, with pull-to-refresh and
 * paging. The field arrives as JSON in the DOMAIN_BEAN extra and supplies the title, the banner
 * images and the fieldId sent with every list request. All requests go through getCurriculumList,
 * where isLoadMore and curriculumPage decide whether a response replaces or extends the list.
 * refreshData restarts at page 1 and onLoadMore advances one page. A course switch calls
 * handleCustomCurriculum, and any accepted change makes onDestroy post
 * HandleCustomCurriculumEvent.
 */
package com.soldelor.ask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.CurriculumAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.CurriculumBean;
import com.soldelor.ask.bean.DomainBean;
import com.soldelor.ask.event.HandleCustomCurriculumEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.widget.BannerGlideImageLoader;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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

public class FieldExpActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, CurriculumAdapter.OnCurriculumItemClickListener, CurriculumAdapter.OnCurriculumCustomCheckedChangeListener {

    public static final String TAG = "zhp.FieldExp";

    @BindView(R.id.banner)
    Banner banner;

    @BindView(R.id.rv_exp)
    RecyclerView rvExp;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private DomainBean.FieldsBean fieldsBean;
    private List<String> images;
    /**
     * The name filter stays empty on this screen, since every call passes on the empty string
     * first given in onCreate.
     */
    private String keyWord;
    private List<CurriculumBean> curriculumBeanList;
    private CurriculumAdapter curriculumAdapter;
    private int curriculumPage = 1;
    /**
     * Set by onLoadMore and cleared by refreshData. It decides whether a response replaces or
     * extends the list and whether a failure lowers the page, and it keeps its value until the
     * next refresh.
     */
    private boolean isLoadMore;
    private boolean isHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_exp);
        ButterKnife.bind(this);

        init();
        initBanner();
        getCurriculumList("");
    }

    private void init() {
        // Gson returns null when DOMAIN_BEAN is missing, so the extra must hold FieldsBean JSON;
        // the title, the banner and every request read fieldsBean.
        fieldsBean = new Gson().fromJson(getIntent().getStringExtra("DOMAIN_BEAN"), DomainBean.FieldsBean.class);
        tvTitle.setText(fieldsBean.getName());
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        curriculumBeanList = new ArrayList<>();
        curriculumAdapter = new CurriculumAdapter(this);
        curriculumAdapter.setListener(this);
        curriculumAdapter.setOnCurriculumCustomCheckedChangeListener(this);
        rvExp.setLayoutManager(new LinearLayoutManager(this));
        rvExp.setAdapter(curriculumAdapter);
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        // Autoplay runs only while the screen is visible and stops in onStop.
        super.onStart();
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    private void initBanner() {
        images = fieldsBean.getBanner();
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.setImageLoader(new BannerGlideImageLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.Default);
        banner.start();
    }

    private void getCurriculumList(String keyWord) {
        this.keyWord = keyWord;
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        // Token and userId are sent only when logged in, so the list also loads for a guest.
        if (App.isLogin()) {
            arrayMap.put("token", App.getUserInfo().getToken());
            arrayMap.put("userId", App.getUserInfo().getUserId());
        }
        arrayMap.put("fieldId", fieldsBean.getId());
        arrayMap.put("page", "" + curriculumPage);
        arrayMap.put("name", keyWord);
        RetrofitManager.getInstance().getMainService()
                .getCurriculumList(arrayMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    Log.i(TAG, "accept: " + new Gson().toJson(model));
                    // On a refresh, any rows still in the list are dropped before the new page is
                    // added.
                    if (!isLoadMore) {
                        curriculumBeanList.clear();
                    }
                    // The refresh spinner is stopped as a success for any response, even one with
                    // a non-200 code.
                    refreshLayout.finishRefresh(200, true);
                    if (model.getCode() == 200) {
                        List<CurriculumBean> data = model.getData();
                        curriculumBeanList.addAll(data);

                        // A full page of 10 means more may follow
                        if (data.size() == 10) {
                            refreshLayout.finishLoadMore(200, true, false);
                        } else {
                            refreshLayout.finishLoadMore(200, true, true);
                        }

                        curriculumAdapter.setList(curriculumBeanList);
                    } else {
                        // For example, a load-more to page 4 that the server rejects sets the page
                        // back to 3, so the next load-more asks for 4 again; a rejected refresh
                        // keeps page 1.
                        if (isLoadMore) curriculumPage--;
                        refreshLayout.finishLoadMore(200, false, false);
                        ToastUtils.showShort(model.getMessage());
                    }
                }, throwable -> {
                    // Any error ends both spinners as failures, since the request may have come
                    // from either gesture.
                    if (isLoadMore) curriculumPage--;
                    refreshLayout.finishRefresh(200, false);
                    refreshLayout.finishLoadMore(200, false, false);
                    Log.i(TAG, "accept: " + throwable.getMessage());
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
    }

    private void refreshData() {
        // Clearing isLoadMore makes the response replace the list, and keeps a failed reload from
        // lowering the page below 1.
        isLoadMore = false;
        curriculumPage = 1;
        curriculumBeanList.clear();
        getCurriculumList(keyWord);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page goes up before the request. A failed request moves it back.
        isLoadMore = true;
        curriculumPage++;
        getCurriculumList(keyWord);
    }

    @Override
    public void onCurriculumItemClick(String curriculumId) {
        Intent intent = new Intent(this, BookActivity.class);
        intent.putExtra("CURRICULUM_ID", curriculumId);
        startActivity(intent);
    }

    @Override
    public void onChange(String curriculumId, boolean isCheck) {
        handleCustomCurriculum(curriculumId, isCheck);
    }

    /**
     * Sends status 1 to add the course for the logged-in user and 2 to drop it; errors are ignored
     * without a message or a log line.
     */
    private void handleCustomCurriculum(String curriculumId, boolean isCheck) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("token", App.getUserInfo().getToken());
        arrayMap.put("userId", App.getUserInfo().getUserId());
        arrayMap.put("curriculum_id", curriculumId);
        arrayMap.put("status", isCheck ? "1" : "2");
        RetrofitManager.getInstance().getMainService()
                .handleCustomCurriculum(arrayMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((BaseModel model) -> {
                    if (model.getCode() == 200) {
                        isHandle = true;
                        ToastUtils.showShort(isCheck ? "定制成功" : "取消成功");
                        // Reloaded from page 1 so each row's status follows the server; the
                        // switch reports only changes against that status.
                        refreshData();
                    }
                }, (throwable) -> {});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The event is posted once, and only if at least one change was accepted.
        if (isHandle) {
            EventBus.getDefault().post(new HandleCustomCurriculumEvent());
        }
    }
}
