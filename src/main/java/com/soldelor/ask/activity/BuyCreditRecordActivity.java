/*
 * Shows the user's credit exchange history as a paged list with pull-to-refresh and load-more.
 * page and isLoadMore are shared state. onRefresh resets them to page 1 in replace mode,
 * onLoadMore advances the page in append mode, and both then call getData. getData posts the user
 * ID, token and page number, merges the result into buyCreditRecordBeans and hands the whole list
 * to the adapter. A short page tells the refresh layout that there is nothing more to load.
 */
package com.soldelor.ask.activity;

import android.os.Bundle;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.BuyCreditRecordAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.BuyCreditRecordBean;
import com.soldelor.ask.manager.RetrofitManager;
import com.maning.mndialoglibrary.MProgressDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BuyCreditRecordActivity extends BaseActivity implements OnRefreshLoadMoreListener{

    @BindView(R.id.rv_buy_credit_record)
    RecyclerView rvBuyCreditRecord;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private List<BuyCreditRecordBean> buyCreditRecordBeans;
    private BuyCreditRecordAdapter buyCreditRecordAdapter;
    /**
     * Page number sent to the server, starting at 1; the first request in init uses it unchanged.
     */
    private int page = 1;
    /**
     * False on the first load and on refresh, so the next reply replaces the list; true while
     * appending.
     */
    private boolean isLoadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_credit_record);
        ButterKnife.bind(this);
        init();
    }

    private void init(){
        tvTitle.setText("兑换记录");
        buyCreditRecordBeans = new ArrayList<>();
        refreshLayout.setOnRefreshLoadMoreListener(this);
        buyCreditRecordAdapter = new BuyCreditRecordAdapter(this);
        rvBuyCreditRecord.setLayoutManager(new LinearLayoutManager(this));
        rvBuyCreditRecord.setAdapter(buyCreditRecordAdapter);
        getData();
    }

    private void getData(){
        MProgressDialog.showProgress(this);
        ArrayMap<String,String> map = new ArrayMap<>();
        map.put("userId", App.getUserInfo().getUserId());
        map.put("token", App.getUserInfo().getToken());
        map.put("page",page+"");
        RetrofitManager.getInstance().getMyService().buyCreditRecord(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    if (model.getCode() == 200){
                        // In replace mode the old rows are cleared only after the reply arrives,
                        // so the list never goes blank while a refresh is in progress.
                        if(!isLoadMore){
                            buyCreditRecordBeans.clear();
                        }
                        List<BuyCreditRecordBean> result = model.getData();
                        buyCreditRecordBeans.addAll(result);
                        // A full page holds ten rows. Ten back means more may follow; fewer ends
                        // paging. For example, page 1 with 10 rows keeps load-more on, and page 2
                        // with 4 rows appends them and marks no more data.
                        if (result.size() == 10){
                            refreshLayout.finishLoadMore(200,true,false);
                        } else {
                            // 没有更多数据
                            refreshLayout.finishLoadMore(200,true,true);
                        }
                        buyCreditRecordAdapter.setList(buyCreditRecordBeans);
                    } else {
                        refreshLayout.finishLoadMore(200,false,false);
                        if (isLoadMore) page--;
                    }
                    // Called for every reply, whether the code is 200 or not, so the
                    // pull-to-refresh header closes even when the server rejects the request.
                    refreshLayout.finishRefresh(200,true);
                },throwable -> {
                    MProgressDialog.dismissProgress();
                    refreshLayout.finishRefresh(200,false);
                    refreshLayout.finishLoadMore(200,false,false);
                    if (isLoadMore) page--;
                });
    }
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        isLoadMore = false;
        getData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        page +=1;
        isLoadMore = true;
        getData();
    }
}
