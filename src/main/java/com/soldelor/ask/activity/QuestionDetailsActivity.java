/*
 * Shows one answered question. It loads the question, its reply and any follow-ups by the
 * ANSWER_ID passed in the intent, fills the header, then shows text, a recording or a video
 * depending on the ask type. It hands the reply, the similar answers and the follow-up list to
 * fragments as JSON or ids. Clicks and EventBus events branch out from there: recordings are
 * downloaded once into the app's external files and played with a single MediaPlayer, videos are
 * opened after fetching a play auth, and a follow-up first checks the account's credit. Nearly
 * every action reads questionsBean, so the load must have finished first.
 */
package com.soldelor.ask.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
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
import com.soldelor.ask.event.AnswerAskEvent;
import com.soldelor.ask.event.AnswerMe2Event;
import com.soldelor.ask.event.SmoothScrollEvent;
import com.soldelor.ask.fragment.AnswerFragment;
import com.soldelor.ask.fragment.RepeatFragment;
import com.soldelor.ask.fragment.SimilarAnswerFragment;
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionDetailsActivity extends BaseActivity {
    private static final String TAG = "ask.QuestionDetails";

    @BindView(R.id.tv_class_name)
    TextView tvClassName;
    @BindView(R.id.tv_question_page_num)
    TextView tvQuestionPageNum;
    @BindView(R.id.tv_questions_title)
    TextView tvQuestionsTitle;
    @BindView(R.id.tv_questions_content)
    TextView tvQuestionsContent;
    @BindView(R.id.group_questions_record)
    Group groupQuestionsRecord;
    @BindView(R.id.tv_questions_record_name)
    TextView tvQuestionsRecordName;
    @BindView(R.id.tv_questions_record_duration)
    TextView tvQuestionsRecordDuration;
    @BindView(R.id.iv_play_questions_record)
    ImageView ivPlayQuestionsRecord;
    @BindView(R.id.rv_questions_img)
    RecyclerView rvQuestionsImg;
    @BindView(R.id.container_similar_answer)
    FrameLayout containerSimilarAnswer;
    @BindView(R.id.container_repeat)
    FrameLayout containerRepeat;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.group_video)
    Group groupVideo;
    @BindView(R.id.iv_video_frame)
    ImageView ivVideoFrame;
    @BindView(R.id.tv_file_info)
    TextView tvFileInfo;

    /**
     * Read once from the intent and sent to the server as answer_id to load everything this screen
     * shows.
     */
    private String answerId;
    /**
     * Null until getQuestionsInfo gets a 200 response; rendering, the click handlers and the ask
     * and me2 launches all read it.
     */
    private QuestionsBean questionsBean;

    /**
     * Created in initPlayer only for recording questions (ask type 2), so it stays null for text
     * and video questions; onDestroy checks for that.
     */
    private MediaPlayer player;
    /**
     * Local copy of the recording. It is set on the first play tap once the file exists or has
     * finished downloading, and later taps reuse it.
     */
    private File recordFile;

    /**
     * Balance parsed from the last credit response, compared against the one-credit cost of a
     * follow-up.
     */
    private double credit;

    /**
     * Same object as questionsBean.getAsk(), kept for the video play-auth request and its
     * orientation extra.
     */
    private QuestionsBean.AskBean askBean;
    /**
     * The recording's download while it runs; paused at destroy so its listener does not outlive
     * the screen.
     */
    private BaseDownloadTask downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_details);
        ButterKnife.bind(this);

        // Registration must come before any event can arrive; the matching unregister in onDestroy
        // stops the bus from holding this activity after it is gone.
        EventBus.getDefault().register(this);

        init();
    }

    private void init() {
        tvTitle.setText("答疑详情查看");
        answerId = getIntent().getStringExtra("ANSWER_ID");
        getQuestionsInfo();
    }

    /**
     * Sends the user's token and id with the answer id on an io thread and handles the result on
     * the main thread. The progress dialog is dismissed on every outcome. A non-200 code only
     * toasts the server message and leaves the screen unfilled; a failed request toasts too.
     */
    private void getQuestionsInfo() {
        MProgressDialog.showProgress(this);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("token", App.getUserInfo().getToken());
        params.put("userId", App.getUserInfo().getUserId());
        params.put("answer_id", answerId);
        RetrofitManager.getInstance().getMainService().getQuestionsInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(questionsBeanModel -> {
                    MProgressDialog.dismissProgress();
                    if (questionsBeanModel.getCode() == 200) {
                        questionsBean = questionsBeanModel.getData();
                        setInfo();
                    } else {
                        ToastUtils.showShort(questionsBeanModel.getMessage());
                    }
                }, throwable -> {
                    MProgressDialog.dismissProgress();
                    ToastUtils.showShort("网络错误");
                });

    }

    /**
     * Fills the screen from questionsBean. The reply fragment is always added, while the
     * similar-answer and follow-up fragments are added only when the data calls for them.
     */
    private void setInfo() {
        askBean = questionsBean.getAsk();

        // Without an ask, this returns before the content switch, the images and all three
        // fragments.
        if (askBean == null) return;

        tvClassName.setText(questionsBean.getAsk().getCurriculumName());
        tvQuestionPageNum.setText("第" + questionsBean.getAsk().getPage() + "页");
        tvQuestionsTitle.setText(questionsBean.getAsk().getTitle());

        // ask type: 1 = text, 2 = recording, 3 = video
        switch (askBean.getAskType()) {
            case 3:
                groupVideo.setVisibility(View.VISIBLE);
                groupQuestionsRecord.setVisibility(View.GONE);
                tvQuestionsContent.setVisibility(View.GONE);

                // Duration arrives as seconds in a string and size as bytes. For example, "75.5"
                // becomes 75500 ms, formatted as 01:15, and "2500000" becomes 2.5, printed as 2.50
                // MB. Only minutes and seconds are printed, so a video of an hour or more wraps
                // around.
                int duration = (int) (Double.parseDouble(askBean.getAskVideoDuration()) * 1000);
                double downloadSize = Double.parseDouble(askBean.getAskVideoSize()) / 1000000;
                String time = new SimpleDateFormat("mm:ss", Locale.CHINA).format(duration);
                String size = String.format(Locale.CHINA, "%.2f", downloadSize);
                String info = time + "\n" + size + " MB";
                tvFileInfo.setText(info);

                // Only the cover frame is shown here; playback starts from the play button through
                // getPlayAuth.
                GlideApp.with(QuestionDetailsActivity.this).load(askBean.getAskVideoCoverURL()).into(ivVideoFrame);

                break;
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
                // The player is created here but gets no data source until the first play.
                initPlayer();
                break;
            default:
                break;
        }

        //问题图片展示
        if (questionsBean.getAsk().getPic().size() > 0) {
            QuestionImgsAdapter imgsAdapter = new QuestionImgsAdapter(this);
            rvQuestionsImg.setLayoutManager(new LinearLayoutManager(this));
            rvQuestionsImg.setAdapter(imgsAdapter);
            imgsAdapter.setImgList(questionsBean.getAsk().getPic());
        }


        // The three checks run in order and each later one overwrites the earlier, so video wins
        // over recording and recording wins over text. A reply with both content and a recording
        // URL gets type 2, and a video cover makes it 3 whatever else is set. If none of the three
        // is present, the type stays as received.
        if (questionsBean.getReply().getContent() != null) {
            questionsBean.getReply().setReplyType(1);
        }

        if (questionsBean.getReply().getRecordingUrl() != null) {
            questionsBean.getReply().setReplyType(2);
        }

        if (questionsBean.getReply().getReplyVideoCoverURL() != null) {
            questionsBean.getReply().setReplyType(3);
        }

        // The reply is passed as JSON so the fragment rebuilds it from its arguments; replace
        // keeps a single fragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_answer, AnswerFragment.newInstance(new Gson().toJson(questionsBean.getReply())))
                .commit();

        //相似答疑
        if (questionsBean.getMetoo() == 1) {
            containerSimilarAnswer.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_similar_answer, SimilarAnswerFragment.newInstance(questionsBean.getReply().getReplyId(), questionsBean.getBookId()))
                    .commit();
        }

        //追问列表
        if (questionsBean.getRepeatBeanList() != null) {
            containerRepeat.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_repeat, RepeatFragment.newInstance(new Gson().toJson(questionsBean.getRepeatBeanList())))
                    .commit();
        }

    }

    /**
     * On completion the button's selected state is cleared, so the next tap starts playback again
     * instead of trying to stop it.
     */
    private void initPlayer() {
        player = new MediaPlayer();
        player.setOnCompletionListener(mediaPlayer -> {
            ToastUtils.showShort("播放结束");
            ivPlayQuestionsRecord.setSelected(false);
        });
    }

    /**
     * Logs the current offset, then waits 20 ms on a timer and scrolls on the main thread to y
     * 5000. NestedScrollView limits the target to its scroll range, so a shorter page ends at its
     * bottom.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void smoothScroll(SmoothScrollEvent event) {
        Log.i(TAG, "smoothScroll: " + scrollView.getScrollY());
        Observable.timer(20, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> scrollView.smoothScrollTo(0, 5000));
    }

    /**
     * Opens the details of the follow-up named in the event, passing its repeat id under the same
     * ANSWER_ID key this screen reads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRepeatClick(AnswerAskEvent event) {
        Intent intent = new Intent(this, AnswerAskDetailsActivity.class);
        intent.putExtra("ANSWER_ID", event.getRepeatId());
        startActivity(intent);
    }

    /**
     * Lets an event posted elsewhere start the same flow as the tv_me2 button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnswerMe2Click(AnswerMe2Event event) {
        me2();
    }

    /**
     * One handler serves the five bound views and dispatches by view id.
     */
    @OnClick({R.id.iv_back, R.id.iv_play_questions_record, R.id.tv_me2, R.id.tv_repeat, R.id.iv_video_play})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_play_questions_record:
                // The first tap builds the path from the record folder in the app's external files
                // dir, named after the recording. If the file is missing, it starts the download
                // and returns, because downloadRecord starts playback itself once the download
                // completes.
                if (recordFile == null) {
                    String filePath = App.getInstance().getExternalFilesDir(null) + "/record/" + questionsBean.getAsk().getRecordingName();
                    if (!FileUtils.isFileExists(filePath)) {
                        downloadRecord(filePath);
                        return;
                    } else {
                        recordFile = new File(filePath);
                    }
                }
                playOrStopRecord();
                break;
            case R.id.tv_me2:
                // Both need the loaded question; a failed load leaves it null.
                if (questionsBean == null) break;
                me2();
                break;
            case R.id.tv_repeat:
                if (questionsBean == null) break;
                getCredit();
                break;
            case R.id.iv_video_play:
                getPlayAuth();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches a play auth for the ask's video id, then opens VideoPlayerActivity as a remote
     * player (is_local false) with the auth, video id, title and the ask's orientation. A non-200
     * code does nothing beyond closing the progress dialog, and an error is toasted and logged.
     */
    private void getPlayAuth() {
        MProgressDialog.showProgress(this);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("token", App.getUserInfo().getToken());
        params.put("userId", App.getUserInfo().getUserId());
        params.put("relation_id", askBean.getAskVideoId());
        RetrofitManager.getInstance().getMyService().getPlayAuth(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(playAuthModel -> {
                    MProgressDialog.dismissProgress();
                    if (playAuthModel.getCode() == 200) {
                        Intent intent = new Intent(this, VideoPlayerActivity.class);
                        intent.putExtra("is_local", false);
                        intent.putExtra("play_auth", playAuthModel.getData().getPlayAuth());
                        intent.putExtra("video_id", playAuthModel.getData().getVideoBase().getVideoId());
                        intent.putExtra("title", playAuthModel.getData().getVideoBase().getTitle());
                        intent.putExtra("orientation", Integer.parseInt(askBean.getOrientation()));
                        startActivity(intent);
                    }
                }, throwable -> {
                    MProgressDialog.dismissProgress();
                    ToastUtils.showShort("网络错误");
                    Log.i(TAG, "getPlayAuth: " + throwable.getMessage());
                });

    }

    /**
     * 点击追问获取账户学分
     */
    private void getCredit() {
        // A follow-up costs one credit. The balance is fetched, parsed to a double and handed to
        // MCreditAlertDialog with the cost 1.0, and confirming the dialog calls ask().
        MProgressDialog.showProgress(this);
        RetrofitManager.getInstance().getMyService().getCredit(App.getUserInfo().getToken(), App.getUserInfo().getUserId(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(creditModel -> {
                    MProgressDialog.dismissProgress();
                    if (creditModel.getCode() == 200) {
                        credit = Double.parseDouble(creditModel.getData().getCredit());
                        //弹出学分不足
                        MCreditAlertDialog.create(this)
                                .setContent("发起追问需先支付1个学分")
                                .verifyCredits(1.0, credit)
                                .setOnConfirmCallback(dialog -> ask())
                                .show();
                    } else {
                        ToastUtils.showShort(creditModel.getMessage());
                    }
                }, throwable -> MProgressDialog.dismissProgress());
    }

    /**
     * Starts the follow-up editor with the book id, the reply being followed up and the question's
     * page.
     */
    private void ask() {
        Intent intent = new Intent(this, AddAnswerAskActivity.class);
        intent.putExtra("BOOK_ID", questionsBean.getBookId());
        intent.putExtra("REPLY_ID", questionsBean.getReply().getReplyId());
        intent.putExtra("BOOK_PAGE", questionsBean.getAsk().getPage());
        startActivity(intent);
    }

    /**
     * Needs only the reply id to start the me2 screen for this reply.
     */
    private void me2() {
        Intent intent = new Intent(this, AddAnswerMe2Activity.class);
        intent.putExtra("REPLY_ID", questionsBean.getReply().getReplyId());
        startActivity(intent);
    }

    /**
     * Downloads the recording URL to path while a bar dialog shows progress; the false flag makes
     * path the file itself rather than a folder. Progress is the percent of bytes received, so
     * 512000 of 2048000 gives 25.
     */
    private void downloadRecord(String path) {
        MProgressBarDialog progressDialog = new MProgressBarDialog.Builder(this).setStyle(1).build();
        downloadTask = FileDownloader.getImpl().create(questionsBean.getAsk().getRecordingUrl())
                .setPath(path, false)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        int progress = (int) (((float) soFarBytes / totalBytes) * 100);
                        Log.i(TAG, "progress: " + progress);
                        progressDialog.showProgress(progress, progress + "%");
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        progressDialog.showProgress(100, 100 + "%");
                        progressDialog.dismiss();
                        // From now on, taps reuse this file and skip the download.
                        recordFile = new File(path);
                        // Starting playback here takes the place of the playOrStopRecord call the
                        // click handler skipped when it returned early.
                        playOrStopRecord();
                        Log.i(TAG, "completed: ");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        progressDialog.dismiss();
                        ToastUtils.showShort("录音下载失败");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                });
        downloadTask.start();
    }

    /**
     * The button's selected state is the play/stop toggle. It flips first; then selected means
     * start and unselected means stop, and each acts only if the player is not already in that
     * state.
     */
    private void playOrStopRecord() {
        ivPlayQuestionsRecord.setSelected(!ivPlayQuestionsRecord.isSelected());
        if (ivPlayQuestionsRecord.isSelected()) {
            if (!player.isPlaying()) {
                // Every start reloads the file, because a stopped MediaPlayer must be reset and
                // prepared again before it can start.
                initMediaPlayer();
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

    /**
     * Resets the player, loads recordFile and prepares it synchronously; an IOException is only
     * printed.
     */
    private void initMediaPlayer() {
        try {
            player.reset();
            player.setDataSource(recordFile.getPath());
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses a running recording download, stops and releases the player if one was created, then
     * unregisters from EventBus as the counterpart of onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadTask != null) {
            downloadTask.pause();
        }
        if (player != null) {
            player.stop();
            player.release();
        }

        EventBus.getDefault().unregister(this);
    }
}
