/*
 * Shows one metoo request fetched by id and, when opened with IS_HANDLE set, lets the user accept
 * or refuse it. init reads the intent extras and starts getAnswerMe2Info. A successful fetch fills
 * answerMe2Bean and calls setMe2Info, which shows either text or a recording, plus any images.
 * Every later click handler reads that bean, so each assumes the fetch has finished. The recording
 * is resolved to a file under the app's record folder and downloaded there once if absent. It is
 * cached in recordFile and played through the single MediaPlayer built in initPlayer, which
 * onDestroy stops and releases.
 */
package com.soldelor.ask.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.QuestionImgsAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.AnswerMe2Bean;
import com.soldelor.ask.event.AddExpEvent;
import com.soldelor.ask.event.HandleAnswerMe2Event;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.FileUtils;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.utils.Utils;
import com.soldelor.ask.widget.MAlertDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.maning.mndialoglibrary.MProgressBarDialog;
import com.maning.mndialoglibrary.MProgressDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class AnswerMe2DetailsActivity extends BaseActivity {

    private static final String TAG = "zhp.AnswerMe2";

    @BindView(R.id.tv_me2_title)
    TextView tvMe2Title;
    @BindView(R.id.tv_me2_content)
    TextView tvMe2Content;
    @BindView(R.id.group_me2_record)
    Group groupMe2Record;
    @BindView(R.id.tv_me2_record_name)
    TextView tvMe2RecordName;
    @BindView(R.id.tv_me2_record_duration)
    TextView tvMe2RecordDuration;
    @BindView(R.id.iv_play_me2_record)
    ImageView ivPlayMe2Record;
    @BindView(R.id.rv_me2_img)
    RecyclerView rvMe2Img;
    @BindView(R.id.group_is_handle)
    Group groupIsHandle;

    /**
     * Request id from the ME_TOO_ID extra; sent with both the detail fetch and the accept/refuse
     * call.
     */
    private String me2Id;
    /**
     * From the IS_HANDLE extra, defaulting to false; decides whether the accept/refuse group is
     * shown and which title is used.
     */
    private boolean isHandle;
    /**
     * Null until getAnswerMe2Info succeeds with code 200.
     */
    private AnswerMe2Bean answerMe2Bean;
    /**
     * Set lazily on the first play tap, or when a download completes, and reused afterwards so the
     * path check and download run only once.
     */
    private File recordFile;
    /**
     * Only created when the request has a recording URL; stays null for text-only requests.
     */
    private MediaPlayer player;
    private QuestionImgsAdapter questionImgsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_me2_details);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        me2Id = getIntent().getStringExtra("ME_TOO_ID");
        isHandle = getIntent().getBooleanExtra("IS_HANDLE", false);
        groupIsHandle.setVisibility(isHandle ? View.VISIBLE : View.GONE);
        // Title text is chosen by the same isHandle flag that shows or hides the handling group.
        tvTitle.setText(isHandle ? "Me2详情查看" : "metoo详情");
        getAnswerMe2Info();
    }

    private void getAnswerMe2Info() {
        RetrofitManager
                .getInstance()
                .getMainService()
                .getAnswerMe2Info(
                        App.getUserInfo().getToken(),
                        App.getUserInfo().getUserId(),
                        me2Id
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        model -> {
                            // Only code 200 fills the bean; any other code shows the server
                            // message and leaves the screen unfilled.
                            if (model.getCode() == 200) {
                                answerMe2Bean = model.getData();
                                setMe2Info();
                            } else {
                                ToastUtils.showShort(model.getMessage());
                            }
                        }, e -> {
                        }
                );
    }

    private void setMe2Info() {
        tvMe2Title.setText(answerMe2Bean.getTitle());
        // A null recording URL means a text request: the content is shown and no player is
        // created. Any non-null URL switches to the recording layout.
        if (answerMe2Bean.getRecordingUrl() == null) {
            groupMe2Record.setVisibility(View.GONE);
            tvMe2Content.setVisibility(View.VISIBLE);
            tvMe2Content.setText(answerMe2Bean.getContent());
        } else {
            groupMe2Record.setVisibility(View.VISIBLE);
            tvMe2Content.setVisibility(View.GONE);
            tvMe2RecordName.setText(answerMe2Bean.getRecordingName());
            tvMe2RecordDuration.setText(Utils.timeParse(answerMe2Bean.getRecordingTime()));
            // The player is created here, once per fetch, so playback only works for requests that
            // have a recording.
            initPlayer();
        }
        // The adapter is only created when there is at least one picture; an empty list leaves the
        // RecyclerView without an adapter.
        if (answerMe2Bean.getPic().size() > 0) {
            questionImgsAdapter = new QuestionImgsAdapter(this);
            rvMe2Img.setLayoutManager(new LinearLayoutManager(this));
            rvMe2Img.setAdapter(questionImgsAdapter);
            questionImgsAdapter.setImgList(answerMe2Bean.getPic());
        }
    }

    private void initPlayer() {
        player = new MediaPlayer();
        // Clearing the selected state when playback ends keeps the toggle in step, so the next tap
        // starts playback again instead of trying to stop.
        player.setOnCompletionListener(mp -> {
            ToastUtils.showShort("播放结束");
            ivPlayMe2Record.setSelected(false);
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_play_me2_record, R.id.tv_accept_m2, R.id.tv_refuse_m2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_play_me2_record:
                // The first tap resolves and caches the file. Later taps skip straight to toggling
                // playback.
                if (recordFile == null) {
                    String path = getRecordPath(answerMe2Bean.getRecordingName());
                    if (path == null) {
                        // A missing recording name, or one that resolves outside the record
                        // folder, makes the tap do nothing.
                        return;
                    }
                    if (!FileUtils.isFileExists(path)) {
                        downloadRecord(path);
                        // Returns without toggling; the download's completed callback calls
                        // playOrStopRecord itself once the file exists.
                        return;
                    } else {
                        recordFile = new File(path);
                    }
                }
                playOrStopRecord();
                break;
            case R.id.tv_accept_m2:
                MAlertDialog.create(this)
                        .setContent("确定Me too!此metoo请求？")
                        .setOnConfirmCallback(dialog -> handleAnswerMe2("1"))
                        .show();
                break;
            case R.id.tv_refuse_m2:
                MAlertDialog.create(this)
                        .setContent("确定拒绝Me2此metoo请求？")
                        .setOnConfirmCallback(dialog -> handleAnswerMe2("2"))
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Places the recording under <external files dir>/record and returns that path only if it
     * stays inside that folder. For example, "a.mp3" gives .../record/a.mp3. "../a.mp3"
     * canonicalises to .../a.mp3, which lacks the ".../record/" prefix, so it yields null.
     */
    private String getRecordPath(String recordingName) {
        if (recordingName == null) {
            return null;
        }
        File recordDir = new File(App.getInstance().getExternalFilesDir(null), "record");
        File file = new File(recordDir, recordingName);
        try {
            // The trailing separator stops a sibling folder such as "recordX" from passing the
            // prefix test.
            String dirPath = recordDir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(dirPath)) {
                return file.getPath();
            }
        } catch (IOException e) {
            // If canonical paths cannot be computed, the method falls through and returns null.
            e.printStackTrace();
        }
        return null;
    }

    private void handleAnswerMe2(String status) {
        // The progress dialog is dismissed on both the success and error paths of the request
        // below.
        MProgressDialog.showProgress(this);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", App.getUserInfo().getToken());
        map.put("userId", App.getUserInfo().getUserId());
        map.put("metoo_id", me2Id);
        map.put("status", status);
        RetrofitManager
                .getInstance()
                .getMainService()
                .handleAnswerMe2(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        model -> {
                            MProgressDialog.dismissProgress();
                            if (model.getCode() == 200) {
                                // On success, two events are posted for other screens to react to,
                                // the second an AddExpEvent carrying 3, before this screen closes.
                                EventBus.getDefault().post(new HandleAnswerMe2Event());
                                EventBus.getDefault().post(new AddExpEvent(3));
                                finish();
                            } else {
                                ToastUtils.showShort(model.getMessage());
                            }
                        }, e -> {
                            MProgressDialog.dismissProgress();
                        }
                );
    }

    private void downloadRecord(String location) {
        // Created per download and driven by the progress, completed and error callbacks.
        MProgressBarDialog mProgressBarDialog = new MProgressBarDialog.Builder(this)
                .setStyle(1)
                .build();
        FileDownloader
                .getImpl()
                .create(answerMe2Bean.getRecordingUrl())
                .setPath(location, false)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The float cast keeps the fraction from truncating to 0. For example, 512
                        // of 2048 bytes gives 0.25 * 100 = 25.
                        int percent = (int) ((float) soFarBytes / totalBytes * 100);
                        Log.i(TAG, "progress: " + percent);
                        mProgressBarDialog.showProgress(percent, percent + "%");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        mProgressBarDialog.showProgress(100, "100%");
                        mProgressBarDialog.dismiss();
                        // The screen may have been closed while downloading.
                        if (player == null) {
                            return;
                        }
                        recordFile = new File(location);
                        // Starts playback straight after the first download, matching the tap that
                        // triggered it.
                        playOrStopRecord();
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

    private void playOrStopRecord() {
        // The selected state is flipped first and then read back. A selected icon means playback
        // should run, and a cleared one means it should stop.
        ivPlayMe2Record.setSelected(!ivPlayMe2Record.isSelected());
        if (ivPlayMe2Record.isSelected()) {
            if (!player.isPlaying()) {
                // Playback is rebuilt from the file on every start, because stop() leaves the
                // player unable to start again without reset and prepare. A file that cannot be
                // prepared is not started.
                if (!initMediaPlayer()) {
                    return;
                }
                ToastUtils.showShortCenter("开始播放···");
                player.start();
            }
        } else {
            if (player.isPlaying()) {
                ToastUtils.showShortCenter("停止播放···");
                player.stop();
            }
        }
    }

    private boolean initMediaPlayer() {
        try {
            player.reset();
            player.setDataSource(recordFile.getPath());
            // prepare() is synchronous, so start() in the caller runs on a ready player. On an
            // IOException the toggle is cleared and the caller does not start.
            player.prepare();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            ivPlayMe2Record.setSelected(false);
            ToastUtils.showShort("录音播放失败");
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is null when the request had no recording, so it is only stopped and released
        // when one was created.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
