/*
 * Shows a paged list of possible repeated questions for the answer whose id arrives as the
 * ANSWER_ID intent extra. The user picks one entry, and the confirm button then posts that pick on
 * the EventBus and closes the screen. Pages of ten come from getRepeatAnswerList. Pull-to-refresh
 * resets the page to 1, and load-more moves it forward. The isLoadMore flag tells the response
 * handler whether to replace repeatAnswerBeanList or append to it. Item clicks from the adapter
 * store the chosen id, and confirm will not post until an id is set.
 */
package com.soldelor.ask.activity;

import android.os.Bundle;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.RepeatAnswerAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.RepeatAnswerBean;
import com.soldelor.ask.event.RepeatedQuestionsEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 *     desc   : 重复问题答疑界面
 * </pre>
 */
public class RepeatedQuestionsActivity extends BaseActivity implements OnRefreshLoadMoreListener, RepeatAnswerAdapter.OnItemClickListener
{
    @BindView(R.id.rv_repeat_answer)
    RecyclerView                   rvRepeatAnswer;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout             refreshLayout;
    /**
     * Holds every row loaded so far across pages; after each successful response the adapter is
     * handed this same list.
     */
    private List<RepeatAnswerBean> repeatAnswerBeanList;
    private RepeatAnswerAdapter    adapter;
    /**
     * answerId is the query key sent with every page request; selectedId is the selected row and
     * stays null until onItemClick runs.
     */
    private String                 answerId, selectedId;
    /**
     * False means the next response replaces the list; true means it is appended.
     */
    private boolean                isLoadMore;
    /**
     * One-based page number, sent with every request and reset to 1 on refresh.
     */
    private int                    page;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeated_questions);
        ButterKnife.bind(this);
        init();
    }

    private void init()
    {
        answerId = getIntent().getStringExtra("ANSWER_ID");
        page = 1;
        tvTitle.setText("重复问题答疑");
        repeatAnswerBeanList = new ArrayList<>();
        refreshLayout.setOnRefreshLoadMoreListener(this);
        adapter = new RepeatAnswerAdapter(this);
        adapter.setListener(this);
        rvRepeatAnswer.setLayoutManager(new LinearLayoutManager(this));
        rvRepeatAnswer.setAdapter(adapter);
        // First load runs with page 1 and isLoadMore false, so the list starts from this response
        // alone.
        getRepeatAnswerList();
    }

    @OnClick({R.id.iv_back, R.id.tv_confirm})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_confirm:
                // Confirm needs a selection first; without one it shows a toast and the screen
                // stays open.
                if (selectedId == null)
                {
                    ToastUtils.showShort("请选择重复问题");
                    return;
                }
                // The chosen id leaves this screen only through this event; finish follows so the
                // event is posted once per confirm.
                EventBus.getDefault().post(new RepeatedQuestionsEvent(selectedId));
                finish();
                break;
            default:
                break;
        }
    }

    private void getRepeatAnswerList()
    {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", App.getUserInfo().getToken());
        map.put("userId", App.getUserInfo().getUserId());
        map.put("answer_id", answerId);
        // The page goes as a decimal string, and the page size is fixed at 10, which is also the
        // full-page test below.
        map.put("page", page + "");
        map.put("pagesize", "10");
        RetrofitManager.getInstance().getExpService().getRepeatAnswerList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseModel ->
                {
                    if (baseModel.getCode() == 200)
                    {
                        List<RepeatAnswerBean> repeatAnswerBeans = baseModel.getData();
                        // Refresh replaces the list and load-more appends to it; for example, a
                        // second page of 4 rows after a first page of 10 gives 14 rows.
                        if (!isLoadMore) repeatAnswerBeanList.clear();
                        repeatAnswerBeanList.addAll(repeatAnswerBeans);
                        // When nothing at all has loaded, both pull gestures are turned off; any
                        // rows turn them back on.
                        if (repeatAnswerBeanList.size() == 0)
                        {
                            refreshLayout.setEnableLoadMore(false);
                            refreshLayout.setEnableRefresh(false);
                        }
                        else
                        {
                            refreshLayout.setEnableLoadMore(true);
                            refreshLayout.setEnableRefresh(true);
                        }
                        // A full page of 10 leaves load-more open; 7 rows finishes with
                        // no-more-data set, so further pulls stop.
                        if (repeatAnswerBeans.size() == 10) refreshLayout.finishLoadMore(200, true, false);
                        else refreshLayout.finishLoadMore(200, true, true);
                        adapter.setList(repeatAnswerBeanList);
                    }
                    else ToastUtils.showShort(baseModel.getMessage());
                    // Runs for both success and server error codes, so the refresh header always
                    // closes after a response.
                    refreshLayout.finishRefresh(200, true);
                }, e ->
                {
                    if (isLoadMore) page--;
                    refreshLayout.finishRefresh(200, false);
                    refreshLayout.finishLoadMore(200, false, false);
                    ToastUtils.showShort("网络错误");
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout)
    {
        page = 1;
        isLoadMore = false;
        // The list is cleared before the request, so the rows vanish while the new first page
        // loads.
        repeatAnswerBeanList.clear();
        getRepeatAnswerList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout)
    {
        // The page moves forward before the request, so page 1 is followed by page 2, and so on.
        page++;
        isLoadMore = true;
        getRepeatAnswerList();
    }

    @Override
    public void onItemClick(String id)
    {
        // Only the last clicked id is kept; each click overwrites the one before.
        selectedId = id;
    }
}
