/*
 * Collects a reply to an answer and sends it to the server: a title, one to six images, and one
 * explanation that is text, an audio file (recorded here or picked) or a video. A ReplyEvent opens
 * a menu that either replies (status 1), replies and publishes (status 2, with a credit price
 * picked first when isLevel1 is "1"), or marks the question as a repeat through repeatQuestions.
 * reply() validates the inputs. Text and audio replies go straight to submit(), while a video
 * reply first runs getAuth, then upload, then notifyUpload, and only that last step calls
 * submit(). The steps share state through fields: replyType is set by the explanation-mode menu,
 * replyRecordFile by recording or picking, videoPath and videoName by the video picker, relationId
 * by getAuth, and replyStatus and credit by the reply menu. On success it posts three events and
 * finishes the host activity.
 */
package com.soldelor.ask.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.soldelor.ask.R;
import com.soldelor.ask.activity.ExpImgActivity;
import com.soldelor.ask.activity.RepeatedQuestionsActivity;
import com.soldelor.ask.activity.VideoPlayerActivity;
import com.soldelor.ask.adapter.ExpImgAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.bean.ImgBean;
import com.soldelor.ask.bean.RecordDetailsBean;
import com.soldelor.ask.event.AddExpEvent;
import com.soldelor.ask.event.HandleAnswerAskEvent;
import com.soldelor.ask.event.HandleAnswerMe2Event;
import com.soldelor.ask.event.RepeatedQuestionsEvent;
import com.soldelor.ask.event.ReplyEvent;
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
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionReplyFragment extends Fragment implements ExpImgAdapter.OnItemClickListener, AudioRecordUtils.OnAudioStatusUpdateListener {
    /**
     * Bundle keys for the two factory arguments; onCreate reads the values back under the same
     * keys.
     */
    private static final String ARG_ANSWER_ID = "param1";
    private static final String ARG_IS_LEVEL1 = "param2";
    private static final String TAG = "zhp.QuestionReply";
    @BindView(R.id.tv_introduction)
    TextView tvIntroduction;
    @BindView(R.id.tv_switch_way)
    TextView tvSwitchWay;
    @BindView(R.id.et_title_describe)
    EditText etTitleDescribe;
    @BindView(R.id.et_text_describe)
    EditText etTextDescribe;
    @BindView(R.id.group_text_describe)
    Group groupTextDescribe;
    @BindView(R.id.et_record_content)
    EditText etRecordContent;
    @BindView(R.id.iv_start_record)
    ImageView ivStartRecord;
    @BindView(R.id.tv_start_record)
    TextView tvStartRecord;
    @BindView(R.id.ll_record)
    LinearLayout llRecord;
    @BindView(R.id.tv_recording)
    TextView tvRecording;
    @BindView(R.id.tv_choose_record)
    TextView tvChooseRecord;
    @BindView(R.id.tv_record_name)
    TextView tvRecordName;
    @BindView(R.id.tv_record_hint)
    TextView tvRecordHint;
    @BindView(R.id.group_record_name)
    Group groupRecordName;
    @BindView(R.id.group_recoding)
    Group groupRecoding;
    @BindView(R.id.tv_record_duration)
    TextView tvRecordDuration;
    @BindView(R.id.iv_play_record)
    ImageView ivPlayRecord;
    @BindView(R.id.tv_record_progress)
    TextView tvRecordProgress;
    @BindView(R.id.group_recode_explain)
    Group groupRecodeExplain;
    @BindView(R.id.group_video)
    Group groupVideo;
    @BindView(R.id.group_video_frame)
    Group groupVideoFrame;
    @BindView(R.id.iv_video_frame)
    ImageView ivVideoFrame;
    @BindView(R.id.tv_file_info)
    TextView tvFileInfo;
    @BindView(R.id.tv_img_title)
    TextView tvImgTitle;
    @BindView(R.id.tv_img_count)
    TextView tvImgCount;
    @BindView(R.id.rv_img)
    RecyclerView rvImg;
    /**
     * videoPath and videoName are set only by the video pick (request 21). relationId comes from
     * the upload-auth response and is sent both to notifyUpload and, for video replies, as
     * relation_id. credit stays null until a publish choice sets it, and submit adds it only when
     * it is non-null.
     */
    private String answerId, isLevel1, videoPath, videoName, credit, relationId;
    /**
     * Explanation mode: 0 text, 1 audio, 2 video. It is set to the index chosen in the
     * tv_introduction menu, so that menu's order must match the switches in reply and submit.
     */
    private int replyType = 0;
    /**
     * 1 for reply only and 2 for reply and publish, set by the reply menu and sent as the status
     * field.
     */
    private int replyStatus;
    /**
     * Index of the image cell tapped last; request 9 uses it to redraw just that cell.
     */
    private int position;
    private List<String> creditList;
    private List<ImgBean> imgList;
    private ExpImgAdapter expImgAdapter;
    private MediaPlayer player;
    private File replyRecordFile;
    /**
     * Time of the last recording-progress text update, used by onUpdate to limit updates to one
     * per second. It starts at 0, so the first update always passes.
     */
    private long currentTimeMillis;
    private VODUploadClient uploader;
    private UploadVideoPop pop;
    /**
     * Upper limit on images; openAlbum lets the picker return only the remaining slots, e.g. 6 - 4
     * already chosen = 2.
     */
    private int imgCount = 6;
    private AudioRecordUtils audioRecordUtils;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param answerId id of the answer being replied to
     * @param isLevel1 "1" when publishing the reply asks for a credit price
     * @return A new instance of fragment QuestionReplyFragment.
     */
    public static QuestionReplyFragment newInstance(String answerId, String isLevel1) {
        QuestionReplyFragment fragment = new QuestionReplyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ANSWER_ID, answerId);
        args.putString(ARG_IS_LEVEL1, isLevel1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is built without newInstance there are no arguments, so answerId and
        // isLevel1 stay null.
        if (getArguments() != null) {
            answerId = getArguments().getString(ARG_ANSWER_ID);
            isLevel1 = getArguments().getString(ARG_IS_LEVEL1);
        }
        // Registering here and unregistering in onDestroy keeps the two @Subscribe handlers active
        // for the fragment's whole lifetime.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_question_reply, container, false);
        // The @BindView fields and @OnClick handlers are null or inactive until this bind runs
        // against the inflated view.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both init steps need the bound views. They also create imgList, the adapter and the
        // player, which every click handler and reply() use later.
        initReplyView();
        initRecord();
    }

    private void initReplyView() {
        creditList = new ArrayList<>();
        // Builds 21 labels for credits 0 to 20. The picker index equals the credit, e.g. index 5
        // gives "5学分", which chooseCredit turns into "5".
        for (int i = 0; i < 21; i++) {
            creditList.add(i + "学分");
        }
        tvIntroduction.setText("回答方式");
        tvImgTitle.setText("答疑图");
        tvImgCount.setText("（最多" + imgCount + "p）");
        imgList = new ArrayList<>();
        ((SimpleItemAnimator) rvImg.getItemAnimator()).setSupportsChangeAnimations(false);
        expImgAdapter = new ExpImgAdapter(getContext(), "ADD_MANY_EXP");
        expImgAdapter.setDataList(imgList);
        // The adapter reports taps through onClickCallBack, where a null model marks the add cell.
        expImgAdapter.setOnClickCallBack(this);
        // Images are laid out in three columns.
        rvImg.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvImg.setAdapter(expImgAdapter);
        rvImg.setHasFixedSize(true);
    }

    private void initRecord() {
        audioRecordUtils = new AudioRecordUtils(60 * 60);
        // The fragment is the recorder's listener, so progress arrives in onUpdate and the
        // finished file in onStop.
        audioRecordUtils.setOnAudioStatusUpdateListener(this);
        // This single player is used both to play the reply audio and to read the duration of
        // picked audio in getRecordDetails. It is released in onDestroy.
        player = new MediaPlayer();
        // On completion the play button is deselected, so the next tap starts playback again
        // instead of stopping it.
        player.setOnCompletionListener(mp -> {
            ToastUtils.showShort("播放结束");
            ivPlayRecord.setSelected(false);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replyClick(ReplyEvent event) {
        MBottomSheetDialog.create(getContext())
                .setData(new String[]{"回复", "回复及发布", "重复问题"})
                .setOnItemClickListener((menu, index) -> {
                    // Menu index 0 is reply only, 1 is reply and publish, and 2 is repeat
                    // question. Index 0 leaves credit unchanged, so a value set by an earlier
                    // publish choice is still sent.
                    if (index == 0) {
                        replyStatus = 1;
                        reply();
                    } else if (index == 1) {
                        replyStatus = 2;
                        // For level-1 answers reply() runs from the picker's confirm callback once
                        // a credit is chosen; otherwise the credit is sent as "0".
                        if ("1".equals(isLevel1)) {
                            chooseCredit();
                        } else {
                            credit = "0";
                            reply();
                        }
                    } else if (index == 2) {
                        // Starts the repeated-questions screen with this answer's id; no result is
                        // awaited here.
                        chooseRepeatQuestions();
                    }
                })
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void repeatedQuestionsEvent(RepeatedQuestionsEvent event) {
        // The event's id is sent as reply_id against this fragment's answerId.
        repeatQuestions(event.getId());
    }

    /**
     * The progress dialog is dismissed on both the success and error paths. On code 200 three
     * events are posted and the activity finishes. The server message is toasted for every code,
     * while a thrown error is only logged.
     */
    private void repeatQuestions(String replyId) {
        MProgressDialog.showProgress(getContext());
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("token", App.getUserInfo().getToken());
        param.put("userId", App.getUserInfo().getUserId());
        param.put("answer_id", answerId);
        param.put("reply_id", replyId);
        RetrofitManager.getInstance().getExpService()
                .repeatReply(param)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    if (model.getCode() == 200) {
                        EventBus.getDefault().post(new AddExpEvent(3));
                        EventBus.getDefault().post(new HandleAnswerAskEvent());
                        EventBus.getDefault().post(new HandleAnswerMe2Event());
                        getActivity().finish();
                    }
                    ToastUtils.showShort(model.getMessage());
                }, throwable -> {
                    MProgressDialog.dismissProgress();
                    Log.i(TAG, "accept: " + throwable.getMessage());
                });
    }

    private void chooseCredit() {
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(getContext(), (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            credit = creditList.get(options1).replaceAll("学分", "");
            Log.i(TAG, "chooseCredit: " + credit);
            reply();
        })
                .setTitleText("请选择查看支付学分数")
                .setTitleBgColor(ContextCompat.getColor(getContext(), R.color.baseBackground))
                .setCancelColor(ContextCompat.getColor(getContext(), R.color.color_text_2))
                .setSubmitColor(ContextCompat.getColor(getContext(), R.color.color_text_2))
                .setTitleColor(ContextCompat.getColor(getContext(), R.color.color_text_2))
                .setLineSpacingMultiplier(2.3f)
                .setDividerColor(ContextCompat.getColor(getContext(), R.color.color_placeholder))
                .setTextColorCenter(ContextCompat.getColor(getContext(), R.color.color_text_1))
                .setTextColorOut(ContextCompat.getColor(getContext(), R.color.color_text_hint))
                .setContentTextSize(18)
                .setTitleSize(16)
                .setSubCalSize(16)
                .build();
        //注意 ! ! ! 在显示前调用
        pvCustomOptions.setPicker(creditList);
        pvCustomOptions.show();
    }


    @OnClick({R.id.tv_introduction, R.id.tv_choose_video, R.id.tv_choose_record, R.id.tv_recording, R.id.ll_record, R.id.iv_play_record, R.id.iv_video_play})
    public void onReplyViewClicked(View view) {
        // Each case is wired to one of the view ids listed in @OnClick.
        switch (view.getId()) {
            case R.id.tv_introduction:
                MBottomSheetDialog.create(getContext())
                        .setData(new String[]{"文字说明", "录音说明", "视频说明"})
                        .setOnItemClickListener((menu, index) -> {
                            // Text mode hides the audio and video areas and drops replyRecordFile,
                            // so a recording is not kept as an explanation. videoPath is left as
                            // it was.
                            if (index == 0) { // 文字
                                tvSwitchWay.setText("文字说明");
                                groupTextDescribe.setVisibility(View.VISIBLE);
                                groupRecodeExplain.setVisibility(View.GONE);
                                groupRecordName.setVisibility(View.GONE);
                                groupRecoding.setVisibility(View.GONE);
                                tvRecordProgress.setVisibility(View.GONE);
                                replyRecordFile = null;
                                groupVideoFrame.setVisibility(View.GONE);
                                groupVideo.setVisibility(View.GONE);
                            } else if (index == 1) { //录音
                                // Audio mode leaves replyRecordFile and the record-name row
                                // untouched, so an earlier recording or pick still counts.
                                etTitleDescribe.clearFocus();
                                tvSwitchWay.setText("录音说明");
                                groupTextDescribe.setVisibility(View.GONE);
                                groupRecodeExplain.setVisibility(View.VISIBLE);
                                groupVideoFrame.setVisibility(View.GONE);
                                groupVideo.setVisibility(View.GONE);
                            } else if (index == 2) {
                                // Video mode drops replyRecordFile and shows the video chooser.
                                // The frame preview stays hidden until request 21 fills it.
                                tvSwitchWay.setText("视频说明");
                                groupTextDescribe.setVisibility(View.GONE);
                                groupRecodeExplain.setVisibility(View.GONE);
                                groupRecordName.setVisibility(View.GONE);
                                groupRecoding.setVisibility(View.GONE);
                                tvRecordProgress.setVisibility(View.GONE);
                                replyRecordFile = null;
                                etTitleDescribe.clearFocus();
                                groupVideoFrame.setVisibility(View.GONE);
                                groupVideo.setVisibility(View.VISIBLE);
                            }
                            replyType = index;
                        })
                        .show();
                break;
            case R.id.tv_choose_record:// 选择录音文件
                // ivStartRecord's selected state acts as the is-recording flag. Picking a file is
                // refused while recording, and any playback is stopped first.
                if (ivStartRecord.isSelected()) {
                    ToastUtils.showShortCenter("当前正在录音");
                    return;
                }
                if (ivPlayRecord.isSelected()) {
                    ivPlayRecord.setSelected(false);
                    if (player.isPlaying())
                        player.stop();
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*"); //选择音频
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // The result comes back in onActivityResult as request 18.
                startActivityForResult(intent, 18);
                break;
            case R.id.iv_play_record: //点击播放开始播放 在播放结束后重置
                if (ivStartRecord.isSelected()) {
                    ToastUtils.showShortCenter("当前正在录音");
                    return;
                }
                // Playback uses replyRecordFile, which onStop or request 18 sets.
                playOrStopRecord();
                break;
            case R.id.tv_choose_video:// 选取视频文件
                // Only one video can be picked, and the result comes back as request 21.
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
            case R.id.tv_recording: // 显示录音区域
                // Returning early keeps an already visible recording area from resetting its
                // progress text.
                if (groupRecoding.getVisibility() == View.VISIBLE)
                    return;
                groupRecoding.setVisibility(View.VISIBLE);
                tvRecordProgress.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_record: // 开始授课录音
                etTitleDescribe.clearFocus();
                // Playback is stopped before recording starts, so the two never run together.
                if (ivPlayRecord.isSelected()) {
                    ivPlayRecord.setSelected(false);
                    if (player.isPlaying())
                        player.stop();
                }
                // The selected state is flipped first and then read, so one button both starts and
                // stops recording.
                ivStartRecord.setSelected(!ivStartRecord.isSelected());
                if (ivStartRecord.isSelected()) { // 开始录音
                    tvStartRecord.setText("停止录音");
                    ToastUtils.showShortCenter("录音开始···");
                    tvRecordProgress.setVisibility(View.VISIBLE);
                    audioRecordUtils.startRecord();
                    // The progress text starts at 00:00, and onUpdate then updates it.
                    tvRecordProgress.setText("00:00");
                    tvRecordProgress.setVisibility(View.VISIBLE);
                } else { // 停止录制
                    tvStartRecord.setText("开始录音");
                    // The finished file is not read here. It arrives through onStop, which also
                    // fills the record-name row.
                    audioRecordUtils.stopRecord();
                }
                break;
            case R.id.iv_video_play:
                // Passes the path and name stored by request 21.
                Intent playerIntent = new Intent(getContext(), VideoPlayerActivity.class);
                playerIntent.putExtra("video_path", videoPath);
                playerIntent.putExtra("title", videoName);
                startActivity(playerIntent);
                break;
            default:
                break;
        }
    }

    private void playOrStopRecord() {
        // The button's selected state is toggled first and means playing from then on; the player
        // is only touched if its own state disagrees.
        ivPlayRecord.setSelected(!ivPlayRecord.isSelected());
        if (ivPlayRecord.isSelected()) {
            if (!player.isPlaying()) {
                // A MediaPlayer that was stopped or finished must be prepared again before start,
                // so each play rebuilds it from replyRecordFile.
                initMediaPlayer();
                ToastUtils.showShortCenter("开始播放···");
                player.start(); //开始播放
            }
        } else {
            if (player.isPlaying()) {
                ToastUtils.showShortCenter("停止播放···");
                player.stop(); //停止播放
            }
        }
    }

    //准备播放录音
    private void initMediaPlayer() {
        try {
            // reset returns the player to the idle state from any state, which setDataSource
            // requires. prepare runs synchronously and blocks until the file is ready.
            player.reset();
            player.setDataSource(replyRecordFile.getPath());
            player.prepare();// 下一步准备播放
            player.setOnVideoSizeChangedListener((mp, width, height) -> {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void chooseRepeatQuestions() {
        Intent intent = new Intent(getContext(), RepeatedQuestionsActivity.class);
        intent.putExtra("ANSWER_ID", answerId);
        startActivity(intent);
    }

    private void reply() {
        // Checks run in order: title, then at least one image, then the mode-specific item. The
        // first one that fails shows a toast and stops the reply.
        if (etTitleDescribe.getText().toString().trim().isEmpty()) {
            ToastUtils.showShort("请添加标题描述");
            return;
        }
        if (imgList.size() == 0) {
            ToastUtils.showShort("请添加答疑图");
            return;
        }
        // Playback is stopped before sending, so the player is not left running.
        if (ivPlayRecord.isSelected()) {
            ivPlayRecord.setSelected(false);
            if (player.isPlaying())
                player.stop();
        }
        switch (replyType) {
            case 0:// 文字说明
                if (etTextDescribe.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("请添加文字描述");
                    return;
                }
                break;
            case 1:// 录音说明
                if (replyRecordFile == null) {
                    ToastUtils.showShort("请添加录音文件");
                    return;
                }
                break;
            case 2:// 视频说明
                if (videoPath == null) {
                    ToastUtils.showShort("请添加视频文件");
                    return;
                }
                // A video reply does not call submit here. The title and file name are both the
                // video's file name, and submit runs later from notifyUpload once the upload
                // succeeds.
                getAuth(videoPath, videoName, videoName);
                return;
        }
        submit();
    }

    private void submit() {
        try {
            MProgressDialog.showProgress(getContext(), "提交中");
            ArrayMap<String, RequestBody> param = new ArrayMap<>();
            // Plain fields are sent as parts with no media type, beside the file parts in
            // partList.
            param.put("token", RequestBody.create(null, App.getUserInfo().getToken()));
            param.put("userId", RequestBody.create(null, App.getUserInfo().getUserId()));
            param.put("answer_id", RequestBody.create(null, answerId));
            param.put("title", RequestBody.create(null, etTitleDescribe.getText().toString().trim()));
            param.put("status", RequestBody.create(null, replyStatus + ""));
            if (credit != null) {
                param.put("credit", RequestBody.create(null, credit));
            }
            param.put("status", RequestBody.create(null, replyStatus + ""));
            // The recording part below is added on this thread while the image loop still runs,
            // so the list is synchronised.
            List<MultipartBody.Part> partList = Collections.synchronizedList(new ArrayList<>());
            Observable.just("")
                    .subscribeOn(Schedulers.single())
                    .subscribe(v -> {
                        // Images larger than 2048 * 1024 = 2,097,152 bytes are compressed into
                        // temp<i>.jpg under the app's external files directory. For example, a
                        // 3,000,000-byte photo is replaced by its compressed copy, and if
                        // compression fails the original is sent.
                        for (int i = 0; i < imgList.size(); i++) {
                            File file = new File(imgList.get(i).getSmall());
                            if (file.length() > 2048 * 1024) {
                                boolean compressed = ImageUtils.compressBitmap(file.getPath(), 2048, getContext().getExternalFilesDir(null).getPath() + "/temp" + i + ".jpg");
                                if (compressed) {
                                    file = new File(getContext().getExternalFilesDir(null).getPath() + "/temp" + i + ".jpg");
                                }
                            }
                            // Every image is added under the repeated field name "pic[]", with its
                            // file name URL-encoded as UTF-8.
                            partList.add(MultipartBody.Part.createFormData("pic[]",
                                    URLEncoder.encode(file.getName(), "UTF-8"),
                                    RequestBody.create(MediaType.parse("multipart/form-data"), file)));
                        }
                    });
            // Adds the mode-specific data: the text as content, the audio file as the recording
            // part, or the relationId obtained in getAuth.
            switch (replyType) {
                case 0:// 文字说明
                    param.put("content", RequestBody.create(null, etTextDescribe.getText().toString().trim()));
                    break;
                case 1:// 录音说明
                    partList.add(MultipartBody.Part.createFormData("recording",
                            URLEncoder.encode(replyRecordFile.getName(), "UTF-8"),
                            RequestBody.create(MediaType.parse("audio/*"), replyRecordFile)));
                    break;
                case 2:// 视频说明
                    param.put("relation_id", RequestBody.create(null, relationId));
                    break;
            }
            // The server request is the same for all modes. On code 200 it posts the same three
            // events as repeatQuestions and finishes the activity, and the message is toasted for
            // every code.
            RetrofitManager.getInstance().getExpService()
                    .answerReply(param, partList)
                    .subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(model -> {
                        MProgressDialog.dismissProgress();
                        if (model.getCode() == 200) {
                            EventBus.getDefault().post(new AddExpEvent(3));
                            EventBus.getDefault().post(new HandleAnswerAskEvent());
                            EventBus.getDefault().post(new HandleAnswerMe2Event());
                            getActivity().finish();
                        }
                        ToastUtils.showShort(model.getMessage());
                    }, throwable -> {
                        MProgressDialog.dismissProgress();
                        Log.i(TAG, "accept: " + throwable.getMessage());
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickCallBack(int position, ImgBean model, View view) {
        // Stored so request 9 can redraw this cell when the image screen returns.
        this.position = position;
        if (model == null) { //空 是添加图片
            openAlbum();
        } else {
            Intent intent = new Intent(getContext(), ExpImgActivity.class);
            intent.putExtra("IMG_BEAN", new Gson().toJson(model));
            // Scene transitions need API 21 or later. The tapped view is the shared element, under
            // the transition name iv_exp_img.
            if (Build.VERSION.SDK_INT > 20) {
                ActivityOptions activityOptions;
                activityOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), view, "iv_exp_img");
                startActivityForResult(intent, 9, activityOptions.toBundle());
            } else {
                startActivityForResult(intent, 9);
            }
        }
    }

    private void openAlbum() {
        // Capture saves photos through the app's FileProvider authority. maxSelectable caps the
        // pick at the slots left under imgCount.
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
        // Only RESULT_OK results are handled; cancelled picks change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // Picked paths are appended as beans whose small and big paths are the same
                    // file, and the adapter is given the grown list.
                    List<String> strings = Matisse.obtainPathResult(data);
                    if (strings != null) {
                        for (String path : strings) {
                            ImgBean model = new ImgBean();
                            model.setSmall(path);
                            model.setBig(path);
                            imgList.add(model);
                        }
                        expImgAdapter.setDataList(imgList);
                    }
                    break;
                case 9://修改图片
                    // Only the cell at position is redrawn; imgList itself is not changed here.
                    expImgAdapter.notifyItemChanged(position);
                    break;
                case 18://选择音频文件
                    // The live-recording area is hidden as soon as a pick returns, before the file
                    // is checked.
                    groupRecoding.setVisibility(View.GONE);
                    tvRecordProgress.setVisibility(View.GONE);
                    if (data.getData() == null)
                        return;
                    RecordDetailsBean details = getRecordDetails(data.getData());
                    if (details == null)
                        return;
                    // 60 * 60 * 1000 ms is 60 minutes. A 61-minute file (3,660,000 ms) is rejected
                    // and replyRecordFile keeps its earlier value.
                    if (details.getDuration() > 60 * 60 * 1000) {
                        ToastUtils.showShortCenter("请选择小于60分钟的音频文件");
                        return;
                    }
                    // A picked file replaces any recording as the reply audio.
                    replyRecordFile = details.getFile();
                    String duration = Utils.timeParse(details.getDuration());
                    String recordName = details.getFile().getName();
                    //展示
                    groupRecordName.setVisibility(View.VISIBLE);
                    tvRecordName.setText(recordName);
                    tvRecordDuration.setText(duration);
                    break;
                case 21:// 选择上传视频文件
                    // Each video pick creates a fresh upload client, which upload() initialises
                    // later.
                    uploader = new VODUploadClientImpl(getContext().getApplicationContext());
                    List<String> paths = Matisse.obtainPathResult(data);
                    if (paths.size() <= 0)
                        return;
                    File videoFile = new File(paths.get(0));
                    // The limit is 1,000,000,000 bytes, so a 1,200,000,000-byte video is rejected
                    // before any field is set.
                    if (videoFile.length() > 1000L * 1000L * 1000L) {
                        ToastUtils.showShort("请上传1G一下的视频");
                        return;
                    }
                    videoPath = paths.get(0);
                    String[] split = videoPath.split("/");
                    // The name is the last path segment, e.g. ".../DCIM/clip.mp4" gives
                    // "clip.mp4".
                    videoName = split[split.length - 1];
                    GlideApp.with(this).load(videoPath).into(ivVideoFrame);
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(videoPath);
                    String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The duration in milliseconds is formatted as minutes and seconds, e.g.
                    // 125,000 ms shows "02:05". The size is divided by 1,000,000, e.g. 15,340,000
                    // bytes shows "15.34 MB".
                    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.CHINA);
                    long durationMillis = Long.parseLong(time);
                    double fileSize = videoFile.length();
                    String info = formatter.format(durationMillis) + "\n" + String.format(Locale.CHINA, "%.2f", (fileSize / 1000000D)) + " MB";
                    tvFileInfo.setText(info);
                    groupVideoFrame.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * On code 200 relationId is stored before upload starts, because notifyUpload and submit both
     * send it. A non-200 code or an error ends the reply silently.
     */
    private void getAuth(String videoPath, String title, String fileName) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("userId", App.getUserInfo().getUserId());
        params.put("token", App.getUserInfo().getToken());
        params.put("title", title);
        params.put("fileName", fileName);
        RetrofitManager.getInstance().getMyService()
                .getUploadAuth(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.getCode() == 200) {
                        relationId = model.getData().getRelation_id();
                        upload(videoPath, title, model.getData().getUploadAuth(), model.getData().getUploadAddress());
                    }
                }, throwable -> {
                });
    }

    private void upload(String videoPath, String title, String uploadAuth, String uploadAddress) {
        pop = UploadVideoPop.create(getContext());
        // Callbacks are registered before addFile and start. Success and failure each report a
        // status through notifyUpload, and only success ("1") leads on to submit.
        uploader.init(new VODUploadCallback() {
            @Override
            public void onUploadSucceed(UploadFileInfo uploadFileInfo) {
                super.onUploadSucceed(uploadFileInfo);
                //上传成功后通知服务器
                notifyUpload("1");
                Log.i(TAG, "onUploadSucceed: " + uploadFileInfo.getFilePath());
            }

            @Override
            public void onUploadFailed(UploadFileInfo uploadFileInfo, String code, String message) {
                super.onUploadFailed(uploadFileInfo, code, message);
                notifyUpload("2");
                ToastUtils.showShort(message);
                Log.i(TAG, "onUploadFailed: " + uploadFileInfo.getFilePath());
            }

            @Override
            public void onUploadProgress(UploadFileInfo uploadFileInfo, long uploadedSize, long totalSize) {
                super.onUploadProgress(uploadFileInfo, uploadedSize, totalSize);
                Log.i(TAG, "onUploadProgress ------------------ " + uploadedSize + " " + totalSize);
                // Progress is passed to the popup on the main thread, whatever thread the client
                // reports it from.
                Observable.just("")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> {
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
            public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                super.onUploadStarted(uploadFileInfo);
                Log.i(TAG, "onUploadStarted: ");
                // The upload credentials and address are attached to the file here, as its upload
                // begins, and the progress popup is then shown.
                uploader.setUploadAuthAndAddress(uploadFileInfo, uploadAuth, uploadAddress);//设置上传凭证和地址
                pop.showPopupWindow();
            }
        });
        VodInfo vodInfo = new VodInfo();
        vodInfo.setTitle(title);
        uploader.addFile(videoPath, vodInfo);
        uploader.start();
        // Cancelling removes the queued file and reports status "2", which does not call submit.
        pop.setOnCancelClickListener(() -> {
            uploader.clearFiles();
            notifyUpload("2");
            ToastUtils.showShort("取消上传");
        });
    }

    /**
     * 1 成功，2 处理或异常
     *
     * @param status
     */
    private void notifyUpload(String status) {
        // When the server answers 200, status "1" carries on to submit, and the popup is dismissed
        // for either status. Errors are only logged, and the popup stays open.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("userId", App.getUserInfo().getUserId());
        params.put("token", App.getUserInfo().getToken());
        params.put("relation_id", relationId);
        params.put("status", status);
        RetrofitManager.getInstance().getMyService()
                .notifyUpload(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.getCode() == 200) {
                        if (status.equals("1")) {
                            submit();
                        }
                        if (pop != null)
                            pop.dismiss();
                    }
                }, throwable -> {
                    Log.i(TAG, "notifyUpload: " + throwable.getMessage());
                });
    }

    private RecordDetailsBean getRecordDetails(Uri uri) {
        try {
            // The decoded URI is only logged; an encoding failure does not stop the lookup.
            Log.i(TAG, "onActivityResult: " + URLDecoder.decode(uri.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A URI that cannot be resolved to a file path gets a toast and returns null, so request
        // 18 stops without changing replyRecordFile.
        String realPathFromURI = FileUtils.getPathByUri4kitkat(getContext(), uri);
        if (realPathFromURI == null) {
            ToastUtils.showShort("文件类型不匹配，请尝试录音");
            return null;
        }
        File file = FileUtils.getFileByPath(realPathFromURI);
        if (file != null) {
            RecordDetailsBean details = new RecordDetailsBean();
            try {
                // The shared player is loaded with the file only to read its duration in
                // milliseconds. If preparing fails, the exception is printed and the duration is
                // still read.
                player.reset();
                player.setDataSource(realPathFromURI);
                player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String fileName = file.getName();
            long duration = player.getDuration();
            String time = Utils.timeParse(duration);
            details.setDuration(duration);
            details.setFile(file);
            Log.i(TAG, "File Path: " + realPathFromURI);
            Log.i(TAG, "File name: " + fileName);
            Log.i(TAG, "File duration: " + time);
            return details;
        }
        return null;
    }

    /***
     * 录音模块
     * @param amplitude
     * @param time
     */

    @Override
    public void onUpdate(double amplitude, long time) {
        // Updates closer than 1000 ms to the last one are dropped, so the text changes about once
        // a second. runOnUiThread lets it work whichever thread the recorder calls from.
        long timeMillis = System.currentTimeMillis();
        if (timeMillis - currentTimeMillis < 1000)
            return;
        currentTimeMillis = timeMillis;
        getActivity().runOnUiThread(() -> {
            tvRecordProgress.setText(Utils.timeParse(time));
        });
    }

    @Override
    public void onStop(RecordDetailsBean details) {
        // When the recorder supplies no file, nothing changes and the buttons keep their state.
        File file = details.getFile();
        if (file == null)
            return;
        ToastUtils.showShortCenter("录音结束···");
        tvStartRecord.setText("开始录音");
        ivStartRecord.setSelected(false);
        groupRecordName.setVisibility(View.VISIBLE);
        tvRecordName.setText(file.getName());
        tvRecordDuration.setText(Utils.timeParse(details.getDuration()));
        tvRecordProgress.setVisibility(View.INVISIBLE);
        // The new recording replaces any picked audio as the reply's audio.
        replyRecordFile = file;
    }

    @Override
    public void onDestroy() {
        // Recording is cancelled, the player is stopped and released, and the EventBus
        // registration made in onCreate is removed.
        super.onDestroy();
        audioRecordUtils.cancelRecord();
        player.stop();
        player.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDeleteCallBack(String id) {

    }

    @OnClick(R.id.iv_video_frame)
    public void onViewClicked() {
    }
}
