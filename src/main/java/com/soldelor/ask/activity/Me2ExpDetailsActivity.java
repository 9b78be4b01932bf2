/*
 * Shows one experience record fetched by id and lets the user mark it read, accept it or refuse
 * it. onCreate binds the views, then init reads the two ids from the intent, sets up the image
 * grid and requests the details. The success callback stores manyExpBean, and setExpData fills the
 * views, choosing between a text and a voice description. Tapping the play icon downloads the
 * recording into app-specific external storage the first time and then toggles playback. Each
 * decision button confirms in a dialog, stores the choice in status and posts it through
 * me2RequestOperation, which broadcasts EventBus events and finishes the screen on success.
 */
package com.soldelor.ask.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.soldelor.ask.R;
import com.soldelor.ask.adapter.ExpImgAdapter;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseActivity;
import com.soldelor.ask.base.BaseModel;
import com.soldelor.ask.bean.ImgBean;
import com.soldelor.ask.bean.ManyExpBean;
import com.soldelor.ask.event.Me2Event;
import com.soldelor.ask.event.UpdateUserDataEvent;
import com.soldelor.ask.manager.RetrofitManager;
import com.soldelor.ask.utils.FileUtils;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.utils.Utils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.MAlertDialog;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.maning.mndialoglibrary.MProgressBarDialog;
import com.maning.mndialoglibrary.MProgressDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements ExpImgAdapter.OnItemClickListener so that taps in the image grid open the full image
 * viewer.
 */
public class Me2ExpDetailsActivity extends BaseActivity implements ExpImgAdapter.OnItemClickListener {

  private static final String TAG = "zhp.Me2ExpDetails";
  @BindView(R.id.iv_user_icon)
  ImageView ivUserIcon;
  @BindView(R.id.tv_user_name)
  TextView tvUserName;
  @BindView(R.id.tv_m2_score)
  TextView tvM2Score;
  @BindView(R.id.tv_exp_title)
  TextView tvExpTitle;
  @BindView(R.id.rv_img)
  RecyclerView rvImg;
  @BindView(R.id.tv_exp_number)
  TextView tvExpNumber;
  @BindView(R.id.tv_feel_good_number)
  TextView tvFeelGoodNumber;
  @BindView(R.id.tv_encourage_number)
  TextView tvEncourageNumber;
  @BindView(R.id.tv_text_describe)
  TextView tvTextDescribe;
  @BindView(R.id.ll_record_describe)
  LinearLayout llRecordDescribe;
  @BindView(R.id.tv_record_name)
  TextView tvRecordName;
  @BindView(R.id.tv_record_duration)
  TextView tvRecordDuration;
  @BindView(R.id.iv_play_record)
  ImageView ivPlayRecord;

  /**
   * Id sent with the detail request; read from the "MANY_EXP_ID" extra.
   */
  private String manyExpId;
  private ManyExpBean manyExpBean;
  /**
   * Id of the record acted on by the read, accept and refuse buttons; read from the "ME_TOO_ID"
   * extra.
   */
  private String meTooId;
  private MProgressBarDialog mProgressBarDialog;
  private ExpImgAdapter imgAdapter;
  private List<ImgBean> imgBeanList;
  /**
   * Created only in initPlayer, which runs only when the record has a non-empty recording URL.
   */
  private MediaPlayer player;
  /**
   * Last decision confirmed: 1 accept, 2 refuse, 3 read. It is kept as a field so the response
   * callback in me2RequestOperation can decide whether to post UpdateUserDataEvent.
   */
  private int status;
  /**
   * Null until the recording is found on disk or finishes downloading; once set, later play taps
   * skip the file lookup.
   */
  private File recordFile;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_me2_exp_details);
    ButterKnife.bind(this);
    init();
  }

  @Override
  public void onClickCallBack(int position, ImgBean imgBean, View view) {
    Intent intent = new Intent(this, ExpImgActivity.class);
    intent.putExtra("IMG_BEAN", new Gson().toJson(imgBean));
    // SDK_INT > 20 means API 21 or later, where shared-element transitions exist; the transition
    // name "iv_exp_img" must match the one on the target view.
    if (Build.VERSION.SDK_INT > 20) {
      //Activity转场动画兼容5.0以上版本
      ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this,
          view, "iv_exp_img");
      startActivityForResult(intent, 9, options.toBundle());
    } else {
      startActivityForResult(intent, 9);
    }
  }

  @Override
  public void onDeleteCallBack(String s) {

  }

  @OnClick({R.id.iv_play_record, R.id.tv_read, R.id.tv_accept_m2, R.id.tv_refuse_m2, R.id.iv_back})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_play_record:
        // On the first tap the path is built as getExternalFilesDir(null) + "/record/" + recording
        // name; for example, "a.mp3" gives ".../record/a.mp3". If the file is absent, the
        // download's completed callback starts playback, so this tap returns early without losing
        // the action.
        if (recordFile == null) {
          String path = App.getInstance().getExternalFilesDir(null)
              + "/record/" + manyExpBean.getRecordingName();
          boolean fileExists = FileUtils.isFileExists(path);
          if (!fileExists) {
            Log.i(TAG, "onViewClicked: " + path);
            downloadRecord(path);
            return;
          } else {
            recordFile = new File(path);
          }
        }
        playOrStopRecord();
        break;
      case R.id.tv_read:
        MAlertDialog.create(this)
            .setCancelEnable(false)
            .setContent("确定将众问经验已阅处理？已阅后将不会参与Me2拼图")
            .setOnConfirmCallback(new MAlertDialog.OnConfirmCallback() {
              @Override
              public void onConfirm(MAlertDialog dialog) {
                // status is set before the request so that the response callback can read it.
                status = 3;
                me2RequestOperation("3");
              }
            })
            .show();
        break;
      case R.id.tv_accept_m2:
        MAlertDialog.create(this)
            .setCancelEnable(false)
            .setContent("确定Me too此众问经验？")
            .setOnConfirmCallback(new MAlertDialog.OnConfirmCallback() {
              @Override
              public void onConfirm(MAlertDialog dialog) {
                status = 1;
                me2RequestOperation("1");
              }
            })
            .show();

        break;
      case R.id.tv_refuse_m2:
        MAlertDialog.create(this)
            .setCancelEnable(false)
            .setContent("确定拒绝Me2此众问经验？")
            .setOnConfirmCallback(new MAlertDialog.OnConfirmCallback() {
              @Override
              public void onConfirm(MAlertDialog dialog) {
                status = 2;
                me2RequestOperation("2");
              }
            })
            .show();
        break;
      case R.id.iv_back:
        onBackPressed();
        break;
    }
  }

  private void init() {
    manyExpId = getIntent().getStringExtra("MANY_EXP_ID");
    meTooId = getIntent().getStringExtra("ME_TOO_ID");
    // tvTitle is inherited from BaseActivity.
    tvTitle.setText("众问经验详情查看");
    // Style-1 progress-bar dialog, used only to show download progress in downloadRecord.
    mProgressBarDialog = new MProgressBarDialog.Builder(this)
        .setStyle(1)
        .build();
    rvImg.setFocusable(false);
    imgBeanList = new ArrayList<>();
    ((SimpleItemAnimator) rvImg.getItemAnimator()).setSupportsChangeAnimations(false);
    imgAdapter = new ExpImgAdapter(this, "SHOW_EXP");
    // The images are laid out three per row.
    rvImg.setLayoutManager(new GridLayoutManager(this, 3));
    rvImg.setAdapter(imgAdapter);
    imgAdapter.setOnClickCallBack(this);
    // The request comes last because setExpData, run on its success, uses the adapter and the list
    // created above.
    getManyExpData();
  }

  /**
   * 获取众问经验数据
   */
  private void getManyExpData() {
    // Both the success and the error consumer dismiss this dialog, so it never stays up after the
    // call ends.
    MProgressDialog.showProgress(this, "加载中···");
    // The call runs on an io thread, and results are observed on the main thread because they
    // update views.
    RetrofitManager.getInstance().getMainService()
        .getManyExpDetails(App.getUserInfo().getToken(), App.getUserInfo().getUserId(), manyExpId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<BaseModel<ManyExpBean>>() {
          @Override
          public void accept(BaseModel<ManyExpBean> manyExpBeanBaseModel) throws Exception {
            MProgressDialog.dismissProgress();
            // 200 is the success code; any other code only toasts the server message and leaves
            // manyExpBean unchanged.
            if (manyExpBeanBaseModel.getCode() == 200) {
              manyExpBean = manyExpBeanBaseModel.getData();
              setExpData();
            } else {
              ToastUtils.showShort(manyExpBeanBaseModel.getMessage());
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            MProgressDialog.dismissProgress();
            Log.i(TAG, "accept: " + throwable.getMessage());
          }
        });
  }

  /**
   * 播放或者停止语音
   */
  private void playOrStopRecord() {
    // The selected state is flipped first and then read as the desired state: selected means play,
    // unselected means stop.
    ivPlayRecord.setSelected(!ivPlayRecord.isSelected());
    if (ivPlayRecord.isSelected()) {
      if (!player.isPlaying()) {
        // The player is re-prepared before every start because a stopped MediaPlayer cannot start
        // again without a new prepare. A file that cannot be prepared is not started.
        if (!initMediaPlayer()) {
          return;
        }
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
   * 初始化播放器
   */
  private boolean initMediaPlayer() {
    try {
      // reset returns the player to its idle state, which setDataSource requires; prepare then
      // loads the file synchronously on the calling thread.
      this.player.reset();
      this.player.setDataSource(recordFile.getPath());
      this.player.prepare();
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      ivPlayRecord.setSelected(false);
      ToastUtils.showShort("录音播放失败");
      return false;
    }
  }

  /**
   * 下载语音
   */
  private void downloadRecord(final String path) {
    // With setPath's second argument false, path is taken as the full file path rather than a
    // directory.
    FileDownloader.getImpl().create(manyExpBean.getRecordingUrl())
        .setPath(path, false)
        .setListener(new FileDownloadListener() {
          @Override
          protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

          }

          @Override
          protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // The float cast keeps the fraction; for example, 512 of 2048 bytes gives 0.25 * 100 =
            // 25. Integer division would give 0 until the download completes.
            int progress = (int) ((float) soFarBytes / totalBytes * 100);
            Log.i(TAG, "progress: " + progress);
            mProgressBarDialog.showProgress(progress, progress + "%");
          }

          @Override
          protected void completed(BaseDownloadTask task) {
            mProgressBarDialog.showProgress(100, "100%");
            mProgressBarDialog.dismiss();
            // The screen may have been closed while downloading.
            if (player == null) {
              return;
            }
            recordFile = new File(path);
            playOrStopRecord();
            Log.i(TAG, "completed: ");
          }

          @Override
          protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

          }

          @Override
          protected void error(BaseDownloadTask task, Throwable e) {
            mProgressBarDialog.dismiss();
            ToastUtils.showShort("录音下载失败");
          }

          @Override
          protected void warn(BaseDownloadTask task) {

          }
        }).start();
  }

  private void setExpData() {
    // Hides tvAction, a view inherited from BaseActivity.
    tvAction.setVisibility(View.GONE);
    tvFeelGoodNumber.setText("觉厉：" + manyExpBean.getFeelGood());
    tvEncourageNumber.setText("加油：" + manyExpBean.getEncourage());
    GlideApp.with(this)
        .load(manyExpBean.getUserIcon())
        .transform(new CircleCrop())
        .into(ivUserIcon);
    tvUserName.setText(manyExpBean.getName());
    tvM2Score.setText("Me2分数：" + manyExpBean.getMe2Score());
    tvExpTitle.setText(manyExpBean.getExpTitle());
    tvTextDescribe.setText(manyExpBean.getDescribe());
    tvExpNumber.setText("经验号：" + manyExpBean.getExperienceNumber());
    // A missing or empty recording URL selects the text description; otherwise the voice row is
    // shown and a player is created.
    if (manyExpBean.getRecordingUrl() == null || manyExpBean.getRecordingUrl().isEmpty()) {
      tvTextDescribe.setVisibility(View.VISIBLE);
      llRecordDescribe.setVisibility(View.GONE);
      tvTextDescribe.setText(manyExpBean.getDescribe());
    } else {
      tvTextDescribe.setVisibility(View.GONE);
      llRecordDescribe.setVisibility(View.VISIBLE);
      tvRecordName.setText(manyExpBean.getRecordingName());
      tvRecordDuration.setText(Utils.timeParse(manyExpBean.getRecordingDuration()));
      initPlayer();
    }
    // Copies only the small and big image fields into fresh ImgBean objects for the adapter.
    for (int i = 0; i < manyExpBean.getImage().size(); i++) {
      ImgBean imgBean = new ImgBean();
      imgBean.setSmall(manyExpBean.getImage().get(i).getSmall());
      imgBean.setBig(manyExpBean.getImage().get(i).getBig());
      imgBeanList.add(imgBean);
    }
    imgAdapter.setDataList(imgBeanList);
  }

  private void initPlayer() {
    player = new MediaPlayer();
    // On completion the icon is deselected, so the next tap takes the play branch and re-prepares
    // the player.
    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

      @Override
      public void onCompletion(MediaPlayer mediaPlayer) {
        ToastUtils.showShort("播放结束");
        ivPlayRecord.setSelected(false);
      }
    });
  }

  /**
   * The status parameter shadows the field; the callback below reads the field through
   * Me2ExpDetailsActivity.this.
   */
  private void me2RequestOperation(String status) {
    List<String> listId = new ArrayList<>();
    listId.add(meTooId);
    ArrayMap<String, Object> map = new ArrayMap<>();
    map.put("token", App.getUserInfo().getToken());
    map.put("userId", App.getUserInfo().getUserId());
    // metooId is sent as a list holding the single meTooId.
    map.put("metooId", listId);
    map.put("status", status);
    Log.i(TAG, "Me2RequestOperation: " + new Gson().toJson(map));
    RetrofitManager.getInstance()
        .getExpService()
        .me2RequestOperation(map)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<BaseModel>() {
          @Override
          public void accept(BaseModel baseModel) throws Exception {
            // On success Me2Event is always posted, but UpdateUserDataEvent(1) is posted only for
            // accept or refuse, not for read. The screen then closes.
            if (baseModel.getCode() == 200) {
              //通知我的拼图更新
              EventBus.getDefault().post(new Me2Event());
              if (Me2ExpDetailsActivity.this.status == 1
                  || Me2ExpDetailsActivity.this.status == 2) {
                //更新用户数据
                EventBus.getDefault().post(new UpdateUserDataEvent(1));
              }
              Me2ExpDetailsActivity.this.finish();
            } else {
              ToastUtils.showShort(baseModel.getMessage());
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {

          }
        });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The player exists only for a record with a recording; it is released with the screen.
    if (player != null) {
      player.release();
      player = null;
    }
  }
}
