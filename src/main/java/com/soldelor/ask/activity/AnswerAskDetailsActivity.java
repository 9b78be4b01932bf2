/*
 * Shows one follow-up question together with its answer, loaded from the server by the answer id
 * passed in the starting intent. After the load succeeds, setInfo fills the text, voice or video
 * part according to the ask type, lists any images and embeds an AnswerFragment for the reply.
 * Clicks then drive four flows: playing the voice recording (downloading it first if it is not on
 * disk), fetching a play credential and opening the video player, checking the user's credit
 * before opening a new follow-up, and opening the "me too" answer screen. questionsBean and
 * askBean are set only by the load callback, and player exists only for voice questions. onDestroy
 * pauses any running download and releases the player.
 */
package com.soldelor.ask.activity;

import android.content.Intent;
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
import com.soldelor.ask.bean.QuestionsBean;
import com.soldelor.ask.fragment.AnswerFragment;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.FileUtils;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.utils.Utils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.MCreditAlertDialog;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.maning.mndialoglibrary.MProgressBarDialog;
import com.maning.mndialoglibrary.MProgressDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 回答 —— 针对追问列表，追问后的回答详情
 */
public class AnswerAskDetailsActivity extends BaseActivity {
    private static final String TAG = "zhp.AnswerAsk";
    @BindView(R.id.group_questions_record)
    Group groupQuestionsRecord;
    @BindView(R.id.rv_questions_img)
    RecyclerView rvQuestionsImg;
    @BindView(R.id.tv_questions_title)
    TextView tvQuestionsTitle;
    @BindView(R.id.iv_play_questions_record)
    ImageView ivPlayQuestionsRecord;
    @BindView(R.id.tv_questions_record_duration)
    TextView tvQuestionsRecordDuration;
    @BindView(R.id.tv_questions_record_name)
    TextView tvQuestionsRecordName;
    @BindView(R.id.tv_questions_content)
    TextView tvQuestionsContent;
    @BindView(R.id.iv_video_frame)
    ImageView ivVideoFrame;
    @BindView(R.id.group_video)
    Group groupVideo;
    @BindView(R.id.tv_file_info)
    TextView tvFileInfo;
    @BindView(R.id.tv_repeat)
    TextView tvRepeat;
    @BindView(R.id.tv_question_page_num)
    TextView tvQuestionPageNum;//页数
    @BindView(R.id.tv_class_name)
    TextView tvClassName;//课程名，书名
    /**
     * 回答的数据
     */
    private QuestionsBean questionsBean;
    /**
     * Read from the ANSWER_ID extra and sent as answer_id; it is null if the extra is absent.
     */
    private String answerId;
    /**
     * Balance from the most recent getCredit response; it is only compared against the one-credit
     * cost.
     */
    private double credit;
    /**
     * Shortcut to questionsBean.getAsk(), set in setInfo; it stays null until a load succeeds.
     */
    private QuestionsBean.AskBean askBean;
    /**
     * Created only by initPlayer, which runs only for voice questions (ask type 2); for other
     * types it stays null.
     */
    private MediaPlayer player;
    /**
     * Set once the recording is known to exist locally, so later taps skip the path check and any
     * download.
     */
    private File recordFile;
    // The recording's download while it runs; paused at destroy so its listener does not outlive
    // the screen.
    private BaseDownloadTask downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_ask_details);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // tvTitle is not bound in this class; it is inherited from BaseActivity.
        tvTitle.setText("追问详情查看");
        answerId = getIntent().getStringExtra("ANSWER_ID");
        getQuestionsInfo();
    }

    /**
     * 获取问题详情
     */
    private void getQuestionsInfo() {
        // The progress dialog is shown before the request; the success path and the failure path
        // both dismiss it.
        MProgressDialog.showProgress(this);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("token", App.getUserInfo().getToken());
        params.put("userId", App.getUserInfo().getUserId());
        params.put("answer_id", answerId);
        // The request runs on the io scheduler and is observed on the main thread, because the
        // callback writes to views through setInfo.
        RetrofitManager.getInstance().getMainService().getQuestionsInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    // Only code 200 counts as success; any other code shows the server's message
                    // and leaves questionsBean null.
                    if (model.getCode() == 200) {
                        questionsBean = model.getData();
                        setInfo();
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, throwable -> {
                    // Network failure hides the progress dialog and says so; the screen stays empty.
                    MProgressDialog.dismissProgress();
                    ToastUtils.showShort("网络错误");
                });
    }

    private void setInfo() {
        askBean = questionsBean.getAsk();//提问的内容
        // With no ask data the method returns here, so the images, the reply fragment and the
        // repeat-button check are all skipped as well.
        if (askBean == null) return;
        tvClassName.setText(questionsBean.getAsk().getCurriculumName());
        tvQuestionPageNum.setText("第" + questionsBean.getAsk().getPage() + "页");
        tvQuestionsTitle.setText(questionsBean.getAsk().getTitle());
        // Ask type 1 shows text, 2 shows the voice row and creates the player, and 3 shows the
        // video cover and file info. Any other value leaves the three groups at their layout
        // visibility.
        switch (askBean.getAskType()) {
            case 1:
                tvQuestionsContent.setVisibility(View.VISIBLE);
                groupQuestionsRecord.setVisibility(View.GONE);
                groupVideo.setVisibility(View.GONE);
                tvQuestionsContent.setText(questionsBean.getAsk().getContent());
                break;
            case 2:
                groupQuestionsRecord.setVisibility(View.VISIBLE);
                tvQuestionsContent.setVisibility(View.GONE);
                groupVideo.setVisibility(View.GONE);
                tvQuestionsRecordName.setText(questionsBean.getAsk().getRecordingName());
                tvQuestionsRecordDuration.setText(Utils.timeParse(questionsBean.getAsk().getRecordingTime()));
                initPlayer();
                break;
            case 3:
                groupQuestionsRecord.setVisibility(View.GONE);
                tvQuestionsContent.setVisibility(View.GONE);
                groupVideo.setVisibility(View.VISIBLE);
                // The duration string is taken as seconds and turned into milliseconds; for
                // example "75.5" becomes 75500. SimpleDateFormat then formats that count as a date
                // and reads only its minute and second fields.
                int duration = (int) (Double.parseDouble(askBean.getAskVideoDuration()) * 1000);
                // The size string is divided by one million and shown with two decimals; for
                // example "2500000" becomes "2.50 MB".
                double size = Double.parseDouble(askBean.getAskVideoSize()) / 1000000;
                String format = new SimpleDateFormat("mm:ss", Locale.CHINA).format(duration);
                String sizeStr = String.format(Locale.CHINA,"%.2f",size);
                String fileInfo = format + "\n" + sizeStr + " MB";
                tvFileInfo.setText(fileInfo);
                GlideApp.with(this).load(askBean.getAskVideoCoverURL()).into(ivVideoFrame);
                break;
        }
        // The image list is only set up when there is at least one picture; it uses a vertical
        // LinearLayoutManager.
        if (questionsBean.getAsk().getPic().size() > 0) {//有图片列表
            QuestionImgsAdapter imgsAdapter = new QuestionImgsAdapter(this);
            rvQuestionsImg.setLayoutManager(new LinearLayoutManager(this));
            rvQuestionsImg.setAdapter(imgsAdapter);
            imgsAdapter.setImgList(questionsBean.getAsk().getPic());
        }
        //回答的内容
        if (questionsBean.getReply().getContent() != null)    //文本
            questionsBean.getReply().setReplyType(1);
        // These checks run in order and each overwrites the one before, so the last match wins. A
        // reply with both content and a recording URL ends as type 2, and a video cover always
        // gives type 3. If all three are null, the reply type is left as it came from the server.
        if (questionsBean.getReply().getRecordingUrl() != null)//语音
            questionsBean.getReply().setReplyType(2);
        if (questionsBean.getReply().getReplyVideoCoverURL() != null)    //视频
            questionsBean.getReply().setReplyType(3);
        // The reply is serialized to JSON with Gson and passed to AnswerFragment as a string.
        // replace swaps out any fragment already in container_answer.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_answer, AnswerFragment.newInstance(new Gson().toJson(questionsBean.getReply())))
                .commit();
        // isAsk equal to 2 hides the repeat button; any other value leaves it as laid out.
        if (questionsBean.getIsAsk()==2){
            tvRepeat.setVisibility(View.GONE);
        }
    }

    private void initPlayer() {
        player = new MediaPlayer();
        // On completion the play icon is deselected, so the next tap in playOrStopRecord starts
        // playback again.
        player.setOnCompletionListener(mp -> {
            ToastUtils.showShort("播放结束");
            ivPlayQuestionsRecord.setSelected(false);
        });
    }

    /**
     * One handler covers all five clickable ids and tells them apart with view.getId().
     */
    @OnClick({R.id.iv_back, R.id.iv_play_questions_record, R.id.tv_me2, R.id.tv_repeat, R.id.iv_video_play})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_me2:
                // Both need the loaded question; a failed load leaves it null.
                if (questionsBean == null) break;
                Intent me2Intent = new Intent(this, AddAnswerMe2Activity.class);
                me2Intent.putExtra("REPLY_ID", questionsBean.getReply().getReplyId());
                startActivity(me2Intent);
                break;
            case R.id.tv_repeat:
                if (questionsBean == null) break;
                getCredit();
                break;
            case R.id.iv_play_questions_record:
                if (recordFile == null) {
                    // The local copy lives under the app's external files directory in record/,
                    // named after the recording.
                    String recordPath = App.getInstance().getExternalFilesDir(null) + "/record/" + questionsBean.getAsk().getRecordingName();
                    if (!FileUtils.isFileExists(recordPath)) {
                        // The method returns without playing here; the download's completed
                        // callback sets recordFile and starts playback itself.
                        downloadRecord(recordPath);
                        return;
                    }
                    recordFile = new File(recordPath);
                }
                playOrStopRecord();
                break;
            case R.id.iv_video_play:
                getPlayAuth();
                break;
        }
    }

    private void getPlayAuth() {
        MProgressDialog.showProgress(this);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("token", App.getUserInfo().getToken());
        params.put("userId", App.getUserInfo().getUserId());
        // The ask's video id is sent as relation_id to get a play credential for that video.
        params.put("relation_id", askBean.getAskVideoId());
        RetrofitManager.getInstance().getMyService().getPlayAuth(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    // Any code other than 200 only dismisses the dialog, with no message to the
                    // user.
                    if (model.getCode() == 200) {
                        Intent intent = new Intent(this, VideoPlayerActivity.class);
                        intent.putExtra("is_local", false);  //是否是本地视频
                        intent.putExtra("play_auth", model.getData().getPlayAuth());  //播放凭证
                        intent.putExtra("video_id", model.getData().getVideoBase().getVideoId());  //视频id
                        intent.putExtra("title", model.getData().getVideoBase().getTitle());  //视频标题
                        // The orientation arrives as a string and is parsed to an int for the
                        // player screen.
                        intent.putExtra("orientation", Integer.parseInt(askBean.getOrientation()));  //视频方向
                        startActivity(intent);
                    }
                }, throwable -> {
                    MProgressDialog.dismissProgress();
                    ToastUtils.showShort("网络错误");
                    Log.i(TAG, "getPlayAuth: " + throwable.getMessage());
                });
    }


    /**
     * 获取当前学分
     */
    private void getCredit() {
        MProgressDialog.showProgress(this);
        RetrofitManager.getInstance().getMyService()
                .getCredit(App.getUserInfo().getToken(), App.getUserInfo().getUserId(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    if (model.getCode() == 200) {
                        credit = Double.parseDouble(model.getData().getCredit());
                        // The dialog is given the fixed cost of 1 and the fetched balance;
                        // confirming it calls ask(), which opens the follow-up screen.
                        MCreditAlertDialog.create(this)
                                .setContent("发起追问需先支付1个学分")
                                .verifyCredits(1, credit)
                                .setOnConfirmCallback(dialog -> {
                                    ask();
                                })
                                .show();
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, throwable -> {
                    // A failure here only hides the progress dialog and shows no message.
                    MProgressDialog.dismissProgress();
                });
    }

    private void ask() {
        Intent askIntent = new Intent(this, AddAnswerAskActivity.class);
        // The new follow-up carries the book id, the reply being followed up and the book page of
        // the original ask.
        askIntent.putExtra("BOOK_ID", questionsBean.getBookId());
        askIntent.putExtra("REPLY_ID", questionsBean.getReply().getReplyId());
        askIntent.putExtra("BOOK_PAGE", questionsBean.getAsk().getPage());
        startActivity(askIntent);
    }

    private void downloadRecord(String recordPath) {
        MProgressBarDialog mDeterminateDialog = new MProgressBarDialog.Builder(this)
                .setStyle(1).build();
        // In FileDownloader, passing false to setPath means recordPath is the full file path
        // rather than a directory.
        downloadTask = FileDownloader.getImpl().create(questionsBean.getAsk().getRecordingUrl())
                .setPath(recordPath, false)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Dividing as floats keeps the fraction before the cast to int truncates
                        // it; for example, 300 of 1200 bytes gives 25.
                        int percent = (int) (((float) soFarBytes / totalBytes) * 100);
                        Log.i(TAG, "progress: " + percent);
                        mDeterminateDialog.showProgress(percent, percent + "%");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // When the download completes, the dialog is closed, recordFile is set and
                        // playback starts right away, so one tap both fetches and plays the
                        // recording.
                        mDeterminateDialog.showProgress(100, "100%");
                        mDeterminateDialog.dismiss();
                        recordFile = new File(recordPath);
                        playOrStopRecord();
                        Log.i(TAG, "completed: ");
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        mDeterminateDialog.dismiss();
                        ToastUtils.showShort("录音下载失败");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                });
        downloadTask.start();
    }

    /**
     * 播放录音时用到
     */
    private void playOrStopRecord() {
        // The icon's selected state is toggled first and then decides the action: selected means
        // play and deselected means stop.
        ivPlayQuestionsRecord.setSelected(!ivPlayQuestionsRecord.isSelected());
        if (ivPlayQuestionsRecord.isSelected()) {
            // Playback only starts if nothing is playing. initMediaPlayer resets and prepares the
            // player each time, so each start begins at the start of the file.
            if (!player.isPlaying()) {
                initMediaPlayer();
                ToastUtils.showShortCenter("开始播放···");
                player.start();
            }
        } else {
            // After stop, the player must be prepared again before it can restart, which is why
            // initMediaPlayer calls reset before setting the data source.
            if (player.isPlaying()) {
                ToastUtils.showShortCenter("停止播放···");
                player.stop();
            }
        }
    }

    private void initMediaPlayer() {
        try {
            // reset brings the player back to its idle state so setDataSource is allowed, whether
            // the player is new or has already been stopped.
            player.reset();
            player.setDataSource(recordFile.getPath());//设置数据源
            // prepare blocks the calling thread (here the main thread) until the local file is
            // ready to play.
            player.prepare();//同步准备
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pausing the download keeps its listener from touching dialogs or starting the player
        // after the screen is gone.
        if (downloadTask != null) {
            downloadTask.pause();
        }
        // player is only non-null for voice questions; it is stopped and released so its native
        // resources are freed.
        if (player != null) {
            player.stop();
            player.release();
        }
    }
}
