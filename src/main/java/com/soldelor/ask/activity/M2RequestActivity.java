/*
 * Loads Me2 requests page by page with getMe2List, which uses page and isLoadMore to decide
 * whether the reply replaces the rows or is appended. Pull-to-refresh, a successful read and
 * Me2Event all go through reload(), and load more goes through onLoadMore. The checked count is
 * kept in step from two directions: updateCheckState recounts the rows after each load, and
 * onCheckAllState takes the count the adapter reports. The EventBus registration lasts from
 * onCreate to onDestroy.
 */
package com.soldelor.ask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.ManyExpAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.ManyExpBean;
import com.soldelor.ask.event.Me2Event;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.widget.MAlertDialog;
import com.maning.mndialoglibrary.MProgressDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Me2拼图：收到的Me2请求
 * Lists the multi-person experiences other users sent to me as Me2 requests (metooList.php), ten
 * per page. Each row can be checked; "全选" checks all, the count shows how many are checked, and
 * "已阅" marks every checked request as read in one handle.php call (status 3), after which they no
 * longer take part in the Me2 puzzle. "查看详情" opens Me2ExpDetailsActivity, where one request can
 * be read, accepted or refused; that screen posts Me2Event, on which this list reloads.
 */
public class M2RequestActivity extends BaseActivity implements OnRefreshLoadMoreListener,
        ManyExpAdapter.OnManyExpItemClickListener, ManyExpAdapter.OnCheckAllStateListener {

    private static final String TAG = "zhp.M2Request";

    @BindView(R.id.rv_many_exp)
    RecyclerView rvManyExp;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.cb_check_all)
    CheckBox cbCheckAll;
    @BindView(R.id.tv_check_number)
    TextView tvCheckNumber;
    @BindView(R.id.group_bottom_layout)
    Group groupBottomLayout;

    private ManyExpAdapter manyExpAdapter;
    /**
     * The rows shown by the adapter; getMe2List clears and fills it, and updateCheckState and the
     * read action walk it to find checked rows.
     */
    private List<ManyExpBean> manyExpBeanList;
    /**
     * Page number sent to metooList.php: 1 after reload, raised by one in onLoadMore before each
     * load-more request.
     */
    private int page = 1;
    /**
     * Tells getMe2List whether the reply replaces the rows (false) or is appended (true); reload
     * sets false and onLoadMore sets true.
     */
    private boolean isLoadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m2_request);
        ButterKnife.bind(this);
        // Stays registered until onDestroy, so a Me2Event posted while the details screen is on
        // top still reloads this list.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        tvTitle.setText("Me2拼图");
        manyExpBeanList = new ArrayList<>();
        manyExpAdapter = new ManyExpAdapter(this);
        manyExpAdapter.setCheckBoxVisible(true);
        manyExpAdapter.setListener(this);
        manyExpAdapter.setOnCheckAllStateListener(this);
        manyExpAdapter.setList(manyExpBeanList);
        manyExpAdapter.setNoMe2();
        rvManyExp.setLayoutManager(new LinearLayoutManager(this));
        rvManyExp.setAdapter(manyExpAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Starts at zero checked with the bottom bar hidden; the bar appears only once a load
        // returns at least one row.
        setCheckNumber(0);
        groupBottomLayout.setVisibility(View.GONE);
        // Only this first load shows the dialog; both callbacks of getMe2List dismiss it, and
        // later reloads show none.
        MProgressDialog.showProgress(this, "加载中···");
        getMe2List();
    }

    private void getMe2List() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("token", App.getUserInfo().getToken());
        params.put("userId", App.getUserInfo().getUserId());
        // Sent as a decimal string, e.g. page 3 becomes "3".
        params.put("page", page + "");
        RetrofitManager.getInstance().getMainService()
                .getMe2Exp(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    if (model.getCode() == 200) {
                        // On a first load or reload the old rows are dropped; on load more they
                        // stay and the new page is appended after them.
                        if (!isLoadMore) {
                            manyExpBeanList.clear();
                            // Reloaded rows arrive unchecked, so the adapter's count starts again.
                            manyExpAdapter.resetCheckNumber();
                        }
                        List<ManyExpBean> list = model.getData();
                        manyExpBeanList.addAll(list);
                        // A full page of 10 means more may follow; anything shorter ends paging.
                        refreshLayout.finishLoadMore(200, true, list.size() != 10);
                        // Recounted from the rows themselves, e.g. 10 rows all checked plus 10
                        // appended unchecked rows gives 10 of 20, so the count shows 10 and the
                        // check-all box clears.
                        updateCheckState();
                        manyExpAdapter.setList(manyExpBeanList);
                        // Hides the select-and-read bar when there is nothing to act on.
                        groupBottomLayout.setVisibility(manyExpBeanList.isEmpty() ? View.GONE : View.VISIBLE);
                    } else {
                        // A non-200 code closes the load-more spinner as failed without marking
                        // the end of the data, so load more stays possible.
                        refreshLayout.finishLoadMore(200, false, false);
                        ToastUtils.showShort(model.getMessage());
                    }
                    // Runs after either branch so a pull-to-refresh header closes however the
                    // reply turned out.
                    refreshLayout.finishRefresh(200, true);
                }, throwable -> {
                    // On a network or parse error both indicators close as failed and only a log
                    // line is written; the rows already loaded stay.
                    MProgressDialog.dismissProgress();
                    refreshLayout.finishRefresh(200, false);
                    refreshLayout.finishLoadMore(200, false, false);
                    Log.i(TAG, "getMe2List: " + throwable.getMessage());
                });
    }

    /**
     * Counts the checked rows and mirrors them in the count label and the check-all box.
     */
    private void updateCheckState() {
        int checked = 0;
        for (ManyExpBean bean : manyExpBeanList) {
            if (bean.isCheck()) checked++;
        }
        setCheckNumber(checked);
        // checked > 0 keeps the box clear for an empty list, where 0 == 0 would otherwise tick it.
        cbCheckAll.setChecked(checked > 0 && checked == manyExpBeanList.size());
    }

    private void setCheckNumber(int number) {
        tvCheckNumber.setText("已选：" + number);
    }

    /**
     * The check-all box is handled as a click, not a change listener, so the setChecked calls in
     * updateCheckState and onCheckAllState do not trigger it again.
     */
    @OnClick({R.id.cb_check_all, R.id.iv_back, R.id.tv_read})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.cb_check_all:
                // The box has already toggled itself when the click arrives.
                manyExpAdapter.setCheckAll(cbCheckAll.isChecked());
                // The box sets every row the same way, so the count is all rows or none, e.g. 23
                // loaded rows show 已选：23.
                setCheckNumber(cbCheckAll.isChecked() ? manyExpBeanList.size() : 0);
                break;
            case R.id.tv_read:
                // Collects the metooId of each checked row in list order, across every page loaded
                // so far.
                List<String> meTooIds = new ArrayList<>();
                for (ManyExpBean bean : manyExpBeanList) {
                    if (bean.isCheck()) meTooIds.add(bean.getMeTooId());
                }
                if (meTooIds.isEmpty()) {
                    ToastUtils.showShort("未选中任何经验");
                    return;
                }
                MAlertDialog.create(this)
                        .setContent("确定将选中的" + meTooIds.size() + "个众问经验已阅处理？已阅后将不会参与Me2拼图")
                        .setOnConfirmCallback(dialog -> readMe2Request(meTooIds))
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Marks the given requests as read (status 3). metooId is sent as a list, which goes out as the
     * string "[id1, id2]", the same form Me2ExpDetailsActivity sends for a single request.
     */
    private void readMe2Request(List<String> meTooIds) {
        MProgressDialog.showProgress(this, "提交中···");
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("token", App.getUserInfo().getToken());
        map.put("userId", App.getUserInfo().getUserId());
        map.put("metooId", meTooIds);
        map.put("status", "3");
        RetrofitManager.getInstance().getExpService()
                .me2RequestOperation(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    ToastUtils.showShort(model.getMessage());
                    // The message is shown whatever the code, but only a 200 reply reloads page 1.
                    if (model.getCode() == 200) {
                        reload();
                    }
                }, throwable -> {
                    // On an error the dialog closes and the checks stay, so the user can try
                    // again.
                    MProgressDialog.dismissProgress();
                    Log.i(TAG, "readMe2Request: " + throwable.getMessage());
                });
    }

    /**
     * Used by pull-to-refresh, a successful read and Me2Event; with isLoadMore false, getMe2List
     * replaces the rows and resets the adapter's check count.
     */
    private void reload() {
        page = 1;
        isLoadMore = false;
        getMe2List();
    }

    /**
     * Me2ExpDetailsActivity handled one request (read, accepted or refused), so page 1 is loaded
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(Me2Event event) {
        reload();
    }

    @Override
    public void onManyExpItemClick(ManyExpBean data) {
        Intent intent = new Intent(this, Me2ExpDetailsActivity.class);
        intent.putExtra("MANY_EXP_ID", data.getId());
        intent.putExtra("ME_TOO_ID", data.getMeTooId());
        startActivity(intent);
    }

    @Override
    public void onCheckAllState(boolean check, int checkNumber) {
        cbCheckAll.setChecked(check);
        setCheckNumber(checkNumber);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        reload();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page is raised before the request, e.g. after two load-mores from page 1, page 3 is
        // sent.
        page++;
        isLoadMore = true;
        getMe2List();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this no further Me2Event reloads reach the destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
