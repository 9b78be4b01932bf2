package com.soldelor.ask.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.soldelor.ask.R;
import com.soldelor.ask.api.CallService;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.CallingBean;
import com.soldelor.ask.bean.CheckCallingBean;
import com.soldelor.ask.constant.Constants;
import com.soldelor.ask.event.UpdateCallAndMsgEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.manager.SoundPlayManager;
import com.soldelor.ask.utils.SPUtils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.GlideCircleTransform;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.maning.mndialoglibrary.MProgressDialog;
import com.soldelor.ask.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import callsignal.SignalClient;

import org.greenrobot.eventbus.EventBus;

/**
 * 语音通话
 * Opened with CALL_INFO (a CallingBean as JSON) and CALL_TYPE. "CALLED" is an incoming call
 * (MainActivity, CallBroadcast): it shows the caller, rings (SoundPlayManager.RING) and offers
 * 拒绝 / 接听. Any other type is an outgoing call (CALL_SINGLE_EXP or CALL_MANY_EXP, opened by the
 * experience details with the order that dialing made): it rings the callee through the call
 * signalling, shows the callee, plays the ringback tones (SoundPlayManager.TONES) and offers 取消;
 * once the call ends it posts the call's result for the order. Ringing stops after RING_TIMEOUT
 * without an answer.
 * Once answered the Chronometer counts the talk time and the buttons become 静音 / 挂断 / 免提.
 * If the settings switch ENABLE_RECORDING is on (default on), the talk is recorded as WAV into
 * Constants.RECORD_FILE_PATH for the call's order code, where the call details screen looks for
 * it. The answer and the end of the call go to the other side through the call signalling, which
 * also ends the call here when the other side hangs up.
 */
public class CallActivity extends AppCompatActivity {

    private static final String TAG = "zhp.CallActivity";
    public static final String CALL_TYPE_CALLED = "CALLED";
    /**
     * Ringing ends as unanswered after one minute.
     */
    private static final long RING_TIMEOUT = 60 * 1000L;
    /**
     * How long the final state stays on screen before the activity closes.
     */
    private static final long CLOSE_DELAY = 1000L;

    private static final int STATE_RINGING = 0;
    private static final int STATE_TALKING = 1;
    private static final int STATE_ENDED = 2;

    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.ch_time)
    Chronometer chTime;
    @BindView(R.id.iv_1)
    ImageView iv1;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.iv_2)
    ImageView iv2;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.iv_3)
    ImageView iv3;
    @BindView(R.id.tv_3)
    TextView tv3;
    @BindView(R.id.ll_1)
    LinearLayout ll1;
    @BindView(R.id.ll_2)
    LinearLayout ll2;
    @BindView(R.id.ll_3)
    LinearLayout ll3;

    private Unbinder unbinder;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CallingBean callingBean;
    private String callType;
    private boolean isCalled;
    private int state = STATE_RINGING;
    /**
     * The sound now looping (SoundPlayManager.RING or TONES), 0 for none.
     */
    private int playingSound;
    private boolean isMute;
    private boolean isSpeaker;
    private boolean endedByOtherSide;

    private AudioChannel audioChannel;
    private CallRecorder callRecorder;

    private final Runnable ringTimeout = () -> endCall(isCalled ? "未接听" : "对方无应答");

    /**
     * Places a call from an experience's details: check is the server's dialing check (dialing.php
     * or dialingTwo.php: balance, window, Me2 link), which makes the order; this screen then opens
     * as the caller of that order. A refusal shows the server's message.
     */
    public static void dial(Activity from, Observable<BaseModel<CheckCallingBean>> check, String callType) {
        MProgressDialog.showProgress(from, "加载中···");
        check.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    MProgressDialog.dismissProgress();
                    if (model.getCode() == 200) {
                        Intent intent = new Intent(from, CallActivity.class);
                        intent.putExtra("CALL_INFO", new Gson().toJson(model.getData()));
                        intent.putExtra("CALL_TYPE", callType);
                        from.startActivity(intent);
                    } else {
                        ToastUtils.showShort(model.getMessage());
                    }
                }, throwable -> {
                    MProgressDialog.dismissProgress();
                    Log.i(TAG, "dial: " + throwable.getMessage());
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An incoming call may arrive with the screen off or locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_call);
        unbinder = ButterKnife.bind(this);
        init();
    }

    private void init() {
        callType = getIntent().getStringExtra("CALL_TYPE");
        isCalled = CALL_TYPE_CALLED.equals(callType);
        callingBean = parseCallInfo(getIntent().getStringExtra("CALL_INFO"));
        audioChannel = new AudioChannel(this);

        // The other party: the caller for an incoming call, the callee for an outgoing one.
        String name = isCalled ? callingBean.getInitiativeUserName() : callingBean.getPassiveUserName();
        String icon = isCalled ? callingBean.getInitiativeUserIcon() : callingBean.getPassiveUserIcon();
        tvUserName.setText(TextUtils.isEmpty(name) ? "未知用户" : name);
        GlideApp.with(this)
                .load(TextUtils.isEmpty(icon) ? (Object) R.mipmap.user_icon : icon)
                .placeholder(R.mipmap.user_icon)
                .transform(new GlideCircleTransform())
                .into(ivUserIcon);

        ll1.setOnClickListener(v -> onButtonClick(1));
        ll2.setOnClickListener(v -> onButtonClick(2));
        ll3.setOnClickListener(v -> onButtonClick(3));
        SignalClient.watchEnd(callingBean.getCode(), () -> handler.post(() -> {
            if (isDestroyed()) return;
            endedByOtherSide = true;
            endCall("对方已挂断");
        }));
        if (!isCalled) {
            SignalClient.ring(callingBean.getCode(), () -> handler.post(() -> {
                if (!isDestroyed() && state == STATE_RINGING) answer();
            }));
        }

        showRinging();
    }

    private CallingBean parseCallInfo(String json) {
        CallingBean bean = null;
        if (json != null) {
            try {
                bean = new Gson().fromJson(json, CallingBean.class);
            } catch (JsonSyntaxException e) {
                Log.i(TAG, "parseCallInfo: " + e.getMessage());
            }
        }
        return bean == null ? new CallingBean() : bean;
    }

    private void showRinging() {
        state = STATE_RINGING;
        chTime.setVisibility(View.GONE);
        if (isCalled) {
            tvState.setText(TextUtils.isEmpty(callingBean.getPassiveExpTitle())
                    ? "邀请你进行语音通话" : "邀请你通话：" + callingBean.getPassiveExpTitle());
            setButton(ll1, iv1, tv1, R.drawable.scr_call_refuse, android.R.drawable.sym_action_call, "拒绝");
            iv1.setRotation(135);
            ll2.setVisibility(View.GONE);
            setButton(ll3, iv3, tv3, R.drawable.scr_call_answer, android.R.drawable.sym_action_call, "接听");
            playSound(SoundPlayManager.RING);
        } else {
            tvState.setText("正在等待对方接听···");
            ll1.setVisibility(View.GONE);
            setButton(ll2, iv2, tv2, R.drawable.scr_call_refuse, android.R.drawable.sym_action_call, "取消");
            iv2.setRotation(135);
            ll3.setVisibility(View.GONE);
            playSound(SoundPlayManager.TONES);
        }
        handler.postDelayed(ringTimeout, RING_TIMEOUT);
    }

    private void showTalking() {
        state = STATE_TALKING;
        tvState.setText("通话中");
        chTime.setVisibility(View.VISIBLE);
        chTime.setBase(SystemClock.elapsedRealtime());
        chTime.start();
        iv1.setRotation(0);
        iv2.setRotation(135);
        iv3.setRotation(0);
        setButton(ll1, iv1, tv1, R.drawable.scr_call_option, android.R.drawable.ic_btn_speak_now, "静音");
        setButton(ll2, iv2, tv2, R.drawable.scr_call_refuse, android.R.drawable.sym_action_call, "挂断");
        setButton(ll3, iv3, tv3, R.drawable.scr_call_option, android.R.drawable.stat_sys_speakerphone, "免提");
        iv1.setSelected(isMute);
        iv3.setSelected(isSpeaker);
    }

    private void setButton(LinearLayout ll, ImageView iv, TextView tv, int background, int icon, String text) {
        ll.setVisibility(View.VISIBLE);
        iv.setBackgroundResource(background);
        iv.setImageResource(icon);
        tv.setText(text);
    }

    /**
     * Buttons by position: ringing incoming 1 拒绝 / 3 接听, ringing outgoing 2 取消, talking
     * 1 静音 / 2 挂断 / 3 免提.
     */
    private void onButtonClick(int position) {
        if (state == STATE_RINGING) {
            if (isCalled && position == 1) {
                endCall("已拒绝");
            } else if (isCalled && position == 3) {
                answer();
            } else if (!isCalled && position == 2) {
                endCall("已取消");
            }
        } else if (state == STATE_TALKING) {
            switch (position) {
                case 1:
                    isMute = !isMute;
                    iv1.setSelected(isMute);
                    audioChannel.setMute(isMute);
                    break;
                case 2:
                    endCall("通话已结束");
                    break;
                case 3:
                    isSpeaker = !isSpeaker;
                    iv3.setSelected(isSpeaker);
                    audioChannel.setSpeaker(isSpeaker);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The callee answers here; the caller gets here when the callee has answered.
     */
    private void answer() {
        handler.removeCallbacks(ringTimeout);
        stopSound();
        if (isCalled) {
            SignalClient.send(callingBean.getCode(), "answer");
        }
        audioChannel.join(callingBean.getChannelId());
        showTalking();
        startRecordingIfEnabled();
    }

    /**
     * The settings screen's switch decides; a missing value counts as on, as SettingActivity shows
     * it.
     */
    private void startRecordingIfEnabled() {
        if (!SPUtils.getInstance().getBoolean("ENABLE_RECORDING", true)) return;
        if (TextUtils.isEmpty(callingBean.getCode())) {
            Log.i(TAG, "startRecording: no order code, not recorded");
            return;
        }
        String path = String.format(Constants.RECORD_FILE_PATH, callingBean.getCode());
        callRecorder = new CallRecorder(path);
        if (!callRecorder.start()) {
            callRecorder = null;
        }
    }

    private void endCall(String hint) {
        if (state == STATE_ENDED) return;
        if (!endedByOtherSide) {
            SignalClient.send(callingBean.getCode(), state == STATE_TALKING ? "hangup" : "refuse");
        }
        if (!isCalled) {
            postCallResult(state == STATE_TALKING ? SystemClock.elapsedRealtime() - chTime.getBase() : 0);
        }
        state = STATE_ENDED;
        handler.removeCallbacks(ringTimeout);
        stopSound();
        chTime.stop();
        releaseCall();
        tvState.setText(hint);
        ll1.setEnabled(false);
        ll2.setEnabled(false);
        ll3.setEnabled(false);
        handler.postDelayed(this::finish, CLOSE_DELAY);
    }

    /**
     * The caller reports how the call went for its order: the talk time in whole minutes begun (0
     * when it was never answered). Single- and multi-person calls have their own paths.
     */
    private void postCallResult(long talkMs) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("token", App.getUserInfo().getToken());
        map.put("userId", App.getUserInfo().getUserId());
        map.put("code", callingBean.getCode());
        map.put("time", String.valueOf(talkMs <= 0 ? 0 : Math.max(1, (talkMs + 59999) / 60000)));
        CallService service = RetrofitManager.getInstance().getCallService();
        ("CALL_MANY_EXP".equals(callType) ? service.postManyCallResult(map) : service.postSingleCallResult(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    if (model.getCode() == 200) {
                        EventBus.getDefault().post(new UpdateCallAndMsgEvent());
                    } else {
                        Log.i(TAG, "postCallResult: " + model.getMessage());
                    }
                }, throwable -> Log.i(TAG, "postCallResult: " + throwable.getMessage()));
    }

    /**
     * Stops the recording (finishing the file) and leaves the audio channel; safe to call twice.
     */
    private void releaseCall() {
        if (callRecorder != null) {
            callRecorder.stop();
            callRecorder = null;
        }
        if (audioChannel != null) {
            audioChannel.leave();
        }
    }

    private void playSound(int type) {
        stopSound();
        SoundPlayManager.getInstance().play(type);
        playingSound = type;
    }

    private void stopSound() {
        if (playingSound != 0) {
            SoundPlayManager.getInstance().stop(playingSound);
            playingSound = 0;
        }
    }

    /**
     * Back refuses, cancels or hangs up the call instead of leaving it running unseen.
     */
    @Override
    public void onBackPressed() {
        if (state == STATE_RINGING) {
            endCall(isCalled ? "已拒绝" : "已取消");
        } else if (state == STATE_TALKING) {
            endCall("通话已结束");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        stopSound();
        if (chTime != null) chTime.stop();
        releaseCall();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * The call's audio channel: no voice transport is connected to channelId here; it
     * only puts the device audio into call mode and applies mute and speaker.
     */
    private static class AudioChannel {
        private final AudioManager audioManager;
        private boolean joined;

        AudioChannel(Context context) {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }

        void join(String channelId) {
            Log.i(TAG, "join channel: " + channelId);
            joined = true;
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }

        void setMute(boolean mute) {
            if (audioManager != null) audioManager.setMicrophoneMute(mute);
        }

        void setSpeaker(boolean on) {
            if (audioManager != null) audioManager.setSpeakerphoneOn(on);
        }

        void leave() {
            if (!joined) return;
            joined = false;
            if (audioManager != null) {
                audioManager.setMicrophoneMute(false);
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
    }

    /**
     * Records the microphone as 16 kHz mono 16-bit PCM into a WAV file on a worker thread. The
     * header's sizes are written when the recording stops.
     */
    private static class CallRecorder implements Runnable {
        private static final int SAMPLE_RATE = 16000;
        private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

        private final String path;
        private AudioRecord audioRecord;
        private Thread thread;
        private volatile boolean recording;
        private int bufferSize;

        CallRecorder(String path) {
            this.path = path;
        }

        boolean start() {
            try {
                bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                if (bufferSize <= 0) bufferSize = BYTES_PER_SECOND / 10;
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    Log.i(TAG, "CallRecorder: microphone not available");
                    audioRecord.release();
                    audioRecord = null;
                    return false;
                }
                File file = new File(path);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    dir.mkdirs();
                }
                audioRecord.startRecording();
            } catch (RuntimeException e) {
                Log.i(TAG, "CallRecorder: " + e.getMessage());
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
                return false;
            }
            recording = true;
            thread = new Thread(this, "call-recorder");
            thread.start();
            return true;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[bufferSize];
            long dataSize = 0;
            long startTime = SystemClock.elapsedRealtime();
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(wavHeader(0));
                while (recording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                        dataSize += read;
                    } else if (read < 0) {
                        break;
                    }
                    // A source that returns at once must not write faster than real time.
                    long expected = (SystemClock.elapsedRealtime() - startTime) * BYTES_PER_SECOND / 1000;
                    if (dataSize > expected + buffer.length) {
                        Thread.sleep((dataSize - expected) * 1000 / BYTES_PER_SECOND);
                    }
                }
            } catch (IOException | InterruptedException e) {
                Log.i(TAG, "CallRecorder: " + e.getMessage());
            }
            // The sizes are only known now, so the header is rewritten in place.
            try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
                file.seek(0);
                file.write(wavHeader(dataSize));
            } catch (IOException e) {
                Log.i(TAG, "CallRecorder: " + e.getMessage());
            }
        }

        void stop() {
            recording = false;
            // Stopping the recorder first makes a blocked read return, so the worker can finish
            // the file before the recorder is released.
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException e) {
                    Log.i(TAG, "CallRecorder: " + e.getMessage());
                }
            }
            if (thread != null) {
                thread.interrupt();
                try {
                    thread.join(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                thread = null;
            }
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        }

        /**
         * The 44-byte RIFF/WAVE header for 16 kHz mono 16-bit PCM with dataSize bytes of samples.
         */
        private static byte[] wavHeader(long dataSize) {
            byte[] header = new byte[44];
            writeString(header, 0, "RIFF");
            writeInt(header, 4, (int) (dataSize + 36));
            writeString(header, 8, "WAVE");
            writeString(header, 12, "fmt ");
            writeInt(header, 16, 16);
            writeShort(header, 20, 1);
            writeShort(header, 22, 1);
            writeInt(header, 24, SAMPLE_RATE);
            writeInt(header, 28, BYTES_PER_SECOND);
            writeShort(header, 32, 2);
            writeShort(header, 34, 16);
            writeString(header, 36, "data");
            writeInt(header, 40, (int) dataSize);
            return header;
        }

        private static void writeString(byte[] b, int offset, String s) {
            for (int i = 0; i < s.length(); i++) b[offset + i] = (byte) s.charAt(i);
        }

        private static void writeInt(byte[] b, int offset, int v) {
            b[offset] = (byte) v;
            b[offset + 1] = (byte) (v >> 8);
            b[offset + 2] = (byte) (v >> 16);
            b[offset + 3] = (byte) (v >> 24);
        }

        private static void writeShort(byte[] b, int offset, int v) {
            b[offset] = (byte) v;
            b[offset + 1] = (byte) (v >> 8);
        }
    }
}
