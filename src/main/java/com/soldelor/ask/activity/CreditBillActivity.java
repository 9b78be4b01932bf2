/*
 * Shows the credit statement: three summary figures at the top and a paged list of bill entries
 * below. Each getCreditBill request sends the user ID, token and current page. A 200 reply
 * refreshes the summary labels and either replaces or extends billBeanList, depending on
 * isLoadMore. onRefresh and onLoadMore set page and isLoadMore before they call getCreditBill.
 */
package com.soldelor.ask.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.CreditBillRecordAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.CreditBillBean;
import com.soldelor.ask.manager.RetrofitManager;
import com.maning.mndialoglibrary.MProgressDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CreditBillActivity extends BaseActivity implements OnRefreshLoadMoreListener{
    @BindView(R.id.rv_credit_bill)
    RecyclerView rvCreditBill;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;


    @BindView(R.id.tv_surplus)
    TextView tvSurplus;
    @BindView(R.id.tv_income)
    TextView tvIncome;
    @BindView(R.id.tv_expenditure)
    TextView tvExpenditure;
    /**
     * Bill entries gathered across all loaded pages; the adapter always receives this whole list.
     */
    private List<CreditBillBean.BillBean> billBeanList;
    private CreditBillRecordAdapter creditBillRecordAdapter;
    private int page = 1;
    private boolean isLoadMore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_bill);
        ButterKnife.bind(this);
        init();
    }

    private void init(){
        tvTitle.setText("学分账单");
        billBeanList = new ArrayList<>();
        refreshLayout.setOnRefreshLoadMoreListener(this);
        creditBillRecordAdapter = new CreditBillRecordAdapter(this);
        rvCreditBill.setLayoutManager(new LinearLayoutManager(this));
        rvCreditBill.setAdapter(creditBillRecordAdapter);
        getCreditBill();
    }

    private void getCreditBill(){
        MProgressDialog.showProgress(this);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("userId", App.getUserInfo().getUserId());
        map.put("token", App.getUserInfo().getToken());
        map.put("page",page+"");
        RetrofitManager.getInstance().getMyService().getCreditBill(map)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(model -> {
            MProgressDialog.dismissProgress();
            if(model.getCode() == 200){
                // The summary arrives with every page, so it is rewritten on each refresh and on
                // each load-more.
                setInfo(model.getData());
                if(!isLoadMore){
                    billBeanList.clear();
                }
                List<CreditBillBean.BillBean> bill = model.getData().getBill();
                billBeanList.addAll(bill);
                // A full page is ten entries. If page 3 returns 10 entries, load-more stays open;
                // if it returns 7, the footer switches to no more data.
                if (bill.size() == 10){
                    refreshLayout.finishLoadMore(200,true,false);
                } else {
                    // 没有更多数据
                    refreshLayout.finishLoadMore(200,true,true);
                }
                creditBillRecordAdapter.setList(billBeanList);
            } else {
                refreshLayout.finishLoadMore(200,false,false);
                if (isLoadMore) page--;
            }
            // Runs after any reply, successful or not, so the refresh header closes once the
            // server has answered.
            refreshLayout.finishRefresh(200,true);
        },throwable -> {
            MProgressDialog.dismissProgress();
            refreshLayout.finishRefresh(200,false);
            refreshLayout.finishLoadMore(200,false,false);
            if (isLoadMore) page--;
        });
    }

    private void setInfo(CreditBillBean creditBillBean){
        // Writes the three totals exactly as the bean returns them, with no formatting here.
        tvSurplus.setText(creditBillBean.getCredit());
        tvExpenditure.setText(creditBillBean.getExpenditure());
        tvIncome.setText(creditBillBean.getIncome());
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        isLoadMore = false;
        getCreditBill();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page advances before the request is sent, and the reply is appended to the list
        // rather than replacing it.
        page +=1;
        isLoadMore = true;
        getCreditBill();
    }
}
