/*
 * Shows one teacher reply inside a question screen. onCreate parses the JSON argument, and
 * onViewCreated calls setInfo, which hides every optional block, shows the one that matches
 * replyType, and adds an image list when pictures exist. A tap on the recording runs
 * onRecordClick, then downloadRecord when no local copy exists, then playOrStopRecord. initPlayer
 * makes the one MediaPlayer, and onDestroy releases it and sets it to null, which the callbacks
 * read as the fragment being gone. A tap on the video runs getPlayAuth, which asks the server for
 * a play auth and starts VideoPlayerActivity.
 */
package com.soldelor.ask.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.R;
import com.soldelor.ask.activity.VideoPlayerActivity;
import com.soldelor.ask.adapter.QuestionImgsAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.bean.QuestionsBean;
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

/**
 * 答疑回复
 * Shows the teacher's reply of a question. The hosts (QuestionDetailsActivity,
 * AnswerAskDetailsActivity, MyQuestionDetailsActivity) pass the QuestionsBean.ReplyBean as JSON,
 * with replyType already set from the filled fields: 1 text, 2 recording, 3 video. The reply's
 * title and images are always shown; a recording is downloaded once into the app's external
 * "record" folder and played with a MediaPlayer; a video shows its cover and plays in
 * VideoPlayerActivity after a play auth is fetched for reply_video_id.
 */
public class AnswerFragment extends Fragment {

    private static final String TAG = "zhp.AnswerFragment";
    /**
     * Bundle key written by newInstance and read back by onCreate.
     */
    private static final String ARG_REPLY = "reply";

    private TextView tvAnswerTitle;
    private TextView tvAnswerContent;
    private View llAnswerRecord;
    private ImageView ivPlayAnswerRecord;
    private TextView tvAnswerRecordName;
    private TextView tvAnswerRecordDuration;
    private View flAnswerVideo;
    private ImageView ivAnswerVideoFrame;
    private TextView tvAnswerFileInfo;
    private RecyclerView rvAnswerImg;
    private TextView tvNoAnswer;

    /**
     * Null when the host passed no reply ("null" JSON).
     */
    private QuestionsBean.ReplyBean replyBean;
    /**
     * Created only for a recording reply.
     */
    private MediaPlayer player;
    /**
     * Local copy of the recording, set once it exists on disk.
     */
    private File recordFile;

    /**
     * The framework recreates the fragment through this constructor and restores its arguments, so
     * the reply must travel in the bundle and not in a field.
     */
    public AnswerFragment() {
        // Required empty public constructor
    }

    /**
     * @param json the reply as Gson JSON (QuestionsBean.ReplyBean)
     */
    public static AnswerFragment newInstance(String json) {
        AnswerFragment fragment = new AnswerFragment();
        Bundle args = new Bundle();
        // Stored as raw JSON, and parsing waits for onCreate, so a recreated fragment parses it
        // again from the restored arguments.
        args.putString(ARG_REPLY, json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Gson returns null for the text "null" and for a null string, and setInfo shows
            // either as the no-answer state.
            replyBean = new Gson().fromJson(getArguments().getString(ARG_REPLY), QuestionsBean.ReplyBean.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_answer, container, false);
        tvAnswerTitle = view.findViewById(R.id.tv_answer_title);
        tvAnswerContent = view.findViewById(R.id.tv_answer_content);
        llAnswerRecord = view.findViewById(R.id.ll_answer_record);
        ivPlayAnswerRecord = view.findViewById(R.id.iv_play_answer_record);
        tvAnswerRecordName = view.findViewById(R.id.tv_answer_record_name);
        tvAnswerRecordDuration = view.findViewById(R.id.tv_answer_record_duration);
        flAnswerVideo = view.findViewById(R.id.fl_answer_video);
        ivAnswerVideoFrame = view.findViewById(R.id.iv_answer_video_frame);
        tvAnswerFileInfo = view.findViewById(R.id.tv_answer_file_info);
        rvAnswerImg = view.findViewById(R.id.rv_answer_img);
        tvNoAnswer = view.findViewById(R.id.tv_no_answer);
        // Both buttons exist even when no reply was passed, so each handler checks replyBean for
        // null itself.
        ivPlayAnswerRecord.setOnClickListener(v -> onRecordClick());
        view.findViewById(R.id.iv_answer_video_play).setOnClickListener(v -> getPlayAuth());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has found every view, so setInfo can use all the fields.
        setInfo();
    }

    private void setInfo() {
        // Every optional block is hidden first, so only the block for the reply type shows, and a
        // rebuilt view starts from the same state.
        llAnswerRecord.setVisibility(View.GONE);
        flAnswerVideo.setVisibility(View.GONE);
        tvAnswerContent.setVisibility(View.GONE);
        if (replyBean == null) {
            tvAnswerTitle.setVisibility(View.GONE);
            tvNoAnswer.setVisibility(View.VISIBLE);
            return;
        }
        tvNoAnswer.setVisibility(View.GONE);
        tvAnswerTitle.setText(replyBean.getTitle());
        // reply type: 1 = text, 2 = recording, 3 = video (set by the host before passing the JSON)
        switch (replyBean.getReplyType()) {
            case 1:
                tvAnswerContent.setVisibility(View.VISIBLE);
                tvAnswerContent.setText(replyBean.getContent());
                break;
            case 2:
                llAnswerRecord.setVisibility(View.VISIBLE);
                tvAnswerRecordName.setText(replyBean.getRecordingName());
                tvAnswerRecordDuration.setText(Utils.timeParse(replyBean.getRecordingTime()));
                // Only a recording reply gets a player; for other types player stays null, and
                // onRecordClick returns at once.
                initPlayer();
                break;
            case 3:
                flAnswerVideo.setVisibility(View.VISIBLE);
                tvAnswerFileInfo.setText(videoInfo(replyBean.getReplyVideoDuration(), replyBean.getReplyVideoSize()));
                GlideApp.with(this)
                        .load(replyBean.getReplyVideoCoverURL())
                        .placeholder(R.drawable.ic_placeholder)
                        .into(ivAnswerVideoFrame);
                break;
            // Any other type shows only the title and the images.
            default:
                break;
        }
        //回复图片展示
        if (replyBean.getPic() != null && replyBean.getPic().size() > 0) {
            // The adapter is set only when pictures exist, so a reply without any leaves the list
            // empty.
            QuestionImgsAdapter imgsAdapter = new QuestionImgsAdapter(getContext());
            rvAnswerImg.setLayoutManager(new LinearLayoutManager(getContext()));
            rvAnswerImg.setNestedScrollingEnabled(false);
            rvAnswerImg.setAdapter(imgsAdapter);
            imgsAdapter.setImgList(replyBean.getPic());
        }
    }

    /**
     * Duration arrives as seconds and size as bytes, both as text; e.g. "75.5" and "2500000" give
     * "01:15\n2.50 MB". Values that are missing or not numbers are left out.
     */
    private String videoInfo(String durationSeconds, String sizeBytes) {
        StringBuilder info = new StringBuilder();
        try {
            // Seconds become milliseconds, truncated to an int. Only minutes and seconds are
            // printed, so 3700 seconds reads 01:40.
            int duration = (int) (Double.parseDouble(durationSeconds) * 1000);
            info.append(new SimpleDateFormat("mm:ss", Locale.CHINA).format(duration));
        } catch (NumberFormatException | NullPointerException e) {
            Log.i(TAG, "videoInfo: duration " + durationSeconds);
        }
        try {
            // Bytes are divided by 1,000,000, so 1536000 gives 1.536, printed as 1.54.
            double size = Double.parseDouble(sizeBytes) / 1000000;
            // The newline goes in only after a written duration, so a lone size has no leading
            // blank line.
            if (info.length() > 0) info.append("\n");
            info.append(String.format(Locale.CHINA, "%.2f", size)).append(" MB");
        } catch (NumberFormatException | NullPointerException e) {
            Log.i(TAG, "videoInfo: size " + sizeBytes);
        }
        return info.toString();
    }

    private void initPlayer() {
        // The view may be built again for the same fragment; one player is enough.
        if (player != null) return;
        player = new MediaPlayer();
        // On natural end the toggle is cleared, so the next tap starts playback again instead of
        // trying to stop.
        player.setOnCompletionListener(mediaPlayer -> {
            ToastUtils.showShort("播放结束");
            ivPlayAnswerRecord.setSelected(false);
        });
    }

    private void onRecordClick() {
        // player is null for replies that are not recordings and after onDestroy, so taps are
        // ignored in both cases.
        if (replyBean == null || player == null) return;
        // The disk check runs only until a local copy is known; after that, taps go straight to
        // the toggle.
        if (recordFile == null) {
            String name = replyBean.getRecordingName();
            // Recordings are cached in a record folder under the app's external files dir, named
            // by the reply's recording name, so a later visit reuses the file.
            File recordDir = new File(App.getInstance().getExternalFilesDir(null), "record");
            // A name that holds separators gives a different parent, which the next check turns
            // away; for example, "sub/a.wav" has the parent record/sub.
            File file = name == null ? null : new File(recordDir, name);
            // A missing name, or one that points outside the record folder, is not downloaded.
            if (file == null || !recordDir.equals(file.getParentFile())) {
                ToastUtils.showShort("录音文件不存在");
                return;
            }
            if (!FileUtils.isFileExists(file.getPath())) {
                // The download plays the file when it completes, so this tap returns without
                // toggling.
                downloadRecord(file.getPath());
                return;
            }
            // Set here only when the file already exists; after a download, completed() sets it
            // instead.
            recordFile = file;
        }
        playOrStopRecord();
    }

    /**
     * Downloads the reply's recording to path while a bar dialog shows the percentage, then plays
     * it.
     */
    private void downloadRecord(String path) {
        // One dialog per download; completed and error both dismiss it.
        MProgressBarDialog progressDialog = new MProgressBarDialog.Builder(getContext()).setStyle(1).build();
        // The false argument makes path the target file itself, not a folder to put the file in.
        FileDownloader.getImpl().create(replyBean.getRecordingUrl())
                .setPath(path, false)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // An unknown total (0 or less) shows 0 instead of a meaningless ratio; for
                        // example, 300 of 1200 bytes gives 25.
                        int progress = totalBytes > 0 ? (int) (((float) soFarBytes / totalBytes) * 100) : 0;
                        progressDialog.showProgress(progress, progress + "%");
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Shown at 100 before dismissing, since the last progress callback may
                        // report less.
                        progressDialog.showProgress(100, 100 + "%");
                        progressDialog.dismiss();
                        // The fragment may have been closed while downloading.
                        if (!isAdded() || player == null) return;
                        // Once set, later taps skip the disk check and go straight to the toggle.
                        recordFile = new File(path);
                        playOrStopRecord();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // recordFile stays null, so the next tap checks the disk again.
                        progressDialog.dismiss();
                        ToastUtils.showShort("录音下载失败");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
    }

    /**
     * The button's selected state is the play/stop toggle, as in the question screens.
     */
    private void playOrStopRecord() {
        // The toggle flips before anything else, so selected now means the user asked to play.
        ivPlayAnswerRecord.setSelected(!ivPlayAnswerRecord.isSelected());
        if (ivPlayAnswerRecord.isSelected()) {
            // Playback that is already running is left alone.
            if (!player.isPlaying()) {
                try {
                    // reset returns the player to the idle state, which setDataSource needs after
                    // an earlier stop or completion.
                    player.reset();
                    player.setDataSource(recordFile.getPath());
                    // prepare is synchronous and reads the local file on the main thread.
                    player.prepare();
                    ToastUtils.showShortCenter("开始播放···");
                    player.start();
                } catch (IOException e) {
                    // The toggle goes back, so the button does not stay in the playing state.
                    ivPlayAnswerRecord.setSelected(false);
                    ToastUtils.showShort("录音播放失败");
                }
            }
        } else {
            // stop leaves the player needing a reset before the next play, which the play branch
            // does.
            if (player.isPlaying()) {
                ToastUtils.showShortCenter("停止播放···");
                player.stop();
            }
        }
    }

    /**
     * Fetches a play auth for the reply's video and opens the remote player with the reply's
     * orientation (an int, as VideoPlayerActivity reads it).
     */
    private void getPlayAuth() {
        // Without a reply there is no video id to ask for.
        if (replyBean == null) return;
        MProgressDialog.showProgress(getContext());
        ArrayMap<String, String> params = new ArrayMap<>();
        // The session token and userId go with the request; relation_id names the video whose play
        // auth is wanted.
        params.put("token", App.getUserInfo().getToken());
        params.put("userId", App.getUserInfo().getUserId());
        params.put("relation_id", replyBean.getReplyVideoId());
        // The request runs on an io thread, and the result comes back on the main thread, where
        // the dialog and the activity start are handled.
        RetrofitManager.getInstance().getMyService().getPlayAuth(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    // Only code 200 counts as success; any other code shows the server's message.
                    if (model.getCode() == 200) {
                        // The fragment may have been detached while the request ran, and then
                        // nothing is opened.
                        if (getContext() == null) return;
                        Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
                        intent.putExtra("is_local", false);
                        intent.putExtra("play_auth", model.getData().getPlayAuth());
                        intent.putExtra("video_id", model.getData().getVideoBase().getVideoId());
                        intent.putExtra("title", model.getData().getVideoBase().getTitle());
                        // The video id and title come from the server's reply; only orientation is
                        // taken from replyBean.
                        intent.putExtra("orientation", replyBean.getOrientation());
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, throwable -> {
                    // A failed request only closes the dialog and logs; the user sees no toast.
                    MProgressDialog.dismissProgress();
                    Log.i(TAG, "getPlayAuth: " + throwable.getMessage());
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released in onDestroy, not onDestroyView, so the player outlives view rebuilds, matching
        // the check in initPlayer. The null then makes later taps and a finishing download skip
        // playback.
        if (player != null) {
            if (player.isPlaying()) player.stop();
            player.release();
            player = null;
        }
    }
}
