/*
 * Pages through MyAnswerMe2Bean entries for one reply, ten at a time, asking getAnswerMetooList
 * only for status 0. The list grows with each load: init reads REPLY_ID and fetches page 1, and
 * onLoadMore fetches the next page. Each response is appended to myAnswerMe2BeanList before the
 * whole list is pushed to the adapter. When a HandleAnswerMe2Event arrives, the page and the list
 * are reset and page 1 is fetched again. Tapping an item opens AnswerMe2DetailsActivity with
 * IS_HANDLE set.
 */
package com.soldelor.ask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.MyAnswerMe2Adapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.MyAnswerMe2Bean;
import com.soldelor.ask.event.HandleAnswerMe2Event;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAnswerMe2Activity extends BaseActivity implements OnLoadMoreListener, MyAnswerMe2Adapter.OnItemClickListener {
    private static final String TAG = "zhp.PendingM2";
    @BindView(R.id.rv_answer_me2)
    RecyclerView rvAnswerMe2;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Holds every page received since the last reset; only handleAnswerMe2Event clears it.
     */
    private List<MyAnswerMe2Bean> myAnswerMe2BeanList;
    private MyAnswerMe2Adapter myAnswerMe2Adapter;
    private String replyId;
    /**
     * 1-based page index; the event handler resets it to 1 and onLoadMore increments it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_answer_m2);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        tvTitle.setText("Me2请求");

        replyId = getIntent().getStringExtra("REPLY_ID");

        refreshLayout.setOnLoadMoreListener(this);
        // Only load-more is enabled; reloading from scratch happens through the event, not through
        // a pull gesture.
        refreshLayout.setEnableRefresh(false);

        myAnswerMe2BeanList = new ArrayList<>();

        myAnswerMe2Adapter = new MyAnswerMe2Adapter(this);
        myAnswerMe2Adapter.setListener(this);
        rvAnswerMe2.setLayoutManager(new LinearLayoutManager(this));
        rvAnswerMe2.setAdapter(myAnswerMe2Adapter);

        getData();
    }

    private void getData() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", App.getUserInfo().getToken());
        map.put("userId", App.getUserInfo().getUserId());
        map.put("reply_id", replyId);
        // The server filters every request by status 0, reloads included.
        map.put("status", "0");
        map.put("page", page + "");
        map.put("pagesize", "10");

        RetrofitManager.getInstance().getExpService().getAnswerMetooList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() == 200) {
                        List<MyAnswerMe2Bean> list = response.getData();
                        myAnswerMe2BeanList.addAll(list);
                        // Fewer than 10 rows means this is the last page. With 10 rows the
                        // footer stays active; with 4, finishLoadMore is told there is no more
                        // data.
                        if (list.size() == 10) {
                            refreshLayout.finishLoadMore(200, true, false);
                        } else {
                            refreshLayout.finishLoadMore(200, true, true);
                        }
                        myAnswerMe2Adapter.setList(myAnswerMe2BeanList);
                    } else {
                        if (page > 1) page--;
                        refreshLayout.finishLoadMore(200, false, false);
                        ToastUtils.showShort(response.getMessage());
                    }
                }, err -> {
                    if (page > 1) page--;
                    refreshLayout.finishLoadMore(200, false, false);
                    Log.i(TAG, "accept: " + err.getMessage());
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAnswerMe2Event(HandleAnswerMe2Event event) {
        // Both resets are needed together. Clearing the list without resetting page would request
        // page n+1 into an empty list, and resetting page without clearing would append page 1
        // after the old rows.
        page = 1;
        myAnswerMe2BeanList.clear();
        getData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        page++;
        getData();
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked() {
        onBackPressed();
    }


    @Override
    public void onItemClick(MyAnswerMe2Bean bean) {
        Intent intent = new Intent(this, AnswerMe2DetailsActivity.class);
        intent.putExtra("ME_TOO_ID", bean.getMetooId());
        // IS_HANDLE is true for every item opened from this list.
        intent.putExtra("IS_HANDLE", true);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // instance.
        EventBus.getDefault().unregister(this);
    }
}
