/*
 * Shows one book's header and its pages, each of which expands into its questions, and puts credit
 * checks in front of asking and viewing questions. init starts getBookInfo, which fills the header
 * and bookInfo, and getBookPageList, which loads pages into bookPageBeanList and rebuilds
 * dataTreeList for the two-level adapter; onRefresh and onLoadMore steer it through the shared
 * page and isLoadMore fields. Asking a question (from the toolbar action or the adapter's button)
 * and tapping a question both go through getCredit. It fetches the user's credit and, depending on
 * its source argument, shows a deposit or cost dialog before opening AddQuestionsActivity or
 * QuestionDetailsActivity. Image taps open ExpImgActivity with a shared-element transition where
 * the platform supports it.
 */
package com.soldelor.ask.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.BookPageAdapter;
import com.soldelor.ask.adapter.SecondaryListAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.BookInfoBean;
import com.soldelor.ask.bean.BookPageBean;
import com.soldelor.ask.bean.ImgBean;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.GlideCircleTransform;
import com.soldelor.ask.widget.LoginDialog;
import com.soldelor.ask.widget.MCreditAlertDialog;
import com.google.gson.Gson;
import com.maning.mndialoglibrary.MProgressDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍页面信息
 */
public class BookPagesActivity extends BaseActivity implements OnRefreshLoadMoreListener,
        BookPageAdapter.OnSubItemClickListener, BookPageAdapter.OnAddQuestionClickListener,
        BookPageAdapter.OnSubImgClickListener {

    private static final String TAG = "zhp.BookPage";
    @BindView(R.id.tv_book_name)
    TextView tvBookName;
    @BindView(R.id.tv_below)
    TextView tvBelow;
    @BindView(R.id.iv_teacher)
    ImageView ivTeacher;
    @BindView(R.id.tv_teacher)
    TextView tvTeacher;
    @BindView(R.id.rv_page)
    RecyclerView rvPage;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Comes from the BOOK_ID extra that BookActivity puts; sent with both the info and page
     * requests and passed on to AddQuestionsActivity.
     */
    private String bookId;
    /**
     * Answer id of the last tapped question; set in onSubItemClick and sent by getCredit and
     * showQuestionDetails.
     */
    private String answerId;
    private int page;
    private List<BookPageBean> bookPageBeanList;
    /**
     * One entry per loaded page, pairing it with its question list; rebuilt from the whole
     * bookPageBeanList after each successful response.
     */
    private List<SecondaryListAdapter.DataTree<BookPageBean, BookPageBean.BookPageQuestion>> dataTreeList;
    private BookPageAdapter bookPageAdapter;
    /**
     * Null until getBookInfo succeeds; getCredit checks it before reading the deposit amount.
     */
    private BookInfoBean bookInfo;
    private boolean isLoadMore;
    /**
     * Question last tapped; getCredit reads its viewing cost.
     */
    private BookPageBean.BookPageQuestion bookPageQuestion;
    /**
     * The user's credit balance from the latest getCredit reply.
     */
    private double credit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_pages);
        ButterKnife.bind(this);

        init();
    }

    private void init() {
        page = 1;
        bookId = getIntent().getStringExtra("BOOK_ID");
        tvTitle.setText("书籍答疑");
        // The toolbar action is inherited from the base activity; here it starts a question.
        tvAction.setVisibility(View.VISIBLE);
        tvAction.setText("发起提问");
        bookPageBeanList = new ArrayList<>();
        dataTreeList = new ArrayList<>();
        refreshLayout.setOnRefreshLoadMoreListener(this);
        bookPageAdapter = new BookPageAdapter(this);
        bookPageAdapter.setOnSubItemClickListener(this);
        bookPageAdapter.setOnSubImgClickListener(this);
        bookPageAdapter.setOnAddQuestionClickListener(this);
        rvPage.setLayoutManager(new LinearLayoutManager(this));
        rvPage.setAdapter(bookPageAdapter);

        // One progress dialog covers the first load; getBookPageList dismisses it on success and
        // on failure.
        MProgressDialog.showProgress(this);
        getBookInfo();
        // Both requests start at the same time; bookInfo stays null until getBookInfo succeeds, so
        // a question whose credit reply comes before it only shows a toast.
        getBookPageList();
    }

    /**
     * 获取书籍页面列表
     */
    private void getBookPageList() {
        RetrofitManager.getInstance().getMainService()
                .getBookPageList("" + page, bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    if (!isLoadMore) {
                        bookPageBeanList.clear();
                    }
                    // The tree list is always cleared and rebuilt from the full page list, so
                    // after a load-more it holds old and new pages together.
                    dataTreeList.clear();
                    // The refresh ends as successful whenever a response arrives, whatever its
                    // code.
                    refreshLayout.finishRefresh(200, true);
                    if (model.getCode() == 200) {
                        List<BookPageBean> list = model.getData();
                        bookPageBeanList.addAll(list);
                        // Ten rows is a full page, so more may exist; e.g. 4 rows sets noMoreData
                        // true and stops further load-more.
                        if (list.size() == 10) {
                            refreshLayout.finishLoadMore(200, true, false);
                        } else {
                            refreshLayout.finishLoadMore(200, true, true);
                        }
                        for (BookPageBean bookPageBean : bookPageBeanList) {
                            dataTreeList.add(new SecondaryListAdapter.DataTree<>(
                                    bookPageBean, bookPageBean.getBookPageQuestionList()));
                        }
                        // Reattaching the adapter before setData resets the list, so it is done
                        // only on a refresh; a load-more keeps the scroll position.
                        if (!isLoadMore) rvPage.setAdapter(bookPageAdapter);
                        bookPageAdapter.setData(dataTreeList);
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, t -> {
                    MProgressDialog.dismissProgress();
                    // The failed page is asked again on the next load-more.
                    if (isLoadMore) page--;
                    refreshLayout.finishRefresh(200, false);
                    refreshLayout.finishLoadMore(200, false, false);
                });
    }

    /**
     * 获取书籍信息
     */
    private void getBookInfo() {
        RetrofitManager.getInstance().getMainService()
                .getBookInfo(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.getCode() == 200) {
                        setBookInfo(model.getData());
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, t -> {

                });
    }

    /**
     * 设置书籍信息
     *
     * @param bookInfoBean bookInfoBean
     */
    private void setBookInfo(BookInfoBean bookInfoBean) {
        // Stored first so getCredit can read the deposit; the header views are filled after it.
        bookInfo = bookInfoBean;
        // 设置相关数据
        tvBookName.setText(bookInfoBean.getBookName());
        tvBelow.setText("所属课程：" + bookInfoBean.getCurriculumName());
        tvTeacher.setText(bookInfoBean.getUserName());
        // The teacher avatar is drawn as a circle, with the default user icon shown until it
        // loads.
        GlideApp.with(this)
                .load(bookInfoBean.getHeadPic())
                .placeholder(R.mipmap.user_icon)
                .transform(new GlideCircleTransform())
                .into(ivTeacher);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets to page 1; the response handler ends the refresh indicator.
        page = 1;
        isLoadMore = false;
        getBookPageList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isLoadMore = true;
        // Incremented before the request; the error handler rolls it back.
        page++;
        getBookPageList();
    }

    @OnClick({R.id.iv_back, R.id.tv_action})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_action:
                // Guests get the login dialog instead of the credit check.
                if (!App.isLogin()) {
                    LoginDialog.create(this).show();
                    return;
                }
                // Source 1 means asking a question; the dialog and the navigation wait until the
                // user's credit is known.
                getCredit(1);
                break;
        }
    }

    private void addQuestions() {
        Intent intent = new Intent(BookPagesActivity.this, AddQuestionsActivity.class);
        intent.putExtra("BOOK_ID", bookId);
        startActivity(intent);
    }

    private void showQuestionDetails() {
        Intent intent = new Intent(this, QuestionDetailsActivity.class);
        intent.putExtra("ANSWER_ID", answerId);
        startActivity(intent);
    }

    /**
     * The source argument picks the follow-up: 1 shows the deposit dialog for asking a question, 2
     * opens the tapped question or asks the user to pay for it.
     */
    private void getCredit(int source) {
        MProgressDialog.showProgress(this);
        RetrofitManager.getInstance().getMyService()
                .getCredit(App.getUserInfo().getToken(), App.getUserInfo().getUserId(), answerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    if (model.getCode() == 200) {
                        // Credit arrives as a string and is parsed, e.g. "12.5" becomes 12.5;
                        // verifyCredits then compares it with the required amount.
                        credit = Double.parseDouble(model.getData().getCredit());
                        if (source == 1 && bookInfo == null) {
                            // Asking needs the book's deposit, which the book info has not brought.
                            ToastUtils.showShort("书籍信息未加载");
                        } else if (source == 1) {
                            MCreditAlertDialog.create(this)
                                    .setContent("发起提问需先支付" + bookInfo.getCredit() + "个学分押金，" +
                                            "若为优质全新问题可得押金返还并参与收益分成。")
                                    .verifyCredits(Double.parseDouble(bookInfo.getCredit()), credit)
                                    .setOnConfirmCallback(dialog -> addQuestions())
                                    .show();
                        } else if (source == 2) {
                            // The question opens at once when the reply's see flag is 1 or the
                            // question costs "0"; only that exact string counts as free. Otherwise
                            // a dialog names the cost: e.g. credit "3" passes 3.0 and the balance
                            // to verifyCredits.
                            if (model.getData().getSee() == 1 || bookPageQuestion.getCredit()
                                    .equals("0")) {
                                showQuestionDetails();
                            } else {
                                MCreditAlertDialog.create(this)
                                        .setContent("当前答疑查看需要支付" + bookPageQuestion.getCredit() +
                                                "个学分，是否需要立即查看？")
                                        .verifyCredits(Double.parseDouble(bookPageQuestion.getCredit()),
                                                credit)
                                        .setOnConfirmCallback(dialog -> showQuestionDetails())
                                        .show();
                            }
                        }
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, throwable -> {
                    // A failure is only logged, and it closes the progress dialog.
                    Log.i(TAG, "getCredit: " + throwable.getMessage());
                    MProgressDialog.dismissProgress();
                });
    }

    @Override
    public void onSubItemClick(BookPageBean.BookPageQuestion bookPageQuestion) {
        // Both fields are set before getCredit(2), which reads them.
        this.bookPageQuestion = bookPageQuestion;
        answerId = bookPageQuestion.getAnswerId();
        getCredit(2);
    }

    @Override
    public void onSubImgClick(ImgBean data, ImageView imageView) {
        // The image data travels as JSON in the IMG_BEAN extra.
        Intent intent = new Intent(BookPagesActivity.this, ExpImgActivity.class);
        intent.putExtra("IMG_BEAN", new Gson().toJson(data));
        // Above KITKAT_WATCH (API 20), the tapped view is shared with the new screen under the
        // transition name iv_exp_img; older versions start it plainly, and both use request code
        // 17.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this,
                    imageView, "iv_exp_img");
            startActivityForResult(intent, 17, options.toBundle());
        } else {
            startActivityForResult(intent, 17);
        }
    }

    @Override
    public void onAddQuestionClick() {
        // Goes through the same credit check and deposit dialog as the toolbar action.
        getCredit(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
