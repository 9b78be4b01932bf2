/*
 * Shows the details of one call order and lets the user settle it or replay its recording. init
 * reads the mode, call type, status and order id from the launching Intent, then fetches either
 * the unsettled or the settled detail. On success it stores the returned CallBean and fills the
 * views from it, branching on the mode and on the bean's isTwo flag. The buttons then either post
 * a settlement with a type code of "1", "2" or "3", or open the call recording: a local copy plays
 * straight away, otherwise the server is asked for a URL and the file is downloaded first. Both
 * the settlement dialogs and the recording path read callBean, which is set only after a fetch
 * returns code 200.
 */
package com.soldelor.ask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.soldelor.ask.R;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.CallBean;
import com.soldelor.ask.constant.Constants;
import com.soldelor.ask.event.UpdateCallAndMsgEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.FileUtils;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.GlideCircleTransform;
import com.soldelor.ask.widget.MAlertDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.maning.mndialoglibrary.MProgressBarDialog;
import com.maning.mndialoglibrary.MProgressDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 通话详情
 */
public class SingleExpCallDetailsActivity extends BaseActivity {
    
    /**
     * Log tag for the recording request and download messages.
     */
    private static final String TAG = "zhp.CallDetails";
    
    @BindView(R.id.iv_state)
    ImageView ivState;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_exp_title)
    TextView tvExpTitle;
    @BindView(R.id.tv_exp_describe)
    TextView tvExpDescribe;
    @BindView(R.id.tv_need_pay)
    TextView tvNeedPay;
    @BindView(R.id.tv_total_need_pay)
    TextView tvTotalNeedPay;
    @BindView(R.id.tv_effective_talk_time)
    TextView tvEffectiveTalkTime;
    @BindView(R.id.tv_order_number)
    TextView tvOrderNumber;
    @BindView(R.id.tv_for_minute)
    TextView tvForMinute;
    @BindView(R.id.tv_for_all)
    TextView tvForAll;
    @BindView(R.id.ll_bottom_pay)
    LinearLayout llBottomPay;
    @BindView(R.id.view_placeholder)
    View viewPlaceholder;
    @BindView(R.id.ll_call_details)
    LinearLayout llCallDetails;
    
    /**
     * Order id from the "CALL_ID" extra; it is sent as the id for both detail requests and as
     * "orderId" in the settlement request.
     */
    private String callId;
    /**
     * Mode from the "CALL_TYPE" extra. "SETTLEMENT" selects the unsettled fetch, the pay labels
     * and the settlement dialogs; any other value selects the settled fetch, and setInfo then
     * matches "ACTIVE_CALL" or "PASSIVE_CALL".
     */
    private String type;//SETTLEMENT 待结算
    /**
     * Per-minute amount, parsed in setInfo only in the settlement single-experience branch; its
     * sign picks pay or refund wording both on screen and in the per-minute dialog, and it stays 0
     * on every other path.
     */
    private float fee;
    /**
     * "CALL_SINGLE_EXP" shows the details section and the per-minute and full-payment choice; any
     * other value hides the section and offers a single payment.
     */
    private String callType;
    /**
     * Last successfully fetched detail; null until a request returns code 200, then read by the
     * click handlers for amounts, the order code and the recording id.
     */
    private CallBean callBean;
    
    /**
     * Download progress dialog, built at the end of init and shown only from the download
     * listener.
     */
    private MProgressBarDialog mProgressBarDialog;
    
    /**
     * From the "CALL_STATUS" extra, -1 when absent; in settlement mode a value of 1 hides the
     * bottom pay bar.
     */
    private int status;
    
    /**
     * The requests in flight, disposed in onDestroy so no reply touches the closed screen.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_details);
        // Binding must follow setContentView because it looks the views up in the inflated layout;
        // init runs after it so the bound fields are set before it uses them.
        ButterKnife.bind(this);
        
        init();
    }
    
    private void init() {
        tvTitle.setText("通话详情");
        
        // The extras are read before any request starts because setInfo, called from the network
        // callback, switches on type and callType.
        type = getIntent().getStringExtra("CALL_TYPE");
        callType = getIntent().getStringExtra("CALL_EXP_TYPE");
        status = getIntent().getIntExtra("CALL_STATUS", -1);
        callId = getIntent().getStringExtra("CALL_ID");
        
        // Only single-experience calls show the detail rows and the spacer view above the pay bar.
        if ("CALL_SINGLE_EXP".equals(callType)) {
            llCallDetails.setVisibility(View.VISIBLE);
            viewPlaceholder.setVisibility(View.VISIBLE);
        } else {
            llCallDetails.setVisibility(View.GONE);
            viewPlaceholder.setVisibility(View.GONE);
        }
        
        // Picks the endpoint by mode; both store the result the same way and render it through
        // setInfo.
        if ("SETTLEMENT".equals(type)) {
            getUnsettledDetail();
        } else {
            getSettledDetail();
        }
        
        // Built after the request starts, but it is used only by downloadFile, which a click can
        // trigger only after callBean has loaded.
        mProgressBarDialog =
                new MProgressBarDialog.Builder(this).setStyle(1)
                                                    .build();
    }
    
    /**
     * Shows a loading dialog and requests the settled detail with the current user's token and id.
     * The call runs on an IO thread and its result is handled on the main thread, so the callback
     * may touch views. Code 200 stores and renders the bean, any other code shows the server
     * message, and a network error only closes the dialog, leaving callBean null.
     */
    private void getSettledDetail() {
        MProgressDialog.showProgress(this, "加载中···");
        disposables.add(RetrofitManager.getInstance()
                       .getCallService()
                       .getSettledDetail(App.getUserInfo().getToken(), App.getUserInfo().getUserId(), callId)
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new Consumer<BaseModel<CallBean>>() {
                           @Override
                           public void accept(BaseModel<CallBean> model) throws Exception {
                               
                               // Dismissed before checking the code so the dialog closes on every
                               // outcome.
                               MProgressDialog.dismissProgress();
                  
                               if (model.getCode() == 200) {
                                   callBean = model.getData();
                                   setInfo(model.getData());
                               } else {
                                   ToastUtils.showShort(model.getMessage());
                               }
                           }
                       }, new Consumer<Throwable>() {
                           @Override
                           public void accept(Throwable e) throws Exception {
                               MProgressDialog.dismissProgress();
                           }
                       }));
    }
    
    /**
     * Same flow as getSettledDetail, against the unsettled-detail endpoint, which the settlement
     * mode uses.
     */
    private void getUnsettledDetail() {
        MProgressDialog.showProgress(this, "加载中···");
        disposables.add(RetrofitManager.getInstance()
                       .getCallService()
                       .getUnsettledDetail(App.getUserInfo().getToken(), App.getUserInfo().getUserId(), callId)
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new Consumer<BaseModel<CallBean>>() {
                           @Override
                           public void accept(BaseModel<CallBean> model) throws Exception {
                               
                               MProgressDialog.dismissProgress();
                               if (model.getCode() == 200) {
                                   callBean = model.getData();
                                   setInfo(model.getData());
                               } else {
                                   ToastUtils.showShort(model.getMessage());
                               }
                           }
                       }, new Consumer<Throwable>() {
                           @Override
                           public void accept(Throwable e) throws Exception {
                               MProgressDialog.dismissProgress();
                           }
                       }));
    }
    
    //设置UI显示
    private void setInfo(CallBean callBean) {
        
        //isTwo  1 众问经验  0、2 单问经验
        if (callBean.getIsTwo() == 0 || callBean.getIsTwo() == 2) {
            tvExpDescribe.setText("经验类型：单问经验");
        } else {
            tvExpDescribe.setText("经验类型：众问经验");
        }
        
        // Each mode fills the same rows differently. A mode matching no case leaves the state,
        // price and rows as the layout set them; only the avatar and title below are filled in
        // every mode.
        switch (type) {
            
            case "SETTLEMENT":
                tvState.setText("待结算");
                ivState.setImageResource(R.drawable.ic_unsettled);
                if ("CALL_SINGLE_EXP".equals(callType)) {
                    tvPrice.setText("已预付: R " + callBean.getPayInAdvance());
                    // The minute fee arrives as a string. A negative value means a refund, and
                    // Math.abs shows the magnitude, so -5.5 is shown as a refund of R 5.5 and 3 as
                    // a payment of R 3.0.
                    fee = Float.parseFloat(callBean.getMinuteFee());
                    if (fee >= 0) {
                        tvNeedPay.setText("按通话有效时间需支付:      R " + Math.abs(fee));
                    } else {
                        tvNeedPay.setText("按通话有效时间将退款:      R " + Math.abs(fee));
                    }
                    tvTotalNeedPay.setText("全额支付剩余70%需:      R " + callBean.getAllFee());
                    tvForMinute.setVisibility(View.VISIBLE);
                    // The per-minute button is set visible here because the other settlement
                    // branch hides it.
                    tvForMinute.setText("按分钟");
                    tvForAll.setText("全额付");
                } else {
                    tvForMinute.setVisibility(View.GONE);
                    tvPrice.setText("需支付: R " + callBean.getFee());
                    tvForAll.setText("支付");
                }
                // In settlement mode every variant shows talk time and order code in their own
                // rows.
                tvEffectiveTalkTime.setText("有效通话时长:      " + callBean.getTime() + "分钟");
                tvOrderNumber.setText("订单号: " + callBean.getCode());
                // Only status 1 hides the pay bar; the default -1 from a missing extra shows it.
                if (status == 1) {
                    llBottomPay.setVisibility(View.GONE);
                } else {
                    llBottomPay.setVisibility(View.VISIBLE);
                }
                
                break;
            
            // For isTwo 0 the rows shift up by one: tvNeedPay shows talk time, tvTotalNeedPay the
            // payment type and tvEffectiveTalkTime the order code. The full-payment button becomes
            // the recording replay button, which onClick handles because the mode is not
            // "SETTLEMENT". For isTwo 1 the bottom bar is hidden, so no replay is offered.
            case "ACTIVE_CALL"://支出
                tvState.setText("已结算");
                ivState.setImageResource(R.drawable.ic_settled);
                
                if (callBean.getIsTwo() == 0) {
                    tvPrice.setText("总支出: R " + callBean.getFee());
                    tvNeedPay.setText("有效通话时长:      " + callBean.getTime() + "分钟");
                    tvTotalNeedPay.setText("支付方式:      " + callBean.getPayType());
                    tvEffectiveTalkTime.setText("订单号: " + callBean.getCode());
                    tvForMinute.setVisibility(View.GONE);
                    tvForAll.setText("录音重听");
                } else if (callBean.getIsTwo() == 1) {
                    tvPrice.setText("已支付: R " + callBean.getFee());
                    
                    llBottomPay.setVisibility(View.GONE);
                    tvEffectiveTalkTime.setText("有效通话时长:      " + callBean.getTime() + "分钟");
                    tvOrderNumber.setText("订单号: " + callBean.getCode());
                } else if (callBean.getIsTwo() == 2) {
                    tvForMinute.setVisibility(View.GONE);
                    tvForAll.setText("录音重听");
                    tvPrice.setText("已支付: R " + callBean.getFee());
                    tvEffectiveTalkTime.setText("有效通话时长:      " + callBean.getTime() + "分钟");
                    tvOrderNumber.setText("订单号: " + callBean.getCode());
                }
                
                break;
            
            // Same row layout as ACTIVE_CALL, but for isTwo 0 tvOrderNumber is hidden because the
            // order code has moved up a row. The price line is set after the branches, so every
            // isTwo value shows the income.
            case "PASSIVE_CALL"://收益
                tvState.setText("已结算");
                ivState.setImageResource(R.drawable.ic_settled);
                if (callBean.getIsTwo() == 0) {
                    tvNeedPay.setText("有效通话时长:      " + callBean.getTime() + "分钟");
                    tvTotalNeedPay.setText("支付方式:      " + callBean.getPayType());
                    tvEffectiveTalkTime.setText("订单号: " + callBean.getCode());
                    tvOrderNumber.setVisibility(View.GONE);
                    tvForMinute.setVisibility(View.GONE);
                    tvForAll.setText("录音重听");
                } else if (callBean.getIsTwo() == 1) {
                    llBottomPay.setVisibility(View.GONE);
                    tvEffectiveTalkTime.setText("有效通话时长:      " + callBean.getTime() + "分钟");
                    tvOrderNumber.setText("订单号: " + callBean.getCode());
                } else if (callBean.getIsTwo() == 2) {
                    tvEffectiveTalkTime.setText("有效通话时长:      " + callBean.getTime() + "分钟");
                    tvOrderNumber.setText("订单号: " + callBean.getCode());
                    tvForMinute.setVisibility(View.GONE);
                    tvForAll.setText("录音重听");
                }
                tvPrice.setText("总收益: R " + callBean.getFee());
                break;
        }
        
        // Avatar loads with a placeholder and is cropped to a circle.
        GlideApp.with(this)
                .load(callBean.getUserIcon())
                .placeholder(R.mipmap.user_icon)
                .apply(RequestOptions.bitmapTransform(new GlideCircleTransform()))
                .into(ivUserIcon);
        tvExpTitle.setText(callBean.getTitle());
        
    }
    
    @OnClick({R.id.iv_back, R.id.tv_for_minute, R.id.tv_for_all})
    public void onClick(View view) {
        // One handler serves all three bound views and dispatches on the view id.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_for_minute:
                String content;
                // This button is visible only in settlement single-experience mode, where fee has
                // been parsed; the dialog repeats the pay or refund wording from the screen, and
                // confirming posts settlement type "1".
                if (fee >= 0) {
                    content = "按分钟需支付" + Math.abs(fee) + "元";
                } else {
                    content = "按分钟将退款" + Math.abs(fee) + "元";
                }
                MAlertDialog.create(this).setContent(content).setOnConfirmCallback(new MAlertDialog.OnConfirmCallback() {
                    @Override
                    public void onConfirm(MAlertDialog dialog) {
                        postSettlement("1");
                    }
                }).show();
                break;
            
            case R.id.tv_for_all:
                // Nothing to pay or replay until the detail has loaded.
                if (callBean == null) {
                    break;
                }
                // In settlement mode this is a pay button: a single-experience call posts full
                // payment as type "2", any other call a plain payment as type "3". In the other
                // modes setInfo relabelled it to replay the recording.
                if ("SETTLEMENT".equals(type)) {
                    
                    if ("CALL_SINGLE_EXP".equals(callType)) {
                        MAlertDialog.create(this)
                                    .setContent("按全额付需支付" + callBean.getAllFee() + "元")
                                    .setOnConfirmCallback(new MAlertDialog.OnConfirmCallback() {
                                        @Override
                                        public void onConfirm(MAlertDialog dialog) {
                                            postSettlement("2");
                                        }
                                    })
                                    .show();
                        
                    } else {
                        MAlertDialog.create(this)
                                    .setContent("需支付" + callBean.getFee() + "元")
                                    .setOnConfirmCallback(new MAlertDialog.OnConfirmCallback() {
                                        @Override
                                        public void onConfirm(MAlertDialog dialog) {
                                            postSettlement("3");
                                        }
                                    })
                                    .show();
                    }
                } else {
                    // The recording path is built from the order code, the same path downloadFile
                    // writes to, so a recording that was downloaded once plays from disk without
                    // another request.
                    String filePath = String.format(Constants.RECORD_FILE_PATH, callBean.getCode());
                   
                    if (FileUtils.isFileExists(filePath)) {
                        File file = new File(filePath);
                        // Opens the file in whatever app handles audio through an implicit view
                        // intent.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(FileProvider.getUriForFile(SingleExpCallDetailsActivity.this, "com.soldelor.ask.fileprovider", file), "audio/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else {
                        getServiceRecording();
                    }
                }
                break;
        }
    }
    
    //获取服务录音
    private void getServiceRecording() {
        // Asks the server for the recording by the bean's id. On code 200 the data is a download
        // URL, and the user confirms before downloadFile runs; any other code means no recording
        // is available, and a network error is only logged.
        disposables.add(RetrofitManager.getInstance()
                       .getCallService()
                       .getServiceRecording(callBean.getId())
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new Consumer<BaseModel<String>>() {
                           @Override
                           public void accept(BaseModel<String> stringBaseModel) throws Exception {
                               
                               if (stringBaseModel.getCode() == 200) {
                                   
                                   MAlertDialog.create(SingleExpCallDetailsActivity.this)
                                               .setContent("该录音需要下载，是否继续")
                                               .setOnConfirmCallback(new MAlertDialog.OnConfirmCallback() {
                                                   @Override
                                                   public void onConfirm(MAlertDialog dialog) {
                                                       downloadFile(stringBaseModel.getData());
                                                   }
                                               })
                                               .show();
                                   
                               } else {
                                   ToastUtils.showShort("该通话未录入或文件已被删除");
                               }
                           }
                       }, new Consumer<Throwable>() {
                           @Override
                           public void accept(Throwable e) throws Exception {
                               Log.i(TAG, "accept: " + e.getMessage());
                           }
                       }));
    }
    
    /**
     * 下载录音文件，完成后播放
     */
    private void downloadFile(final String url) {
        
        // Same path the replay branch checks; passing false to setPath makes it the target file
        // itself rather than a directory.
        final String filePath = String.format(Constants.RECORD_FILE_PATH, callBean.getCode());
        FileDownloader.getImpl()
                      .create(url)
                      .setPath(filePath, false)
                      .setListener(new FileDownloadListener() {
                          // Progress, completion and error change the UI; the pending, paused and
                          // warn callbacks do nothing.
                          @Override
                          protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                          
                          }
                          
                          @Override
                          protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                              // The float cast avoids integer division, which would give 0 until
                              // completion; for example 512 of 2048 bytes gives 0.25 × 100 = 25.
                              final int progress = (int) ((float) soFarBytes / totalBytes * 100);
                              Log.i(TAG, "progress: " + progress);
                              mProgressBarDialog.showProgress(progress, progress + "%");
                          }
                          
                          @Override
                          protected void completed(BaseDownloadTask task) {
                              // Forces the bar to 100% before dismissing, since the last progress
                              // callback may report less, then plays the saved file the same way
                              // as the local replay path.
                              mProgressBarDialog.showProgress(100, "100%");
                              mProgressBarDialog.dismiss();
                              File file = new File(filePath);
                              Intent intent = new Intent(Intent.ACTION_VIEW);
                              intent.setDataAndType(FileProvider.getUriForFile(SingleExpCallDetailsActivity.this, "com.soldelor.ask.fileprovider", file), "audio/*");
                              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                              startActivity(intent);
                              Log.i(TAG, "completed: ");
                          }
                          
                          @Override
                          protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                          
                          }
                          
                          @Override
                          protected void error(BaseDownloadTask task, Throwable e) {
                              mProgressBarDialog.dismiss();
                              ToastUtils.showShort("录音下载失败");
                          }
                          
                          @Override
                          protected void warn(BaseDownloadTask task) {
                          
                          }
                      })
                      .start();
    }
    
    //提交经验结算
    private void postSettlement(String settlementType) {
        // Sends token, userId, orderId and the type code as a form map. On code 200 it posts
        // UpdateCallAndMsgEvent so subscribers can refresh, returns RESULT_OK to the caller and
        // closes the screen.
        MProgressDialog.showProgress(this, "支付中···");
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", App.getUserInfo().getToken());
        map.put("userId", App.getUserInfo().getUserId());
        map.put("orderId", callId);
        map.put("type", settlementType);
        disposables.add(RetrofitManager.getInstance()
                       .getCallService()
                       .postSettlement(map)
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(new Consumer<BaseModel>() {
                           @Override
                           public void accept(BaseModel baseModel) throws Exception {
                               MProgressDialog.dismissProgress();
                               if (baseModel.getCode() == 200) {
                                   EventBus.getDefault().post(new UpdateCallAndMsgEvent());
                                   setResult(RESULT_OK);
                                   finish();
                               }
                               // The server message is shown on both success and failure; a
                               // network error only closes the dialog.
                               ToastUtils.showShort(baseModel.getMessage());
                           }
                       }, new Consumer<Throwable>() {
                           @Override
                           public void accept(Throwable e) throws Exception {
                               MProgressDialog.dismissProgress();
                           }
                       }));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
