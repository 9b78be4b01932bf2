/*
 * Shows one experience fetched by the id in the MANY_EXP_ID extra: author icon, name, Me2 score,
 * title, counts, a text or recorded description and a three-column picture grid. init reads the
 * extras, wires clicks and calls getManyExpData; on code 200 that stores manyExpBean and calls
 * setExpData, which fills the views. encourage posts a vote and, on success, runs getManyExpData
 * again to refresh the counts. playRecord looks for a local copy of the recording and, if none
 * exists, downloadRecord fetches it with a progress dialog and calls playRecord again once done.
 * The MediaPlayer exists only after a loaded experience has a recording and is released in
 * onDestroy.
 */
package com.soldelor.ask.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.soldelor.ask.R;
import com.soldelor.ask.adapter.ExpImgAdapter;
import com.soldelor.ask.adapter.ManyExpAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.CallingBean;
import com.soldelor.ask.bean.ImgBean;
import com.soldelor.ask.bean.ManyExpBean;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.FileUtils;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.utils.Utils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.maning.mndialoglibrary.MProgressBarDialog;
import com.maning.mndialoglibrary.MProgressDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


/**
 * 多个经验详细信息页: MANY_EXP_ID is loaded from experienceTwoDetail.php. SHOW_MANY_EXP
 * "OTHER_MANY_EXP_DETAILS" is another user's experience: 觉厉 / 加油 (encourage.php), Me too
 * (ManyExpListActivity) and 通话 (dialingTwo.php, then CallActivity as the caller) at the bottom;
 * otherwise it is the user's own, with the count of pending Me2 requests.
 */
public class ManyExpDetailsActivity extends BaseActivity {

    private static final String TAG = "zhp.ManyExpDetails";

    @BindView(R.id.AppBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.iv_feel_good)
    ImageView ivFeelGood;
    @BindView(R.id.tv_feel_good_number)
    TextView tvFeelGoodNumber;
    @BindView(R.id.ll_feel_good)
    LinearLayout llFeelGood;
    @BindView(R.id.iv_encourage)
    ImageView ivEncourage;
    @BindView(R.id.tv_encourage_number)
    TextView tvEncourageNumber;
    @BindView(R.id.ll_encourage)
    LinearLayout llEncourage;
    @BindView(R.id.tl_many_exp)
    TabLayout tlManyExp;
    @BindView(R.id.rv_img)
    RecyclerView rvImg;
    @BindView(R.id.rv_exp)
    RecyclerView rvExp;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.group_my_many_exp_show)
    Group groupMyManyExpShow;
    @BindView(R.id.group_bottom_layout)
    Group groupBottomLayout;
    @BindView(R.id.tv_call)
    TextView tvCall;
    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_m2_score)
    TextView tvM2Score;
    @BindView(R.id.tv_exp_title)
    TextView tvExpTitle;
    @BindView(R.id.tv_text_describe)
    TextView tvTextDescribe;
    @BindView(R.id.ll_record_describe)
    LinearLayout llRecordDescribe;
    @BindView(R.id.tv_me2)
    TextView tvMe2;
    @BindView(R.id.tv_exp_number)
    TextView tvExpNumber;
    @BindView(R.id.tv_pending_m2_request_number)
    TextView tvPendingM2RequestNumber;
    @BindView(R.id.tv_record_name)
    TextView tvRecordName;
    @BindView(R.id.tv_record_duration)
    TextView tvRecordDuration;
    @BindView(R.id.iv_play_record)
    ImageView ivPlayRecord;

    /**
     * Holds the SHOW_MANY_EXP extra; only the value "OTHER_MANY_EXP_DETAILS" is compared, every
     * other value, null included, counts as the user's own experience.
     */
    private String type;
    private ExpImgAdapter imgAdapter;
    private List<ImgBean> imgBeanList;
    private ManyExpAdapter manyExpAdapter;
    private List<ManyExpBean> differenceExpBeanList;
    private List<ManyExpBean> similarExpBeanList;
    /**
     * Shows download progress for the recording; built in init.
     */
    private MProgressBarDialog mProgressBarDialog;
    /**
     * Null until setExpData sees a recording URL; playRecord returns early while it is null, so
     * experiences with only a text description never play anything.
     */
    private MediaPlayer player;
    /**
     * Local copy of the recording; once set, from disk or after a download, later taps skip the
     * file check and the download.
     */
    private File recordFile;
    private int currentPosition = 0;
    private boolean noSimilarMoreData;
    private boolean noDifferenceMoreData;
    private int similarPage = 1;
    private int differencePage = 1;
    private CallingBean callBean;

    /**
     * Id from the MANY_EXP_ID extra; every request on this page is made for it.
     */
    private String manyExpId;
    /**
     * Null until the first successful load; playRecord checks it before use.
     */
    private ManyExpBean manyExpBean;

    /**
     * The order matters: the layout must be set before ButterKnife.bind looks up the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_many_exp_details);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        manyExpId = getIntent().getStringExtra("MANY_EXP_ID");
        type = getIntent().getStringExtra("SHOW_MANY_EXP");
        tvTitle.setText("众问经验详情");
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        // Comparing from the constant side keeps a missing extra from throwing; it just selects
        // the own-experience layout.
        boolean other = "OTHER_MANY_EXP_DETAILS".equals(type);
        groupMyManyExpShow.setVisibility(other ? View.GONE : View.VISIBLE);
        groupBottomLayout.setVisibility(other ? View.VISIBLE : View.GONE);
        mProgressBarDialog = new MProgressBarDialog.Builder(this)
                .setStyle(1)
                .build();
        imgBeanList = new ArrayList<>();
        imgAdapter = new ExpImgAdapter(this, "SHOW_EXP");
        rvImg.setFocusable(false);
        // Three pictures per row.
        rvImg.setLayoutManager(new GridLayoutManager(this, 3));
        rvImg.setAdapter(imgAdapter);
        // "1" and "2" are the encourageType values the server receives for 觉厉 and 加油.
        llFeelGood.setOnClickListener(v -> encourage("1"));
        llEncourage.setOnClickListener(v -> encourage("2"));
        tvMe2.setOnClickListener(v -> {
            Intent intent = new Intent(this, ManyExpListActivity.class);
            // ManyExpListActivity reads this as the experience that will receive the Me too
            // request.
            intent.putExtra("EXP_ID", manyExpId);
            startActivity(intent);
        });
        tvCall.setOnClickListener(v -> call());
        ivPlayRecord.setOnClickListener(v -> playRecord());
        getManyExpData();
    }

    /**
     * 获取众问经验数据
     */
    private void getManyExpData() {
        MProgressDialog.showProgress(this, "加载中···");
        // The request runs on the io scheduler and its result comes back on the main thread, where
        // the views can be touched.
        RetrofitManager.getInstance().getMainService()
                .getManyExpDetails(App.getUserInfo().getToken(), App.getUserInfo().getUserId(), manyExpId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // The loading dialog is dismissed on every outcome, including the error branch
                    // below.
                    MProgressDialog.dismissProgress();
                    // Only code 200 replaces manyExpBean; any other code shows the server's
                    // message and leaves the previous data on screen.
                    if (model.getCode() == 200) {
                        manyExpBean = model.getData();
                        setExpData();
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, throwable -> {
                    // Network errors are logged only; the page keeps whatever it showed before.
                    MProgressDialog.dismissProgress();
                    Log.i(TAG, "getManyExpData: " + throwable.getMessage());
                });
    }

    private void setExpData() {
        GlideApp.with(this)
                .load(manyExpBean.getUserIcon())
                .placeholder(R.mipmap.user_icon)
                .transform(new CircleCrop())
                .into(ivUserIcon);
        tvUserName.setText(manyExpBean.getName());
        tvM2Score.setText("Me2分数：" + manyExpBean.getMe2Score());
        tvExpTitle.setText(manyExpBean.getExpTitle());
        tvExpNumber.setText("经验号：" + manyExpBean.getExperienceNumber());
        tvFeelGoodNumber.setText("觉厉：" + manyExpBean.getFeelGood());
        tvEncourageNumber.setText("加油：" + manyExpBean.getEncourage());
        tvPendingM2RequestNumber.setText(String.valueOf(manyExpBean.getMe2Sum()));
        // A null or empty recording URL selects the text description; any other value hides the
        // text and shows the recording row instead.
        if (manyExpBean.getRecordingUrl() == null || manyExpBean.getRecordingUrl().isEmpty()) {
            tvTextDescribe.setVisibility(View.VISIBLE);
            llRecordDescribe.setVisibility(View.GONE);
            tvTextDescribe.setText(manyExpBean.getDescribe());
        } else {
            tvTextDescribe.setVisibility(View.GONE);
            llRecordDescribe.setVisibility(View.VISIBLE);
            tvRecordName.setText(manyExpBean.getRecordingName());
            // The duration from the bean is formatted by Utils.timeParse before display.
            tvRecordDuration.setText(Utils.timeParse(manyExpBean.getRecordingDuration()));
            // The player is made once and kept across reloads; its completion listener clears the
            // icon's selected state so the next tap starts playback again.
            if (player == null) {
                player = new MediaPlayer();
                player.setOnCompletionListener(mp -> ivPlayRecord.setSelected(false));
            }
        }
        // A reload (after 觉厉 / 加油) shows the pictures afresh.
        imgBeanList.clear();
        if (manyExpBean.getImage() != null) {
            imgBeanList.addAll(manyExpBean.getImage());
        }
        imgAdapter.setDataList(imgBeanList);
    }

    /**
     * 觉厉 (type 1) or 加油 (type 2); the counts are reloaded once the server has taken it.
     */
    private void encourage(String encourageType) {
        RetrofitManager.getInstance().getMainService()
                .encourage(App.getUserInfo().getToken(), App.getUserInfo().getUserId(), manyExpId, encourageType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // The server's message is shown whatever the code.
                    ToastUtils.showShort(model.getMessage());
                    if (model.getCode() == 200) {
                        // The counts are not changed locally; a full reload fetches the new
                        // numbers.
                        getManyExpData();
                    }
                }, throwable -> Log.i(TAG, "encourage: " + throwable.getMessage()));
    }

    /**
     * 播放或者停止录音说明; the recording is downloaded first when it is not kept yet.
     */
    private void playRecord() {
        // Taps before the first load, or on an experience without a recording, do nothing.
        if (manyExpBean == null || player == null) return;
        if (recordFile == null) {
            // The file name is the recording name from the server, kept under the "record" folder
            // of the app's external files directory.
            String path = App.getInstance().getExternalFilesDir(null) + "/record/" + manyExpBean.getRecordingName();
            if (!FileUtils.isFileExists(path)) {
                // Playback does not start on this tap; the download's completion handler calls
                // playRecord again.
                downloadRecord(path);
                return;
            }
            recordFile = new File(path);
        }
        // The icon's selected state stands for "playing": selected starts playback, unselected
        // stops it.
        ivPlayRecord.setSelected(!ivPlayRecord.isSelected());
        if (ivPlayRecord.isSelected()) {
            try {
                // A stopped player starts again only after a new prepare.
                player.reset();
                player.setDataSource(recordFile.getPath());
                player.prepare();
                player.start();
                ToastUtils.showShortCenter("开始播放···");
            } catch (IOException e) {
                // A failed prepare turns the icon back off so the next tap retries.
                ivPlayRecord.setSelected(false);
                Log.i(TAG, "playRecord: " + e.getMessage());
            }
        } else if (player.isPlaying()) {
            player.stop();
            ToastUtils.showShortCenter("停止播放···");
        }
    }

    /**
     * 下载录音, then plays it.
     */
    private void downloadRecord(final String path) {
        FileDownloader.getImpl().create(manyExpBean.getRecordingUrl())
                .setPath(path, false)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Float division keeps small fractions from truncating to zero; 512 of
                        // 2048 bytes gives 0.25 * 100 = 25, shown as "25%".
                        int progress = (int) ((float) soFarBytes / totalBytes * 100);
                        mProgressBarDialog.showProgress(progress, progress + "%");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        mProgressBarDialog.dismiss();
                        // Setting recordFile first lets the repeated playRecord skip the file
                        // check and go straight to playback.
                        recordFile = new File(path);
                        playRecord();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // recordFile stays null after a failure, so the next tap tries the
                        // download again.
                        mProgressBarDialog.dismiss();
                        Log.i(TAG, "downloadRecord: " + e.getMessage());
                    }
                }).start();
    }

    /**
     * 通话：dialingTwo.php checks the Me2 link and the balance and makes the order; CallActivity
     * then rings the other user as the caller.
     */
    private void call() {
        // The request for this experience id is built here but not subscribed; it is handed to
        // CallActivity.dial together with the "CALL_MANY_EXP" mode string.
        CallActivity.dial(this, RetrofitManager.getInstance().getMainService()
                .checkCallingByMany(App.getUserInfo().getToken(), App.getUserInfo().getUserId(), manyExpId),
                "CALL_MANY_EXP");
    }

    @Override
    protected void onDestroy() {
        // Releasing frees the player's resources, and nulling it makes any later playRecord return
        // early.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

}
