/*
 * Screen that gathers a title, either a typed description or an audio clip, and a grid of up to
 * six voucher images, then uploads them as one multipart request. onCreate binds the views and
 * calls init for the image grid and initRecord for the recorder and player. imgList is shared with
 * the grid adapter. recordFile is filled either by the recorder's onStop callback or by an audio
 * file picked through the system picker. isTextDescribe decides which of the two descriptions
 * submitExp sends. Pickers and the image detail screen report back through onActivityResult, keyed
 * by request codes 18, 2 and 9. One MediaPlayer both plays the clip and reads the duration of
 * picked files.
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 添加众问 经验
 */
public class AddManyExpActivity extends BaseActivity implements ExpImgAdapter.OnItemClickListener, AudioRecordUtils.OnAudioStatusUpdateListener {
    private static final String TAG = "ask.AddManyExp";
    @BindView(R.id.view_parent)
    ConstraintLayout viewParent;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.et_title_describe)
    EditText etTitleDescribe;
    @BindView(R.id.tv_introduction)
    TextView tvIntroduction;
    @BindView(R.id.et_text_describe)
    EditText etTextDescribe;
    @BindView(R.id.group_text_describe)
    Group groupTextDescribe;
    @BindView(R.id.group_recode_explain)
    Group groupRecodeExplain;
    @BindView(R.id.tv_img_title)
    TextView tvImgTitle;
    @BindView(R.id.tv_img_count)
    TextView tvImgCount;
    @BindView(R.id.rv_img)
    RecyclerView rvExpImg;

    @BindView(R.id.group_record_name)
    Group groupRecordName;
    @BindView(R.id.tv_record_name)
    TextView tvRecordName;
    @BindView(R.id.tv_record_duration)
    TextView tvRecordDuration;
    @BindView(R.id.tv_start_record)
    TextView tvStartRecord;
    @BindView(R.id.iv_play_record)
    ImageView ivPlayRecord;
    @BindView(R.id.tv_record_progress)
    TextView tvRecordProgress;

    @BindView(R.id.group_recoding)
    Group groupRecoding;
    @BindView(R.id.ll_record)
    LinearLayout llRecord;
    @BindView(R.id.iv_start_record)
    ImageView ivStartRecord;
    @BindView(R.id.tv_switch_way)
    TextView tvSwitchWay;

    /**
     * The same list instance is handed to the adapter, so adding to it here and calling
     * setDataList or notifyItemChanged is what updates the grid. Its size also sets how many more
     * images the album may return.
     */
    private List<ImgBean> imgList;
    private boolean isTextDescribe = true;//文字描述 加载经验凭证时 true  录音描述 false
    private File recordFile;
    private MediaPlayer player;//实例化录音播放器
    /**
     * Recorder whose progress and finish are reported back through onUpdate and onStop.
     */
    private AudioRecordUtils record;

    private ExpImgAdapter adapter;
    /**
     * Upper bound on vouchers. It is shown in the header text and subtracted from imgList.size()
     * to get the album's per-pick limit.
     */
    private int imgCount = 6;
    /**
     * Grid index of the last tapped image. It is kept so the result for request code 9 can refresh
     * only that cell.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_many_exp);
        // Views must be bound before init and initRecord, because both write to bound views and
        // register listeners on them.
        ButterKnife.bind(this);
        init();
        initRecord();
    }

    private void initRecord() {
        record = new AudioRecordUtils(3600);
        record.setOnAudioStatusUpdateListener(this);
        player = new MediaPlayer();//实例化一个播放器
        // Playback ending on its own clears the play button's selected state, so the next tap
        // starts playback again instead of trying to stop it.
        player.setOnCompletionListener(mediaPlayer -> {
            ToastUtils.showShort("播放结束");
            ivPlayRecord.setSelected(false);
        });//设置播放结束时监听
    }

    private void init() {
        tvTitle.setText("添加众问经验");
        tvAction.setText("保存并发布");
        imgList = new ArrayList<>();

        tvIntroduction.setText("介绍方式");
        tvImgTitle.setText("经验凭证");
        tvImgCount.setText("（最多" + imgCount + "p）");
        // Turning off change animations makes notifyItemChanged redraw a single cell in place,
        // without the default crossfade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rvExpImg.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        // Tapping a cell comes back through onClickCallBack. A null bean stands for the add cell.
        adapter = new ExpImgAdapter(this, "ADD_MANY_EXP");
        adapter.setDataList(imgList);
        adapter.setOnClickCallBack(this);
        rvExpImg.setLayoutManager(new GridLayoutManager(this, 3));
        rvExpImg.setAdapter(adapter);

    }

    @OnClick({R.id.iv_back, R.id.tv_action, R.id.tv_introduction, R.id.ll_record,
            R.id.tv_recording, R.id.iv_play_record, R.id.tv_choose_record})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_action:
                // Checks run in order (title, then the description required by the current mode,
                // then at least one image), and the first gap found shows a toast and aborts.
                if (etTitleDescribe.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort("请添加标题描述");
                    return;
                }
                if (isTextDescribe) {
                    if (etTextDescribe.getText().toString().trim().isEmpty()) {
                        ToastUtils.showShort("请添加文字描述");
                        return;
                    }
                } else {
                    if (recordFile == null) {
                        ToastUtils.showShort("请添加录音文件");
                        return;
                    }
                }

                if (imgList.size() == 0) {
                    ToastUtils.showShort("请添加经验凭证");
                    return;
                }
                // Any playback in progress is stopped before uploading, so the recording file is
                // not still being read by the player.
                if (ivPlayRecord.isSelected()) {
                    ivPlayRecord.setSelected(false);
                    if (player.isPlaying()) {
                        player.stop();
                    }
                }
                try {
                    submitExp();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.tv_choose_record:
                if (ivPlayRecord.isSelected()) {
                    ivPlayRecord.setSelected(false);
                    if (player.isPlaying()) {
                        player.stop();
                    }
                }
                // Opens the system content picker for any audio type. The result comes back as
                // request code 18.
                Intent audioIntent = new Intent(Intent.ACTION_GET_CONTENT);
                audioIntent.setType("audio/*");
                audioIntent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(audioIntent, 18);
                break;
            case R.id.tv_introduction:
                MBottomSheetDialog.create(this)
                        .setData(new String[]{"文字说明", "录音说明"})
                        .setOnItemClickListener((item, pos) -> {
                            // Item 0 selects text mode, which hides every recording view and drops
                            // recordFile, so a clip picked earlier is not kept. Item 1 selects
                            // recording mode and leaves the typed text alone; it simply is not
                            // sent.
                            if (pos == 0) {
                                tvSwitchWay.setText("文字说明");
                                groupTextDescribe.setVisibility(View.VISIBLE);
                                groupRecodeExplain.setVisibility(View.GONE);
                                groupRecordName.setVisibility(View.GONE);
                                groupRecoding.setVisibility(View.GONE);
                                tvRecordProgress.setVisibility(View.GONE);
                                isTextDescribe = true;
                                recordFile = null;
                            } else if (pos == 1) {
                                etTitleDescribe.clearFocus();
                                tvSwitchWay.setText("录音说明");
                                groupTextDescribe.setVisibility(View.GONE);
                                groupRecodeExplain.setVisibility(View.VISIBLE);
                                isTextDescribe = false;
                            }
                        })
                        .show();
                break;

            case R.id.tv_recording:
                // Tapping again while the recording controls are already shown does nothing, so
                // the progress label is not reset to invisible in the middle of a recording.
                if (groupRecoding.getVisibility() == View.VISIBLE) {
                    return;
                }
                groupRecoding.setVisibility(View.VISIBLE);
                tvRecordProgress.setVisibility(View.INVISIBLE);
                break;

            case R.id.ll_record:
                etTitleDescribe.clearFocus();
                if (ivPlayRecord.isSelected()) {
                    ivPlayRecord.setSelected(false);
                    if (player.isPlaying()) {
                        player.stop();
                    }
                }
                // The record button's selected state stands for "recording in progress". Each tap
                // flips it, then starts or stops recording to match.
                ivStartRecord.setSelected(!ivStartRecord.isSelected());
                if (ivStartRecord.isSelected()) {//开始录音
                    tvStartRecord.setText("停止录音");
                    ToastUtils.showShortCenter("录音开始···");
                    tvRecordProgress.setVisibility(View.VISIBLE);
                    record.startRecord();
                    tvRecordProgress.setText("00:00");
                    tvRecordProgress.setVisibility(View.VISIBLE);
                } else {//停止录音
                    tvStartRecord.setText("开始录音");
                    record.stopRecord();
                }
                break;

            case R.id.iv_play_record:
                // Playback is refused while recording, because both would use the recording views
                // and recordFile.
                if (ivStartRecord.isSelected()) {
                    ToastUtils.showShortCenter("当前正在录音");
                    return;
                }
                playOrStopRecord();
                break;

            default:
                break;
        }
    }

    /**
     * 播放或停止
     */
    private void playOrStopRecord() {
        // The play button's selected state stands for "playing". initMediaPlayer re-prepares from
        // recordFile on every start, because the player may have been reset in the meantime, for
        // example by getRecordDetails.
        ivPlayRecord.setSelected(!ivPlayRecord.isSelected());
        if (ivPlayRecord.isSelected()) {
            if (!player.isPlaying()) {
                initMediaPlayer();
                ToastUtils.showShortCenter("开始播放···");
                player.start();//开始播放
            }
        } else {
            if (player.isPlaying()) {
                ToastUtils.showShortCenter("停止播放···");
                player.stop();
            }
        }

    }

    /**
     * 网络请求
     */
    private void submitExp() throws UnsupportedEncodingException {
        MProgressDialog.showProgress(this, "添加中···");

        ArrayMap<String, RequestBody> arrParam = new ArrayMap<>();
        // Plain form fields are sent with a null media type. Token and user id come from the
        // logged-in user held by App.
        arrParam.put("token", RequestBody.create(null, App.getUserInfo().getToken()));
        arrParam.put("userId", RequestBody.create(null, App.getUserInfo().getUserId()));
        arrParam.put("title", RequestBody.create(null, etTitleDescribe.getText().toString().trim()));

        // Synchronised, since the image parts are added on the single-thread scheduler while
        // this thread may add the recording part.
        List<MultipartBody.Part> photos = Collections.synchronizedList(new ArrayList<>());

        // Image parts are built on Schedulers.single(), which runs its tasks one at a time in the
        // order they were scheduled. The request below subscribes on the same scheduler.
        Observable.just("")
                .subscribeOn(Schedulers.single())
                .subscribe(s -> {
                    for (int i = 0; i < imgList.size(); i++) {
                        File file = new File(imgList.get(i).getSmall());
                        // Files over 2048 * 1024 bytes (2 MiB) are recompressed into temp<i>.jpg
                        // in the app's external files directory. If compression reports failure,
                        // the original file is sent.
                        if (file.length() > 2048 * 1024) {
                            String outPutPath = getExternalFilesDir(null).getPath()
                                    + "/temp" + i + ".jpg";
                            boolean compressed = ImageUtils.compressBitmap(file.getPath(), 2048, outPutPath);
                            if (compressed) {
                                file = new File(outPutPath);
                            }
                        }
                        // Every image goes under the repeated field "voucher[]". The file name is
                        // URL-encoded as UTF-8 so non-ASCII names survive in the part header.
                        photos.add(MultipartBody.Part.createFormData("voucher[]",
                                URLEncoder.encode(file.getName(), "UTF-8"),
                                RequestBody.create(MediaType.parse("multipart/form-data"), file)));
                    }
                });
        // Only one description travels with the request. Text mode sends the "describe" field, and
        // recording mode adds the clip as a "recording" file part in the same parts list as the
        // images.
        if (isTextDescribe) {
            arrParam.put("describe", RequestBody.create(null, etTextDescribe.getText().toString().trim()));
        } else {
            photos.add(MultipartBody.Part.createFormData("recording", URLEncoder.encode(recordFile.getName(), "UTF-8"),
                    RequestBody.create(MediaType.parse("audio/*"), recordFile)));
        }

        Log.i(TAG, "submitExp: " + etTextDescribe.getText().toString().length());
        RetrofitManager.getInstance()
                .getExpService()
                .addManyExp(arrParam, photos)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    // Only code 200 counts as success. The app then posts AddExpEvent(2) so other
                    // subscribers can react, and closes this screen. Any other code shows the
                    // server's message and keeps the form.
                    if (model.getCode() == 200) {
                        ToastUtils.showShort(model.getMessage());
                        EventBus.getDefault().post(new AddExpEvent(2));
                        finish();
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, throwable -> {
                    // The progress dialog shown at the start of submitExp is dismissed on failure
                    // as well as on success, so the screen does not stay blocked.
                    MProgressDialog.dismissProgress();
                    Log.i(TAG, "accept: " + throwable.getMessage());

                });
    }

    @Override
    public void onClickCallBack(int pos, ImgBean imgBean, View view) {
        position = pos;
        // A null bean marks the add cell, which opens the album. An existing image opens
        // ExpImgActivity with the bean passed as JSON.
        if (imgBean == null) {
            openAlbum();
        } else {
            Intent intent = new Intent(this, ExpImgActivity.class);
            intent.putExtra("IMG_BEAN", new Gson().toJson(imgBean));
            // API level 21 and above get a shared-element transition on the tapped view, named
            // "iv_exp_img". Older devices start the activity without options.
            if (Build.VERSION.SDK_INT > 20) {
                final Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(this,
                        view, "iv_exp_img").toBundle();
                startActivityForResult(intent, 9, bundle);
            } else {
                startActivityForResult(intent, 9);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed sub-activities are ignored, so state is left exactly as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 18:
                    // The inline recording controls are hidden first, so the chosen file replaces
                    // them even when the result is then rejected.
                    groupRecoding.setVisibility(View.GONE);
                    tvRecordProgress.setVisibility(View.GONE);
                    if (data.getData() == null) {
                        return;
                    }
                    RecordDetailsBean bean = getRecordDetails(data.getData());
                    if (bean == null) {
                        return;
                    }
                    Log.i(TAG, "onActivityResult: " + bean.getDuration());
                    // The duration is in milliseconds, and 1000 * 60 * 60 = 3,600,000 is sixty
                    // minutes. A clip of 3,600,001 ms or more is refused, and recordFile keeps its
                    // previous value.
                    if (bean.getDuration() > 1000 * 60 * 60) {
                        ToastUtils.showShortCenter("请选择小于60分钟的音频文件");
                        return;
                    }
                    recordFile = bean.getFile();
                    String recordName = bean.getFile().getName();
                    String duration = Utils.timeParse(bean.getDuration());
                    groupRecordName.setVisibility(View.VISIBLE);

                    tvRecordName.setText(recordName);
                    tvRecordDuration.setText(duration);
                    break;

                case 2:
                    // Each returned path is used for both the small and the big image, since these
                    // are local files and not server thumbnails.
                    List<String> images = Matisse.obtainPathResult(data);
                    if (images != null) {
                        for (String path : images) {
                            ImgBean imgBean = new ImgBean();
                            imgBean.setSmall(path);
                            imgBean.setBig(path);
                            imgList.add(imgBean);
                        }
                        adapter.setDataList(imgList);
                    }
                    break;
                case 9:
                    // The detail screen may have changed the tapped image, so only the cell at the
                    // saved position is redrawn.
                    adapter.notifyItemChanged(position);
                default:
                    break;
            }
        }
    }

    @Nullable
    private RecordDetailsBean getRecordDetails(Uri uri) {
        try {
            Log.i(TAG, "onActivityResult: " + URLDecoder.decode(uri.toString(), "UTF-8"));
        } catch (
                UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Turns the picker's content URI into a file path. A null path means the file cannot be
        // handled here, and the user is told to record instead.
        String audioPath = FileUtils.getPathByUri4kitkat(this, uri);

        if (audioPath == null) {
            ToastUtils.showShort("文件类型不匹配，请尝试录音");
            return null;
        }
        File audioFile = FileUtils.getFileByPath(audioPath);
        RecordDetailsBean bean = null;
        if (audioFile != null) {
            bean = new RecordDetailsBean();
            try {
                // The shared player is reset and prepared on the chosen file only to read its
                // duration. Any clip that was loaded before is dropped, which is why playback
                // re-prepares from recordFile.
                player.reset();
                player.setDataSource(audioPath);
                player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String fileName = audioFile.getName();
            // getDuration is read from the prepared player, in milliseconds.
            long duration = player.getDuration();
            bean.setDuration(duration);
            bean.setFile(audioFile);
            Log.i(TAG, "File Path: " + audioPath);
            Log.i(TAG, "File name: " + fileName);
            Log.i(TAG, "File duration: " + Utils.timeParse(duration));
        }
        return bean;
    }

    private void openAlbum() {
        // Opens the image picker with camera capture through the app's file provider. The limit is
        // imgCount minus the images already chosen: with 2 already in the grid, at most 4 more.
        // Results return as request code 2.
        Matisse.from(AddManyExpActivity.this)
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
    public void onDeleteCallBack(String path) {
        // Deletion is only logged here and does not touch imgList.
        Log.i(TAG, "onDeleteCallBack: " + path);
    }

    @Override
    public void onUpdate(double db, long time) {
        // runOnUiThread keeps the label update on the main thread, whichever thread the recorder
        // reports from.
        runOnUiThread(() -> tvRecordProgress.setText(Utils.timeParse(time)));
    }

    @Override
    public void onStop(RecordDetailsBean bean) {
        // A stop report without a file leaves the UI and recordFile unchanged.
        File audioFile = bean.getFile();
        if (audioFile == null) {
            return;
        }
        ToastUtils.showShortCenter("录音结束···");
        tvStartRecord.setText("开始录音");
        ivStartRecord.setSelected(false);
        groupRecordName.setVisibility(View.VISIBLE);

        tvRecordName.setText(audioFile.getName());
        tvRecordDuration.setText(Utils.timeParse(bean.getDuration()));
        tvRecordProgress.setVisibility(View.INVISIBLE);
        // The finished recording becomes the clip that is played and uploaded, replacing any file
        // picked before.
        recordFile = audioFile;
    }

    private void initMediaPlayer() {
        try {
            // reset returns the player to its idle state, so a new data source can be set even
            // after earlier playback or a duration probe.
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
        super.onDestroy();
        // The recording is cancelled and the player released when the screen is destroyed. release
        // comes last, because the player cannot be used after it.
        record.cancelRecord();
        player.stop();
        player.release();
    }
}
