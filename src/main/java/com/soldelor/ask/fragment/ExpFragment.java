/*
 * Shows the signed-in user's class questions as a paged pull-to-refresh list, or a tappable login
 * prompt when nobody is signed in. The list, page counter and adapter are created in onCreate and
 * outlive the view. onViewCreated, onRefresh and the AddExpEvent subscriber clear the list; the
 * last two also reset to page 1, while onLoadMore advances the page. All four then call
 * getClassQuestionData, which appends the server's page and hands the whole list to the adapter.
 * Tapping a row opens the question details screen, and EventBus registration runs from onCreate to
 * onDestroy.
 */
package com.soldelor.ask.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.soldelor.ask.R;
import com.soldelor.ask.activity.LoginActivity;
import com.soldelor.ask.activity.MyQuestionDetailsActivity;
import com.soldelor.ask.adapter.ClassQuestionAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.bean.ClassQuestionBean;
import com.soldelor.ask.event.AddExpEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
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

public class ExpFragment extends Fragment
        implements OnRefreshListener, OnLoadMoreListener, ClassQuestionAdapter.OnItemClickListener {

    private static final String TAG = "ExpFragment";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.refresh_layout_my_exp)
    RefreshLayout refreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_login)
    TextView tvLogin;

    private Unbinder unbinder;

    /**
     * Accumulates every page fetched since the last reset; the adapter is handed this same list
     * after each successful reply.
     */
    private List<ClassQuestionBean> classQuestionBeanList;
    private ClassQuestionAdapter classQuestionAdapter;

    private int currentPosition = 0;
    /**
     * One-based page number sent with each request; onLoadMore raises it before the call and a
     * failed reply lowers it again, never below 1.
     */
    private int classQuestionPage = 1;


    @SuppressLint("CheckResult")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onStart means AddExpEvent reloads happen for as long as
        // the fragment exists, even while hidden; onDestroy holds the matching unregister.
        EventBus.getDefault().register(this);
        classQuestionBeanList = new ArrayList<>();
        classQuestionAdapter = new ClassQuestionAdapter(getContext());
        // The adapter is built before any view exists, so onCreateView's layout can attach it and
        // it survives view recreation along with the list.
        classQuestionAdapter.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exp, container, false);
        // Fills the @BindView fields and wires the tv_login click; the views are only usable after
        // this, so onViewCreated must run later, and the Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        ((SimpleItemAnimator) rvList.getItemAnimator()).setSupportsChangeAnimations(false);
        // getClassQuestionData reads the token and user id from App.getUserInfo, so it is only
        // started on the signed-in branch.
        if (App.isLogin()) {
            // The list outlives the view, so it is emptied before the fetch appends to it;
            // otherwise a recreated view would show the old rows twice.
            classQuestionBeanList.clear();
            getClassQuestionData();
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            tvLogin.setVisibility(View.GONE);
        } else {
            tvLogin.setVisibility(View.VISIBLE);
            tvLogin.setText(Html.fromHtml("<font color='#56B824'><u>请先注册或登录</u></font>"));
            // With both gestures disabled, a signed-out user cannot trigger a request that needs
            // user info.
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    private void initView() {
        tvTitle.setText("课程答疑");
        tvAction.setVisibility(View.GONE);
        ivBack.setVisibility(View.GONE);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(classQuestionAdapter);
    }

    @OnClick(R.id.tv_login)
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    /**
     * 获取提问列表
     */
    @SuppressLint("CheckResult")
    private void getClassQuestionData() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", App.getUserInfo().getToken());
        map.put("userId", App.getUserInfo().getUserId());
        // The page number goes out as a decimal string, as every value in the map is a String.
        map.put("page", "" + classQuestionPage);
        RetrofitManager.getInstance().getExpService().getClassQuestionList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.getCode() == 200) {
                        List<ClassQuestionBean> data = model.getData();
                        classQuestionBeanList.addAll(data);
                        // The size check runs on the accumulated list, not this page: an empty
                        // total disables load-more, any rows re-enable both gestures.
                        if (classQuestionBeanList.size() == 0) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                            refreshLayout.setEnableRefresh(true);
                        }
                        // Ten rows is treated as a full page. A full page leaves load-more open; a
                        // shorter one, e.g. 4 rows on page 3, finishes with noMoreData true so the
                        // footer shows the end and further load-more is suppressed.
                        if (data.size() == 10) {
                            refreshLayout.finishLoadMore(200, true, false);
                        } else {
                            refreshLayout.finishLoadMore(200, true, true);
                        }
                        // Passing the accumulated list rather than data makes the adapter show all
                        // pages loaded so far.
                        classQuestionAdapter.setList(classQuestionBeanList);
                    } else {
                        ToastUtils.showShort(model.getMessage());
                        // Undoes onLoadMore's increment, e.g. a refused page 3 sets the counter
                        // back to 2 so the next load-more asks for 3 again; on page 1 it stays 1.
                        if (classQuestionPage > 1) classQuestionPage--;
                        refreshLayout.finishLoadMore(200, false, false);
                    }
                    // Runs on both success and a non-200 code so the refresh spinner always stops.
                    refreshLayout.finishRefresh(200, true);
                }, throwable -> {
                    // Transport or parsing failures take the same rollback as a non-200 code, but
                    // here both indicators are finished as unsuccessful.
                    ToastUtils.showShort("网络错误");
                    if (classQuestionPage > 1) classQuestionPage--;
                    refreshLayout.finishRefresh(200, false);
                    refreshLayout.finishLoadMore(200, false, false);
                });
    }

    /**
     * 提问返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddExpEventReceive(AddExpEvent event) {
        // After a new question is added, the list is rebuilt from page 1 so it appears without a
        // manual refresh.
        classQuestionBeanList.clear();
        classQuestionPage = 1;
        getClassQuestionData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields and the login listener; the EventBus unregister pairs with
        // the register in onCreate.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh starts over: empty list, page 1, then a fresh fetch.
        classQuestionBeanList.clear();
        classQuestionPage = 1;
        getClassQuestionData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is incremented before the request and rolled back if it fails.
        classQuestionPage++;
        getClassQuestionData();
    }

    /**
     * 查看问题
     */
    @Override
    public void onWatchQuestionClick(ClassQuestionBean bean) {
        // The row's answer id travels under the ANSWER_ID extra.
        Intent intent = new Intent(getContext(), MyQuestionDetailsActivity.class);
        intent.putExtra("ANSWER_ID", bean.getAnswerId());
        startActivity(intent);
    }

}
