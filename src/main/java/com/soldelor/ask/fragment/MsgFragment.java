/*
 * Shows the signed-in user's messages as a paged list with pull-to-refresh and load-more. The list
 * and adapter are made once in onCreate and reused by each view that is created. onViewCreated
 * wires them to the RecyclerView and loads the first page only when a token is present. Refresh,
 * load-more and UpdateCallAndMsgEvent each set page and isLoadMore, then call getData, whose
 * response either replaces or extends msgBeans. Tapping an item opens the detail screen for a
 * result, and an OK result redraws the list.
 */
package com.soldelor.ask.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.soldelor.ask.R;
import com.soldelor.ask.activity.MsgDetailsActivity;
import com.soldelor.ask.adapter.MsgAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.bean.MsgBean;
import com.soldelor.ask.event.LogoutEvent;
import com.soldelor.ask.event.UpdateCallAndMsgEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息界面
 */
public class MsgFragment extends Fragment implements MsgAdapter.OnItemClickListener,
        OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rv_msg)
    RecyclerView rvMsg;
    @BindView(R.id.refresh_layout_msg)
    RefreshLayout refreshLayout;
    private Unbinder unbinder;
    /**
     * Backing list shared with the adapter through setList; getData changes this same instance in
     * place rather than building a new one.
     */
    private List<MsgBean> msgBeans;
    private MsgAdapter adapter;
    /**
     * One-based page number sent with each request; onLoadMore advances it and failed load-more
     * requests roll it back.
     */
    private int page = 1;
    /**
     * Chooses whether getData appends to msgBeans (true) or clears it first (false).
     */
    private boolean isLoadMore;

    private static final String TAG = "MsgFragment";

    //注册成EventBus
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so update events keep arriving while the
        // view is torn down and rebuilt.
        EventBus.getDefault().register(this);
        init();
    }

    //初始化
    private void init() {
        msgBeans = new ArrayList<>();
        // Built before any view exists, so the same adapter and list outlive view recreation and
        // keep their items.
        adapter = new MsgAdapter(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        isLoadMore = false;
        ((SimpleItemAnimator) rvMsg.getItemAnimator()).setSupportsChangeAnimations(false);
        // Without a token no request is made and both gestures are disabled, leaving the list
        // empty.
        if (App.getUserInfo().getToken() != null) {
            getData();
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    //初始化view
    @SuppressWarnings("ConstantConditions")
    private void initView() {
        tvTitle.setText("消息");
        ivBack.setVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(MsgFragment.this);
        refreshLayout.setOnLoadMoreListener(MsgFragment.this);
        // Hands the adapter the same list instance that getData fills later.
        adapter.setList(msgBeans);
        adapter.setListener(MsgFragment.this);
        rvMsg.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMsg.setAdapter(adapter);
    }

    //收到更新事件时重新获取消息列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(UpdateCallAndMsgEvent msgEvent) {
        // Reloads the first page, whatever the last gesture set page and isLoadMore to.
        page = 1;
        isLoadMore = false;
        getData();
    }

    //获取消息列表数据
    @SuppressWarnings("ConstantConditions")
    private void getData() {
        // The page number is sent as a decimal string built by concatenation, e.g. page 3 becomes
        // "3".
        RetrofitManager.getInstance().getMsgService()
                .getMsgList(App.getUserInfo().getToken(), App.getUserInfo().getUserId(),
                        "" + page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // The list is cleared before the response code is checked, so a failed refresh
                    // response still empties the list, and the adapter is told in either branch.
                    if (!isLoadMore) {
                        msgBeans.clear();
                    }
                    if (model.getCode() == 200) {
                        List<MsgBean> data = model.getData();
                        msgBeans.addAll(data);
                        // A full page of 10 items leaves load-more open for the next page; a
                        // shorter page, e.g. 7 items, finishes with noMoreData true so the footer
                        // stops asking.
                        if (data.size() == 10) {
                            refreshLayout.finishLoadMore(200, true, false);
                        } else {
                            refreshLayout.finishLoadMore(200, true, true);
                        }
                        adapter.setList(msgBeans);
                    } else {
                        //用户身份失效时发送登出事件
                        if ("用户身份失效，请重新登录".equals(model.getMessage()))
                            EventBus.getDefault().post(new LogoutEvent());
                        ToastUtils.showShort(model.getMessage());
                        adapter.setList(msgBeans);
                        // Only a load-more request moves page back, e.g. a failed request for page
                        // 3 returns page to 2 so the next pull asks for 3 again.
                        if (isLoadMore) page--;
                        refreshLayout.finishLoadMore(200, false, false);
                    }
                    // Runs for both success and error codes so the refresh header always closes.
                    refreshLayout.finishRefresh(200, true);
                }, throwable -> {
                    ToastUtils.showShort(throwable.getMessage());
                    // Same rollback as the error-code branch, but here msgBeans is not touched, so
                    // a failed refresh keeps the items already shown.
                    if (isLoadMore) page--;
                    refreshLayout.finishRefresh(200, false);
                    refreshLayout.finishLoadMore(200, false, false);
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    //销毁的时候注销EventBus
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5, the one used by onItemClick, is handled, and only when the detail
        // screen returned RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5:
                    Log.i(TAG, "onActivityResult: ");
                    // Redraws every row from msgBeans without fetching again.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onItemClick(MsgBean msgBean) {
        Intent intent = new Intent(getActivity(), MsgDetailsActivity.class);
        // The whole message is serialized with Gson and sent as one string under MSG_DETAILS.
        intent.putExtra("MSG_DETAILS", new Gson().toJson(msgBean));
        startActivityForResult(intent, 5);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Starts again from the first page and switches getData to replace mode.
        page = 1;
        isLoadMore = false;
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        isLoadMore = true;
        // The page is advanced before the request, so the response for page n is appended after
        // page n-1; a failed request gives it back.
        page++;
        getData();
    }


}
