/*
 * Plays one video full screen, either from a local path or from a video id with a play credential,
 * and keeps a custom controller in step with the player. Intent extras choose the orientation, the
 * source and the title, and the player is prepared once at the end of init(). Player callbacks
 * (state, info, seek, track) drive the seek bar. An RxJava interval advances the bar one unit per
 * tick from the base lastPos. That interval is stopped while the user drags or the track changes,
 * and restarted on the next position report. A 3-second timer hides the controller after each
 * showing.
 */
package com.soldelor.ask.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.soldelor.ask.R;
import com.soldelor.ask.bean.VideoTrackInfo;
import com.soldelor.ask.constant.Constants;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.widget.VideoTrackPop;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.maning.mndialoglibrary.MProgressDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the player's listener for info, seek, state, rendering, loading and track
 * events, so all playback feedback arrives through the overrides below on the activity's fields.
 */
public class VideoPlayerActivity extends AppCompatActivity implements IPlayer.OnInfoListener,
        IPlayer.OnSeekCompleteListener, IPlayer.OnStateChangedListener, IPlayer.OnRenderingStartListener,
        IPlayer.OnLoadingStatusListener, IPlayer.OnTrackChangedListener {

    @BindView(R.id.surface_view)
    SurfaceView surfaceView;
    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    @BindView(R.id.tv_current_time)
    TextView tvCurrentTime;
    @BindView(R.id.tv_total_time)
    TextView tvTotalTime;
    @BindView(R.id.group_video_controller)
    Group groupVideoController;
    @BindView(R.id.iv_video_play)
    ImageView ivVideoPlay;
    @BindView(R.id.tv_video_track)
    TextView tvVideoTrack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private static final String TAG = "zhp.video";
    private AliPlayer videoPlay;
    private Disposable showVideo;
    //首次切换清晰度时不提示
    private boolean isFirst = true;
    /**
     * Seek bar range; every progress value is a fraction progress / MAX_PROGRESS of duration, so
     * one unit equals duration / 400 ms of video.
     */
    private int MAX_PROGRESS = 400;
    //是否在播放
    private boolean isPlaying = true;
    //记录滑动的seek
    private boolean isSeek = false;
    private SimpleDateFormat format;
    /**
     * duration is in milliseconds from the player; lastPos is in seek bar units, not milliseconds,
     * and is the base the progress loop adds its tick count to.
     */
    private long duration, lastPos;
    private Disposable durationLoop;
    private boolean isLocal;
    private List<VideoTrackInfo> videoTrackInfos;
    /**
     * Set when a track is picked, cleared by the next position report in onInfo, which then
     * resyncs the bar and restarts the loop.
     */
    private boolean isChangeTrack;
    private int orientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        //竖屏
        orientation = getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
        //设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A missing is_local extra means local playback, so video_path is read instead of the id
        // and credential.
        isLocal = getIntent().getBooleanExtra("is_local", true);
        //避免看不清seekbar进度
        seekBar.setMax(MAX_PROGRESS);
        // Only minutes and seconds are shown, so the hour part of longer positions does not appear
        // in the labels.
        format = new SimpleDateFormat("mm:ss", Locale.CHINA);
        //滑块着色为白色
        Drawable thumb = seekBar.getThumb();
        thumb.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // Listeners are attached before prepare() at the end of init(), so the prepared state
        // change is delivered here.
        videoPlay = AliPlayerFactory.createAliPlayer(getApplicationContext());
        //设置监听
        videoPlay.setOnSeekCompleteListener(this);
        videoPlay.setOnRenderingStartListener(this);
        videoPlay.setOnStateChangedListener(this);
        videoPlay.setOnLoadingStatusListener(this);
        videoPlay.setOnTrackChangedListener(this);
        videoPlay.setOnInfoListener(this);
        //循环播放
        videoPlay.setLoop(true);
        //适应窗口拉伸
        videoPlay.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);

        tvTitle.setText(getIntent().getStringExtra("title"));
        if (isLocal) {
            String videoPath = getIntent().getStringExtra("video_path");
            //本地视频视为已全部缓冲
            seekBar.setSecondaryProgress(MAX_PROGRESS);
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(videoPath);
            videoPlay.setDataSource(urlSource);
        } else {
            VidAuth vidAuth = new VidAuth();
            //播放凭证
            String playAuth = getIntent().getStringExtra("play_auth");
            //视频id
            String videoId = getIntent().getStringExtra("video_id");
            vidAuth.setPlayAuth(playAuth);
            vidAuth.setVid(videoId);
            //传入playAuth和vid信息
            videoPlay.setDataSource(vidAuth);
            // The disk cache is configured only for the id-based source; local files are read
            // directly.
            CacheConfig cacheConfig = new CacheConfig();
            //开启缓存功能
            cacheConfig.mEnable = true;
            //能够缓存的单个文件最大时长。超过此长度则不缓存
            cacheConfig.mMaxDurationS = 300;
            //缓存目录的位置
            cacheConfig.mDir = Constants.VIDEO_CACHE_PATH;
            //缓存目录的最大大小。超过此大小，将会删除最旧的缓存文件
            cacheConfig.mMaxSizeMB = 200;
            videoPlay.setCacheConfig(cacheConfig);
        }
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // The player renders only while a surface exists: attached on creation, redrawn on resize
        // and detached on destruction so it does not draw to a released surface.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                videoPlay.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                videoPlay.redraw();
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                videoPlay.setDisplay(null);
            }
        });
        //设置SeekBar的拖动监听
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for setProgress calls from the loop alike, since
                // fromUser is ignored, so the current-time label follows both.
                double rate = (double) progress / MAX_PROGRESS;
                long time = (long) (rate * duration);
                //进度更新
                tvCurrentTime.setText(timeFormat(time));
            }

            // Stops the tick loop so it does not overwrite the thumb mid-drag, and keeps the
            // controller up by cancelling its hide timer.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //滑动过程中停止进度的循环
                stopGetDuration();
                //滑动时保持控制条一直显示在屏幕上
                alwaysShowVideoController();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With duration 100000 ms and progress 123: time is 30750 ms, seekDuration 30000,
                // and the bar snaps to 120. The player still seeks to the unrounded 30750.
                int progress = seekBar.getProgress();
                double rate = (double) progress / MAX_PROGRESS;
                long time = (long) (rate * duration);
                //按整秒对齐进度，并重新赋值lastPos
                int seekDuration = (int) (time / 1000) * 1000;
                rate = (double) seekDuration / duration;
                seekBar.setProgress((int) (rate * MAX_PROGRESS));
                tvCurrentTime.setText(timeFormat(time));
                //已经播放的进度
                lastPos = VideoPlayerActivity.this.seekBar.getProgress();
                //修改拖动状态
                isSeek = true;
                //显示视频控制器
                showVideoController();
                //跳到指定位置开始播放
                videoPlay.seekTo(time);
                videoPlay.redraw();

                Log.i(TAG, "lastPos: " + lastPos);
                Log.i(TAG, "onStopTrackingTouch: " + progress);
                Log.i(TAG, "seekDuration: " + seekDuration);
            }
        });
        // Preparation finishes asynchronously; the progress dialog shown next is dismissed in the
        // prepared state branch.
        videoPlay.prepare();
        //刚打开加载屏幕
        MProgressDialog.showProgress(this);
    }

    //保持显示
    private void alwaysShowVideoController() {
        groupVideoController.setVisibility(View.VISIBLE);
        if (showVideo != null && !showVideo.isDisposed()) {
            showVideo.dispose();
        }
    }

    //将视频控制器显示在屏幕上
    private void showVideoController() {
        // Each call disposes the previous timer first, so the 3-second countdown restarts from the
        // latest call.
        groupVideoController.setVisibility(View.VISIBLE);
        if (showVideo != null && !showVideo.isDisposed()) {
            showVideo.dispose();
        }
        //3秒后隐藏控制器
        showVideo = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> groupVideoController.setVisibility(View.GONE));
    }

    /**
     * Single handler for all five clickable views, dispatching on view id.
     */
    @OnClick({R.id.view_click, R.id.iv_back, R.id.iv_screen_change, R.id.view_video_play, R.id.tv_video_track})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_click:
                //点击屏幕
                if (groupVideoController.getVisibility() == View.VISIBLE) {
                    groupVideoController.setVisibility(View.GONE);
                } else {
                    showVideoController();
                }
                break;
            case R.id.iv_back:
                //点击返回
                onBackPressed();
                break;
            case R.id.iv_screen_change:
                //屏幕转换
                showVideoController();
                // Only switches between portrait and landscape; any other requested orientation is
                // left unchanged.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.view_video_play:
                //视频播放/暂停
                ivVideoPlay.setSelected(!ivVideoPlay.isSelected());
                if (ivVideoPlay.isSelected()) {
                    videoPlay.pause();
                } else {
                    videoPlay.start();
                }
                break;
            case R.id.tv_video_track:
                //显示视频控制器
                showVideoController();
                //显示质量选择的Popupwindow
                VideoTrackPop.create(this)
                        .setList(videoTrackInfos)
                        .setOnPopItemClickListener(bean -> {
                            // Hides the system bars again after the popup, then applies the chosen
                            // track's title and index.
                            ImmersionBar.with(VideoPlayerActivity.this)
                                    .hideBar(BarHide.FLAG_HIDE_BAR)
                                    .init();
                            tvVideoTrack.setText(bean.getTitle());
                            //切换清晰度
                            videoPlay.selectTrack(bean.getIndex());
                            //标志切换质量
                            isChangeTrack = true;
                            //停掉进度loop
                            stopGetDuration();
                        }).showPopupWindow();
                break;
        }
    }

    @Override
    public void onInfo(InfoBean infoBean) {
        // Per the comments below, code 2 reports the play position, code 1 the buffered position
        // and code 0 a loop restart.
        switch (infoBean.getCode().getValue()) {
            case 2:
                //当前视频播放位置实时回调
                long currentPosition = infoBean.getExtraValue();
                if (isChangeTrack) {
                    isChangeTrack = false;
                    // A position of 45000 ms in a 180000 ms video gives rate 0.25, which puts the
                    // bar at progress 100.
                    double rate = (double) currentPosition / duration;
                    //seekbar更新进度
                    seekBar.setProgress((int) (rate * MAX_PROGRESS));
                    //重新赋值真正的进度
                    lastPos = seekBar.getProgress();
                    startGetDuration();
                }
                //如若拖动之后循环开始播放
                if (isSeek && currentPosition > 0) {
                    isSeek = false;
                    startGetDuration();
                }
                Log.i(TAG, "currentPosition: " + currentPosition);
                break;
            case 1:
                //视频缓冲位置回调
                if (!isLocal) {
                    // Buffered milliseconds map to the secondary progress with the same scale as
                    // the main progress.
                    double rate = (double) infoBean.getExtraValue() / duration;
                    seekBar.setSecondaryProgress((int) (rate * MAX_PROGRESS));
                }
                break;
            case 0:
                //循环播放开始
                replay();
                break;
            default:
                Log.i(TAG, "default: " + new Gson().toJson(infoBean));
                break;
        }
    }

    //停止进度的循环
    private void stopGetDuration() {
        // Clears the reference so startGetDuration() sees no running loop and creates a new one.
        if (durationLoop != null && !durationLoop.isDisposed()) {
            durationLoop.dispose();
            durationLoop = null;
        }
    }

    /**
     * Does nothing while a loop is running, so repeated start calls from state and info callbacks
     * do not stack intervals.
     */
    private void startGetDuration() {
        if (durationLoop != null && !durationLoop.isDisposed()) {
            return;
        }
        // Tick period in milliseconds equals one bar unit of video: a 200000 ms video ticks every
        // 500 ms.
        long time = duration / MAX_PROGRESS;
        //循环更新进度
        durationLoop = Observable.interval(0, time, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // The first tick fires immediately with count 0, so the bar is set to lastPos
                    // and then advances by one per tick.
                    long progress = aLong + lastPos;
                    seekBar.setProgress(Integer.parseInt(progress + ""));
                }, throwable -> {
                    Log.i(TAG, "accept: " + throwable.getMessage());
                });
    }

    private String timeFormat(long time) {
        return format.format(time);
    }

    @Override
    public void onSeekComplete() {
        //视频seek结束
        Log.i(TAG, "onSeekComplete: ");
        // Also arms the restart in onInfo after seeks completed by the player.
        isSeek = true;
    }

    @Override
    public void onStateChanged(int newState) {
        //当前播放状态的回调
        switch (newState) {
            case IPlayer.idle:
                //初始创建player实例后，player就处于idle状态
                //调用stop方法后也会切换到idle状态
                break;
            case IPlayer.initalized:
                break;
            // Runs after prepare() completes: it dismisses the loading dialog, resets labels and
            // progress, builds the track list and starts playback with the loop.
            case IPlayer.prepared:
                //视频准备完成
                Log.i(TAG, "prepared: ");
                showVideoController();
                MProgressDialog.dismissProgress();
                videoTrackInfos = new ArrayList<>();
                // Resetting duration to 0 first makes the current-time label show 00:00 before the
                // real duration is read.
                duration = 0;
                tvCurrentTime.setText(timeFormat(duration));
                duration = videoPlay.getDuration();
                tvTotalTime.setText(timeFormat(duration));
                seekBar.setProgress(0);
                lastPos = 0;
                List<TrackInfo> trackInfos = videoPlay.getMediaInfo().getTrackInfos();
                for (TrackInfo info : trackInfos) {
                    VideoTrackInfo bean = new VideoTrackInfo();
                    bean.setIndex(info.getIndex());
                    // Only SD and 2K definitions get titles; other tracks are added untitled. The
                    // SD title also becomes the button label.
                    if ("SD".equals(info.getVodDefinition())) {
                        bean.setTitle("  高清  ");
                        tvVideoTrack.setText("  高清  ");
                    } else if ("2K".equals(info.getVodDefinition())) {
                        bean.setTitle("高清2K");
                    }
                    videoTrackInfos.add(bean);
                }
                videoPlay.start();
                startGetDuration();
                break;
            case IPlayer.started:
                isPlaying = true;
                showVideoController();
                // During a track switch the loop is left stopped; the position report in onInfo
                // restarts it once the new track plays.
                if (!isChangeTrack) {
                    //当前未处于切换清晰度
                    startGetDuration();
                }
                Log.i(TAG, "started: ");
                break;
            case IPlayer.paused:
                isPlaying = false;
                showVideoController();
                Log.i(TAG, "paused: ");
                // Saves the current bar position as the base, so resuming continues counting from
                // where playback paused.
                lastPos = seekBar.getProgress();
                stopGetDuration();
                break;
            case IPlayer.stopped:
                Log.i(TAG, "stop: ");
                break;
            case IPlayer.completion:
                //播放结束, 如需继续播放，请调用start(), 如果要播放其他视频，请调用stop()->setData()->prepare()->start()
                Log.i(TAG, "completion: ");
                break;
            case IPlayer.error:
                //播放错误
                //播放器内部出现错误, 处于此状态下, 只可销毁player实例
                break;
        }
    }

    //循环播放开始时重置进度
    private void replay() {
        Log.i(TAG, "replay: ");
        duration = 0;
        tvCurrentTime.setText(timeFormat(duration));
        duration = videoPlay.getDuration();
        tvTotalTime.setText(timeFormat(duration));
        seekBar.setProgress(0);
        lastPos = 0;
        showVideoController();
        stopGetDuration();
        startGetDuration();
    }

    @Override
    public void onRenderingStart() {

    }

    @Override
    public void onLoadingBegin() {

    }

    @Override
    public void onLoadingEnd() {

    }

    @Override
    public void onLoadingProgress(int i, float v) {

    }

    @Override
    public void onChangedSuccess(TrackInfo trackInfo) {
        Log.i(TAG, "onChangedSuccess: ");
        // The first successful track change is not announced; any later success shows a toast.
        if (!isFirst) {
            ToastUtils.showShort("切换成功");
        }
        isFirst = false;
    }

    @Override
    public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {
        Log.i(TAG, "onChangedFail: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁播放器
        videoPlay.release();
        if (showVideo != null && !showVideo.isDisposed()) {
            showVideo.dispose();
        }
        if (durationLoop != null && !durationLoop.isDisposed()) {
            durationLoop.dispose();
        }
    }
}
