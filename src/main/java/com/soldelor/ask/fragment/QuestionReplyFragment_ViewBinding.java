/*
 * Looks up QuestionReplyFragment's views in the inflated source view, stores twenty-six of them in
 * the fragment's fields, and sends taps on eight views to the fragment's handlers. Six of the
 * tappable views are also stored as fragment fields, cast from the same lookup. The choose-video
 * and video-play views are held only by this binding. A tap on the video frame calls onViewClicked
 * with no argument, and the other seven tappable views call onReplyViewClicked with the tapped
 * view. unbind reverses all of this and may run only once.
 */
package com.soldelor.ask.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;

public class QuestionReplyFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being filled in; nulled by unbind so a second unbind call is rejected.
   */
  private QuestionReplyFragment target;

  /**
   * This and the following View fields are kept only so unbind can detach their listeners,
   * including for views that are also fragment fields.
   */
  private View ivVideoFrameClick;

  private View tvIntroductionClick;

  private View ivPlayRecordClick;

  private View tvChooseRecordClick;

  private View tvRecordingClick;

  private View llRecordClick;

  private View tvChooseVideoClick;

  private View ivVideoPlayClick;

  /**
   * Lookups run in the order below; a missing id or wrong class stops the constructor with
   * IllegalStateException, leaving the fields set up to that point and no later listeners.
   */
  public QuestionReplyFragment_ViewBinding(final QuestionReplyFragment target, View source) {
    this.target = target;

    View view;
    target.groupVideo = Utils.findRequiredViewAsType(source, R.id.group_video, "field 'groupVideo'", Group.class);
    target.groupVideoFrame = Utils.findRequiredViewAsType(source, R.id.group_video_frame, "field 'groupVideoFrame'", Group.class);
    // A view that is both a field and a click source is found once, with a message naming both
    // uses. castView then checks its class, so a type mismatch reports the field name.
    view = Utils.findRequiredView(source, R.id.iv_video_frame, "field 'ivVideoFrame' and method 'onViewClicked'");
    target.ivVideoFrame = Utils.castView(view, R.id.iv_video_frame, "field 'ivVideoFrame'", ImageView.class);
    // Same object as target.ivVideoFrame, but held separately because unbind nulls the fragment's
    // field before detaching listeners.
    ivVideoFrameClick = view;
    // The debouncing listener shares one flag across all instances, so rapid taps on any of these
    // eight views (or other debounced views) collapse to one handler call until the flag is reset
    // on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClicked takes no argument, so this call does not tell the fragment which view was
        // tapped; only the video frame is wired to it here.
        target.onViewClicked();
      }
    });
    target.tvFileInfo = Utils.findRequiredViewAsType(source, R.id.tv_file_info, "field 'tvFileInfo'", TextView.class);
    target.etTitleDescribe = Utils.findRequiredViewAsType(source, R.id.et_title_describe, "field 'etTitleDescribe'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_introduction, "field 'tvIntroduction' and method 'onReplyViewClicked'");
    target.tvIntroduction = Utils.castView(view, R.id.tv_introduction, "field 'tvIntroduction'", TextView.class);
    tvIntroductionClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onReplyViewClicked gets the tapped view, and seven views share it, so the fragment must
        // branch on the view's id to act.
        target.onReplyViewClicked(p0);
      }
    });
    target.tvSwitchWay = Utils.findRequiredViewAsType(source, R.id.tv_switch_way, "field 'tvSwitchWay'", TextView.class);
    target.groupTextDescribe = Utils.findRequiredViewAsType(source, R.id.group_text_describe, "field 'groupTextDescribe'", Group.class);
    target.etTextDescribe = Utils.findRequiredViewAsType(source, R.id.et_text_describe, "field 'etTextDescribe'", EditText.class);
    target.groupRecodeExplain = Utils.findRequiredViewAsType(source, R.id.group_recode_explain, "field 'groupRecodeExplain'", Group.class);
    target.tvRecordHint = Utils.findRequiredViewAsType(source, R.id.tv_record_hint, "field 'tvRecordHint'", TextView.class);
    target.groupRecordName = Utils.findRequiredViewAsType(source, R.id.group_record_name, "field 'groupRecordName'", Group.class);
    target.tvRecordName = Utils.findRequiredViewAsType(source, R.id.tv_record_name, "field 'tvRecordName'", TextView.class);
    target.tvRecordDuration = Utils.findRequiredViewAsType(source, R.id.tv_record_duration, "field 'tvRecordDuration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_play_record, "field 'ivPlayRecord' and method 'onReplyViewClicked'");
    target.ivPlayRecord = Utils.castView(view, R.id.iv_play_record, "field 'ivPlayRecord'", ImageView.class);
    ivPlayRecordClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplyViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_record, "field 'tvChooseRecord' and method 'onReplyViewClicked'");
    target.tvChooseRecord = Utils.castView(view, R.id.tv_choose_record, "field 'tvChooseRecord'", TextView.class);
    tvChooseRecordClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplyViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_recording, "field 'tvRecording' and method 'onReplyViewClicked'");
    target.tvRecording = Utils.castView(view, R.id.tv_recording, "field 'tvRecording'", TextView.class);
    tvRecordingClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplyViewClicked(p0);
      }
    });
    // These non-tappable views are only stored; they get no listener and so need no separate
    // reference here.
    target.groupRecoding = Utils.findRequiredViewAsType(source, R.id.group_recoding, "field 'groupRecoding'", Group.class);
    target.etRecordContent = Utils.findRequiredViewAsType(source, R.id.et_record_content, "field 'etRecordContent'", EditText.class);
    target.tvRecordProgress = Utils.findRequiredViewAsType(source, R.id.tv_record_progress, "field 'tvRecordProgress'", TextView.class);
    target.ivStartRecord = Utils.findRequiredViewAsType(source, R.id.iv_start_record, "field 'ivStartRecord'", ImageView.class);
    target.tvStartRecord = Utils.findRequiredViewAsType(source, R.id.tv_start_record, "field 'tvStartRecord'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_record, "field 'llRecord' and method 'onReplyViewClicked'");
    target.llRecord = Utils.castView(view, R.id.ll_record, "field 'llRecord'", LinearLayout.class);
    llRecordClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplyViewClicked(p0);
      }
    });
    target.tvImgTitle = Utils.findRequiredViewAsType(source, R.id.tv_img_title, "field 'tvImgTitle'", TextView.class);
    target.tvImgCount = Utils.findRequiredViewAsType(source, R.id.tv_img_count, "field 'tvImgCount'", TextView.class);
    target.rvImg = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'rvImg'", RecyclerView.class);
    // This view and the video-play view below have no field on the fragment, so this binding's
    // reference is the only one and exists only for unbind.
    view = Utils.findRequiredView(source, R.id.tv_choose_video, "method 'onReplyViewClicked'");
    tvChooseVideoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplyViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_play, "method 'onReplyViewClicked'");
    ivVideoPlayClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplyViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QuestionReplyFragment target = this.target;
    // A null target means unbind already ran; repeating it throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that if anything below fails, the binding still counts as unbound.
    this.target = null;

    // Clearing every field the constructor set lets the fragment outlive its views without holding
    // the old hierarchy.
    target.groupVideo = null;
    target.groupVideoFrame = null;
    target.ivVideoFrame = null;
    target.tvFileInfo = null;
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

    // Each listener captures the fragment, so detaching it breaks the link from the view back to
    // the fragment; the tappable reference is then dropped too.
    ivVideoFrameClick.setOnClickListener(null);
    ivVideoFrameClick = null;
    tvIntroductionClick.setOnClickListener(null);
    tvIntroductionClick = null;
    ivPlayRecordClick.setOnClickListener(null);
    ivPlayRecordClick = null;
    tvChooseRecordClick.setOnClickListener(null);
    tvChooseRecordClick = null;
    tvRecordingClick.setOnClickListener(null);
    tvRecordingClick = null;
    llRecordClick.setOnClickListener(null);
    llRecordClick = null;
    tvChooseVideoClick.setOnClickListener(null);
    tvChooseVideoClick = null;
    ivVideoPlayClick.setOnClickListener(null);
    ivVideoPlayClick = null;
  }
}
