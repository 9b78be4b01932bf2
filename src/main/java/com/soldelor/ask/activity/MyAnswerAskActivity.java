/*
 * Lists MyAnswerAskBean entries for one reply in pages of ten, loading more as the user reaches
 * the bottom. init reads REPLY_ID, sets up the SmartRefreshLayout for load-more only, attaches the
 * adapter and requests page 1. Each onLoadMore moves to the next page and requests it. Every
 * response is appended to myAnswerAskBeanList, and the whole list goes back to the adapter.
 * Tapping an item opens MyQuestionDetailsActivity. A HandleAnswerAskEvent from EventBus closes the
 * screen, and the activity stays registered from onCreate to onDestroy.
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
import com.soldelor.ask.adapter.MyAnswerAskAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.MyAnswerAskBean;
import com.soldelor.ask.event.HandleAnswerAskEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAnswerAskActivity extends BaseActivity implements OnLoadMoreListener, MyAnswerAskAdapter.OnItemClickListener {
    private static final String TAG = "zhp.PendingM2";
    @BindView(R.id.rv_answer_ask)
    RecyclerView rvAnswerAsk;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Accumulates every page received so far; nothing in this class clears it, so the adapter
     * always gets the full history.
     */
    private List<MyAnswerAskBean> myAnswerAskBeanList;
    private MyAnswerAskAdapter myAnswerAskAdapter;
    private String replyId;
    /**
     * Page number sent to the server, starting at 1; it is incremented before each load-more
     * request, not after a response, and stepped back when that request fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_answer_ask);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        tvTitle.setText("追问答疑列表");

        replyId = getIntent().getStringExtra("REPLY_ID");

        refreshLayout.setOnLoadMoreListener(this);
        // Pull-to-refresh is disabled, so the bottom load-more gesture is the only way to fetch
        // more.
        refreshLayout.setEnableRefresh(false);

        myAnswerAskBeanList = new ArrayList<>();

        myAnswerAskAdapter = new MyAnswerAskAdapter(this);
        myAnswerAskAdapter.setListener(this);
        rvAnswerAsk.setLayoutManager(new LinearLayoutManager(this));
        rvAnswerAsk.setAdapter(myAnswerAskAdapter);

        getData();
    }

    private void getData() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", App.getUserInfo().getToken());
        map.put("userId", App.getUserInfo().getUserId());
        map.put("reply_id", replyId);
        map.put("page", page + "");
        // Must match the size checked in the response handler, because a full page of 10 is the
        // signal that more may exist.
        map.put("pagesize", "10");

        RetrofitManager.getInstance().getExpService().getMyAnswerAskList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() == 200) {
                        List<MyAnswerAskBean> list = response.getData();
                        myAnswerAskBeanList.addAll(list);
                        // The third argument to finishLoadMore marks that no more data
                        // remains. Example: a page of 10 leaves load-more enabled, while a
                        // page of 7 (or 0) tells the footer the list is exhausted.
                        if (list.size() == 10) {
                            refreshLayout.finishLoadMore(200, true, false);
                        } else {
                            refreshLayout.finishLoadMore(200, true, true);
                        }
                        // The adapter receives the same accumulated list each time rather than
                        // only the new page.
                        myAnswerAskAdapter.setList(myAnswerAskBeanList);
                    } else {
                        page--;
                        refreshLayout.finishLoadMore(200, false, false);
                        ToastUtils.showShort(response.getMessage());
                    }
                }, err -> {
                    page--;
                    refreshLayout.finishLoadMore(200, false, false);
                    Log.i(TAG, "accept: " + err.getMessage());
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAnswerAskEvent(HandleAnswerAskEvent event) {
        finish();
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
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(MyAnswerAskBean bean) {
        Intent intent = new Intent(this, MyQuestionDetailsActivity.class);
        // The item's repeat id is passed as ANSWER_ID to the details screen.
        intent.putExtra("ANSWER_ID", bean.getRepeatId());
        startActivity(intent);
    }
}
