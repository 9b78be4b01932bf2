/*
 * Fills AddAnswerAskActivity's view fields from the given view, or by default from the window's
 * decor view, and attaches one debounced click listener to each of nine views. Five of those views
 * also get an activity field; the other four are held only here. All nine references are kept in
 * this binding so that unbind can detach their listeners. unbind then nulls the activity's fields,
 * removes the listeners, and hands over to the base class last.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

/**
 * Binds AddAnswerAskActivity's views and routes every clickable one to onViewClicked, which must
 * tell the views apart by id.
 */
public class AddAnswerAskActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null once unbind has run; the check in unbind depends on this.
   */
  private AddAnswerAskActivity target;

  /**
   * Each view with a listener is held in its own field, even where the activity has a field for
   * it, because four of them have no activity field and unbind needs all nine.
   */
  private View viewIntroduction;

  private View viewPlayRecord;

  private View viewChooseRecord;

  private View viewRecording;

  private View viewBack;

  private View viewVideoPlay;

  private View viewAction;

  private View viewRecord;

  private View viewChooseVideo;

  public AddAnswerAskActivity_ViewBinding(AddAnswerAskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddAnswerAskActivity_ViewBinding(final AddAnswerAskActivity target, View source) {
    // The base class binds its own views before this class binds the ones below.
    super(target, source);

    this.target = target;

    target.etTitleDescribe = Utils.findRequiredViewAsType(source, R.id.et_title_describe, "field 'etTitleDescribe'", EditText.class);
    // findRequiredView throws if the id is missing from source; the description string is used in
    // that error and names both the field and the click method.
    viewIntroduction = Utils.findRequiredView(source, R.id.tv_introduction, "field 'tvIntroduction' and method 'onViewClicked'");
    // castView checks that the view found above is a TextView before it is stored in the activity.
    target.tvIntroduction = Utils.castView(viewIntroduction, R.id.tv_introduction, "field 'tvIntroduction'", TextView.class);
    // The debouncing listener ignores further clicks until the main thread has handled the first
    // one, so a quick double tap reaches onViewClicked once.
    viewIntroduction.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views bound with findRequiredViewAsType get no listener and are only looked up and
    // type-checked.
    target.tvSwitchWay = Utils.findRequiredViewAsType(source, R.id.tv_switch_way, "field 'tvSwitchWay'", TextView.class);
    target.groupTextDescribe = Utils.findRequiredViewAsType(source, R.id.group_text_describe, "field 'groupTextDescribe'", Group.class);
    target.etTextDescribe = Utils.findRequiredViewAsType(source, R.id.et_text_describe, "field 'etTextDescribe'", EditText.class);
    target.groupRecodeExplain = Utils.findRequiredViewAsType(source, R.id.group_recode_explain, "field 'groupRecodeExplain'", Group.class);
    target.tvRecordHint = Utils.findRequiredViewAsType(source, R.id.tv_record_hint, "field 'tvRecordHint'", TextView.class);
    target.groupRecordName = Utils.findRequiredViewAsType(source, R.id.group_record_name, "field 'groupRecordName'", Group.class);
    target.tvRecordName = Utils.findRequiredViewAsType(source, R.id.tv_record_name, "field 'tvRecordName'", TextView.class);
    target.tvRecordDuration = Utils.findRequiredViewAsType(source, R.id.tv_record_duration, "field 'tvRecordDuration'", TextView.class);
    viewPlayRecord = Utils.findRequiredView(source, R.id.iv_play_record, "field 'ivPlayRecord' and method 'onViewClicked'");
    target.ivPlayRecord = Utils.castView(viewPlayRecord, R.id.iv_play_record, "field 'ivPlayRecord'", ImageView.class);
    viewPlayRecord.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    viewChooseRecord = Utils.findRequiredView(source, R.id.tv_choose_record, "field 'tvChooseRecord' and method 'onViewClicked'");
    target.tvChooseRecord = Utils.castView(viewChooseRecord, R.id.tv_choose_record, "field 'tvChooseRecord'", TextView.class);
    viewChooseRecord.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    viewRecording = Utils.findRequiredView(source, R.id.tv_recording, "field 'tvRecording' and method 'onViewClicked'");
    target.tvRecording = Utils.castView(viewRecording, R.id.tv_recording, "field 'tvRecording'", TextView.class);
    viewRecording.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.groupRecoding = Utils.findRequiredViewAsType(source, R.id.group_recoding, "field 'groupRecoding'", Group.class);
    target.etRecordContent = Utils.findRequiredViewAsType(source, R.id.et_record_content, "field 'etRecordContent'", EditText.class);
    target.tvRecordProgress = Utils.findRequiredViewAsType(source, R.id.tv_record_progress, "field 'tvRecordProgress'", TextView.class);
    // ivStartRecord and tvStartRecord get no listener here; of the views near them, only ll_record
    // is clickable through this binding.
    target.ivStartRecord = Utils.findRequiredViewAsType(source, R.id.iv_start_record, "field 'ivStartRecord'", ImageView.class);
    target.tvStartRecord = Utils.findRequiredViewAsType(source, R.id.tv_start_record, "field 'tvStartRecord'", TextView.class);
    viewRecord = Utils.findRequiredView(source, R.id.ll_record, "field 'llRecord' and method 'onViewClicked'");
    target.llRecord = Utils.castView(viewRecord, R.id.ll_record, "field 'llRecord'", LinearLayout.class);
    viewRecord.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvImgTitle = Utils.findRequiredViewAsType(source, R.id.tv_img_title, "field 'tvImgTitle'", TextView.class);
    target.tvImgCount = Utils.findRequiredViewAsType(source, R.id.tv_img_count, "field 'tvImgCount'", TextView.class);
    target.rvImg = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'rvImg'", RecyclerView.class);
    target.tvPageNum = Utils.findRequiredViewAsType(source, R.id.tv_page_num, "field 'tvPageNum'", TextView.class);
    target.groupVideo = Utils.findRequiredViewAsType(source, R.id.group_video, "field 'groupVideo'", Group.class);
    target.groupVideoFrame = Utils.findRequiredViewAsType(source, R.id.group_video_frame, "field 'groupVideoFrame'", Group.class);
    target.ivVideoFrame = Utils.findRequiredViewAsType(source, R.id.iv_video_frame, "field 'ivVideoFrame'", ImageView.class);
    target.tvFileInfo = Utils.findRequiredViewAsType(source, R.id.tv_file_info, "field 'tvFileInfo'", TextView.class);
    // From here on, the description names only the method: these four views get a click listener
    // but have no field in the activity.
    viewChooseVideo = Utils.findRequiredView(source, R.id.tv_choose_video, "method 'onViewClicked'");
    viewChooseVideo.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    viewVideoPlay = Utils.findRequiredView(source, R.id.iv_video_play, "method 'onViewClicked'");
    viewVideoPlay.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    viewAction = Utils.findRequiredView(source, R.id.tv_action, "method 'onViewClicked'");
    viewAction.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    viewBack = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets this.target be nulled first, so a second unbind fails the check even if
    // clearing below throws.
    AddAnswerAskActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer holds its views after unbind, so any later
    // use of these fields in the activity meets null.
    target.etTitleDescribe = null;
    target.tvIntroduction = null;
    target.tvSwitchWay = null;
    target.groupTextDescribe = null;
    target.etTextDescribe = null;
    target.groupRecodeExplain = null;
    target.tvRecordHint = null;
    target.groupRecordName = null;
    target.tvRecordName = null;
    target.tvRecordDuration = null;
    target.ivPlayRecord = null;
    target.tvChooseRecord = null;
    target.tvRecording = null;
    target.groupRecoding = null;
    target.etRecordContent = null;
    target.tvRecordProgress = null;
    target.ivStartRecord = null;
    target.tvStartRecord = null;
    target.llRecord = null;
    target.tvImgTitle = null;
    target.tvImgCount = null;
    target.rvImg = null;
    target.tvPageNum = null;
    target.groupVideo = null;
    target.groupVideoFrame = null;
    target.ivVideoFrame = null;
    target.tvFileInfo = null;

    // Removing each listener drops the views' references to the listeners, which call into target,
    // so a view that outlives unbind no longer reaches onViewClicked.
    viewIntroduction.setOnClickListener(null);
    viewIntroduction = null;
    viewPlayRecord.setOnClickListener(null);
    viewPlayRecord = null;
    viewChooseRecord.setOnClickListener(null);
    viewChooseRecord = null;
    viewRecording.setOnClickListener(null);
    viewRecording = null;
    viewRecord.setOnClickListener(null);
    viewRecord = null;
    viewChooseVideo.setOnClickListener(null);
    viewChooseVideo = null;
    viewVideoPlay.setOnClickListener(null);
    viewVideoPlay = null;
    viewAction.setOnClickListener(null);
    viewAction = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    // The base views are released only after this class has finished with its own.
    super.unbind();
  }
}
