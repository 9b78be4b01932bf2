/*
 * Presents the signed-in user's call records in three tabs that share one RecyclerView and one
 * refresh layout. Each list is fetched page by page from the call service over RxJava, and the
 * requests are kept in one CompositeDisposable. Tab selection, refresh and load-more all key off
 * currentPosition, which picks both the list shown and the page counter used. Tapping a row opens
 * the detail screen for a result that reloads the first settlement page. The row button either
 * confirms and posts a settlement, whose success broadcasts an event that reloads every list, or
 * plays the call's recording, downloading it first when no local copy exists.
 */
package com.soldelor.ask.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.soldelor.ask.R;
import com.soldelor.ask.activity.SingleExpCallDetailsActivity;
import com.soldelor.ask.adapter.CallAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.CallBean;
import com.soldelor.ask.bean.UpdateUserInfoEvent;
import com.soldelor.ask.event.UpdateCallAndMsgEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.FileUtils;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.widget.MAlertDialog;
import com.google.android.material.tabs.TabLayout;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.maning.mndialoglibrary.MProgressBarDialog;
import com.maning.mndialoglibrary.MProgressDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows three call lists (pending settlement, outgoing, incoming) in one RecyclerView and swaps
 * the adapter's list when the tab changes; each list has its own page counter, and the isLoadMore
 * flag is shared by all three lists.
 */
public class CallFragment extends Fragment implements OnRefreshListener,
        OnLoadMoreListener, CallAdapter.OnItemClickListener {

    private final static String TAG = "CallFragment";

    /**
     * The five view fields below are filled by ButterKnife when onCreateView binds the inflated
     * layout and are nulled again when onDestroy unbinds, so they may be used only between those
     * calls.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tl_tab)
    TabLayout tlTab;
    @BindView(R.id.refresh_layout_call)
    RefreshLayout refreshLayout;
    @BindView(R.id.rv_call)
    RecyclerView rvCall;
    /**
     * Returned by the bind in onCreateView and released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * The same list objects are passed to the adapter every time. A refresh clears and refills one
     * in place, while a load-more appends to it.
     */
    private List<CallBean> settlementList; //待结算
    private List<CallBean> activeCallList; //主叫
    private List<CallBean> passiveCallList; //被叫


    /**
     * One-based page index of each list (settlement, outgoing, incoming), sent as a string; the
     * active tab's is reset to 1 on refresh and incremented on load-more.
     */
    private int[] page = {1, 1, 1};
    /**
     * Index of the selected tab: 0 settlement, 1 outgoing, 2 incoming. It also indexes page and
     * chooses which request refresh and load-more send.
     */
    private int currentPosition = 0;
    private CallAdapter adapter;
    //是否加载更多
    private boolean isLoadMore;
    /**
     * Row whose recording is being fetched. onBtnClick sets it before getServiceRecording, and
     * downloadFile reads it again later to name the target file.
     */
    private CallBean callBean;

    /**
     * Built once in onCreate and shown only while a recording downloads; the completed and error
     * callbacks dismiss it.
     */
    private MProgressBarDialog mProgressBarDialog;
    /**
     * Latest recording download, kept so onDestroy can pause it; null until the first download
     * starts.
     */
    private BaseDownloadTask downloadTask;
    /**
     * Collects the list and recording requests so that onDestroy can dispose of them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so UpdateCallAndMsgEvent reaches this
        // fragment for its whole lifetime, including while its view is gone.
        EventBus.getDefault().register(this);
        settlementList = new ArrayList<>();
        activeCallList = new ArrayList<>();
        passiveCallList = new ArrayList<>();
        // The adapter starts empty; initDataList gives it the settlement list once the views are
        // bound.
        adapter = new CallAdapter(getContext());
        mProgressBarDialog = new MProgressBarDialog.Builder(getContext())
                .setStyle(1)
                .build();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_call, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SimpleItemAnimator) rvCall.getItemAnimator()).setSupportsChangeAnimations(false);
        initView();
        initDataList();
        isLoadMore = false;
        // Without a token no request is sent and both gestures are turned off, so the lists keep
        // whatever they hold, which is nothing on a first show.
        if (App.getUserInfo().getToken() != null) {
            getData();
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * The three requests are issued in parallel and finish in any order; each one finishes refresh
     * on the shared layout, and only the visible tab's list (or one being loaded more) sets its
     * no-more-data state.
     */
    private void getData() {
        getSettlementList();
        getActiveCallList();
        getPassiveCallList();
    }

    /**
     * Must run after the views are bound. It registers this fragment for both gestures and resets
     * the view to the first tab with an emptied settlement list.
     */
    private void initDataList() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        settlementList.clear();
        currentPosition = 0;
        // The type strings passed here and in onTabSelected and the response handlers are
        // SETTLEMENT, ACTIVE_CALL and PASSIVE_CALL, in tab order.
        adapter.setList(settlementList, "SETTLEMENT");
        adapter.setListener(this);
        rvCall.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCall.setAdapter(adapter);
    }

    private void initView() {
        tvTitle.setText("我的通话");
        ivBack.setVisibility(View.GONE);
        // Tab order must match the positions used by onTabSelected, the request methods and
        // onItemClick: settlement, then outgoing, then incoming.
        tlTab.addTab(tlTab.newTab().setText("待结算"));
        tlTab.addTab(tlTab.newTab().setText("主叫通话"));
        tlTab.addTab(tlTab.newTab().setText("被叫通话"));
        // Tabs are added before this listener is attached, so the first tab's automatic selection
        // does not reach onTabSelected; initDataList sets position 0 and the settlement list
        // directly instead.
        tlTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs shows the list already held in memory without sending a request,
                // and that tab's page counter keeps its value from earlier loads.
                currentPosition = tab.getPosition();
                switch (currentPosition) {
                    case 0:
                        adapter.setList(settlementList, "SETTLEMENT");
                        break;
                    case 1:
                        adapter.setList(activeCallList, "ACTIVE_CALL");
                        break;
                    case 2:
                        adapter.setList(passiveCallList, "PASSIVE_CALL");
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
    }


    //待结算
    private void getSettlementList() {
        // The page number is read when the request is built, so callers set page[0] first.
        // isLoadMore and currentPosition are read only when the response arrives on the main
        // thread, where the list, adapter and layout are updated.
        disposables.add(RetrofitManager.getInstance().getCallService()
                .getSettlementList(App.getUserInfo().getToken(),
                        App.getUserInfo().getUserId(),
                        "" + page[0])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<CallBean>>>() {
                    @Override
                    public void accept(BaseModel<List<CallBean>> model) throws Exception {
                        // Codes other than 200 show the server message, keep the current list and
                        // give a load-more's page back.
                        if (model.getCode() == 200) {
                            // A refresh or first load replaces the list, while a load-more appends
                            // the next page after it.
                            if (!isLoadMore)
                                settlementList.clear();
                            List<CallBean> list = model.getData();
                            settlementList.addAll(list);
                            // A full page holds 10 items; fewer means this is the last page, and
                            // the third argument of finishLoadMore marks that no more data is
                            // left. For example, 10 items keep load-more on, while 7 turn it off.
                            // The layout's state is shared, so only the visible tab's list, or one
                            // being loaded more, sets it.
                            if (isLoadMore || currentPosition == 0) {
                                if (list.size() == 10)
                                    refreshLayout.finishLoadMore(200, true, false);
                                else
                                    refreshLayout.finishLoadMore(200, true, true);
                            }

                            // The list goes to the adapter only while its tab is showing; a hidden
                            // list is shown later by onTabSelected.
                            if (currentPosition == 0) {
                                adapter.setList(settlementList, "SETTLEMENT");
                            }
                        } else {
                            ToastUtils.showShort(model.getMessage());
                            if (isLoadMore) page[0]--;
                            // On this branch finishLoadMore runs whatever the tab is, closing a
                            // footer that is loading.
                            refreshLayout.finishLoadMore(200, false, false);
                        }
                        // Runs on both branches so the refresh header closes, and it reports
                        // success even after a non-200 code. The first argument of these finish
                        // calls is a delay in milliseconds.
                        refreshLayout.finishRefresh(200, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parse failures report as a failed refresh and load-more, and a
                        // failed load-more gives its page back.
                        ToastUtils.showShort(throwable.getMessage());
                        if (isLoadMore) page[0]--;
                        refreshLayout.finishRefresh(200, false);
                        // Unlike the non-200 branch, a thrown error also marks the refresh as
                        // failed.
                        refreshLayout.finishLoadMore(200, false, false);
                    }
                }));
    }

    //主叫
    private void getActiveCallList() {
        // Same flow as getSettlementList, but for position 1, page[1] and activeCallList.
        disposables.add(RetrofitManager.getInstance().getCallService()
                .getActiveCallList(App.getUserInfo().getToken(),
                        App.getUserInfo().getUserId(),
                        "" + page[1])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<CallBean>>>() {
                    @Override
                    public void accept(BaseModel<List<CallBean>> model) throws Exception {
                        if (model.getCode() == 200) {
                            if (!isLoadMore)
                                activeCallList.clear();
                            List<CallBean> list = model.getData();
                            activeCallList.addAll(list);
                            // For example, a load-more on this tab that returns 3 rows sets
                            // no-more-data. The footer then stops offering pages until a later
                            // response from a visible or loading list returns a full 10.
                            if (isLoadMore || currentPosition == 1) {
                                if (list.size() == 10)
                                    refreshLayout.finishLoadMore(200, true, false);
                                else
                                    refreshLayout.finishLoadMore(200, true, true);
                            }
                            if (currentPosition == 1) {
                                adapter.setList(activeCallList, "ACTIVE_CALL");
                            }
                        } else {
                            ToastUtils.showShort(model.getMessage());
                            if (isLoadMore) page[1]--;
                            refreshLayout.finishLoadMore(200, false, false);
                        }
                        refreshLayout.finishRefresh(200, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showShort(throwable.getMessage());
                        if (isLoadMore) page[1]--;
                        refreshLayout.finishRefresh(200, false);
                        refreshLayout.finishLoadMore(200, false, false);
                    }
                }));
    }


    /**
     * Same flow as getSettlementList, but for position 2, page[2] and passiveCallList.
     */
    private void getPassiveCallList() {
        disposables.add(RetrofitManager.getInstance().getCallService()
                .getPassiveCallList(App.getUserInfo().getToken(),
                        App.getUserInfo().getUserId(),
                        "" + page[2])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<CallBean>>>() {
                    @Override
                    public void accept(BaseModel<List<CallBean>> model) throws Exception {
                        if (model.getCode() == 200) {
                            if (!isLoadMore)
                                passiveCallList.clear();
                            List<CallBean> list = model.getData();
                            passiveCallList.addAll(list);
                            if (isLoadMore || currentPosition == 2) {
                                if (list.size() == 10)
                                    refreshLayout.finishLoadMore(200, true, false);
                                else
                                    refreshLayout.finishLoadMore(200, true, true);
                            }
                            if (currentPosition == 2) {
                                adapter.setList(passiveCallList, "PASSIVE_CALL");
                            }
                        } else {
                            ToastUtils.showShort(model.getMessage());
                            if (isLoadMore) page[2]--;
                            refreshLayout.finishLoadMore(200, false, false);
                        }
                        refreshLayout.finishRefresh(200, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showShort(throwable.getMessage());
                        if (isLoadMore) page[2]--;
                        refreshLayout.finishRefresh(200, false);
                        refreshLayout.finishLoadMore(200, false, false);
                    }
                }));
    }


    /**
     * Delivered on the main thread; reloads the first page of all three lists, for example after a
     * settlement succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(UpdateCallAndMsgEvent event) {
        // All three counters go back to page 1 and isLoadMore is cleared before the requests read
        // them, so each response replaces its list.
        page = new int[]{1, 1, 1};
        isLoadMore = false;
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; otherwise the bus would keep delivering events to the
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        // Requests and the download still running are stopped before the views are released.
        disposables.dispose();
        if (downloadTask != null) downloadTask.pause();
        // Unbinding comes last because it nulls the bound views, and the callbacks that would
        // touch refreshLayout or rvCall are stopped just above.
        unbinder.unbind();
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh reloads only the visible tab from page 1; the other lists keep their data.
        page[currentPosition] = 1;
        isLoadMore = false;
        switch (currentPosition) {
            case 0:
                getSettlementList();
                break;
            case 1:
                getActiveCallList();
                break;
            case 2:
                getPassiveCallList();
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Only the visible tab's page advances; a failed request gives it back.
        page[currentPosition]++;
        isLoadMore = true;
        switch (currentPosition) {
            case 0:
                getSettlementList();
                break;
            case 1:
                getActiveCallList();
                break;
            case 2:
                getPassiveCallList();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6 is the request code that onItemClick uses to start the detail screen. On RESULT_OK
        // only the settlement list is reloaded from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 6) {
            Log.i(TAG, "onActivityResult: ");
            page[0] = 1;
            isLoadMore = false;
            getSettlementList();
        }
    }

    @Override
    public void onItemClick(CallBean callBean) {
        Intent intent = new Intent(getActivity(), SingleExpCallDetailsActivity.class);
        // The tab decides CALL_TYPE and CALL_STATUS. On the incoming tab a status of "2" gives
        // PASSIVE_CALL with 2, and any other status gives SETTLEMENT with 1.
        if (currentPosition == 0) {
            intent.putExtra("CALL_TYPE", "SETTLEMENT");
            intent.putExtra("CALL_STATUS", 0);
        } else if (currentPosition == 1) {
            intent.putExtra("CALL_TYPE", "ACTIVE_CALL");
            intent.putExtra("CALL_STATUS", 2);
        } else {
            if (callBean.getStatus().equals("2")) {
                intent.putExtra("CALL_TYPE", "PASSIVE_CALL");
                intent.putExtra("CALL_STATUS", 2);
            } else {
                intent.putExtra("CALL_TYPE", "SETTLEMENT");
                intent.putExtra("CALL_STATUS", 1);
            }
        }
        // The same getIsTwo test chooses the fee and settlement type in onBtnClick.
        if (callBean.getIsTwo() == 0) {
            intent.putExtra("CALL_EXP_TYPE", "CALL_SINGLE_EXP");
        } else {
            intent.putExtra("CALL_EXP_TYPE", "CALL_MANY_EXP");
        }
        intent.putExtra("CALL_ID", callBean.getId());
        // Started for a result so that onActivityResult can reload the settlement list when the
        // detail screen returns RESULT_OK.
        startActivityForResult(intent, 6);
    }

    @Override
    public void onBtnClick(CallBean callBean) {
        // On the settlement tab the button confirms, then settles: with getAllFee and type "2"
        // when getIsTwo is 0, otherwise with getFee and type "3". On the other tabs it plays the
        // recording.
        if (currentPosition == 0) {   //结算
            //花费
            if (callBean.getIsTwo() == 0) {
                MAlertDialog.create(getContext()).setContent("按全额付需支付" + callBean.getAllFee() + "元").setOnConfirmCallback(new MAlertDialog.OnConfirmCallback() {
                    @Override
                    public void onConfirm(MAlertDialog dialog) {
                        postSettlement("2", callBean);
                    }
                }).show();
            } else {
                MAlertDialog.create(getContext()).setContent("需支付" + callBean.getFee() + "元").setOnConfirmCallback(new MAlertDialog.OnConfirmCallback() {
                    @Override
                    public void onConfirm(MAlertDialog dialog) {
                        postSettlement("3", callBean);
                    }
                }).show();
            }
        } else {
            // Recordings are cached in the app's files directory as recording/<code>.wav, the same
            // path downloadFile writes, so a downloaded recording plays locally on the next tap.
            // For example, code 42 gives <filesDir>/recording/42.wav.
            String wavPath = String.format(getContext().getFilesDir().getPath()
                    + "/recording/%1$s.wav", callBean.getCode());
            if (FileUtils.isFileExists(wavPath)) {
                File audioFile = new File(wavPath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A FileProvider content URI with a read grant lets an outside player open a file
                // in private storage. The authority must equal the one the FileProvider is
                // configured with.
                intent.setDataAndType(FileProvider.getUriForFile(getContext(), "com.soldelor.ask.fileprovider", audioFile), "audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else {
                // The row is kept in a field because the download callbacks run later and need its
                // code for the file name.
                this.callBean = callBean;
                getServiceRecording();
            }
        }
    }

    /**
     * Asks the service for callBean's recording. A 200 answer carries the URL, which is downloaded
     * only after the user confirms. Any other code shows a toast, and a failed request is only
     * logged.
     */
    private void getServiceRecording() {
        disposables.add(RetrofitManager.getInstance().getCallService().getServiceRecording(callBean.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<String>>() {
                    @Override
                    public void accept(BaseModel<String> model) throws Exception {
                        if (model.getCode() == 200) {
                            MAlertDialog.create(getContext())
                                    .setContent("该录音需要下载，是否继续")
                                    .setOnConfirmCallback(new MAlertDialog.OnConfirmCallback() {
                                        @Override
                                        public void onConfirm(MAlertDialog dialog) {
                                            downloadFile(model.getData());
                                        }
                                    })
                                    .show();
                        } else {
                            ToastUtils.showShort("该通话未录入或文件已被删除");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.i(TAG, "accept: " + throwable.getMessage());
                    }
                }));
    }

    //结算请求
    private void postSettlement(String type, CallBean callBean) {
        // The blocking progress dialog is dismissed on both the success and the error path.
        MProgressDialog.showProgress(getContext(), "支付中···");
        // The form sends the credentials, the call's id as orderId, and the type chosen in
        // onBtnClick.
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("token", App.getUserInfo().getToken());
        data.put("userId", App.getUserInfo().getUserId());
        data.put("orderId", callBean.getId());
        data.put("type", type);
        RetrofitManager.getInstance().getCallService().postSettlement(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel>() {
                    @Override
                    public void accept(BaseModel model) throws Exception {
                        // This fragment receives UpdateCallAndMsgEvent itself in onEventReceive
                        // and reloads all three lists. UpdateUserInfoEvent is not handled in this
                        // class.
                        if (model.getCode() == 200) {
                            //更新待结算状态
                            EventBus.getDefault().post(new UpdateCallAndMsgEvent());
                            //更新用户数据
                            EventBus.getDefault().post(new UpdateUserInfoEvent());
                        }
                        MProgressDialog.dismissProgress();
                        // The server message is shown whatever the code.
                        ToastUtils.showShort(model.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MProgressDialog.dismissProgress();
                    }
                });
    }


    private void downloadFile(String url) {
        // Rebuilds the path that onBtnClick checked, from the stored callBean, so the file lands
        // where the next tap looks for it.
        String wavPath = String.format(getContext().getFilesDir().getPath()
                + "/recording/%1$s.wav", callBean.getCode());
        downloadTask = FileDownloader.getImpl().create(url)
                .setPath(wavPath, false)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The float cast keeps the ratio fractional: 512 of 2048 bytes gives 0.25
                        // * 100 = 25, whereas integer division would give 0 for every value below
                        // the total.
                        int progress = (int) ((float)soFarBytes / totalBytes * 100);
                        Log.i(TAG, "progress: " + progress);
                        mProgressBarDialog.showProgress(progress, progress + "%");
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Shows 100% before dismissing, then opens the finished file the same way
                        // as a cached recording.
                        mProgressBarDialog.showProgress(100, "100%");
                        mProgressBarDialog.dismiss();
                        File audioFile = new File(wavPath);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(FileProvider.getUriForFile(getContext(), "com.soldelor.ask.fileprovider", audioFile), "audio/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                        Log.i(TAG, "completed: ");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // On error the progress bar closes and a toast is the only report.
                        mProgressBarDialog.dismiss();
                        ToastUtils.showShort("录音下载失败");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                });
        downloadTask.start();
    }


}
