/*
 * Collects a follow-up question about one book page and submits it as text, audio or video, along
 * with up to six question images. The bottom sheet sets replyType, and the submit handler checks
 * the title, then that mode's content, then the images. Text and audio go straight into one
 * multipart request. Video first fetches upload credentials, uploads the file with the VOD client
 * and reports the outcome, and only a reported success leads to the submission. One MediaPlayer
 * serves both for playback and for reading the duration of picked audio, and the selected state of
 * the record and play buttons works as the recording and playback flags.
 */
package com.soldelor.ask.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.soldelor.ask.R;
import com.soldelor.ask.adapter.ExpImgAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.bean.ImgBean;
import com.soldelor.ask.bean.RecordDetailsBean;
import com.soldelor.ask.event.AddExpEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.AudioRecordUtils;
import com.soldelor.ask.utils.FileUtils;
import com.soldelor.ask.utils.ImageUtils;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.utils.Utils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.MBottomSheetDialog;
import com.soldelor.ask.widget.UploadVideoPop;
import com.google.gson.Gson;
import com.maning.mndialoglibrary.MProgressDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives image-grid taps from ExpImgAdapter and recording progress and stop events from
 * AudioRecordUtils, in addition to the click handlers bound by ButterKnife.
 */
public class AddAnswerAskActivity extends BaseActivity implements ExpImgAdapter.OnItemClickListener, AudioRecordUtils.OnAudioStatusUpdateListener {

    private static final String TAG = "zhp.AddAnswerAsk";
    @BindView(R.id.et_record_content)
    EditText etRecordContent;
    @BindView(R.id.group_recode_explain)
    Group groupRecodeExplain;
    @BindView(R.id.et_text_describe)
    EditText etTextDescribe;
    @BindView(R.id.group_text_describe)
    Group groupTextDescribe;
    @BindView(R.id.tv_page_num)
    TextView tvPageNum;
    @BindView(R.id.tv_introduction)
    TextView tvIntroduction;
    @BindView(R.id.tv_switch_way)
    TextView tvSwitchWay;
    @BindView(R.id.et_title_describe)
    EditText etTitleDescribe;
    @BindView(R.id.tv_start_record)
    TextView tvStartRecord;
    @BindView(R.id.iv_start_record)
    ImageView ivStartRecord;
    @BindView(R.id.group_recoding)
    Group groupRecoding;
    @BindView(R.id.tv_recording)
    TextView tvRecording;
    @BindView(R.id.iv_play_record)
    ImageView ivPlayRecord;
    @BindView(R.id.tv_record_name)
    TextView tvRecordName;
    @BindView(R.id.tv_record_duration)
    TextView tvRecordDuration;
    @BindView(R.id.ll_record)
    LinearLayout llRecord;
    @BindView(R.id.tv_record_progress)
    TextView tvRecordProgress;
    @BindView(R.id.iv_video_frame)
    ImageView ivVideoFrame;
    @BindView(R.id.group_video_frame)
    Group groupVideoFrame;
    @BindView(R.id.tv_file_info)
    TextView tvFileInfo;
    @BindView(R.id.tv_record_hint)
    TextView tvRecordHint;
    @BindView(R.id.tv_choose_record)
    TextView tvChooseRecord;
    @BindView(R.id.group_record_name)
    Group groupRecordName;
    @BindView(R.id.tv_img_title)
    TextView tvImgTitle;
    @BindView(R.id.tv_img_count)
    TextView tvImgCount;
    @BindView(R.id.rv_img)
    RecyclerView rvImg;
    @BindView(R.id.group_video)
    Group groupVideo;
    private String pageNum;
    /**
     * Submission branches on replyType, not on this flag.
     */
    private boolean isTextDescribe = true;
    private UploadVideoPop pop;
    private AudioRecordUtils audioRecordUtils;
    private MediaPlayer player;
    private String bookId;
    /**
     * Sent as reply_id, so the question is tied to an existing reply.
     */
    private String replyId;
    /**
     * The audio attached for replyType 1, whether recorded or picked from storage; switching to
     * text or video mode sets it back to null.
     */
    private File askRecordFile;
    private ExpImgAdapter expImgAdapter;
    private List<ImgBean> imgList;
    /**
     * The image cap, used both for the count label and for the picker's remaining slots.
     */
    private int imgCount = 6;
    /**
     * The time of the last progress-label update, which onUpdate uses to throttle refreshes to one
     * per second.
     */
    private long currentTimeMillis;
    /**
     * 0 is text, 1 is audio and 2 is video, taken straight from the bottom-sheet item index.
     */
    private int replyType = 0;
    /**
     * The grid index of the last tapped image, kept so request 9 can refresh just that cell.
     */
    private int position;
    private String videoPath;
    /**
     * Created only when a video is picked (request 21); getAuth runs only once videoPath is set,
     * which happens after this is created.
     */
    private VODUploadClient uploader;
    /**
     * Returned by getAuth, then sent to notifyUpload and, for video, included in the final
     * submission.
     */
    private String relationId;
    private String videoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must run after setContentView and before init, because init writes to
        // the bound views.
        setContentView(R.layout.activity_add_answer_ask);
        ButterKnife.bind(this);
        init();
        initRecord();

    }

    private void init() {
        // The page number is taken as a string and shown as-is in the page label and in the
        // request.
        bookId = getIntent().getStringExtra("BOOK_ID");
        pageNum = getIntent().getStringExtra("BOOK_PAGE");
        replyId = getIntent().getStringExtra("REPLY_ID");
        tvAction.setVisibility(View.VISIBLE);
        tvAction.setText("保存并提交");
        tvTitle.setText("发起追问");
        tvPageNum.setText("第" + pageNum + "页");
        tvIntroduction.setText("提问方式");
        tvImgTitle.setText("疑问图");
        tvImgCount.setText("（最多" + imgCount + "p）");
        imgList = new ArrayList<>();
        ((SimpleItemAnimator) rvImg.getItemAnimator()).setSupportsChangeAnimations(false);
        expImgAdapter = new ExpImgAdapter(this, "ADD_MANY_EXP");
        // The adapter holds the same list instance that the picker results append to, so
        // imgList.size() always matches the grid.
        expImgAdapter.setDataList(imgList);
        expImgAdapter.setOnClickCallBack(this);
        rvImg.setLayoutManager(new GridLayoutManager(this, 3));
        rvImg.setAdapter(expImgAdapter);
        rvImg.setHasFixedSize(true);
    }

    private void initRecord() {
        audioRecordUtils = new AudioRecordUtils(3600);
        audioRecordUtils.setOnAudioStatusUpdateListener(this);
        player = new MediaPlayer();
        // Clearing the play button's selection here means the next tap starts playback again
        // rather than trying to stop a player that has already finished.
        player.setOnCompletionListener(mp -> {
            ToastUtils.showShort("播放结束");
            ivPlayRecord.setSelected(false);
        });
    }

    @OnClick({R.id.ll_record, R.id.iv_play_record, R.id.tv_action, R.id.iv_back,
            R.id.tv_introduction, R.id.tv_choose_record, R.id.tv_choose_video,
            R.id.iv_video_play, R.id.tv_recording})
    public void onViewClicked(View view) {
        // One handler serves every bound view, and it dispatches on the clicked id.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tv_action:
                // Checks run in this order: title, then the content for the current mode, then
                // images. The first one that fails shows a toast and stops.
                if (etTitleDescribe.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("请添加标题描述");
                    return;
                }
                switch (replyType) {
                    case 0:
                        if (etTextDescribe.getText().toString().trim().isEmpty()) {
                            ToastUtils.showShort("请添加文字描述");
                            return;
                        }
                        break;
                    case 1:
                        if (askRecordFile == null) {
                            ToastUtils.showShort("请添加录音文件");
                            return;
                        }
                        break;
                    // For video, control returns after getAuth and never reaches the image check
                    // or addAnswerAsk here; submission happens later, from notifyUpload, once the
                    // upload succeeds.
                    case 2:
                        if (videoPath == null) {
                            ToastUtils.showShort("请添加视频文件");
                            return;
                        }
                        getAuth(videoPath, videoName, videoName);
                        return;
                }

                if (imgList.size() == 0) {
                    ToastUtils.showShort("请添加疑问图");
                    return;
                }
                // Any audio that is playing is stopped before submitting, so playback does not go
                // on while the request is in flight.
                if (ivPlayRecord.isSelected()) {
                    ivPlayRecord.setSelected(false);
                    if (player.isPlaying()) {
                        player.stop();
                    }

                }
                // addAnswerAsk declares the checked exception from URLEncoder with UTF-8, and it
                // is only printed here.
                try {
                    addAnswerAsk();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.ll_record:
                // Playback is stopped before the recording toggle so the two never run at once.
                etTitleDescribe.clearFocus();
                if (ivPlayRecord.isSelected()) {
                    ivPlayRecord.setSelected(false);
                    if (player.isPlaying()) {
                        player.stop();
                    }
                }
                // The button's selected state is the recording flag that the play and choose-audio
                // handlers check.
                ivStartRecord.setSelected(!ivStartRecord.isSelected());
                if (ivStartRecord.isSelected()) {
                    tvStartRecord.setText("停止录音");
                    ToastUtils.showShortCenter("录音开始···");
                    tvRecordProgress.setVisibility(View.VISIBLE);
                    audioRecordUtils.startRecord();
                    tvRecordProgress.setText("00:00");
                    tvRecordProgress.setVisibility(View.VISIBLE);
                } else {
                    tvStartRecord.setText("开始录音");
                    // The finished file comes back asynchronously through onStop, not from this
                    // call.
                    audioRecordUtils.stopRecord();
                }
                break;

            case R.id.iv_play_record:
                // Playback is refused while a recording is in progress.
                if (ivStartRecord.isSelected()) {
                    ToastUtils.showShortCenter("当前正在录音");
                    return;
                }
                playOrStopRecord();
                break;

            case R.id.tv_introduction:
                // The item order, text then audio then video, must match the replyType values 0, 1
                // and 2, because the index is stored directly.
                MBottomSheetDialog.create(this)
                        .setData(new String[]{"文字说明", "录音说明", "视频说明"})
                        .setOnItemClickListener((dialog, type) -> {
                            if (type == 0) {
                                tvSwitchWay.setText("文字说明");
                                groupTextDescribe.setVisibility(View.VISIBLE);
                                groupRecodeExplain.setVisibility(View.GONE);
                                groupRecordName.setVisibility(View.GONE);
                                groupRecoding.setVisibility(View.GONE);
                                tvRecordProgress.setVisibility(View.GONE);
                                // Leaving audio mode drops the current recording, so switching
                                // back to audio needs a new one; videoPath, however, is kept
                                // across switches.
                                askRecordFile = null;
                                groupVideoFrame.setVisibility(View.GONE);
                                groupVideo.setVisibility(View.GONE);
                            } else if (type == 1) {
                                etTitleDescribe.clearFocus();
                                tvSwitchWay.setText("录音说明");
                                groupTextDescribe.setVisibility(View.GONE);
                                groupRecodeExplain.setVisibility(View.VISIBLE);
                                groupVideoFrame.setVisibility(View.GONE);
                                groupVideo.setVisibility(View.GONE);
                            } else if (type == 2) {
                                tvSwitchWay.setText("视频说明");
                                groupTextDescribe.setVisibility(View.GONE);
                                groupRecodeExplain.setVisibility(View.GONE);
                                groupRecordName.setVisibility(View.GONE);
                                groupRecoding.setVisibility(View.GONE);
                                tvRecordProgress.setVisibility(View.GONE);
                                askRecordFile = null;
                                etTitleDescribe.clearFocus();
                                groupVideoFrame.setVisibility(View.GONE);
                                groupVideo.setVisibility(View.VISIBLE);
                            }
                            // Runs for every choice, after the matching views have been shown or
                            // hidden.
                            replyType = type;
                        }).show();
                break;


            //选择本地录音
            case R.id.tv_choose_record:
                // Picking a file is blocked while recording, and any playback is stopped first.
                if (ivStartRecord.isSelected()) {
                    ToastUtils.showShortCenter("当前正在录音");
                    return;
                }
                if (ivPlayRecord.isSelected()) {
                    ivPlayRecord.setSelected(false);
                    if (player.isPlaying()) {
                        player.stop();
                    }
                }

                //选择音频
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // The result arrives in onActivityResult under request code 18.
                startActivityForResult(intent, 18);
                break;

            case R.id.tv_choose_video:

                // Lets the user pick exactly one video, which comes back under request code 21.
                Matisse.from(this)
                        .choose(MimeType.ofVideo(), false)
                        .countable(true)
                        .theme(R.style.Matisse_Dracula)
                        .maxSelectable(1)
                        .showSingleMediaType(true)
                        .autoHideToolbarOnSingleTap(true)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .showPreview(true)
                        .forResult(21);
                break;

            case R.id.iv_video_play:
                Intent videoIntent = new Intent(this, VideoPlayerActivity.class);
                videoIntent.putExtra("video_path", videoPath);
                videoIntent.putExtra("title", videoName);
                startActivity(videoIntent);
                break;

            case R.id.tv_recording:
                // Shows the recording controls the first time only; the progress label stays
                // hidden until a recording starts.
                if (groupRecoding.getVisibility() == View.VISIBLE) {
                    return;
                }
                groupRecoding.setVisibility(View.VISIBLE);
                tvRecordProgress.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Asks the server for upload credentials and a relation id for this video. On code 200 it
     * stores the id and starts the upload; any other code, or an error, ends silently with no
     * message.
     */
    private void getAuth(String path, String title, String fileName) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("userId", App.getUserInfo().getUserId());
        map.put("token", App.getUserInfo().getToken());
        map.put("title", title);
        map.put("fileName", fileName);
        RetrofitManager.getInstance().getMyService()
                .getUploadAuth(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.getCode() == 200) {
                        relationId = model.getData().getRelation_id();
                        upload(path, title, model.getData().getUploadAuth(), model.getData().getUploadAddress());
                    }
                }, e -> {

                });
    }

    /**
     * Uploads one file with the VOD client and reflects its progress in a popup. Success reports
     * status 1, while failure or cancelling reports status 2.
     */
    private void upload(String path, String title, String uploadAuth, String uploadAddress) {
        pop = UploadVideoPop.create(this);
        // Callbacks are registered before addFile and start, so onUploadStarted is always in place
        // to supply the credentials.
        uploader.init(new VODUploadCallback() {
            @Override
            public void onUploadSucceed(UploadFileInfo info) {
                super.onUploadSucceed(info);
                notifyUpload("1");
                Log.i(TAG, "onUploadSucceed: " + info.getFilePath());
            }

            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                super.onUploadFailed(info, code, message);
                notifyUpload("2");
                ToastUtils.showShort(message);
                Log.i(TAG, "onUploadFailed: " + info.getFilePath());
            }

            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                super.onUploadProgress(info, uploadedSize, totalSize);
                Log.i(TAG, "onUploadProgress ------------------ " + uploadedSize + " " + totalSize);
                // Observable.just is used only to move onto the main thread before touching the
                // popup, because these callbacks may run on another thread.
                Observable.just("")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> pop.setSize(uploadedSize, totalSize));
            }

            @Override
            public void onUploadTokenExpired() {
                super.onUploadTokenExpired();
            }

            @Override
            public void onUploadRetry(String code, String message) {
                super.onUploadRetry(code, message);
            }

            @Override
            public void onUploadRetryResume() {
                super.onUploadRetryResume();
            }

            @Override
            public void onUploadStarted(UploadFileInfo info) {
                super.onUploadStarted(info);
                Log.i(TAG, "onUploadStarted: ");
                // The credentials are attached per file, here, where the UploadFileInfo for the
                // started file is available.
                uploader.setUploadAuthAndAddress(info, uploadAuth, uploadAddress);
                pop.showPopupWindow();
            }
        });
        VodInfo vodInfo = new VodInfo();
        vodInfo.setTitle(title);
        uploader.addFile(path, vodInfo);
        uploader.start();
        // Cancelling clears the queued file and reports a failed status; it does not submit the
        // question.
        pop.setOnCancelClickListener(() -> {
            uploader.clearFiles();
            notifyUpload("2");
            ToastUtils.showShort("取消上传");
        });
    }

    /**
     * Reports the upload outcome for relationId, where "1" means success and "2" means failure or
     * cancel. On code 200, status 1 continues into addAnswerAsk, and the popup closes for either
     * status. On any other code the popup stays open.
     */
    private void notifyUpload(String status) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("userId", App.getUserInfo().getUserId());
        map.put("token", App.getUserInfo().getToken());
        map.put("relation_id", relationId);
        map.put("status", status);
        RetrofitManager.getInstance().getMyService()
                .notifyUpload(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.getCode() == 200) {
                        if (status.equals("1")) {
                            addAnswerAsk();
                        }
                        if (pop != null) {
                            pop.dismiss();
                        }
                    }
                }, e -> {
                    Log.i(TAG, "notifyUpload: " + e.getMessage());
                });
    }

    /**
     * 发起追问
     */
    private void addAnswerAsk() throws UnsupportedEncodingException {
        MProgressDialog.showProgress(this);
        ArrayMap<String, RequestBody> map = new ArrayMap<>();
        map.put("token", RequestBody.create(null, App.getUserInfo().getToken()));
        map.put("userId", RequestBody.create(null, App.getUserInfo().getUserId()));
        map.put("book_id", RequestBody.create(null, bookId));
        map.put("reply_id", RequestBody.create(null, replyId));
        map.put("page", RequestBody.create(null, pageNum));
        map.put("title", RequestBody.create(null, etTitleDescribe.getText().toString().trim()));
        List<MultipartBody.Part> parts = new ArrayList<>();
        // The image loop and the request below both run on Schedulers.single(), which executes
        // tasks one at a time in order, so the loop is queued ahead of the request.
        Observable.just("").subscribeOn(Schedulers.single()).subscribe(s -> {
            for (int i = 0; i < imgList.size(); i++) {
                File file = new File(imgList.get(i).getSmall());
                // Images over 2 MiB (2,097,152 bytes) are recompressed into temp<i>.jpg in the
                // app's external files dir; for example, a 3 MB image at index 1 becomes
                // temp1.jpg. If compression fails, the original file is sent.
                if (file.length() > 2 * 1024 * 1024) {
                    if (ImageUtils.compressBitmap(file.getPath(), 2 * 1024, getExternalFilesDir(null).getPath() + "/temp" + i + ".jpg")) {
                        file = new File(getExternalFilesDir(null).getPath() + "/temp" + i + ".jpg");
                    }
                }
                // File names are URL-encoded with UTF-8, so non-ASCII names survive the form-data
                // header.
                parts.add(MultipartBody.Part.createFormData("pic[]", URLEncoder.encode(file.getName(), "UTF-8"), RequestBody.create(MediaType.parse("multipart/form-data"), file)));
            }
        });
        // replyType 2 reaches here only through notifyUpload, after getAuth has set relationId.
        switch (replyType) {
            case 0:
                map.put("content", RequestBody.create(null, etTextDescribe.getText().toString().trim()));
                break;
            case 1:
                parts.add(MultipartBody.Part.createFormData("recording", URLEncoder.encode(askRecordFile.getName(), "UTF-8"), RequestBody.create(MediaType.parse("audio/*"), askRecordFile)));
                break;
            case 2:
                map.put("relation_id", RequestBody.create(null, relationId));
                break;
        }
        RetrofitManager.getInstance().getMainService()
                .addAnswerAsk(map, parts)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // The progress dialog is dismissed on every outcome, and the server's message
                    // is shown whether or not the code is 200.
                    MProgressDialog.dismissProgress();
                    if (model.getCode() == 200) {
                        EventBus.getDefault().post(new AddExpEvent(3));
                        finish();
                    }
                    ToastUtils.showShort(model.getMessage());
                }, e -> {
                    MProgressDialog.dismissProgress();
                });
    }

    /**
     * Toggles the play button's selection and uses it as the playback flag. Starting always goes
     * through initMediaPlayer, because a MediaPlayer that has been stopped must be prepared again
     * before it can start.
     */
    private void playOrStopRecord() {
        ivPlayRecord.setSelected(!ivPlayRecord.isSelected());
        if (ivPlayRecord.isSelected()) {
            if (!player.isPlaying()) {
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
     * Resets the shared player, points it at askRecordFile and prepares it synchronously on the
     * calling thread; an IOException is only printed.
     */
    private void initMediaPlayer() {

        try {
//            加载指定的音乐文件
            player.reset();
            player.setDataSource(askRecordFile.getPath());
//            让MediaPlayer进入准备状态
            player.prepare();
            player.setOnVideoSizeChangedListener((mp, width, height) -> {

            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClickCallBack(int position, ImgBean bean, View view) {
        this.position = position;
        if (null == bean) {
            openAlbum();
        } else {
            Intent intent = new Intent(this, ExpImgActivity.class);
            intent.putExtra("IMG_BEAN", new Gson().toJson(bean));
            // The shared-element transition named iv_exp_img is used only above API 20; older
            // devices open the preview without it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                startActivityForResult(intent, 9, ActivityOptions.makeSceneTransitionAnimation(AddAnswerAskActivity.this, view, "iv_exp_img").toBundle());
            } else {
                startActivityForResult(intent, 9);
            }

        }
    }


    /**
     * Opens the image picker with camera capture through the app's file provider. Only the free
     * slots can be chosen; for example, with 2 images already added, 6 - 2 = 4 more are allowed.
     * Results come back under request code 2.
     */
    private void openAlbum() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.soldelor.ask.fileprovider"))
                .theme(R.style.Matisse_Dracula)
                .maxSelectable(imgCount - imgList.size())
                .showSingleMediaType(true)
                .autoHideToolbarOnSingleTap(true)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.8f)
                .imageEngine(new GlideEngine())
                .showPreview(true)
                .forResult(2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            List<String> pathList;
            switch (requestCode) {
                case 2:
                    pathList = Matisse.obtainPathResult(data);
                    if (pathList != null) {
                        for (int i = 0; i < pathList.size(); i++) {
                            ImgBean bean = new ImgBean();
                            // Both the small and big paths point at the picked file; submission
                            // reads the small one.
                            bean.setSmall(pathList.get(i));
                            bean.setBig(pathList.get(i));
                            imgList.add(bean);
                        }
                        expImgAdapter.setDataList(imgList);
                    }

                    break;
                case 9:
                    // After the preview returns, only the tapped cell is rebound, using the stored
                    // position.
                    expImgAdapter.notifyItemChanged(position);
                    break;

                case 18:
                    // The recording controls are hidden before validation, so they stay hidden
                    // even if the picked file is rejected.
                    groupRecoding.setVisibility(View.GONE);
                    tvRecordProgress.setVisibility(View.GONE);
                    if (data.getData() == null) {
                        return;
                    }
                    RecordDetailsBean recordDetailsBean = getRecordDetails(data.getData());
                    if (recordDetailsBean == null) {
                        return;
                    }
                    // The duration is in milliseconds, and 3,600,000 ms is 60 minutes; for
                    // example, a 61-minute file (3,660,000 ms) is rejected and the current
                    // recording stays unchanged.
                    if (recordDetailsBean.getDuration() > 3600000L) {
                        ToastUtils.showShortCenter("请选择小于60分钟的音频文件");
                        return;
                    }
                    askRecordFile = recordDetailsBean.getFile();
                    String name = recordDetailsBean.getFile().getName();
                    String duration = Utils.timeParse(recordDetailsBean.getDuration());
                    groupRecordName.setVisibility(View.VISIBLE);
                    tvRecordName.setText(name);
                    tvRecordDuration.setText(duration);
                    break;
                case 21:
                    // A fresh upload client is created on every video pick, before the path is
                    // checked.
                    uploader = new VODUploadClientImpl(getApplicationContext());
                    pathList = Matisse.obtainPathResult(data);
                    if (pathList.size() <= 0) {
                        return;
                    }
                    File file = new File(pathList.get(0));
                    // This is a decimal limit of 1,000,000,000 bytes. It still fits in an int (max
                    // 2,147,483,647). A larger file is rejected before videoPath is set.
                    if (file.length() > 1000 * 1000 * 1000) {
                        ToastUtils.showShort("请上传1G一下的视频");
                        return;
                    }
                    videoPath = pathList.get(0);
                    String[] names = videoPath.split("/");
                    // The display name is the last path segment; for example,
                    // /storage/DCIM/clip.mp4 gives clip.mp4.
                    videoName = names[names.length - 1];
                    GlideApp.with(this).load(videoPath).into(ivVideoFrame);
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(videoPath);
                    long videoDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    // The duration in milliseconds is formatted as mm:ss; for example, 95,000 ms
                    // shows as 01:35.
                    String format = new SimpleDateFormat("mm:ss", Locale.CHINA).format(videoDuration);
                    // Size is shown in decimal megabytes; for example, 2,500,000 bytes shows as
                    // 2.50 MB.
                    String size = String.format(Locale.CHINA, "%.2f", file.length() / 1000000d);
                    tvFileInfo.setText(format + "\n" + size + " MB");
                    groupVideoFrame.setVisibility(View.VISIBLE);

                    break;
            }
        }
    }

    /**
     * Resolves a picked audio Uri to a file and reads its duration. A path that cannot be resolved
     * shows a toast and returns null, and an unresolved File also yields null.
     */
    private RecordDetailsBean getRecordDetails(Uri uri) {
        try {
            Log.i(TAG, "onActivityResult: " + URLDecoder.decode(uri.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String path = FileUtils.getPathByUri4kitkat(this, uri);
        if (null == path) {
            ToastUtils.showShort("文件类型不匹配，请尝试录音");
            return null;
        }
        File file = FileUtils.getFileByPath(path);
        RecordDetailsBean recordDetailsBean = null;
        if (file != null) {
            recordDetailsBean = new RecordDetailsBean();
            try {
//            加载指定的音乐文件
                player.reset();
                player.setDataSource(path);
//            让MediaPlayer进入准备状态
                player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String fileName = file.getName();
            long duration = player.getDuration();
            recordDetailsBean.setDuration(duration);
            recordDetailsBean.setFile(file);
            Log.i(TAG, "File Path: " + path);
            Log.i(TAG, "File name: " + fileName);
            Log.i(TAG, "File duration: " + Utils.timeParse(duration));
        }
        return recordDetailsBean;
    }

    /**
     * Throttles label updates to one per second of wall time; for example, calls at 0, 400 and
     * 1100 ms after the last update refresh only at 1100. The label is set through runOnUiThread.
     */
    @Override
    public void onUpdate(double db, long time) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - currentTimeMillis < 1000) {
            return;
        }
        currentTimeMillis = currentTime;
        runOnUiThread(() -> tvRecordProgress.setText(Utils.timeParse(time)));
    }

    @Override
    public void onStop(RecordDetailsBean detailsBean) {
        File file = detailsBean.getFile();
        if (file == null) {
            return;
        }
        ToastUtils.showShortCenter("录音结束···");
        tvStartRecord.setText("开始录音");
        ivStartRecord.setSelected(false);
        groupRecordName.setVisibility(View.VISIBLE);
        tvRecordName.setText(file.getName());
        tvRecordDuration.setText(Utils.timeParse(detailsBean.getDuration()));
        tvRecordProgress.setVisibility(View.INVISIBLE);
        askRecordFile = file;
    }

    @Override
    public void onDeleteCallBack(String ids) {

    }

    @Override
    public void onDestroy() {
        // The recorder is cancelled and the player stopped and released, so neither outlives the
        // screen.
        super.onDestroy();
        audioRecordUtils.cancelRecord();
        player.stop();
        player.release();
    }
}
