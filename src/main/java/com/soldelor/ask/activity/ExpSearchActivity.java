/*
 * Searches the course list by name and lets a logged-in user add or drop courses from the results.
 * init wires up the list, the paging footer and the search box. Every list request then goes
 * through getCurriculumList with the shared page counter and the stored keyword: search and
 * refreshCurriculum restart at page 1 with an empty list, while onLoadMore advances one page and
 * appends. Toggling a course's switch calls handleCustomCurriculum, which on success reloads from
 * page 1 and sets isHandle, so that onDestroy can tell other screens through EventBus that the
 * selection changed.
 */
package com.soldelor.ask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.CurriculumAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.CurriculumBean;
import com.soldelor.ask.event.HandleCustomCurriculumEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.SoftInputUtils;
import com.soldelor.ask.utils.ToastUtils;
import com.maning.mndialoglibrary.MProgressDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExpSearchActivity extends BaseActivity implements OnLoadMoreListener, CurriculumAdapter.OnCurriculumItemClickListener, CurriculumAdapter.OnCurriculumCustomCheckedChangeListener {

    public static final String TAG = "zhp.ExpSearch";

    @BindView(R.id.et_input_search)
    EditText etInputSearch;

    @BindView(R.id.rv_search_list)
    RecyclerView rvSearchList;

    @BindView(R.id.refresh_layout_search)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.view_search_click)
    View viewSearchClick;

    @BindView(R.id.tv_login)
    TextView tvLogin;


    private CurriculumAdapter curriculumAdapter;
    /**
     * Holds the whole result list across pages; each response is appended here, and the full list
     * is handed to the adapter again.
     */
    private List<CurriculumBean> curriculumBeanList;
    /**
     * The 1-based page sent with each request; onLoadMore raises it and refreshCurriculum resets
     * it to 1.
     */
    private int curriculumPage = 1;
    /**
     * The name of the last search, reused by load-more and by reloads; it starts empty, matching
     * the empty name of the first request.
     */
    private String keyWord = "";
    /**
     * Becomes true after any add or drop that the server accepts and is never reset, so onDestroy
     * posts at most one event.
     */
    private boolean isHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exp_search);
        ButterKnife.bind(this);

        init();
        initDataList();
    }

    private void initDataList() {
        getCurriculumList("");
    }

    private void init() {
        curriculumBeanList = new ArrayList<>();
        rlTitle.setVisibility(View.GONE);

        // Without a login only the login link is shown and the rest of the setup is skipped, so no
        // adapter or listeners are attached.
        if (!App.isLogin()) {
            tvLogin.setVisibility(View.VISIBLE);
            tvLogin.setText(Html.fromHtml("<font color='#56B824'><u>" + "登录定制你的课程" + "</u></font>"));
            return;
        }

        // Pull-to-refresh is off; paging uses only load-more at the bottom.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);

        curriculumAdapter = new CurriculumAdapter(this);
        curriculumAdapter.setListener(this);
        curriculumAdapter.setOnCurriculumCustomCheckedChangeListener(this);
        rvSearchList.setLayoutManager(new LinearLayoutManager(this));
        rvSearchList.setAdapter(curriculumAdapter);

        // The keyboard's search action hides the keyboard and searches with the trimmed text, and
        // blank text does nothing. Returning false leaves the default editor action handling in
        // place.
        etInputSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SoftInputUtils.hideSoftInput(this, etInputSearch);
                if (!etInputSearch.getText().toString().trim().isEmpty()) {
                    search(etInputSearch.getText().toString().trim());
                }
            }
            return false;
        });
    }

    private void search(String keyWord) {
        this.keyWord = keyWord;
        // The dialog is dismissed in both the success callback and the error callback of
        // getCurriculumList.
        MProgressDialog.showProgress(this, "搜索中···");
        refreshCurriculum();
    }

    private void refreshCurriculum() {
        // Page and list are reset before the request, so the response fills an empty list starting
        // at page 1.
        curriculumPage = 1;
        curriculumBeanList.clear();
        getCurriculumList(keyWord);
    }

    private void getCurriculumList(String name) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("token", App.getUserInfo().getToken());
        arrayMap.put("userId", App.getUserInfo().getUserId());
        arrayMap.put("page", "" + curriculumPage);
        arrayMap.put("name", name);
        // The request runs on an io thread and the callbacks run on the main thread, where the
        // views and the list are touched.
        RetrofitManager.getInstance().getMainService()
                .getCurriculumList(arrayMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((BaseModel<List<CurriculumBean>> model) -> {
                    MProgressDialog.dismissProgress();
                    if (model.getCode() == 200) {
                        List<CurriculumBean> data = model.getData();
                        curriculumBeanList.addAll(data);

                        // A full page of 10 means more may follow
                        if (data.size() == 10) {
                            refreshLayout.finishLoadMore(200, true, false);
                        } else {
                            refreshLayout.finishLoadMore(200, true, true);
                        }

                        curriculumAdapter.setList(curriculumBeanList);
                    } else {
                        // For example, a load-more to page 3 that the server rejects sets the page
                        // back to 2; page 1 is never lowered.
                        if (curriculumPage > 1) curriculumPage--;
                        refreshLayout.finishLoadMore(200, false, false);
                        ToastUtils.showShort(model.getMessage());
                    }
                    // This runs on every response, even when the code is not 200; a failed request
                    // stops the load-more spinner and moves the page back.
                    refreshLayout.finishRefresh(200,true);
                }, (throwable) -> {
                    MProgressDialog.dismissProgress();
                    if (curriculumPage > 1) curriculumPage--;
                    refreshLayout.finishLoadMore(200, false, false);
                    Log.i(TAG, "handleCustomCurriculum: " + throwable.getMessage());
                });
    }


    /**
     * One handler serves the three bound clicks and tells them apart by view id.
     */
    @OnClick({R.id.view_back_click, R.id.view_search_click, R.id.tv_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_back_click:
                SoftInputUtils.hideSoftInput(this, etInputSearch);
                onBackPressed();
                break;
            case R.id.view_search_click:
                // Searching needs a login; in that case the search box has no editor listener
                // either.
                if (!App.isLogin()) {
                    return;
                }
                SoftInputUtils.hideSoftInput(this, etInputSearch);
                if (!etInputSearch.getText().toString().trim().isEmpty()) {
                    search(etInputSearch.getText().toString().trim());
                }
                break;
            case R.id.tv_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page goes up before the request. A failed request moves it back, so the next
        // load-more asks for the same page again.
        curriculumPage++;
        getCurriculumList(keyWord);
    }

    @Override
    public void onCurriculumItemClick(String curriculumId) {
        Intent intent = new Intent(this, BookActivity.class);
        intent.putExtra("CURRICULUM_ID", curriculumId);
        startActivity(intent);
    }

    @Override
    public void onChange(String curriculumId, boolean isCheck) {
        handleCustomCurriculum(curriculumId, isCheck);
    }

    /**
     * Status is "1" to add and "2" to drop. The success toast shows when the request succeeds.
     */
    private void handleCustomCurriculum(String curriculumId, boolean isCheck) {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("token", App.getUserInfo().getToken());
        arrayMap.put("userId", App.getUserInfo().getUserId());
        arrayMap.put("curriculum_id", curriculumId);
        arrayMap.put("status", isCheck ? "1" : "2");
        RetrofitManager.getInstance().getMainService()
                .handleCustomCurriculum(arrayMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((BaseModel model) -> {
                    if (model.getCode() == 200) {
                        isHandle = true;
                        ToastUtils.showShort(isCheck ? "定制成功" : "取消成功");
                        refreshCurriculum();
                    }
                }, (throwable) -> {
                    Log.i(TAG, "handleCustomCurriculum: " + throwable.getMessage());
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The event is posted only if at least one change was accepted.
        if (isHandle) {
            EventBus.getDefault().post(new HandleCustomCurriculumEvent());
        }
    }
}
