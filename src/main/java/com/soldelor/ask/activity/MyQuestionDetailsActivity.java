/*
 * Loads one question the user asked, using the answer id from the intent, and shows it as text, an
 * audio recording or a video, along with any images, teacher statistics, the reply and similar
 * answers. onCreate binds the views and registers with EventBus. init reads the id and starts the
 * fetch, whose callback stores questionsBean and calls setInfo; every click handler and fragment
 * choice after that reads this stored state. Recording playback is lazy: the first tap finds or
 * downloads a local file into recordFile, then playOrStopRecord toggles the MediaPlayer created in
 * initPlayer. onDestroy releases the player and unregisters from EventBus.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.soldelor.ask.R;
import com.soldelor.ask.adapter.QuestionImgsAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.QuestionsBean;
import com.soldelor.ask.event.HandleAnswerMe2Event;
import com.soldelor.ask.event.ReplyEvent;
import com.soldelor.ask.fragment.AnswerFragment;
import com.soldelor.ask.fragment.QuestionReplyFragment;
import com.soldelor.ask.fragment.SimilarAnswerFragment;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.FileUtils;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.utils.Utils;
import com.soldelor.ask.widget.Glide.GlideApp;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyQuestionDetailsActivity extends BaseActivity {

    private static final String TAG = "zhp.MyQuestion";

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
    @BindView(R.id.group_video)
    Group groupVideo;
    @BindView(R.id.iv_video_frame)
    ImageView ivVideoFrame;
    @BindView(R.id.tv_file_info)
    TextView tvFileInfo;
    @BindView(R.id.layout_is_self_questions)
    View layoutIsSelfQuestions;
    @BindView(R.id.iv_teacher_icon)
    ImageView ivTeacherIcon;
    @BindView(R.id.tv_teacher_name)
    TextView tvTeacherName;
    @BindView(R.id.tv_m2_score)
    TextView tvM2Score;
    @BindView(R.id.tv_pending_m2_request)
    TextView tvPendingM2Request;
    @BindView(R.id.tv_pending_m2_request_number)
    TextView tvPendingM2RequestNumber;
    @BindView(R.id.tv_show_me2_request)
    TextView tvShowMe2Request;
    @BindView(R.id.tv_pending_questions)
    TextView tvPendingQuestions;
    @BindView(R.id.tv_pending_questions_number)
    TextView tvPendingQuestionsNumber;
    @BindView(R.id.tv_show_questions)
    TextView tvShowQuestions;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    /**
     * Comes from the "ANSWER_ID" extra; it is sent as answer_id when fetching and is handed to
     * QuestionReplyFragment.
     */
    private String answerId;
    /**
     * Created only for recording questions (askType 2) in initPlayer and stays null otherwise,
     * which is why onDestroy checks it.
     */
    private MediaPlayer player;
    /**
     * Null until the local copy of the recording is known to exist, either found on disk at the
     * first tap or set when a download completes; once set, later taps skip the disk check.
     */
    private File recordFile;
    /**
     * Assigned from the fetch response before setInfo runs; the click handlers and fragment
     * choices read it afterwards.
     */
    private QuestionsBean questionsBean;
    /**
     * Holds questionsBean.getAsk() so the video handlers can reach the video id and orientation
     * without the outer bean.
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
        setContentView(R.layout.activity_my_question_details);
        // Binding must follow setContentView so that the annotated ids already exist in the
        // inflated layout.
        ButterKnife.bind(this);

        // Required for handleAnswerMe2Event to be delivered; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);

        init();
    }

    private void init() {
        tvAction.setText("回复");
        tvTitle.setText("答疑详情查看");

        answerId = getIntent().getStringExtra("ANSWER_ID");
        getMyQuestionsInfo();
    }

    /**
     * Sends the token, user id and answer id, runs the request on the io scheduler and delivers
     * the result on the main thread so that setInfo can touch views. Only code 200 counts as
     * success; any other code shows the server's message and leaves the screen unfilled.
     */
    private void getMyQuestionsInfo() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", App.getUserInfo().getToken());
        map.put("userId", App.getUserInfo().getUserId());
        map.put("answer_id", answerId);

        RetrofitManager.getInstance().getExpService()
                .getMyQuestionsInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(questionsInfoBeanBaseModel -> {
                    if (questionsInfoBeanBaseModel.getCode() == 200) {
                        questionsBean = questionsInfoBeanBaseModel.getData();
                        setInfo();
                    } else {
                        ToastUtils.showShort(questionsInfoBeanBaseModel.getMessage());
                    }
                }, throwable -> {
                    ToastUtils.showShort("网络错误");
                });
    }

    /**
     * Closes this screen whenever a HandleAnswerMe2Event is posted; it runs on the main thread, so
     * finish is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAnswerMe2Event(HandleAnswerMe2Event event) {
        finish();
    }

    /**
     * Fills the screen in a fixed order: header, ask body by type, images, teacher panel, reply or
     * reply form, and similar answers.
     */
    private void setInfo() {
        askBean = questionsBean.getAsk();
        // When the ask is absent, every later section is skipped, including the reply and
        // similar-answer fragments.
        if (askBean == null) {
            return;
        }
        tvClassName.setText(questionsBean.getAsk().getCurriculumName());
        // Wraps the page number in a label, so page 12 becomes "第12页".
        tvQuestionPageNum.setText("第" + questionsBean.getAsk().getPage() + "页");
        tvQuestionsTitle.setText(questionsBean.getAsk().getTitle());

        // askType 1 is text, 2 a recording and 3 a video. Each case shows its own group and hides
        // the other two, so only one body form is visible; any other value leaves the layout's
        // default visibility.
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
                // Only recording questions get a player, and it exists before the first play tap.
                initPlayer();
                break;
            case 3:
                groupQuestionsRecord.setVisibility(View.GONE);
                tvQuestionsContent.setVisibility(View.GONE);
                groupVideo.setVisibility(View.VISIBLE);

                // The duration string is treated as seconds and scaled to milliseconds, and the
                // size in bytes is divided by 1,000,000 to give decimal megabytes. For example,
                // "75.4" gives 75400 ms and "2500000" gives 2.50.
                int duration = (int) (1000 * Double.parseDouble(askBean.getAskVideoDuration()));
                double size = Double.parseDouble(askBean.getAskVideoSize()) / 1000000;
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
                // The mm:ss pattern formats the millisecond count as minutes and seconds, so 75400
                // ms and 2.5 MB produce "01:15\n2.50 MB" on two lines.
                String fileInfo = sdf.format(duration) + "\n" + String.format(Locale.CHINA, "%.2f", size) + " MB";
                tvFileInfo.setText(fileInfo);

                GlideApp.with(this)
                        .load(askBean.getAskVideoCoverURL())
                        .into(ivVideoFrame);
                break;
        }

        // The image list is set up only when there is at least one picture; otherwise the
        // RecyclerView keeps no adapter.
        if (questionsBean.getAsk().getPic().size() > 0) {
            QuestionImgsAdapter adapter = new QuestionImgsAdapter(this);
            rvQuestionsImg.setLayoutManager(new LinearLayoutManager(this));
            rvQuestionsImg.setAdapter(adapter);
            adapter.setImgList(questionsBean.getAsk().getPic());
        }

        // The teacher panel appears only for userType 2 with a teacher present. The name is
        // followed by the role in full-width parentheses, and each pending count is hidden when it
        // is zero rather than shown as "0".
        if (questionsBean.getUserType() == 2 && questionsBean.getTeacher() != null) {
            layoutIsSelfQuestions.setVisibility(View.VISIBLE);
            tvTeacherName.setText(questionsBean.getTeacher().getTeacherName() + "（" + questionsBean.getTeacher().getRole() + "）");
            tvM2Score.setText("Me2请求数：" + questionsBean.getTeacher().getMetooSum());

            GlideApp.with(this)
                    .load(questionsBean.getTeacher().getTeacherPic())
                    .placeholder(R.mipmap.user_icon)
                    .transform(new CircleCrop())
                    .into(ivTeacherIcon);

            if (questionsBean.getTeacher().getMetooSum() != 0) {
                tvPendingM2RequestNumber.setVisibility(View.VISIBLE);
                tvPendingM2RequestNumber.setText(questionsBean.getTeacher().getMetooSum() + "");
            } else {
                tvPendingM2RequestNumber.setVisibility(View.GONE);
            }

            if (questionsBean.getTeacher().getAnswerSum() != 0) {
                tvPendingQuestionsNumber.setVisibility(View.VISIBLE);
                tvPendingQuestionsNumber.setText(questionsBean.getTeacher().getAnswerSum() + "");
            } else {
                tvPendingQuestionsNumber.setVisibility(View.GONE);
            }

        } else {
            layoutIsSelfQuestions.setVisibility(View.GONE);
        }

        // With no reply yet, userType 2 gets the reply form fragment and a visible action button,
        // while other users get neither. With a reply, the action button is always hidden and the
        // answer fragment is shown instead.
        if (questionsBean.getReply() == null) {
            if (questionsBean.getUserType() == 2) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_reply, QuestionReplyFragment.newInstance(answerId, questionsBean.getIsLevel1() + ""))
                        .commit();
                tvAction.setVisibility(View.VISIBLE);
            } else {
                tvAction.setVisibility(View.GONE);
            }

        } else {
            tvAction.setVisibility(View.GONE);
            // replyType is taken from whichever fields are set. The later checks overwrite the
            // earlier ones, so video (3) beats recording (2), which beats text (1); content and
            // recordingUrl both set gives 2.
            if (questionsBean.getReply().getContent() != null) {
                questionsBean.getReply().setReplyType(1);
            }
            if (questionsBean.getReply().getRecordingUrl() != null) {
                questionsBean.getReply().setReplyType(2);
            }
            if (questionsBean.getReply().getReplyVideoCoverURL() != null) {
                questionsBean.getReply().setReplyType(3);
            }
            // The reply is serialized with Gson only after replyType is set, so the fragment
            // receives the chosen type in its JSON.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_answer, AnswerFragment.newInstance(new Gson().toJson(questionsBean.getReply())))
                    .commit();
        }

        // A metoo value of 1 adds the similar-answers list, keyed by the reply id and the book id,
        // so it needs a reply.
        if (questionsBean.getMetoo() == 1 && questionsBean.getReply() != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_similar_answer, SimilarAnswerFragment.newInstance(questionsBean.getReply().getReplyId(), questionsBean.getBookId()))
                    .commit();
        }
    }

    private void initPlayer() {
        player = new MediaPlayer();
        //添加播放结束监听
        player.setOnCompletionListener(mp -> {
            ToastUtils.showShort("播放结束");
            ivPlayQuestionsRecord.setSelected(false);
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_play_questions_record, R.id.tv_action, R.id.iv_video_play,
            R.id.view_pending_m2_request, R.id.view_pending_questions})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_play_questions_record:
                // The recording is cached under the app's external files directory in "/record/"
                // plus the recording name. If it is missing, the download is started and the
                // method returns; the download's completion starts playback itself, so the tap is
                // not lost.
                if (recordFile == null) {
                    String path = App.getInstance().getExternalFilesDir(null) + "/record/" + questionsBean.getAsk().getRecordingName();
                    if (!FileUtils.isFileExists(path)) {
                        Log.i(TAG, "onViewClicked: " + path);
                        downloadRecord(path);
                        return;
                    } else {
                        recordFile = new File(path);
                    }
                }
                playOrStopRecord();
                break;

            case R.id.iv_video_play:
                // Video playback needs a play auth from the server before the player screen can
                // open.
                getPlayAuth();
                break;

            case R.id.tv_action:
                // Posts a ReplyEvent for whichever subscriber handles replying; this screen does
                // nothing else on this tap.
                EventBus.getDefault().post(new ReplyEvent());
                break;

            case R.id.view_pending_m2_request:
                // Both pending lists open a screen keyed by the reply id of the loaded reply; the
                // panel also shows before the reply, when nothing can be pending yet.
                if (questionsBean.getReply() == null) break;
                Intent intent = new Intent(this, MyAnswerMe2Activity.class);
                intent.putExtra("REPLY_ID", questionsBean.getReply().getReplyId());
                startActivity(intent);
                break;

            case R.id.view_pending_questions:
                if (questionsBean.getReply() == null) break;
                Intent intent2 = new Intent(this, MyAnswerAskActivity.class);
                intent2.putExtra("REPLY_ID", questionsBean.getReply().getReplyId());
                startActivity(intent2);
                break;
        }
    }

    /**
     * 获取视频播放凭证
     */
    private void getPlayAuth() {
        // The progress dialog is shown before the request and dismissed on every outcome.
        // Only code 200 opens VideoPlayerActivity, passing is_local false, the play auth, the
        // video id, the title and the ask's orientation.
        MProgressDialog.showProgress(this);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", App.getUserInfo().getToken());
        map.put("userId", App.getUserInfo().getUserId());
        map.put("relation_id", askBean.getAskVideoId());

        RetrofitManager.getInstance().getMyService()
                .getPlayAuth(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(playAuthBeanBaseModel -> {
                    MProgressDialog.dismissProgress();
                    if (playAuthBeanBaseModel.getCode() == 200) {
                        Intent intent = new Intent(this, VideoPlayerActivity.class);
                        intent.putExtra("is_local", false);
                        intent.putExtra("play_auth", playAuthBeanBaseModel.getData().getPlayAuth());
                        intent.putExtra("video_id", playAuthBeanBaseModel.getData().getVideoBase().getVideoId());
                        intent.putExtra("title", playAuthBeanBaseModel.getData().getVideoBase().getTitle());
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
     * 下载录音到本地
     *
     * @param path 音频本地地址
     */
    private void downloadRecord(final String path) {
        final MProgressBarDialog mProgressBarDialog = new MProgressBarDialog.Builder(this)
                .setStyle(1)
                .build();

        downloadTask = FileDownloader.getImpl().create(questionsBean.getAsk().getRecordingUrl())
                .setPath(path, false)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The float cast avoids integer division, which would round every value
                        // below total down to 0; 512000 of 2048000 bytes gives 25.
                        int progress = (int) (((float) soFarBytes / totalBytes) * 100);
                        Log.i(TAG, "progress: " + progress);
                        mProgressBarDialog.showProgress(progress, progress + "%");
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Forces the bar to 100% before closing the dialog, then records the file
                        // and starts playback right away.
                        mProgressBarDialog.showProgress(100, "100%");
                        mProgressBarDialog.dismiss();
                        recordFile = new File(path);
                        playOrStopRecord();
                        Log.i(TAG, "completed: ");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        mProgressBarDialog.dismiss();
                        ToastUtils.showShort("录音下载失败");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                });
        downloadTask.start();
    }

    /**
     * 播放、停止 录音文件
     */
    private void playOrStopRecord() {
        // The icon's selected state serves as the play/stop flag. It is flipped first, then the
        // new state decides the action: selected and idle means load and start, deselected and
        // playing means stop.
        ivPlayQuestionsRecord.setSelected(!ivPlayQuestionsRecord.isSelected());//更改播放图标

        //播放情况判断
        if (ivPlayQuestionsRecord.isSelected()) {
            if (!player.isPlaying()) {
                // A stopped MediaPlayer cannot be started again without preparing it, so every
                // start goes through a fresh reset, setDataSource and prepare.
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
     * 初始化多媒体
     */
    private void initMediaPlayer() {
        try {
            // reset returns the player to the idle state, which setDataSource requires after an
            // earlier play or stop. prepare is synchronous, which suits a local file.
            player.reset();
            player.setDataSource(recordFile.getPath());
            player.prepare(); // 准备
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadTask != null) {
            downloadTask.pause();
        }
        if (player != null) {
            // The player is stopped and then released, so its native resources are freed when the
            // screen goes away.
            player.stop();
            player.release();
        }

        // Matches the register in onCreate, so the destroyed activity no longer receives events.
        EventBus.getDefault().unregister(this);
    }
}
