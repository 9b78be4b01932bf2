/*
 * Binds the views of the question-details layout into fields of AnswerAskDetailsActivity by
 * resource id, and routes five clickable views to the activity's single onViewClicked(View)
 * handler. The constructor first lets BaseActivity_ViewBinding bind the inherited fields, then
 * looks up each view under the given root. Every lookup throws if the id is missing or the view
 * has another type. unbind reverses the work: it nulls the fields, detaches the listeners and then
 * lets the base class clean up. It may run only once.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

public class AnswerAskDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held so unbind can reach the activity's fields; setting it to null in unbind is what marks the
   * binding as cleared.
   */
  private AnswerAskDetailsActivity target;

  /**
   * References to the views that got click listeners, kept only so unbind can detach them; the
   * back, me2 and video-play views have no field on the activity, so these are their only handles.
   */
  private View playQuestionsRecordView;

  private View repeatView;

  private View backView;

  private View me2View;

  private View videoPlayView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set, or every required lookup throws.
   */
  public AnswerAskDetailsActivity_ViewBinding(AnswerAskDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AnswerAskDetailsActivity_ViewBinding(final AnswerAskDetailsActivity target, View source) {
    // The base class binds its own fields first, so subclass lookups run against the same source
    // view.
    super(target, source);

    this.target = target;

    View view;
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'tvClassName'", TextView.class);
    target.tvQuestionPageNum = Utils.findRequiredViewAsType(source, R.id.tv_question_page_num, "field 'tvQuestionPageNum'", TextView.class);
    target.tvQuestionsTitle = Utils.findRequiredViewAsType(source, R.id.tv_questions_title, "field 'tvQuestionsTitle'", TextView.class);
    target.tvQuestionsContent = Utils.findRequiredViewAsType(source, R.id.tv_questions_content, "field 'tvQuestionsContent'", TextView.class);
    target.groupQuestionsRecord = Utils.findRequiredViewAsType(source, R.id.group_questions_record, "field 'groupQuestionsRecord'", Group.class);
    target.tvQuestionsRecordName = Utils.findRequiredViewAsType(source, R.id.tv_questions_record_name, "field 'tvQuestionsRecordName'", TextView.class);
    target.tvQuestionsRecordDuration = Utils.findRequiredViewAsType(source, R.id.tv_questions_record_duration, "field 'tvQuestionsRecordDuration'", TextView.class);
    // Looked up and cast in two steps because this view needs both a field and a click listener;
    // the description names both so a missing-view error says which binding failed.
    view = Utils.findRequiredView(source, R.id.iv_play_questions_record, "field 'ivPlayQuestionsRecord' and method 'onViewClicked'");
    target.ivPlayQuestionsRecord = Utils.castView(view, R.id.iv_play_questions_record, "field 'ivPlayQuestionsRecord'", ImageView.class);
    playQuestionsRecordView = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap cannot start playback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through so the activity's one handler can tell the five
        // sources apart, for example by id.
        target.onViewClicked(p0);
      }
    });
    target.rvQuestionsImg = Utils.findRequiredViewAsType(source, R.id.rv_questions_img, "field 'rvQuestionsImg'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_repeat, "field 'tvRepeat' and method 'onViewClicked'");
    target.tvRepeat = Utils.castView(view, R.id.tv_repeat, "field 'tvRepeat'", TextView.class);
    repeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.groupVideo = Utils.findRequiredViewAsType(source, R.id.group_video, "field 'groupVideo'", Group.class);
    target.ivVideoFrame = Utils.findRequiredViewAsType(source, R.id.iv_video_frame, "field 'ivVideoFrame'", ImageView.class);
    target.tvFileInfo = Utils.findRequiredViewAsType(source, R.id.tv_file_info, "field 'tvFileInfo'", TextView.class);
    // Back, me2 and video play are bound for clicks only; the activity has no field for them.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_me2, "method 'onViewClicked'");
    me2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_play, "method 'onViewClicked'");
    videoPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AnswerAskDetailsActivity target = this.target;
    // A second unbind finds target already null and fails here instead of touching views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClassName = null;
    target.tvQuestionPageNum = null;
    target.tvQuestionsTitle = null;
    target.tvQuestionsContent = null;
    target.groupQuestionsRecord = null;
    target.tvQuestionsRecordName = null;
    target.tvQuestionsRecordDuration = null;
    target.ivPlayQuestionsRecord = null;
    target.rvQuestionsImg = null;
    target.tvRepeat = null;
    target.groupVideo = null;
    target.ivVideoFrame = null;
    target.tvFileInfo = null;

    // Removing the listeners drops the anonymous classes' reference to the activity, so the views
    // no longer keep it reachable.
    playQuestionsRecordView.setOnClickListener(null);
    playQuestionsRecordView = null;
    repeatView.setOnClickListener(null);
    repeatView = null;
    backView.setOnClickListener(null);
    backView = null;
    me2View.setOnClickListener(null);
    me2View = null;
    videoPlayView.setOnClickListener(null);
    videoPlayView = null;

    // The base class is unbound last, after this class has cleared everything it set up.
    super.unbind();
  }
}
