/*
 * Lists experiences from the server, ten to a page, so the user can check one and send it as a Me
 * too request for the experience whose id came in the EXP_ID extra. getManyExpList sends the
 * token, user id, that experience id and the current page; a reply for page 1 replaces the list
 * and later pages are appended to it. onRefresh resets the page to 1 and onLoadMore advances it,
 * and any failure steps the page back so the same page is asked for again. Tapping tv_me_too takes
 * the id of the checked row and meToo sends both ids; on success it posts a Me2Event and closes
 * the page.
 */
package com.soldelor.ask.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.ChooseMe2Adapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.ManyExpBean;
import com.soldelor.ask.event.Me2Event;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择Me Too经验
 */
public class ManyExpListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, ChooseMe2Adapter.OnItemClickListener {

    private static final String TAG = "zhp.ManyExpList";
    @BindView(R.id.rv_many_exp)
    RecyclerView rvManyExp;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.group_bottom_layout)
    Group groupBottomLayout;

    /**
     * The adapter and this activity share manyExpBeanList, which is cleared and appended in place.
     */
    private ChooseMe2Adapter adapter;
    private List<ManyExpBean> manyExpBeanList;

    /**
     * One-based number of the page most recently requested.
     */
    private int page = 1;
    /**
     * Both ids start empty. selfExpId is set again from the checked row on every send.
     */
    private String otherExpId = "";
    private String selfExpId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_many_exp_list);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // The empty default is replaced by the extra, which is the experience that receives the
        // request.
        otherExpId = getIntent().getStringExtra("EXP_ID");
        manyExpBeanList = new ArrayList<>();
        adapter = new ChooseMe2Adapter(this);
        tvTitle.setText("选择Me too经验");
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter.setList(manyExpBeanList);
        adapter.setListener(this);
        rvManyExp.setLayoutManager(new LinearLayoutManager(this));
        rvManyExp.setAdapter(adapter);
        getManyExpList();
    }

    private void getManyExpList() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", App.getUserInfo().getToken());
        map.put("userId", App.getUserInfo().getUserId());
        map.put("experienceId", otherExpId);
        // Sent as text, like every other value in the form map.
        map.put("page", page + "");
        RetrofitManager.getInstance().getExpService()
                .getMe2ExpList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<ManyExpBean>>>() {
                    @Override
                    public void accept(BaseModel<List<ManyExpBean>> listBaseModel) throws Exception {
                        if (listBaseModel.getCode() == 200) {
                            List<ManyExpBean> pageList = listBaseModel.getData();
                            // The response is appended, not replaced, so the list grows with each
                            // page. Page 1 clears it first so the first page does not repeat.
                            if (page == 1) manyExpBeanList.clear();
                            manyExpBeanList.addAll(pageList);
                            // An empty result hides the send button's group and turns off both
                            // pull to refresh and load more.
                            if (manyExpBeanList.size() == 0) {
                                groupBottomLayout.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadMore(false);
                                refreshLayout.setEnableRefresh(false);
                            } else {
                                groupBottomLayout.setVisibility(View.VISIBLE);
                                refreshLayout.setEnableLoadMore(true);
                                refreshLayout.setEnableRefresh(true);
                            }
                            // A full page of 10 rows means more may follow; anything shorter, say
                            // 7, sets noMoreData to true so the footer stops offering load more.
                            if (pageList.size() == 10) {
                                refreshLayout.finishLoadMore(200, true, false);
                            } else {
                                refreshLayout.finishLoadMore(200, true, true);
                            }
                            Log.i(TAG, "accept: " + manyExpBeanList.size());
                            adapter.setList(manyExpBeanList);
                        } else {
                            // Example: if page 3 fails the counter returns to 2, so the next load
                            // more asks for 3 again.
                            if (page > 1) page--;
                            refreshLayout.finishLoadMore(200, false, false);
                            ToastUtils.showShort(listBaseModel.getMessage());
                        }
                        // Runs for both branches, so a pull-to-refresh spinner always stops.
                        refreshLayout.finishRefresh(200, true);
                    }
                }, new Consumer<Throwable>() {
                    // A network error ends the refresh or load-more indicator, moves the page
                    // back and tells the user.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (page > 1) page--;
                        refreshLayout.finishRefresh(200, false);
                        refreshLayout.finishLoadMore(200, false, false);
                        ToastUtils.showShort("网络错误");
                    }
                });
    }


    @OnClick({R.id.iv_back, R.id.tv_me_too})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_me_too:
                // Reset on every tap so a previous choice cannot be sent when nothing is checked
                // now.
                selfExpId = "";
                for (ManyExpBean manyExpBean : adapter.getList()) {
                    // If several rows are checked, the last one in list order wins.
                    if (manyExpBean.isCheck()) {
                        selfExpId = manyExpBean.getId();
                    }
                }
                // Still empty after the loop means no row was checked, so nothing is sent.
                if (selfExpId.isEmpty()) {
                    ToastUtils.showShort("未选中任何经验");
                    return;
                }
                meToo();
                break;
            default:
                break;
        }
    }

    private void meToo() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", App.getUserInfo().getToken());
        map.put("userId", App.getUserInfo().getUserId());
        // The checked experience is the requester and the one from EXP_ID is the receiver.
        map.put("requestExperienceId", selfExpId);
        map.put("receiveExperienceId", otherExpId);
        RetrofitManager.getInstance().getMainService()
                .meToo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel>() {
                    @Override
                    public void accept(BaseModel baseModel) throws Exception {
                        if (baseModel.getCode() == 200) {
                            // The event is posted before finish so registered subscribers learn of
                            // the new request.
                            EventBus.getDefault().post(new Me2Event());
                            finish();
                        } else {
                            ToastUtils.showShort(baseModel.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged; the page stays open and the user can tap again.
                        Log.i(TAG, "accept: " + throwable.getMessage());
                    }
                });
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The page is reset before the request; the reply to page 1 clears the shown list, because
        // responses are appended.
        page = 1;
        // The reply to page 1 clears the shown list, since every reply is appended.
        getManyExpList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advanced before the request; a failed reply steps it back.
        page++;
        getManyExpList();
    }

    @Override
    public void onItemClick(String id) {

    }
}
