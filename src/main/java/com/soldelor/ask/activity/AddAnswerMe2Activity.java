/*
 * Builds and sends a "metoo" answer to the reply whose id arrives in the intent: a title, then
 * either a typed explanation or an audio file, plus up to imgCount images. The audio file comes
 * from AudioRecordUtils or from the system picker. ExpImgAdapter shows imgList in a three-column
 * grid and calls back here to add or preview images. Picker and preview results return through
 * onActivityResult under request codes 2 (album), 9 (preview) and 18 (audio file). One MediaPlayer
 * is shared by playback and by reading a picked file's duration, so every use resets it first. On
 * send the inputs are checked, playback is stopped and a multipart request is posted; success
 * posts AddExpEvent(3) and closes the screen.
 */
package com.soldelor.ask.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.soldelor.ask.widget.MBottomSheetDialog;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the image grid's click target and as the recorder's listener, so recording progress and
 * the finished file are delivered to onUpdate and onStop.
 */
public class AddAnswerMe2Activity extends BaseActivity implements ExpImgAdapter.OnItemClickListener,
        AudioRecordUtils.OnAudioStatusUpdateListener {

    private static final String TAG = "zhp.AddAnswerMe2";
    @BindView(R.id.iv_play_record)
    ImageView ivPlayRecord;
    @BindView(R.id.tv_record_progress)
    TextView tvRecordProgress;
    @BindView(R.id.iv_start_record)
    ImageView ivStartRecord;
    @BindView(R.id.tv_start_record)
    TextView tvStartRecord;
    @BindView(R.id.tv_record_duration)
    TextView tvRecordDuration;
    @BindView(R.id.tv_record_name)
    TextView tvRecordName;
    @BindView(R.id.tv_record_hint)
    TextView tvRecordHint;
    @BindView(R.id.tv_switch_way)
    TextView tvSwitchWay;
    @BindView(R.id.tv_img_title)
    TextView tvImgTitle;
    @BindView(R.id.tv_introduction)
    TextView tvIntroduction;
    @BindView(R.id.group_text_describe)
    Group groupTextDescribe;
    @BindView(R.id.group_recode_explain)
    Group groupRecodeExplain;
    @BindView(R.id.group_record_name)
    Group groupRecordName;
    @BindView(R.id.group_recoding)
    Group groupRecoding;
    @BindView(R.id.tv_recording)
    TextView tvRecording;
    @BindView(R.id.tv_choose_record)
    TextView tvChooseRecord;
    @BindView(R.id.ll_record)
    LinearLayout llRecord;
    @BindView(R.id.rv_img)
    RecyclerView rvImg;
    @BindView(R.id.et_title_describe)
    EditText etTitleDescribe;
    @BindView(R.id.et_text_describe)
    EditText etTextDescribe;
    @BindView(R.id.et_record_content)
    EditText etRecordContent;
    @BindView(R.id.tv_img_count)
    TextView tvImgCount;

    private AudioRecordUtils audioRecordUtils;
    private MediaPlayer player;
    private List<ImgBean> imgList;
    private ExpImgAdapter expImgAdapter;

    /**
     * Chooses what is checked and sent. True sends etTextDescribe as the "content" field. False
     * sends me2RecordFile as a "recording" file part, and sending is refused while that file is
     * null.
     */
    private boolean isTextDescribe = true;
    /**
     * Set either by onStop after a recording ends or by an accepted audio pick (request 18).
     * Switching back to text mode sets it to null, so an earlier audio file is never sent with a
     * text answer.
     */
    private File me2RecordFile;
    /**
     * Time of the last progress label update; onUpdate compares against it to update at most once
     * per second. It starts at 0, so the first callback always updates.
     */
    private long lastUpdateMillis;
    /**
     * Upper bound on attached images. openAlbum lets the user pick only the remaining slots: with
     * 4 images already in imgList, 6 - 4 = 2 more can be chosen.
     */
    private int imgCount = 6;
    /**
     * Adapter position of the image last opened for preview, kept so request 9 refreshes just that
     * cell.
     */
    private int position;
    /**
     * Read from the "REPLY_ID" extra and sent unchanged as the reply_id form field.
     */
    private String replyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_answer_me2);
        ButterKnife.bind(this);

        init();
        initRecord();
    }

    private void init() {
        replyId = getIntent().getStringExtra("REPLY_ID");
        tvAction.setVisibility(View.VISIBLE);
        tvAction.setText("发送");
        tvTitle.setText("发起metoo");

        tvIntroduction.setText("metoo方式");
        tvImgTitle.setText("metoo图");
        tvImgCount.setText("（最多" + imgCount + "p）");

        imgList = new ArrayList<>();

        ((SimpleItemAnimator) rvImg.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter is handed the same imgList instance that onActivityResult appends to;
        // setDataList is then called again with it.
        expImgAdapter = new ExpImgAdapter(this, "ADD_MANY_EXP");
        expImgAdapter.setDataList(imgList);
        expImgAdapter.setOnClickCallBack(this);
        rvImg.setLayoutManager(new GridLayoutManager(this, 3));
        rvImg.setAdapter(expImgAdapter);
        rvImg.setHasFixedSize(true);
    }

    private void initRecord() {
        audioRecordUtils = new AudioRecordUtils(60 * 60);
        audioRecordUtils.setOnAudioStatusUpdateListener(this);

        // Playback and the duration probe in getRecordDetails both use this one player. When
        // playback finishes, the listener deselects the play button so the next tap starts playing
        // again rather than stopping.
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> {
            ToastUtils.showShort("播放结束");
            ivPlayRecord.setSelected(false);
        });
    }

    /**
     * One handler for all clickable views. The selected state of ivStartRecord means a recording
     * is in progress, and the selected state of ivPlayRecord means playback is on; several
     * branches read these flags to block conflicting actions.
     */
    @OnClick({R.id.iv_back, R.id.tv_action, R.id.tv_recording, R.id.tv_choose_record, R.id.tv_introduction, R.id.iv_play_record, R.id.ll_record})
    public void onAddMe2Clicked(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_action:
                // The checks run in this order: title, then the explanation for the current mode,
                // then at least one image. The first failure shows a toast and returns before any
                // network work.
                if (etTitleDescribe.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("请添加标题描述");
                    return;
                }
                if (isTextDescribe && etTextDescribe.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("请添加文字描述");
                    return;
                }
                if (!isTextDescribe && me2RecordFile == null) {
                    ToastUtils.showShort("请添加录音文件");
                    return;
                }
                if (imgList.size() == 0) {
                    ToastUtils.showShort("请添加metoo图");
                    return;
                }

                // Playback is stopped and its button reset before sending, because a successful
                // send finishes the activity.
                if (ivPlayRecord.isSelected()) {
                    ivPlayRecord.setSelected(false);
                    if (player.isPlaying()) {
                        player.stop();
                    }
                }

                // The only checked failure is URLEncoder's UnsupportedEncodingException; it is
                // logged and the send is dropped.
                try {
                    addAnswerMe2();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_recording:
                // A second tap while the recording panel is open does nothing. Otherwise the panel
                // opens with the progress label hidden until recording starts.
                if (groupRecoding.getVisibility() == View.VISIBLE){
                    return;
                }
                groupRecoding.setVisibility(View.VISIBLE);
                tvRecordProgress.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_choose_record:
                // Picking a file is refused during recording, and any playback is stopped before
                // the system picker opens.
                if (ivStartRecord.isSelected()) {
                    ToastUtils.showShortCenter("当前正在录音");
                    break;
                }

                if (ivPlayRecord.isSelected()) {
                    ivPlayRecord.setSelected(false);
                    if (player.isPlaying()) {
                        player.stop();
                    }
                }
                openFile();
                break;
            case R.id.tv_introduction:
                // Sheet index 0 selects text mode: all recording groups are hidden and the chosen
                // audio file is discarded. Index 1 selects audio mode: only the recording
                // explanation group is shown, and the title field loses focus.
                MBottomSheetDialog.create(this).setData(new String[]{"文字说明", "录音说明"}).setOnItemClickListener((dialog, position) -> {
                    if (position == 0) {
                        tvSwitchWay.setText("文字说明");
                        groupTextDescribe.setVisibility(View.VISIBLE);
                        groupRecodeExplain.setVisibility(View.GONE);
                        groupRecordName.setVisibility(View.GONE);
                        groupRecoding.setVisibility(View.GONE);
                        tvRecordProgress.setVisibility(View.GONE);
                        isTextDescribe = true;
                        me2RecordFile = null;
                    } else if (position == 1) {
                        etTitleDescribe.clearFocus();
                        tvSwitchWay.setText("录音说明");
                        groupTextDescribe.setVisibility(View.GONE);
                        groupRecodeExplain.setVisibility(View.VISIBLE);
                        isTextDescribe = false;
                    }
                }).show();
                break;
            case R.id.iv_play_record:
                // Playback is refused while recording, so the recorder and the player never run
                // together from this button.
                if (ivStartRecord.isSelected()) {
                    ToastUtils.showShortCenter("当前正在录音");
                    break;
                }
                playOrStopRecord();
                break;
            case R.id.ll_record:
                // Any playback is stopped first. The record button's selected state is then
                // flipped and read back to choose between start and stop. A start resets the
                // progress label to 00:00, and the finished file is delivered through onStop.
                etTitleDescribe.clearFocus();
                if (ivPlayRecord.isSelected()) {
                    ivPlayRecord.setSelected(false);
                    if (player.isPlaying()) {
                        player.stop();
                    }
                }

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
        }
    }

    private void addAnswerMe2() throws UnsupportedEncodingException {
        MProgressDialog.showProgress(this);
        // Text fields are keyed by form field name. Files go into the separate imgParts list,
        // which holds both the images and the optional recording.
        ArrayMap<String, RequestBody> params = new ArrayMap<>();
        params.put("token", RequestBody.create(null, App.getUserInfo().getToken()));
        params.put("userId", RequestBody.create(null, App.getUserInfo().getUserId()));
        params.put("reply_id", RequestBody.create(null, replyId));

        params.put("title", RequestBody.create(null, etTitleDescribe.getText().toString().trim()));
        // Synchronised, since the image parts are added on the single-thread scheduler while
        // this thread may add the recording part.
        List<MultipartBody.Part> imgParts = Collections.synchronizedList(new ArrayList<>());
        // Images larger than 2 MB are compressed into temp files before upload
        Observable.just("").subscribeOn(Schedulers.single()).subscribe(s -> {
            // Each image is read from its small path. A compressed copy is written to the app's
            // external files directory under the image's index, so the third image becomes
            // temp2.jpg and copies never overwrite each other. If compressBitmap returns false,
            // the original file is uploaded.
            for (int i = 0; i < imgList.size(); i++) {
                File file = new File(imgList.get(i).getSmall());
                if (file.length() > 2 * 1024 * 1024) {
                    if (ImageUtils.compressBitmap(file.getPath(), 2048, getExternalFilesDir(null).getPath() + "/temp" + i + ".jpg")) {
                        file = new File(getExternalFilesDir(null).getPath() + "/temp" + i + ".jpg");
                    }
                }
                // Every image uses the field name pic[], so the server receives them as one array.
                // The file name is URL-encoded in UTF-8 so that non-ASCII names fit in the part
                // header.
                MultipartBody.Part part = MultipartBody.Part.createFormData("pic[]", URLEncoder.encode(file.getName(), "UTF-8"), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                imgParts.add(part);
            }
        });
        if (isTextDescribe){
            params.put("content", RequestBody.create(null, etTextDescribe.getText().toString().trim()));
        }else{
            MultipartBody.Part part = MultipartBody.Part.createFormData("recording", URLEncoder.encode(me2RecordFile.getName(), "UTF-8"), RequestBody.create(MediaType.parse("audio/*"), me2RecordFile));
            imgParts.add(part);
        }

        // The request runs on the single scheduler and is observed on the main thread. Code 200
        // posts AddExpEvent(3) and finishes the screen. The server message is shown as a toast for
        // every response, success or not. A thrown error only dismisses the progress dialog.
        RetrofitManager.getInstance().getMainService().addAnswerMe2(params, imgParts).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseModel -> {
                    MProgressDialog.dismissProgress();
                    if (baseModel.getCode() == 200) {
                        EventBus.getDefault().post(new AddExpEvent(3));
                        finish();
                    }
                    ToastUtils.showShort(baseModel.getMessage());
                }, throwable -> {
                    MProgressDialog.dismissProgress();
                });
    }


    /**
     * Flips the play button's selected state first, then acts on the new state. Turning on with
     * the player idle reloads me2RecordFile through initMediaPlayer, so playback always starts
     * from the beginning. Turning off while nothing plays just returns.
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
            if (!player.isPlaying()) {
                return;
            }

            ToastUtils.showShortCenter("停止播放···");
            player.stop();
        }
    }

    private void initMediaPlayer() {
        try {
            // The reset is needed because the player may be stopped, completed or still loaded
            // with a file probed by getRecordDetails. After the reset, setDataSource and the
            // synchronous prepare bring it back to a startable state.
            player.reset();
            player.setDataSource(me2RecordFile.getPath());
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
        if (bean == null) {
            openAlbum();
        } else {
            Intent intent = new Intent(this, ExpImgActivity.class);
            intent.putExtra("IMG_BEAN", new Gson().toJson(bean));

            // From API 21 up the tapped view is shared with the preview under the transition name
            // "iv_exp_img"; older devices start it without a transition.
            if (Build.VERSION.SDK_INT > 20) {
                startActivityForResult(intent, 9, ActivityOptions.makeSceneTransitionAnimation(this, view, "iv_exp_img").toBundle());
            } else {
                startActivityForResult(intent, 9);
            }
        }
    }

    private void openAlbum() {
        // The Matisse picker offers images only, lets the user take a photo through the app's file
        // provider authority, and limits the selection to the free slots. Its result returns under
        // request code 2.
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
                .thumbnailScale(0.8f)//预览的时候的缩略图大小。必须是0-1之间
                .imageEngine(new GlideEngine())
                .showPreview(true)// Default is `true`
                .forResult(2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker or preview leaves all state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    List<String> result = Matisse.obtainPathResult(data);
                    if (result != null) {
                        // Each picked path serves as both the small and big image and is appended
                        // after existing entries, so earlier selections keep their order.
                        for (String path : result) {
                            ImgBean imgBean = new ImgBean();
                            imgBean.setSmall(path);
                            imgBean.setBig(path);
                            imgList.add(imgBean);
                        }
                        expImgAdapter.setDataList(imgList);
                    }
                    break;
                case 9:
                    expImgAdapter.notifyItemChanged(position);
                    break;
                case 18:
                    // The recording panel closes as soon as the audio picker returns, even if no
                    // usable file comes back.
                    groupRecoding.setVisibility(View.GONE);
                    tvRecordProgress.setVisibility(View.GONE);
                    if (data.getData() == null) {
                        return;
                    }
                    RecordDetailsBean recordDetails = getRecordDetails(data.getData());
                    if (recordDetails == null) {
                        return;
                    }
                    // Durations are in milliseconds and are compared with 60 * 60 * 1000 =
                    // 3,600,000. Longer files are rejected with a toast and the current file stays
                    // as it was.
                    if (recordDetails.getDuration() > 60 * 60 * 1000) {
                        ToastUtils.showShortCenter("请选择小于60分钟的音频文件");
                        return;
                    }
                    // An accepted pick replaces any earlier recording; its name and formatted
                    // duration are shown in the record name group.
                    me2RecordFile = recordDetails.getFile();
                    String recordName = recordDetails.getFile().getName();
                    String duration = Utils.timeParse(recordDetails.getDuration());
                    groupRecordName.setVisibility(View.VISIBLE);
                    tvRecordName.setText(recordName);
                    tvRecordDuration.setText(duration);
                    break;
            }
        }
    }

    private void openFile() {
        // Opens the system content picker limited to openable audio; the chosen uri returns under
        // request code 18.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 18);
    }

    /**
     * Turns a picked uri into a file and its length. A path that cannot be resolved shows a toast
     * and returns null, and a missing file returns null with no message. The duration comes from
     * loading the file into the shared player, which discards any earlier playback state.
     */
    private RecordDetailsBean getRecordDetails(Uri uri) {
        try {
            Log.i(TAG, "onActivityResult: " + URLDecoder.decode(uri.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String filePath = FileUtils.getPathByUri4kitkat(this, uri);
        if (filePath == null) {
            ToastUtils.showShort("文件类型不匹配，请尝试录音");
            return null;
        }

        File file = FileUtils.getFileByPath(filePath);
        if (file == null) {
            return null;
        }

        RecordDetailsBean recordDetailsBean = new RecordDetailsBean();
        try {
            player.reset();
            player.setDataSource(filePath);
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String fileName = file.getName();
        long duration = player.getDuration();

        recordDetailsBean.setDuration(duration);
        recordDetailsBean.setFile(file);
        Log.i(TAG, "File Path: " + filePath);
        Log.i(TAG, "File name: " + fileName);
        Log.i(TAG, "File duration: " + Utils.timeParse(duration));

        return recordDetailsBean;
    }

    /**
     * Called by the recorder with the elapsed time, possibly off the main thread, hence
     * runOnUiThread. Updates are throttled: after an update at 10,000 ms, a call at 10,400 is
     * skipped and one at 11,050 goes through.
     */
    @Override
    public void onUpdate(double db, long time) {
        long now = System.currentTimeMillis();
        if (now - lastUpdateMillis < 1000) {
            return;
        }
        lastUpdateMillis = now;
        runOnUiThread(() -> tvRecordProgress.setText(Utils.timeParse(time)));
    }

    @Override
    public void onStop(RecordDetailsBean recordDetails) {
        File file = recordDetails.getFile();
        if (file == null) {
            return;
        }
        ToastUtils.showShortCenter("录音结束···");
        tvStartRecord.setText("开始录音");
        ivStartRecord.setSelected(false);
        groupRecordName.setVisibility(View.VISIBLE);
        tvRecordName.setText(file.getName());
        tvRecordDuration.setText(Utils.timeParse(recordDetails.getDuration()));
        // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift between
        // recordings.
        tvRecordProgress.setVisibility(View.INVISIBLE);
        me2RecordFile = file;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        audioRecordUtils.cancelRecord();
        player.stop();
        player.release();
    }

    @Override
    public void onDeleteCallBack(String url) {

    }
}
