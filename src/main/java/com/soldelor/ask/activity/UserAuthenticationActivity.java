/*
 * Collects what a user submits for identity verification: two ID card pictures in a three-column
 * grid, one other certificate photo, and a voice recording that is either made here or picked as
 * an audio file. An integer status from the launching intent (1 not verified, 2 re-verifying, 3
 * verified, 4 failed) decides whether the server's data is loaded and which views can be edited.
 * Server items and local items are told apart by their path: values starting with "http" came from
 * the server, and any other value is a file picked or recorded on the device. onActivityResult and
 * the recorder callbacks fill cardPictureList, otherCardPictureUrl and recordFile. submit then
 * uploads only the local ones, together with the recorded picture deletions. A single MediaPlayer
 * is shared by playback and by reading a picked file's duration.
 */
package com.soldelor.ask.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldelor.ask.R;
import com.soldelor.ask.adapter.UserAuthenticationAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.ImgBean;
import com.soldelor.ask.bean.RecordDetailsBean;
import com.soldelor.ask.bean.UpdateUserInfoEvent;
import com.soldelor.ask.bean.UserAuthenticationBean;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.AudioRecordUtils;
import com.soldelor.ask.utils.FileUtils;
import com.soldelor.ask.utils.ImageUtils;
import com.soldelor.ask.utils.SoftInputUtils;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.utils.Utils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.Glide.GlideRequest;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.maning.mndialoglibrary.MProgressBarDialog;
import com.maning.mndialoglibrary.MProgressDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers as the listener for both the picture grid adapter and the recorder, so grid taps and
 * deletes arrive in onClickCallBack and onDeleteCallBack, and recording progress and results
 * arrive in onUpdate and onStop.
 */
public class UserAuthenticationActivity extends BaseActivity implements UserAuthenticationAdapter.OnItemClickListener,//实现自定义的接口
        AudioRecordUtils.OnAudioStatusUpdateListener {//回调
    private static final String TAG = "zhp.UserAuthentication";
    @BindView(R.id.rv_card_img)
    RecyclerView rvCardImg;
    @BindView(R.id.iv_other_photo)
    ImageView ivOtherPhoto;
    @BindView(R.id.iv_other_photo_delete)
    ImageView ivOtherPhotoDelete;
    @BindView(R.id.tv_start_record)
    TextView tvStartRecord;
    @BindView(R.id.tv_record_progress)
    TextView tvRecordProgress;
    @BindView(R.id.iv_start_record)
    ImageView ivStartRecord;
    @BindView(R.id.iv_play_record)
    ImageView ivPlayRecord;
    @BindView(R.id.tv_recording)
    TextView tvRecording;
    @BindView(R.id.tv_record_name)
    TextView tvRecordName;
    @BindView(R.id.tv_record_duration)
    TextView tvRecordDuration;
    @BindView(R.id.et_record_content)
    EditText etRecordContent;
    @BindView(R.id.group_recoding)
    Group groupRecoding;
    @BindView(R.id.group_record_name)
    Group groupRecordName;
    @BindView(R.id.group_already_authentication)
    Group groupAlreadyAuthentication;
    @BindView(R.id.tv_record_hint)
    TextView tvRecordHint;
    @BindView(R.id.ll_record)
    LinearLayout llRecord;
    /**
     * Side length in pixels of each square picture cell: the display width minus 48dp of margins,
     * split over three columns. If 48dp converts to 144px, a 1080px-wide display gives (1080 -
     * 144) / 3 = 312.
     */
    private int width;
    /**
     * Request codes used on this screen: 2 for the ID picture album, 3 for the other certificate
     * album, 9 for the picture preview and 18 for the audio picker.
     */
    private static final int otherPhotoRequestCode = 3;
    private int position;//当前添加的图片Item的位置
    private int status;//用户认证状态：1-未认证 2-重新认证 3-已认证 4-认证失败
    private UserAuthenticationAdapter adapter;
    private List<UserAuthenticationBean.CardPictureBean> cardPictureList;
    private List<String> deleteImgList;//待删除的图片位置
    /**
     * Holds a server URL starting with "http" or the local path of a newly picked photo. A null
     * value means there is no photo, and submit refuses to send.
     */
    private String otherCardPictureUrl;//其它证件的照片url
    private MProgressBarDialog mProgressBarDialog;//带进度条的下载Dialog
    /**
     * Set only by a successful fetch, which runs only for status 2 and 3, so it stays null for
     * status 1 and 4.
     */
    private UserAuthenticationBean authenticationBean;
    private AudioRecordUtils audioRecordUtils;//录音工具类
    private MediaPlayer player;//播放
    /**
     * When true, submit uploads recordFile, and for status 2 it also counts as a change that
     * allows submitting.
     */
    private boolean isEditRecordFile;//是否编辑过录音文件时(选择、替换)
    /**
     * The file that is played and uploaded. It stays null until a file is picked, a recording ends
     * or the server copy has been found or downloaded.
     */
    private File recordFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_authentication);
        // Views must be bound before init and initRecord run, because both methods read the bound
        // fields.
        ButterKnife.bind(this);
        init();
        initRecord();
    }

    private void initRecord() {
        // Created once and reused: initMediaPlayer and getRecordDetails reset it before each new
        // data source.
        player = new MediaPlayer();
        //监听播放完录音
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ToastUtils.showShort("播放结束");
                // Clearing the selected state means the next tap on play takes the start branch of
                // playOrStopRecord instead of the stop branch.
                ivPlayRecord.setSelected(false);
            }
        });
        // The cap of 60 pairs with the check on picked files in onActivityResult, which rejects
        // any file longer than 60 * 1000 ms.
        audioRecordUtils = new AudioRecordUtils(60);//录音最大时长60s
        audioRecordUtils.setOnAudioStatusUpdateListener(this);//设置监听
    }

    private void init() {
        // Built once here and reused for every recording download.
        mProgressBarDialog = new MProgressBarDialog.Builder(this).setStyle(1).build();
        deleteImgList = new ArrayList<>();//待删除的图片列表
        // Without the extra the status is 0. That value matches none of the checks below, so
        // nothing is fetched and tapping the other photo never opens the album.
        status = getIntent().getIntExtra("USER_AUTHENTICATION_STATUS", 0);
        tvTitle.setText("用户认证");
        tvRecordHint.setText("录音上传（上限1分钟）");
        width = (Utils.getDisplayWidth(this) - Utils.dp2px(48.0F)) / 3;//宽度
        //重设Img的宽高
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivOtherPhoto.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        ivOtherPhoto.setLayoutParams(layoutParams);
        //相册
        cardPictureList = new ArrayList<>();
        adapter = new UserAuthenticationAdapter(this);
        adapter.setListener(this);
        // The adapter is given the same list object that onActivityResult later appends picked
        // pictures to.
        adapter.setDataList(cardPictureList);
        rvCardImg.setLayoutManager(new GridLayoutManager(this, 3));
        rvCardImg.setAdapter(adapter);
        // On focus the hint text is copied into the field and also kept as the view's tag. On
        // losing focus the text is cleared, the hint is set again and the keyboard is hidden, so
        // any typed text is dropped.
        etRecordContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                String hint = editText.getHint().toString();
                if (hasFocus) {
                    editText.setTag(hint);//保存起来
                    editText.setText(hint);
                } else {
                    editText.setText("");
                    editText.setHint(hint);
                    SoftInputUtils.hideSoftInput(UserAuthenticationActivity.this, etRecordContent);
                }
            }
        });
        /**
         * 重新认证/已认证：显示从服务器上拿到的图片
         */
        if (status == 2 || status == 3) {
            getUserAuthenticationData();
        }
    }

    //获取用户认证信息
    private void getUserAuthenticationData() {
        // Sends the signed-in user's token and id. The work runs on the io scheduler and results
        // are observed on the main thread, so setInfo can update views directly.
        RetrofitManager.getInstance().getMyService()
                .getUserAuthentication(App.getUserInfo().getToken(), App.getUserInfo().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<UserAuthenticationBean>>() {
                    @Override
                    public void accept(final BaseModel<UserAuthenticationBean> model) throws Exception {
                        // Responses with other codes are ignored and a network error only toasts, so
                        // authenticationBean stays null and the views stay in their initial state.
                        if (model.getCode() == 200) {
                            authenticationBean = model.getData();
                            setInfo();//显示数据
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        ToastUtils.showShort("网络错误");
                    }
                });
    }

    //显示数据
    private void setInfo() {
        // The list is replaced by a copy of the server's list, so later picks and deletes act on
        // that copy while the server's list keeps each picture's server position.
        otherCardPictureUrl = authenticationBean.getOtherCardPicture().getSmall();
        cardPictureList = new ArrayList<>(authenticationBean.getCardPicture());
        adapter.setDataList(cardPictureList);//显示身份证
        // Fallback chain for the other photo: first the big image, but only if it is already
        // cached. If that fails, the small image is loaded, and if that also fails, the big image
        // is fetched from the network.
        GlideRequest<Drawable> big = GlideApp.with(this)
                .load(authenticationBean.getOtherCardPicture().getBig());
        GlideRequest<Drawable> small = GlideApp.with(this)
                .load(authenticationBean.getOtherCardPicture().getSmall())
                .error(big);
        GlideApp.with(this)
                .load(authenticationBean.getOtherCardPicture().getBig())
                .onlyRetrieveFromCache(true)//从缓存拿图片
                .error(small)//其次small图
                .into(ivOtherPhoto);//下载&显示其它证件
        // A visible delete icon also changes what a tap on the photo does: it then previews the
        // photo instead of opening the album.
        ivOtherPhotoDelete.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        //设置tip文本
        switch (status) {
            // setInfo runs only for status 2 and 3, so these two cases are never reached from the
            // fetch.
            case 1://未认证
            case 4://认证失败
                break;
            case 2://重新认证
                ivOtherPhotoDelete.setVisibility(View.VISIBLE);
                groupRecordName.setVisibility(View.VISIBLE);
                break;
            case 3://已认证：不显示删除图标
                // Verified users get a read-only screen: no delete icons on either picture area,
                // and the already-authentication group is hidden.
                adapter.setDeleteVisibility(View.GONE);//不显示删除按钮
                ivOtherPhotoDelete.setVisibility(View.GONE);//不显示删除按钮
                groupRecordName.setVisibility(View.VISIBLE);
                groupAlreadyAuthentication.setVisibility(View.GONE);
                tvRecordHint.setText("录音文件");
                break;
        }
        // The server's recording name is also used as the local file name when the play button
        // looks for a cached copy.
        tvRecordName.setText(authenticationBean.getRecordingName());
        tvRecordDuration.setText(Utils.timeParse(authenticationBean.getRecordingDuration()));

    }

    /**
     * ButterKnife routes every listed view's click to this single handler, which switches on the
     * view id.
     */
    @OnClick({R.id.iv_back, R.id.iv_other_photo, R.id.iv_other_photo_delete, R.id.iv_play_record, R.id.tv_choose_record, R.id.tv_recording, R.id.ll_record, R.id.tv_submit})
    public void onViewClicked(final View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_other_photo: {
                // The album opens only while no picture is shown with a delete icon and the status
                // allows editing. Otherwise the tap previews the picked local picture, or the server
                // picture through authenticationBean (set once getUserAuthenticationData succeeds);
                // with neither there is nothing to preview.
                if ((ivOtherPhotoDelete.getVisibility() == View.GONE) && (status == 1 ||//未认证
                        status == 2 ||//重新认证
                        status == 4)) {//认证失败
                    openOtherPhotoAlbum();
                } else if (otherCardPictureUrl != null || authenticationBean != null) {//点击大图：dialog
                    Intent intent = new Intent(this, ExpImgActivity.class);
                    ImgBean bean = new ImgBean();
                    // A picked photo is stored as a local path that does not start with "http", so
                    // the preview is given that path for both sizes.
                    if (otherCardPictureUrl != null && !otherCardPictureUrl.startsWith("http")) {//新选的本地图片
                        bean.setBig(otherCardPictureUrl);
                        bean.setSmall(otherCardPictureUrl);
                    } else {
                        bean.setBig(authenticationBean.getOtherCardPicture().getBig());
                        bean.setSmall(authenticationBean.getOtherCardPicture().getSmall());
                    }
                    // The preview screen receives the picture as a JSON string of ImgBean.
                    intent.putExtra("IMG_BEAN", new Gson().toJson(bean));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // From Lollipop on, the tapped view is shared with the preview under the
                        // transition name "iv_exp_img". onActivityResult has no case for code 9,
                        // so the preview's result is ignored.
                        startActivityForResult(intent, 9, ActivityOptions.makeSceneTransitionAnimation(this, view, "iv_exp_img").toBundle());
                    } else {
                        startActivityForResult(intent, 9);
                    }
                }
            }
            break;
            case R.id.iv_other_photo_delete:
                //删除图片
                GlideApp.with(this).load(R.drawable.add_img).into(ivOtherPhoto);
                ivOtherPhotoDelete.setVisibility(View.GONE);
                otherCardPictureUrl = null;//清空
                break;
            case R.id.iv_play_record://播放
                // The selected state of ivStartRecord is the recording flag, so playback is
                // refused while a recording is in progress.
                if (ivStartRecord.isSelected()) {
                    ToastUtils.showShortCenter("当前正在录音");
                } else {
                    if (null == recordFile) {//为空代表没选择文件
                        // With no file picked or recorded, the server recording is looked for
                        // under the app's external files directory in "record/" with its server
                        // name.
                        String path = App.getInstance().getExternalFilesDir(null) + "/record/" + authenticationBean.getRecordingName();
                        if (!FileUtils.isFileExists(path)) {
                            // When the file is missing it is downloaded first. The return skips
                            // playback here, because the download's completed callback starts
                            // playback itself.
                            downloadRecord(path);
                            return;
                        }
                        recordFile = new File(path);
                    }
                    playOrStopRecord();
                }
                break;
            case R.id.ll_record://录音开始/结束
            {
                // 播放按钮选中状态则停止播放，并将播放按钮设置为未播放状态
                if (ivPlayRecord.isSelected()) {
                    ivPlayRecord.setSelected(false);
                    if (player.isPlaying()) {
                        player.stop();
                    }
                }
                // The state is toggled before the check, so the branch below follows the new
                // state: selected means a recording has just started.
                ivStartRecord.setSelected(!ivStartRecord.isSelected());
                if (ivStartRecord.isSelected()) {//正在录音
                    tvStartRecord.setText("停止录音");
                    ToastUtils.showShortCenter("录音开始···");
                    tvRecordProgress.setVisibility(View.VISIBLE);
                    audioRecordUtils.startRecord();//开始录音
                    tvRecordProgress.setText("00:00");
                    tvRecordProgress.setVisibility(View.VISIBLE);
                } else {//点击停止录音
                    tvStartRecord.setText("开始录音");
                    // When the recorder produces a file, onStop resets these views as well, stores
                    // the file and marks the recording as edited.
                    audioRecordUtils.stopRecord();//停止录音
                }
            }
            break;
            case R.id.tv_recording:
                // Reveals the recording controls only once; further taps while they are visible do
                // nothing.
                if (groupRecoding.getVisibility() == View.VISIBLE) {
                    return;//已显示
                }
                groupRecoding.setVisibility(View.VISIBLE);
                tvRecordProgress.setVisibility(View.INVISIBLE);
                tvRecording.setFocusable(true);
                tvRecording.setFocusableInTouchMode(true);
                break;
            case R.id.tv_choose_record: {
                // Playback is stopped before picking, because reading the picked file's duration
                // resets the same player.
                if (ivPlayRecord.isSelected()) {
                    ivPlayRecord.setSelected(false);
                    if (player.isPlaying()) {
                        player.stop();
                    }
                }
                // Opens the system content picker for openable audio files. The result comes back
                // under request code 18.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 18);
            }
            break;
            case R.id.tv_submit:
                // Exactly two ID pictures are required. The album's maxSelectable keeps the list
                // from growing past two.
                if (cardPictureList.size() != 2) {
                    ToastUtils.showShort("请添加身份证正反面");
                    return;
                }
                if (otherCardPictureUrl == null) {
                    ToastUtils.showShort("请添加其他证件照");
                    return;
                }
                if (ivStartRecord.isSelected()) {
                    ToastUtils.showShortCenter("当前正在录音");
                    return;
                }
                // Statuses 1 and 4 must supply a recording. Status 2 may keep the server's
                // recording, and status 3 skips both checks.
                if (status == 1 ||//未认证
                        status == 4) {//认证失败
                    if (null == recordFile) {
                        ToastUtils.showShort("请添加录音文件");
                        return;
                    }
                } else if (status == 2) {//重新认证
                    //没选新图，并且没有删除，并且没有选录音文件
                    if ((otherCardPictureUrl.substring(0, 4).equals("http"))
                            && (deleteImgList.size() == 0)
                            && !isEditRecordFile) {
                        ToastUtils.showShort("还没有做任何修改");
                        return;
                    }
                }
                // 播放按钮选中状态则停止播放，并将播放按钮设置为未播放状态
                if (ivPlayRecord.isSelected()) {
                    ivPlayRecord.setSelected(false);
                    if (player.isPlaying()) {
                        player.stop();
                    }
                }
                // The exception can only come from URL-encoding with "UTF-8"; it is printed and
                // the tap otherwise ends.
                try {
                    submit();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //切换播放或停止播放
    private void playOrStopRecord() {
        // The icon state is toggled first, and the branch then acts on the new state: selected
        // starts playback, unselected stops it.
        ivPlayRecord.setSelected(!ivPlayRecord.isSelected());
        if (ivPlayRecord.isSelected()) {
            if (!player.isPlaying()) {
                // The player is reset and prepared from recordFile on every start, so playback
                // always begins at the start of the current file.
                initMediaPlayer();
                //播放录音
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

    //下载
    private void downloadRecord(final String path) {
        // Passing false makes path the target file rather than a directory, so the download lands
        // exactly where the play branch looks for it.
        FileDownloader.getImpl().create(authenticationBean.getRecordingUrl())
                .setPath(path, false)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // The float division keeps the fraction from being cut to zero; for
                        // example, 512 of 2048 bytes gives 0.25 * 100 = 25.
                        int progress = (int) ((soFarBytes / (float) totalBytes) * 100);
                        Log.i(TAG, "progress: " + progress);
                        mProgressBarDialog.showProgress(progress, progress + "%");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Once the dialog is dismissed, recordFile is set and playback starts, so
                        // a first tap on play both downloads and plays the recording.
                        mProgressBarDialog.showProgress(100, "100%");
                        mProgressBarDialog.dismiss();
                        recordFile = new File(path);
                        playOrStopRecord();
                        Log.i(TAG, "completed: ");
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }

    //提交
    private void submit() throws UnsupportedEncodingException {
        // The dialog is shown before the request is built, and both subscribe callbacks dismiss
        // it.
        MProgressDialog.showProgress(this, "提交中···");
        ArrayMap<String, RequestBody> map = new ArrayMap<>();
        // Token and user id are sent as plain parts with no media type.
        map.put("token", RequestBody.create(null, App.getUserInfo().getToken()));
        map.put("userId", RequestBody.create(null, App.getUserInfo().getUserId()));
        List<MultipartBody.Part> parts = new ArrayList<>();
        //其它证件
        if (!otherCardPictureUrl.substring(0, 4).equals("http")) {//不是http开头代表新选的文件，可以直接上传
            File otherCardFile = new File(otherCardPictureUrl);
            MultipartBody.Part part = MultipartBody.Part.createFormData("otherCardPicture", otherCardFile.getName(), RequestBody.create(MediaType.parse("image/*"), otherCardFile));
            parts.add(part);
        }
        //删除CardPicture
        if (deleteImgList.size() > 0) {
            map.put("cardPicture_id", RequestBody.create(null, deleteImgList.toString()));
        }
        //身份证List
        for (int i = 0; i < cardPictureList.size(); i++) {//部分新的图片
            Log.i(TAG, "submit: " + cardPictureList.get(i));
            //不是http开头代表新选的文件，可以直接上传
            if (!cardPictureList.get(i).getSmall().substring(0, 4).equals("http")) {//此时有可能small/big都是本地路径
                //包装成上传
                File cardPicFile = new File(cardPictureList.get(i).getSmall());
                //超过2MB时压缩处理
                if (cardPicFile.length() > 2 * 1024 * 1024) {
                    if (ImageUtils.compressBitmap(cardPicFile.getPath(), 2048, getExternalFilesDir(null).getPath() + "/temp" + i + ".jpg")) {
                        //上传压缩图
                        cardPicFile = new File(getExternalFilesDir(null).getPath() + "/temp" + i + ".jpg");
                    }
                }
                // The file name is URL-encoded as UTF-8, so non-ASCII characters are sent
                // percent-encoded and a space becomes "+".
                MultipartBody.Part part = MultipartBody.Part.createFormData("cardPicture[]", URLEncoder.encode(cardPicFile.getName(), "UTF-8"), RequestBody.create(MediaType.parse("image/*"), cardPicFile));
                parts.add(part);
            }
        }
        //录音
        if (isEditRecordFile) {//编辑过
            MultipartBody.Part part = MultipartBody.Part.createFormData("recording", URLEncoder.encode(recordFile.getName(), "UTF-8"), RequestBody.create(MediaType.parse("audio/*"), recordFile));
            parts.add(part);
        }
        RetrofitManager.getInstance().getMyService()
                .submitUserAuthentication(map, parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    if (model.getCode() == 200) {
                        EventBus.getDefault().post(new UpdateUserInfoEvent());//更新用户信息
                        finish();
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, throwable -> {
                    //异常
                    Log.i(TAG, "accept: " + throwable.getMessage());
                    MProgressDialog.dismissProgress();
                });
    }

    @Override
    public void onClickCallBack(int pos, UserAuthenticationBean.CardPictureBean bean, View view) {
        // The tapped cell's position is stored on every tap.
        position = pos;
        // A null bean opens the album to add pictures; any other bean is previewed the same way as
        // the other photo.
        if (bean == null) {
            openAlbum();//打开相册
        } else {
            Intent intent = new Intent(this, ExpImgActivity.class);
            ImgBean imgBean = new ImgBean();
            imgBean.setBig(bean.getBig());
            imgBean.setSmall(bean.getSmall());
            intent.putExtra("IMG_BEAN", new Gson().toJson(imgBean));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(intent, 9, ActivityOptions.makeSceneTransitionAnimation(this, view, "iv_exp_img").toBundle());
            } else {
                startActivityForResult(intent, 9);
            }
        }
    }

    //打开相册
    private void openAlbum() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.soldelor.ask.fileprovider"))//"包名.fileprovider"
                .theme(R.style.Matisse_Dracula)
                .maxSelectable(2 - cardPictureList.size())//做一下限制,身份证头像和国徽
                .showSingleMediaType(true)
                .autoHideToolbarOnSingleTap(true)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//横竖屏,UNSPECIFIED自动,LANDSCAPE横屏,PORTRAIT竖屏
                .thumbnailScale(0.8f)
                .imageEngine(new GlideEngine())
                .showPreview(true)
                .forResult(2);
    }

    /**
     * Same picker settings as openAlbum, but it allows one image and returns under
     * otherPhotoRequestCode.
     */
    private void openOtherPhotoAlbum() {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.soldelor.ask.fileprovider"))//"包名.fileprovider"
                .theme(R.style.Matisse_Dracula)
                .maxSelectable(1)//做一下限制
                .showSingleMediaType(true)
                .autoHideToolbarOnSingleTap(true)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//横竖屏,UNSPECIFIED自动,LANDSCAPE横屏,PORTRAIT竖屏
                .thumbnailScale(0.8f)
                .imageEngine(new GlideEngine())
                .showPreview(true)
                .forResult(otherPhotoRequestCode);
    }

    @Override
    public void onDeleteCallBack(int pos) {
        if (status == 2) {//重新认证的才需要删除
            // deleteImgList holds the picture's 1-based position in the server's list, whatever
            // was deleted before it, e.g. "1" then "2" when the first cell is deleted and then the
            // one shifted into its place.
            // submit sends the list's toString() form, e.g. "[1, 2]", as cardPicture_id. Deletions
            // are recorded only while status is 2.
            deleteImgList.add(String.valueOf(authenticationBean.getCardPicture().indexOf(cardPictureList.get(pos)) + 1));//服务器上索引
            Log.i(TAG, "onDeleteCallBack: " + deleteImgList.toString());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the previous pictures and recording stay as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2://多选
                    List<String> paths = Matisse.obtainPathResult(data);
                    if (paths != null) {
                        for (String path : paths) {
                            // Each picked picture gets its local path as both small and big.
                            // Because that path does not start with "http", submit treats it as
                            // new.
                            UserAuthenticationBean.CardPictureBean bean = new UserAuthenticationBean.CardPictureBean();
                            bean.setSmall(path);
                            bean.setBig(path);
                            cardPictureList.add(bean);
                        }
                        adapter.setDataList(cardPictureList);
                    }
                    break;
                case otherPhotoRequestCode://其它证件
                    List<String> otherPhotoPaths = Matisse.obtainPathResult(data);
                    if (otherPhotoPaths != null) {
                        // Only the first path is used, which matches maxSelectable(1).
                        otherCardPictureUrl = otherPhotoPaths.get(0);//记录本地路径
                        GlideApp.with(this).load(otherCardPictureUrl)
                                .centerCrop()
                                .into(ivOtherPhoto);
                        ivOtherPhotoDelete.setVisibility(View.VISIBLE);//显示删除其它证件图片
                    }
                    break;
                case 18:
                    // A picked file replaces any recording in progress on screen, so the recording
                    // controls are hidden.
                    groupRecoding.setVisibility(View.GONE);
                    tvRecordProgress.setVisibility(View.GONE);
                    Uri uri = data.getData();
                    if (uri == null) return;
                    RecordDetailsBean bean = getRecordDetails(uri);
                    if (bean == null) return;
                    Log.i(TAG, "onActivityResult: " + bean.getDuration());
                    // Files longer than 60,000 ms are refused, for example 61,200 ms. In that case
                    // recordFile and isEditRecordFile are left unchanged.
                    if (bean.getDuration() > 60 * 1000L) {
                        ToastUtils.showShortCenter("请选择小于1分钟的音频文件");
                        return;
                    }
                    recordFile = bean.getFile();
                    isEditRecordFile = true;
                    String recordName = bean.getFile().getName();
                    String recordDuration = Utils.timeParse(bean.getDuration());
                    groupRecordName.setVisibility(View.VISIBLE);
                    tvRecordName.setText(recordName);
                    tvRecordDuration.setText(recordDuration);
                    break;
            }
        }
    }

    /**
     * 获取音频文件及时长
     */
    private RecordDetailsBean getRecordDetails(final Uri uri) {
        try {
            Log.i(TAG, "onActivityResult: " + URLDecoder.decode(uri.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String recordPath = FileUtils.getPathByUri4kitkat(this, uri);
        if (recordPath == null) {
            ToastUtils.showShort("获取文件错误，请尝试录音");
            return null;
        }
        String extensionName = getExtensionName(recordPath);
        Log.i(TAG, "getRecordDetails: " + recordPath);
        Log.i(TAG, "getRecordDetails: " + extensionName);
        // The extension is compared exactly, so "clip.mp3" passes while "clip.MP3" is refused.
        if (!extensionName.equals("amr") && !extensionName.equals("aac") &&
                !extensionName.equals("m4a") && !extensionName.equals("mp3") &&
                !extensionName.equals("3gp")) {
            ToastUtils.showLong("仅限上传amr、aac、m4a、mp3、3gp格式的音频文件");
            return null;
        }
        File file = FileUtils.getFileByPath(recordPath);
        RecordDetailsBean bean = null;
        if (file != null) {
            bean = new RecordDetailsBean();
            try {
                // Reset is needed before setting a new data source on a used player. A failed
                // prepare is only printed, and the duration is still read afterwards.
                player.reset();
                player.setDataSource(recordPath);
                player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String recordName = file.getName();
            long recordDuration = player.getDuration();

            bean.setDuration(recordDuration);
            bean.setFile(file);
            Log.i(TAG, "File Path: " + recordPath);
            Log.i(TAG, "File name: " + recordName);
            Log.i(TAG, "File duration: " + Utils.timeParse(recordDuration));
        }
        return bean;
    }

    @Override
    public void onUpdate(double db, final long time) {
        // runOnUiThread makes sure the progress text is updated on the main thread, whatever
        // thread the recorder calls from. The decibel value is not used.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvRecordProgress.setText(Utils.timeParse(time));
            }
        });
    }

    //录音结束
    @Override
    public void onStop(final RecordDetailsBean bean) {
        //录音结束 - 文件保存成功时回调
        File recordFile = bean.getFile();
        // A null file means nothing was saved, so the views stay as they are.
        if (recordFile == null) return;
        ToastUtils.showShortCenter("录音结束···");
        tvStartRecord.setText("开始录音");
        ivStartRecord.setSelected(false);
        groupRecordName.setVisibility(View.VISIBLE);
        tvRecordName.setText(recordFile.getName());
        tvRecordDuration.setText(Utils.timeParse(bean.getDuration()));
        tvRecordProgress.setVisibility(View.INVISIBLE);
        // The local variable shadows the field, so this.recordFile is needed to store the new
        // file.
        this.recordFile = recordFile;
        isEditRecordFile = true;
    }

    //MediaPlayer初始化
    private void initMediaPlayer() {
        try {
            player.reset();
            // Reset returns the player to its idle state, which MediaPlayer requires before a new
            // data source can be set.
            player.setDataSource(recordFile.getPath());
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any recording in progress is cancelled. The player is then stopped and released, and
        // after release it cannot be used again.
        audioRecordUtils.cancelRecord();//取消录制
        player.stop();//注意释放
        player.release();
    }

    /**
     * 获取文件扩展名
     */
    private String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }
}
