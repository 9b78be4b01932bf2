/*
 * Shows the "metoo" answers for one reply in two tabs that share one adapter. Status "1" holds
 * similar answers and status "2" holds different ones. On creation it reads BOOK_ID and REPLY_ID
 * from the intent, loads the book header and requests the first page of similar answers. The
 * different list is fetched only when its tab is first selected. Each tab keeps its own list and
 * page counter, and load-more appends the next page to the tab in currentPosition. Tapping an item
 * opens AnswerMe2DetailsActivity for that metoo id.
 */
package com.soldelor.ask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.Me2AnswerAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.BookInfoBean;
import com.soldelor.ask.bean.MyAnswerMe2Bean;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.GlideCircleTransform;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AnswerMe2Activity extends BaseActivity implements OnLoadMoreListener, Me2AnswerAdapter.OnItemClickListener {
    private static final String TAG = "zhp.AnswerMe2";
    @BindView(R.id.tv_book_name)
    TextView tvBookName;
    @BindView(R.id.tv_below)
    TextView tvBelow;
    @BindView(R.id.iv_teacher)
    ImageView ivTeacher;
    @BindView(R.id.tv_teacher)
    TextView tvTeacher;
    @BindView(R.id.tl_similar_answer)
    TabLayout tlSimilarAnswer;
    @BindView(R.id.rv_answer)
    RecyclerView rvAnswer;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Both come from intent extras in init; bookId drives the header request and replyId every
     * list request.
     */
    private String bookId;
    private String replyId;
    /**
     * similarList is created in init, before any response can arrive; diffList stays null until
     * the second tab is first selected, and that null is the only sign its first page has not been
     * requested.
     */
    private List<MyAnswerMe2Bean> similarList;
    private List<MyAnswerMe2Bean> diffList;
    private Me2AnswerAdapter me2AnswerAdapter;
    /**
     * Page counters start at 1 and are incremented before each load-more request, so page 1 is
     * always the first request for a tab.
     */
    private int simiPage;
    private int diffPage;
    /**
     * Index of the selected tab, 0 for similar and 1 for different; onLoadMore reads it to choose
     * which list and counter to advance.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_me2);
        // Binding has to follow setContentView because the views are looked up in the window's
        // content.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        bookId = getIntent().getStringExtra("BOOK_ID");
        replyId = getIntent().getStringExtra("REPLY_ID");
        Log.i(TAG, "init: " + bookId + "--" + replyId);
        // tvTitle is not declared here; it comes from BaseActivity.
        tvTitle.setText("metoo列表");
        simiPage = 1;
        diffPage = 1;
        // Pull-to-refresh is off, so the only gesture is load-more at the bottom, handled by
        // onLoadMore.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
        similarList = new ArrayList<>();
        me2AnswerAdapter = new Me2AnswerAdapter(this);
        me2AnswerAdapter.setListener(this);
        rvAnswer.setLayoutManager(new LinearLayoutManager(this));
        rvAnswer.setAdapter(me2AnswerAdapter);
        tlSimilarAnswer.addTab(tlSimilarAnswer.newTab().setText("类似答案"));
        tlSimilarAnswer.addTab(tlSimilarAnswer.newTab().setText("差别答案"));
        tlSimilarAnswer.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored before the switch so later load-more calls target this tab.
                currentPosition = tab.getPosition();
                switch (currentPosition) {
                    case 0:
                        // Returning to tab 0 only shows the cached list again; no request is made.
                        // The shared footer takes this tab's state: a short last page means no more.
                        refreshLayout.finishLoadMore(0, true, similarList.size() % 10 != 0);
                        me2AnswerAdapter.setList(similarList);
                        if (similarList.size() == 0) {
                            me2AnswerAdapter.setEmptyText("当前暂无相似答疑");
                        }
                        break;
                    case 1:
                        // The difference list is loaded lazily on first selection
                        if (diffList == null) {
                            // The list is created before the request so the response callback's
                            // addAll has a target. Until the response arrives, the adapter keeps
                            // showing the previous tab's list.
                            diffList = new ArrayList<>();
                            getAnswerList("2", diffPage);
                        } else {
                            refreshLayout.finishLoadMore(0, true, diffList.size() % 10 != 0);
                            me2AnswerAdapter.setList(diffList);
                            if (diffList.size() == 0) {
                                me2AnswerAdapter.setEmptyText("当前暂无差别答疑");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        getBookInfo();
        getAnswerList("1", simiPage);
    }

    /**
     * Requests one page of answers. The status string chooses both the server list and the local
     * list the result is appended to, and the fixed page size of 10 matches the full-page check
     * below.
     */
    private void getAnswerList(String status, int page) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", App.getUserInfo().getToken());
        map.put("userId", App.getUserInfo().getUserId());
        map.put("reply_id", replyId);
        map.put("status", status);
        map.put("page", page + "");
        map.put("pagesize", "10");
        // The request runs on the io scheduler and the result is delivered on the main thread, so
        // the callback can update the adapter and refresh layout directly.
        RetrofitManager.getInstance().getExpService().getAnswerMetooList(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.getCode() == 200) {
                        // A list is shown only while its tab is selected: a late reply for the
                        // other tab is only kept.
                        if (status.equals("1")) {
                            similarList.addAll(model.getData());
                            if (currentPosition == 0) {
                                me2AnswerAdapter.setList(similarList);
                                if (similarList.size() == 0) {
                                    me2AnswerAdapter.setEmptyText("暂无相似答案");
                                }
                            }
                        } else {
                            diffList.addAll(model.getData());
                            if (currentPosition == 1) {
                                me2AnswerAdapter.setList(diffList);
                                if (diffList.size() == 0) {
                                    me2AnswerAdapter.setEmptyText("暂无差别答案");
                                }
                            }
                        }
                        // A full page means more data may follow
                        if (model.getData().size() == 10) {
                            // The arguments are a 200 ms delay, success, and whether there is no
                            // more data. For example, 10 items leave load-more enabled, while 7
                            // items mark the end so scrolling stops requesting pages.
                            refreshLayout.finishLoadMore(200, true, false);
                        } else {
                            refreshLayout.finishLoadMore(200, true, true);
                        }
                    } else {
                        // A non-200 code shows the server's message; the list stays as it is and
                        // the tab's page counter goes back.
                        if (status.equals("1")) simiPage--; else diffPage--;
                        refreshLayout.finishLoadMore(200, false, false);
                        ToastUtils.showShort(model.getMessage());
                    }
                }, e -> {
                    if (status.equals("1")) simiPage--; else diffPage--;
                    refreshLayout.finishLoadMore(200, false, false);
                    Log.i(TAG, "accept: " + e.getMessage());
                });
    }

    /**
     * Fetches the header data by bookId; failures of the call itself are ignored and the header
     * keeps its layout defaults.
     */
    private void getBookInfo() {
        RetrofitManager.getInstance().getMainService().getBookInfo(bookId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.getCode() == 200) {
                        setBookInfo(model.getData());
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, e -> {
                });
    }

    /**
     * Fills the header; the teacher picture shows the user_icon placeholder while loading and is
     * drawn through GlideCircleTransform.
     */
    private void setBookInfo(BookInfoBean bookInfoBean) {
        tvBookName.setText(bookInfoBean.getBookName());
        tvBelow.setText("所属课程：" + bookInfoBean.getCurriculumName());
        tvTeacher.setText("导师：" + bookInfoBean.getUserName());
        GlideApp.with(this).load(bookInfoBean.getHeadPic())
                .placeholder(R.mipmap.user_icon)
                .transform(new GlideCircleTransform())
                .into(ivTeacher);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advances the counter of the visible tab only. For example, the first load-more on the
        // similar tab requests page 2 with status "1".
        if (currentPosition == 0) {
            simiPage++;
            getAnswerList("1", simiPage);
        } else {
            diffPage++;
            getAnswerList("2", diffPage);
        }
    }

    @Override
    public void onAddMetooClick() {

    }

    @Override
    public void onItemClick(MyAnswerMe2Bean bean) {
        // IS_HANDLE is always false from this screen; the details activity receives only the metoo
        // id and that flag.
        Intent intent = new Intent(this, AnswerMe2DetailsActivity.class);
        intent.putExtra("ME_TOO_ID", bean.getMetooId());
        intent.putExtra("IS_HANDLE", false);
        startActivity(intent);
    }
}
