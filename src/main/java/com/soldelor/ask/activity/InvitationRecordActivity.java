/*
 * Shows the current user's invitation record: a header with income, invitee count, id and avatar,
 * and a paged list of invitees. getData requests the page held in page; each success refreshes the
 * header, appends that page's invitees to inviteeBeans and hands the whole list to the adapter.
 * Pull-to-refresh resets page to 1 and clears the list before it requests, while load-more
 * increments page first. A failed request undoes that increment. The size of each page decides
 * whether further load-more is allowed, and onDestroy cancels the latest request.
 */
package com.soldelor.ask.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.InvitationRecordAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.InvitationRecordBean;
import com.soldelor.ask.bean.UpdateUserInfoEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.GlideCircleTransform;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own refresh and load-more listener; init registers it with refreshLayout.
 */
public class InvitationRecordActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private static final String TAG = "app.IRActivity";
    @BindView(R.id.refresh_layout_invitation_record)
    RefreshLayout refreshLayout;
    @BindView(R.id.rv_invitation_record)
    RecyclerView rvInvitationRecord;
    @BindView(R.id.tv_income)
    TextView tvIncome;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;

    private InvitationRecordAdapter adapter;
    /**
     * The pages are numbered from 1, and the number is sent to the server as a string.
     */
    private int page = 1;
    /**
     * Holds every invitee loaded since the last refresh, in page order, and is created in init
     * before the first request can add to it.
     */
    private List<InvitationRecordBean.InviteeBean> inviteeBeans;
    /**
     * Only the most recent request is kept, because each getData call overwrites this field.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_record);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        ((SimpleItemAnimator) rvInvitationRecord.getItemAnimator()).setSupportsChangeAnimations(false);
        inviteeBeans = new ArrayList<>();
        tvTitle.setText("邀请记录");
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter = new InvitationRecordAdapter(this);
        rvInvitationRecord.setLayoutManager(new LinearLayoutManager(this));
        rvInvitationRecord.setAdapter(adapter);
        getData();
    }

    private void getData() {
        disposable = RetrofitManager
                .getInstance()
                .getMyService()
                .getInvitationRecord(App.getUserInfo().getToken(), App.getUserInfo().getUserId(),
                        page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<InvitationRecordBean>>() {
                    @Override
                    public void accept(BaseModel<InvitationRecordBean> baseModel) throws Exception {
                        if (baseModel.getCode() == 200) {
                            setInfo(baseModel.getData());
                            List<InvitationRecordBean.InviteeBean> list = baseModel.getData().getInvitee();
                            inviteeBeans.addAll(list);
                            // With finishLoadMore(delay, success, noMoreData), a page of exactly
                            // 10 leaves load-more enabled, while a shorter page, such as 7 items,
                            // marks the list as having no more data.
                            if (list.size() == 10) {
                                refreshLayout.finishLoadMore(200, true, false);
                            } else {
                                refreshLayout.finishLoadMore(200, true, true);
                            }
                            // The adapter is given the full accumulated list each time, not just
                            // the new page.
                            adapter.setList(inviteeBeans);
                        } else {
                            // A server-side failure ends load-more as unsuccessful and rolls back
                            // the page number, in the same way as a network failure does.
                            refreshLayout.finishLoadMore(200, false, false);
                            if (page > 1) page--;
                            ToastUtils.showShort(baseModel.getMessage());
                        }
                        // The refresh indicator is stopped after every server reply, whether its
                        // code meant success or not.
                        refreshLayout.finishRefresh(200, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed load-more takes the page counter back, so the next one asks for
                        // the same page again.
                        refreshLayout.finishRefresh(200, false);
                        refreshLayout.finishLoadMore(200, false, false);
                        if (page > 1) page--;
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });
    }

    private void setInfo(InvitationRecordBean bean) {
        // The header is rewritten from every successful page, load-more pages included.
        tvIncome.setText("邀请收益: " + bean.getTotalIncome());
        tvNum.setText("邀请人数: " + bean.getRecordSum());
        tvUserId.setText("ID: " + bean.getUid());
        GlideApp.with(this)
                .load(bean.getUserIcon())
                .transform(new GlideCircleTransform())
                .into(ivUserIcon);
        // Posted after each successful load, so that subscribers can update their user info.
        EventBus.getDefault().post(new UpdateUserInfoEvent());
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Starting again from page 1 with an empty list keeps earlier pages from being appended
        // twice when the first page comes back.
        page = 1;
        inviteeBeans.clear();
        getData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Bumped before the request; a failed load takes it back, so the next load-more asks for the
        // same page.
        page++;
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check skips a request that was never started and one that is already disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
