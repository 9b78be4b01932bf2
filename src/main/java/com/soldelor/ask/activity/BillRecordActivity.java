/*
 * Shows the user's bill history as a paged list with balance, total expenditure and total income
 * above it. init wires the refresh layout and adapter, then loads page 1 behind a progress dialog.
 * A pull-to-refresh resets page and isLoadMore before calling getData. A load-more advances page
 * and sets isLoadMore. getData uses isLoadMore to decide whether the shared billBeans list is
 * replaced or appended to, then hands the whole list to the adapter.
 */
package com.soldelor.ask.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.BillRecordAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.BillRecordBean;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.maning.mndialoglibrary.MProgressDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BillRecordActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private static final String TAG = "zhp.BRActivity";

    @BindView(R.id.refresh_layout_bill_record)
    RefreshLayout refreshLayout;
    @BindView(R.id.rv_bill_record)
    RecyclerView rvBillRecord;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_total_expenditure)
    TextView tvTotalExpenditure;
    @BindView(R.id.tv_total_income)
    TextView tvTotalIncome;
    /**
     * Accumulates every loaded page; the adapter always receives this whole list, not just the
     * latest page.
     */
    private List<BillRecordBean.BillBean> billBeans;
    /**
     * Set by onRefresh and onLoadMore before each request; false makes the next response replace
     * the list.
     */
    private boolean isLoadMore;
    /**
     * One-based page number sent as a string; reset to 1 on refresh and incremented on load-more.
     */
    private int page = 1;
    private BillRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_record);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        billBeans = new ArrayList<>();
        tvTitle.setText("我的账单");
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter = new BillRecordAdapter(this);
        rvBillRecord.setLayoutManager(new LinearLayoutManager(this));
        rvBillRecord.setAdapter(adapter);
        // Only the first load shows this dialog; refresh and load-more rely on the refresh
        // layout's own indicators.
        MProgressDialog.showProgress(this, "加载中···");
        getData();
    }

    private void getData() {
        RetrofitManager
                .getInstance()
                .getMyService()
                .getBillRecord(
                        App.getUserInfo().getToken(),
                        App.getUserInfo().getUserId(),
                        "" + page
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        model -> {
                            MProgressDialog.dismissProgress();
                            if (model.getCode() == 200) {
                                if (!isLoadMore) {
                                    // Clearing happens only after a successful response, so a
                                    // failed refresh keeps the old rows on screen.
                                    billBeans.clear();
                                }
                                // The balance and totals are rewritten from every page's response,
                                // not only from the first.
                                setInfo(model.getData());
                                List<BillRecordBean.BillBean> bill = model.getData().getBill();
                                billBeans.addAll(bill);
                                // A full page of 10 leaves load-more enabled. Any shorter page,
                                // including an empty one, marks the list as having no more data.
                                // For example, 7 rows end paging.
                                if (bill.size() == 10) {
                                    refreshLayout.finishLoadMore(200, true, false);
                                } else {
                                    refreshLayout.finishLoadMore(200, true, true);
                                }
                                adapter.setList(billBeans);
                            } else {
                                refreshLayout.finishLoadMore(200, false, false);
                                if (isLoadMore) page--;
                                ToastUtils.showShort(model.getMessage());
                            }
                            // Refresh is finished for every response, even a non-200 one, so the
                            // pull indicator never stays spinning.
                            refreshLayout.finishRefresh(200, true);
                        }, e -> {
                            MProgressDialog.dismissProgress();
                            refreshLayout.finishRefresh(200, false);
                            refreshLayout.finishLoadMore(200, false, false);
                            if (isLoadMore) page--;
                            Log.i(TAG, "accept: " + e.getMessage());
                        }
                );
    }

    private void setInfo(BillRecordBean billRecordBean) {
        tvMoney.setText(billRecordBean.getBalance());
        tvTotalExpenditure.setText(billRecordBean.getTotalExpenditure());
        tvTotalIncome.setText(billRecordBean.getTotalIncome());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        isLoadMore = false;
        getData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page is advanced before the request; a load-more right after the first page asks for
        // page 2.
        page++;
        isLoadMore = true;
        getData();
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
        }
    }

}
