/*
 * Lets the user submit a question about a book: a page number, a title, up to six images, and one
 * reply in the chosen form (text, audio or video). onCreate binds the views and then sets up the
 * image grid, the audio recorder and a MediaPlayer. onViewClicked handles the form, and
 * onActivityResult receives picked images, audio and video. Both feed shared fields (replyType,
 * imgList, recordFile, videoPath/videoName, relationId). Submitting checks the form and then calls
 * addQuestion directly for text or audio. For video the order is getAuth, then upload, then
 * notifyUpload, and only then addQuestion.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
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
import com.soldelor.ask.bean.UpdateUserInfoEvent;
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
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own listener for taps in the image grid (onClickCallBack, onDeleteCallBack)
 * and for recorder progress and completion (onUpdate, onStop). Both sets of callbacks update the
 * fields declared below.
 */
public class AddQuestionsActivity extends BaseActivity implements ExpImgAdapter.OnItemClickListener, AudioRecordUtils.OnAudioStatusUpdateListener {

    private static final String TAG = "zhp.AddManyExp";
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.view_parent)
    ConstraintLayout viewParent;
    //上传文件所需参数
    private String relationId;
    /**
     * Read from the BOOK_ID intent extra in init and sent unchanged as the book_id form field in
     * addQuestion.
     */
    private String bookId;
    //回答方式：0：文字；1：录音；2：视频
    private int replyType = 0;
    @BindView(R.id.et_book_page)
    EditText etBookPage;
    @BindView(R.id.et_title_describe)
    EditText etTitleDescribe;
    //提问方式描述
    @BindView(R.id.et_text_describe)
    EditText etTextDescribe;
    @BindView(R.id.et_record_content)
    EditText etRecordContent;
    @BindView(R.id.tv_img_title)
    TextView tvImgTitle;
    @BindView(R.id.tv_introduction)
    TextView tvIntroduction;
    @BindView(R.id.iv_start_record)
    ImageView ivStartRecord;
    @BindView(R.id.tv_start_record)
    TextView tvStartRecord;
    @BindView(R.id.tv_record_duration)
    TextView tvRecordDuration;
    @BindView(R.id.tv_record_name)
    TextView tvRecordName;
    @BindView(R.id.iv_play_record)
    ImageView ivPlayRecord;
    @BindView(R.id.tv_choose_record)
    TextView tvChooseRecord;
    @BindView(R.id.tv_recording)
    TextView tvRecording;

    @BindView(R.id.group_text_describe)
    Group groupTextDescribe;
    @BindView(R.id.group_recode_explain)
    Group groupRecodeExplain;
    @BindView(R.id.group_recoding)
    Group groupRecoding;
    @BindView(R.id.group_record_name)
    Group groupRecordName;
    @BindView(R.id.group_video)
    Group groupVideo;
    @BindView(R.id.group_video_frame)
    Group groupVideoFrame;

    /**
     * The adapter is given this same list through setDataList. Picked images are appended to it in
     * onActivityResult, and addQuestion uploads each entry's small path.
     */
    private List<ImgBean> imgList;
    private ExpImgAdapter expImgAdapter;
    @BindView(R.id.rv_img)
    RecyclerView rvImg;
    /**
     * A single player both measures the duration of picked audio in getRecordDetails and plays
     * recordFile, so each use calls reset() first. It is released in onDestroy.
     */
    private MediaPlayer player;
    /**
     * Maximum number of images. openAlbum allows picking only what is left, e.g. 6 - 4 already
     * added = 2 more.
     */
    private int imgCount = 6;
    /**
     * Index of the last tapped image, kept so the result for request 9 can refresh just that grid
     * cell.
     */
    private int position;
    private AudioRecordUtils audioRecordUtils;
    /**
     * Set by onStop after a recording or by request 18 after picking audio. Switching to text or
     * video sets it back to null, and the submit check for replyType 1 depends on that.
     */
    private File recordFile;
    @BindView(R.id.tv_img_count)
    TextView tvImgCount;
    @BindView(R.id.ll_record)
    LinearLayout llRecord;
    @BindView(R.id.tv_switch_way)
    TextView tvSwitchWay;
    @BindView(R.id.tv_record_progress)
    TextView tvRecordProgress;
    //上传视频文件所需参数
    private String videoPath;
    /**
     * Last path segment of videoPath. It is used as both the upload title and file name in
     * getAuth, and as the player title.
     */
    private String videoName;

    /**
     * Created anew for each upload. It shows progress and is dismissed in notifyUpload when the
     * server accepts the status report.
     */
    private UploadVideoPop pop;
    /**
     * Created in onActivityResult each time a video is picked, before videoPath is set. A submit
     * with replyType 2 only reaches upload after videoPath is non-null, so the client exists by
     * then.
     */
    private VODUploadClient uploader;
    @BindView(R.id.iv_video_frame)
    ImageView ivVideoFrame;
    @BindView(R.id.tv_file_info)
    TextView tvFileInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before init and initRecord, because both use the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_questions);
        ButterKnife.bind(this);
        init();
        initRecord();
    }

    /**
     * The completion listener clears the play button's selected state, so the next tap on it
     * starts playback again instead of trying to stop.
     */
    private void initRecord() {
        audioRecordUtils = new AudioRecordUtils(60 * 60);
        audioRecordUtils.setOnAudioStatusUpdateListener(this);
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> {
            ToastUtils.showShort("播放结束");
            ivPlayRecord.setSelected(false);
        });
    }

    /**
     * tvTitle and tvAction are not declared here, so they come from BaseActivity. Turning off
     * change animations lets notifyItemChanged for request 9 redraw a cell without a cross-fade.
     */
    private void init() {
        //获取书籍ID
        bookId = getIntent().getStringExtra("BOOK_ID");
        tvTitle.setText("发起提问");
        tvAction.setText("保存并提交");
        tvIntroduction.setText("回答方式");
        tvImgTitle.setText("疑问图");
        imgList = new ArrayList<>();
        ((SimpleItemAnimator) rvImg.getItemAnimator()).setSupportsChangeAnimations(false);
        expImgAdapter = new ExpImgAdapter(this, "ADD_MANY_EXP");
        expImgAdapter.setDataList(imgList);
        expImgAdapter.setOnClickCallBack(this);
        // Images are laid out three per row, so the six-image maximum fills two rows.
        rvImg.setLayoutManager(new GridLayoutManager(this, 3));
        rvImg.setAdapter(expImgAdapter);
    }

    /**
     * The selected state of ivStartRecord stands for "recording in progress" and that of
     * ivPlayRecord for "playing". Every branch reads and toggles these flags, not any state inside
     * the recorder or player.
     */
    @OnClick({R.id.iv_back, R.id.iv_play_record, R.id.ll_record, R.id.tv_action, R.id.tv_introduction, R.id.tv_recording, R.id.tv_choose_record, R.id.iv_video_play, R.id.tv_choose_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                onBackPressed();
                break;
            case R.id.iv_play_record://播放录音
                // Playback is refused while recording, because ivStartRecord selected means the
                // recorder is active.
                if (ivStartRecord.isSelected()) {
                    ToastUtils.showShortCenter("当前正在录音");
                    return;
                }
                playOrStopRecord();
                break;
            case R.id.ll_record://录音
                etTitleDescribe.clearFocus();
                // Any playback is stopped and its button reset before recording starts or stops,
                // so the two flags are never both set by this branch.
                if (ivPlayRecord.isSelected()) {
                    ivPlayRecord.setSelected(false);
                    if (player.isPlaying()) {
                        player.stop();
                    }
                }
                // A tap toggles the flag: selected starts a recording and resets the progress text
                // to 00:00, and unselected stops it. recordFile is not set here; onStop sets it
                // when the recorder reports a finished file.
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
                    audioRecordUtils.stopRecord();
                }
                break;
            case R.id.tv_action://提交创建
                // The checks run in a fixed order: page, title, reply content for the current
                // replyType, then images. The first empty field shows a toast and ends the click.
                if (etBookPage.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("请填写疑问页码");
                    return;
                }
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
                        if (recordFile == null) {
                            ToastUtils.showShort("请添加录音文件");
                            return;
                        }
                        break;
                    case 2:
                        if (videoPath == null) {
                            ToastUtils.showShort("请添加视频文件");
                            return;
                        } else {
                            //视频上传成功后再提交
                            getAuth(videoPath, videoName, videoName);
                            return;
                        }
                }
                // Only text and audio replies reach this check, because the video case has already
                // returned.
                if (imgList.size() == 0) {
                    ToastUtils.showShort("请添加经验凭证");
                    return;
                }
                // Playback is stopped before sending, so the player is not left playing when the
                // activity finishes after success.
                if (ivPlayRecord.isSelected()) {
                    ivPlayRecord.setSelected(false);
                    if (player.isPlaying()) {
                        player.stop();
                    }
                }
                // URLEncoder inside addQuestion declares UnsupportedEncodingException. It is
                // caught here, so the click handler needs no throws clause.
                try {
                    addQuestion();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_introduction:
                // The sheet lists its items in the same order as the replyType values 0, 1 and 2,
                // so the tapped position is stored directly as replyType after the views are
                // switched.
                MBottomSheetDialog.create(this).setData(new String[]{"文字说明", "录音说明", "视频说明"}).setOnItemClickListener((dialog, position) -> {
                    if (position == 0) {
                        tvSwitchWay.setText("文字说明");
                        groupTextDescribe.setVisibility(View.VISIBLE);
                        groupRecodeExplain.setVisibility(View.GONE);
                        groupRecordName.setVisibility(View.GONE);
                        groupRecoding.setVisibility(View.GONE);
                        tvRecordProgress.setVisibility(View.GONE);
                        // Leaving audio mode discards any recording or picked file, so returning
                        // to audio needs a new one before submit passes.
                        recordFile = null;
                        groupVideoFrame.setVisibility(View.GONE);
                        groupVideo.setVisibility(View.GONE);
                    } else if (position == 1) {
                        etTitleDescribe.clearFocus();
                        tvSwitchWay.setText("录音说明");
                        groupTextDescribe.setVisibility(View.GONE);
                        groupRecodeExplain.setVisibility(View.VISIBLE);
                        groupVideoFrame.setVisibility(View.GONE);
                        groupVideo.setVisibility(View.GONE);
                    } else if (position == 2) {
                        tvSwitchWay.setText("视频说明");
                        groupTextDescribe.setVisibility(View.GONE);
                        groupRecodeExplain.setVisibility(View.GONE);
                        groupRecordName.setVisibility(View.GONE);
                        groupRecoding.setVisibility(View.GONE);
                        tvRecordProgress.setVisibility(View.GONE);
                        recordFile = null;
                        etTitleDescribe.clearFocus();
                        groupVideoFrame.setVisibility(View.GONE);
                        groupVideo.setVisibility(View.VISIBLE);
                    }
                    replyType = position;
                }).show();
                break;
            case R.id.tv_recording:
                // The first tap reveals the recording panel and later taps do nothing. The
                // progress label is INVISIBLE, not GONE, so its space stays reserved.
                if (groupRecoding.getVisibility() == View.VISIBLE) {
                    return;
                } else {
                    groupRecoding.setVisibility(View.VISIBLE);
                    tvRecordProgress.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.tv_choose_record:
                if (ivPlayRecord.isSelected()) {
                    ivPlayRecord.setSelected(false);
                    if (player.isPlaying()) {
                        player.stop();
                    }
                }
                // The system picker is asked for any openable audio type. Its result arrives as
                // request code 18 in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*"); //选择音频
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 18);
                break;
            case R.id.iv_video_play://播放视频
                // Sends the picked path and file name to the player screen. Both stay null until a
                // video has been chosen.
                Intent playIntent = new Intent(this, VideoPlayerActivity.class);
                playIntent.putExtra("video_path", videoPath);
                playIntent.putExtra("title", videoName);
                startActivity(playIntent);
                break;
            case R.id.tv_choose_video://选择视频
                // A single-video Matisse picker whose result comes back as request code 21.
                Matisse.from(this).choose(MimeType.ofVideo(), false).countable(true).theme(R.style.Matisse_Dracula).maxSelectable(1).showSingleMediaType(true).autoHideToolbarOnSingleTap(true).restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).thumbnailScale(0.85f).imageEngine(new GlideEngine()).showPreview(true).forResult(21);
                break;
        }
    }

    /**
     * Asks the server for upload credentials for the named file. On code 200 it stores relationId,
     * which notifyUpload and addQuestion need later, and passes the returned auth and address to
     * upload. Any other code, or a failed request, leaves the screen unchanged.
     */
    private void getAuth(String videoPath, String title, String fileName) {
        ArrayMap<String, String> paramMap = new ArrayMap<>();
        paramMap.put("userId", App.getUserInfo().getUserId());
        paramMap.put("token", App.getUserInfo().getToken());
        paramMap.put("title", title);
        paramMap.put("fileName", fileName);
        RetrofitManager.getInstance().getMyService().getUploadAuth(paramMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(model -> {
            if (model.getCode() == 200) {
                relationId = model.getData().getRelation_id();
                upload(videoPath, title, model.getData().getUploadAuth(), model.getData().getUploadAddress());
            }
        }, throwable -> {
        });
    }

    /**
     * Creates the progress popup, registers callbacks on uploader, queues the file with a VodInfo
     * carrying its title, and starts the upload. On start the credentials from getAuth are
     * attached and the popup shown. Success reports status "1", and a failure or a cancel reports
     * "2", through notifyUpload.
     */
    private void upload(String path, String title, String auth, String address) {
        pop = UploadVideoPop.create(this);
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
                // The SDK callback thread is not assumed to be the main thread, so the popup's
                // size update is posted through the main-thread scheduler.
                Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(action -> {
                    pop.setSize(uploadedSize, totalSize);
                });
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
                // Credentials are attached per file as it starts, using the auth and address
                // passed in from getAuth. This is the pattern the VOD client uses for authorized
                // uploads.
                uploader.setUploadAuthAndAddress(info, auth, address);
                pop.showPopupWindow();
            }
        });
        VodInfo vodInfo = new VodInfo();
        vodInfo.setTitle(title);
        uploader.addFile(path, vodInfo);
        uploader.start();
        // Cancelling clears the queued files and reports status "2". notifyUpload does not call
        // addQuestion for that status, so nothing is submitted.
        pop.setOnCancelClickListener(() -> {
            uploader.clearFiles();
            notifyUpload("2");
            ToastUtils.showShort("取消上传");
        });
    }

    /**
     * Reports the outcome for relationId: "1" for success, "2" for failure or cancel. On code 200
     * with "1" it continues to addQuestion, and either status then dismisses the popup. A failed
     * request is only logged and leaves the popup open.
     */
    private void notifyUpload(String type) {
        ArrayMap<String, String> paramMap = new ArrayMap<>();
        paramMap.put("userId", App.getUserInfo().getUserId());
        paramMap.put("token", App.getUserInfo().getToken());
        paramMap.put("relation_id", relationId);
        paramMap.put("status", type);
        RetrofitManager.getInstance().getMyService()
                .notifyUpload(paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.getCode() == 200) {
                        if (type.equals("1")) {
                            addQuestion();
                        }
                        if (pop != null)
                            pop.dismiss();
                    }
                }, throwable -> Log.i(TAG, "notifyUpload: " + throwable.getMessage()));
    }

    /**
     * 提交提问：标题、页码、图片及所选回答方式的内容
     */
    private void addQuestion() throws UnsupportedEncodingException {
        // The progress dialog stays up until the response or error handler dismisses it. Plain
        // fields are sent as parts with no media type.
        MProgressDialog.showProgress(this, "提交中···");
        ArrayMap<String, RequestBody> paramMap = new ArrayMap<>();
        paramMap.put("token", RequestBody.create(null, App.getUserInfo().getToken()));
        paramMap.put("userId", RequestBody.create(null, App.getUserInfo().getUserId()));
        paramMap.put("book_id", RequestBody.create(null, bookId));
        paramMap.put("page", RequestBody.create(null, etBookPage.getText().toString().trim()));
        paramMap.put("title", RequestBody.create(null, etTitleDescribe.getText().toString().trim()));
        //写入图片
        List<MultipartBody.Part> parts = Collections.synchronizedList(new ArrayList<>());
        // Building the image parts and sending the request both subscribe on Schedulers.single(),
        // which is one shared thread. So this loop runs before the request below uses the parts
        // list; the recording part is added from this thread meanwhile, so the list is synchronized.
        Observable.just("").subscribeOn(Schedulers.single()).subscribe(s -> {
            for (int i = 0; i < imgList.size(); i++) {
                // Small and big are the same picker path (see request 2), so the file sent is the
                // one the user picked.
                File file = new File(imgList.get(i).getSmall());
                //图片压缩
                if (file.length() > 2 * 1024 * 1024) {
                    if (ImageUtils.compressBitmap(file.getPath(), 2048, getExternalFilesDir(null).getPath() + "/" + "temp" + i + ".jpg")) {
                        file = new File(getExternalFilesDir(null).getPath() + "/" + "temp" + i + ".jpg");
                    }
                }
                // File names are URL-encoded as UTF-8, which keeps non-ASCII characters out of the
                // multipart header. Every image goes under the same "pic[]" field.
                parts.add(MultipartBody.Part.createFormData("pic[]", URLEncoder.encode(file.getName(), "UTF-8"),
                        RequestBody.create(MediaType.parse("multipart/form-data"), file)));
            }
        });
        //填写描述项
        switch (replyType) {
            case 0:
                paramMap.put("content", RequestBody.create(null, etTextDescribe.getText().toString().trim()));
                break;
            case 1:
                //填写录音参数
                parts.add(MultipartBody.Part.createFormData("recording", URLEncoder.encode(recordFile.getName(), "UTF-8"), RequestBody.create(MediaType.parse("audio/*"), recordFile)));
                break;
            case 2:
                paramMap.put("relation_id", RequestBody.create(null, relationId));
                break;
        }
        // On code 200 it posts AddExpEvent(3) and UpdateUserInfoEvent so subscribers can reload,
        // then closes the screen. Any other code shows the server message and keeps the form. A
        // request error only dismisses the dialog and logs.
        RetrofitManager.getInstance().getMainService().addQuestion(paramMap, parts)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    if (model.getCode() == 200) {
                        ToastUtils.showShort(model.getMessage());
                        //发布成功后需要刷新数据
                        EventBus.getDefault().post(new AddExpEvent(3));
                        //更新用户信息
                        EventBus.getDefault().post(new UpdateUserInfoEvent());
                        finish();
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, throwable -> {
                    MProgressDialog.dismissProgress();
                    Log.i(TAG, "accept: " + throwable.getMessage());
                });
    }

    /**
     * 播放或停止音频
     */
    private void playOrStopRecord() {
        // Starting playback always re-prepares the player from recordFile. MediaPlayer cannot
        // start again after stop() without a new prepare.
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

    @Override
    public void onClickCallBack(int position, ImgBean imgBean, View shareElement) {
        this.position = position;
        if (imgBean == null) {//点击加号新增图片
            openAlbum();
        } else {//点击详情
            Intent intent = new Intent(this, ExpImgActivity.class);
            intent.putExtra("IMG_BEAN", new Gson().toJson(imgBean));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, shareElement, "iv_exp_img");
                startActivityForResult(intent, 9, options.toBundle());
            } else {
                startActivityForResult(intent, 9);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves all fields as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    //文件添加完毕回来
                    List<String> pathList = Matisse.obtainPathResult(data);
                    if (pathList != null) {
                        for (String path : pathList) {
                            ImgBean imgBean = new ImgBean();
                            imgBean.setSmall(path);
                            imgBean.setBig(path);
                            imgList.add(imgBean);
                        }
                        expImgAdapter.setDataList(imgList);
                    }
                    break;
                case 18:
                    // Returning from the audio picker hides the recording panel, even if the
                    // chosen file is later rejected.
                    groupRecoding.setVisibility(View.GONE);
                    tvRecordProgress.setVisibility(View.GONE);
                    // 选音频
                    if (data.getData() == null) {
                        return;
                    }
                    RecordDetailsBean recordDetailsBean = getRecordDetails(data.getData());
                    if (recordDetailsBean == null) {
                        return;
                    }
                    Log.i(TAG, "onActivityResult: " + recordDetailsBean.getDuration());
                    // 60 * 60 * 1000 = 3,600,000 ms. A 61-minute file (3,660,000 ms) is rejected
                    // and recordFile keeps its old value.
                    if (recordDetailsBean.getDuration() > 60 * 60 * 1000) {//限制音频时长
                        ToastUtils.showShortCenter("请选择小于60分钟的音频文件");
                        return;
                    }
                    recordFile = recordDetailsBean.getFile();
                    String fileName = recordDetailsBean.getFile().getName();
                    String duration = Utils.timeParse(recordDetailsBean.getDuration());
                    groupRecordName.setVisibility(View.VISIBLE);
                    tvRecordName.setText(fileName);
                    tvRecordDuration.setText(duration);
                    break;
                case 9:
                    //更新单个数据项
                    expImgAdapter.notifyItemChanged(position);
                    break;
                case 21:
                    //选择视频完成
                    uploader = new VODUploadClientImpl(getApplicationContext());
                    List<String> paths = Matisse.obtainPathResult(data);
                    if (paths.size() > 0) {
                        File videoFile = new File(paths.get(0));
                        // 1000 * 1000000 = 1,000,000,000 bytes. A larger file is rejected before
                        // videoPath and videoName are set, so it is never uploaded.
                        if (videoFile.length() > 1000 * 1000000) {
                            ToastUtils.showShort("请上传1G一下的视频");
                            return;
                        }
                        videoPath = paths.get(0);
                        // The name is the text after the last slash, e.g. /storage/movies/clip.mp4
                        // gives clip.mp4.
                        String[] segments = videoPath.split("/");
                        videoName = segments[segments.length - 1];
                        GlideApp.with(this).load(videoPath).into(ivVideoFrame);
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        media.setDataSource(videoPath);
                        // The duration key returns milliseconds as text, which is parsed to a long
                        // for formatting below.
                        long dur = Long.parseLong(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        double fileLen = videoFile.length();
                        // The label shows minutes and seconds on one line and the size in decimal
                        // megabytes on the next, e.g. 25,300,000 bytes gives "25.30 MB".
                        String info = new SimpleDateFormat("mm:ss", Locale.CHINA).format(dur) + "\n" + String.format(Locale.CHINA, "%.2f", fileLen / (1000 * 1000)) + " MB";
                        tvFileInfo.setText(info);
                        groupVideoFrame.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Turns a picker Uri into a file path and its duration. A null path shows a mismatch toast and
     * returns null, and a null File also yields null. Otherwise the shared player is prepared on
     * the path to read the duration. If preparing throws, the exception is printed and the
     * duration is still read from the player.
     */
    private RecordDetailsBean getRecordDetails(Uri uri) {
        try {
            // The Uri is logged in decoded form so that percent-encoded names are readable in the
            // log.
            Log.i(TAG, "onActivityResult: " + URLDecoder.decode(uri.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RecordDetailsBean dto = null;
        String path = FileUtils.getPathByUri4kitkat(this, uri);
        if (path == null) {
            ToastUtils.showShort("文件类型不匹配，请尝试录音");
            return null;
        }
        File file = FileUtils.getFileByPath(path);
        if (file != null) {
            dto = new RecordDetailsBean();
            try {
                // reset() is needed because the shared player may still hold the recording that
                // was last played. setDataSource is only allowed from the idle state.
                player.reset();
                player.setDataSource(path);
                player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String audioName = file.getName();
            long audioDuration = player.getDuration();
            dto.setDuration(audioDuration);
            dto.setFile(file);
            Log.i(TAG, "File Path: " + path);
            Log.i(TAG, "File name: " + audioName);
            Log.i(TAG, "File duration: " + Utils.timeParse(audioDuration));
        }
        return dto;
    }

    /**
     * 打开相册选择图片，支持拍照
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
    public void onDeleteCallBack(String imgUrl) {
        Log.i(TAG, "onDeleteCallBack: " + imgUrl);
    }

    @Override
    public void onUpdate(double db, long during) {
        runOnUiThread(() -> {
            tvRecordProgress.setText(Utils.timeParse(during));
        });
    }

    @Override
    public void onStop(RecordDetailsBean bean) {
        File file = bean.getFile();
        if (file == null) {
            return;
        }
        ToastUtils.showShortCenter("录音结束···");
        tvStartRecord.setText("开始录音");
        ivStartRecord.setSelected(false);
        groupRecordName.setVisibility(View.VISIBLE);
        tvRecordName.setText(file.getName());
        tvRecordDuration.setText(Utils.timeParse(bean.getDuration()));
        tvRecordProgress.setVisibility(View.INVISIBLE);
        recordFile = file;
    }

    /**
     * Preparing is synchronous, so start() can be called right after this returns in
     * playOrStopRecord.
     */
    private void initMediaPlayer() {
        try {
            player.reset();
            player.setDataSource(recordFile.getPath());
            player.prepare();
            player.setOnVideoSizeChangedListener((mp, width, height) -> {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Any recording in progress is cancelled and the player released. After release the player
        // cannot be used again.
        super.onDestroy();
        audioRecordUtils.cancelRecord();
        player.stop();
        player.release();
    }
}
