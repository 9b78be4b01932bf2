/*
 * Connects MyQuestionDetailsActivity's annotated fields to views in its layout, sends taps on six
 * views to onViewClicked, and undoes all of this in unbind. The constructor lets
 * BaseActivity_ViewBinding bind the base fields first, then looks up each required view by id and
 * casts it to the field's type; a missing or mistyped view throws, and the quoted field or method
 * text appears in the message. Clicks pass through DebouncingOnClickListener, which drops taps
 * that arrive in quick succession. unbind clears the target, every field and every listener, then
 * calls super.unbind.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

public class MyQuestionDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept so that unbind can clear the activity's fields; null means the bindings were already
   * cleared.
   */
  private MyQuestionDetailsActivity target;

  /**
   * The clickable views are held only so that unbind can detach their listeners.
   */
  private View ivPlayQuestionsRecordView;

  private View ivBackView;

  private View tvActionView;

  private View ivVideoPlayView;

  private View viewPendingM2RequestView;

  private View viewPendingQuestionsView;

  public MyQuestionDetailsActivity_ViewBinding(MyQuestionDetailsActivity target) {
    // Uses the window's decor view as the search root, so every id in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  public MyQuestionDetailsActivity_ViewBinding(final MyQuestionDetailsActivity target, View source) {
    // The base binding runs first, so base fields are bound before this class's own lookups.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is absent or has the wrong type; the string names the field in
    // that error.
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'tvClassName'", TextView.class);
    target.tvQuestionPageNum = Utils.findRequiredViewAsType(source, R.id.tv_question_page_num, "field 'tvQuestionPageNum'", TextView.class);
    target.tvQuestionsTitle = Utils.findRequiredViewAsType(source, R.id.tv_questions_title, "field 'tvQuestionsTitle'", TextView.class);
    target.tvQuestionsContent = Utils.findRequiredViewAsType(source, R.id.tv_questions_content, "field 'tvQuestionsContent'", TextView.class);
    target.groupQuestionsRecord = Utils.findRequiredViewAsType(source, R.id.group_questions_record, "field 'groupQuestionsRecord'", Group.class);
    target.tvQuestionsRecordName = Utils.findRequiredViewAsType(source, R.id.tv_questions_record_name, "field 'tvQuestionsRecordName'", TextView.class);
    target.tvQuestionsRecordDuration = Utils.findRequiredViewAsType(source, R.id.tv_questions_record_duration, "field 'tvQuestionsRecordDuration'", TextView.class);
    // This view is both a field and a click target, so it is found once, cast for the field, kept
    // for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_play_questions_record, "field 'ivPlayQuestionsRecord' and method 'onViewClicked'");
    target.ivPlayQuestionsRecord = Utils.castView(view, R.id.iv_play_questions_record, "field 'ivPlayQuestionsRecord'", ImageView.class);
    ivPlayQuestionsRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvQuestionsImg = Utils.findRequiredViewAsType(source, R.id.rv_questions_img, "field 'rvQuestionsImg'", RecyclerView.class);
    target.groupVideo = Utils.findRequiredViewAsType(source, R.id.group_video, "field 'groupVideo'", Group.class);
    target.ivVideoFrame = Utils.findRequiredViewAsType(source, R.id.iv_video_frame, "field 'ivVideoFrame'", ImageView.class);
    target.tvFileInfo = Utils.findRequiredViewAsType(source, R.id.tv_file_info, "field 'tvFileInfo'", TextView.class);
    // Bound as a plain View, so no cast is needed.
    target.layoutIsSelfQuestions = Utils.findRequiredView(source, R.id.layout_is_self_questions, "field 'layoutIsSelfQuestions'");
    target.ivTeacherIcon = Utils.findRequiredViewAsType(source, R.id.iv_teacher_icon, "field 'ivTeacherIcon'", ImageView.class);
    target.tvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'tvTeacherName'", TextView.class);
    target.tvM2Score = Utils.findRequiredViewAsType(source, R.id.tv_m2_score, "field 'tvM2Score'", TextView.class);
    target.tvPendingM2Request = Utils.findRequiredViewAsType(source, R.id.tv_pending_m2_request, "field 'tvPendingM2Request'", TextView.class);
    target.tvPendingM2RequestNumber = Utils.findRequiredViewAsType(source, R.id.tv_pending_m2_request_number, "field 'tvPendingM2RequestNumber'", TextView.class);
    target.tvShowMe2Request = Utils.findRequiredViewAsType(source, R.id.tv_show_me2_request, "field 'tvShowMe2Request'", TextView.class);
    target.tvPendingQuestions = Utils.findRequiredViewAsType(source, R.id.tv_pending_questions, "field 'tvPendingQuestions'", TextView.class);
    target.tvPendingQuestionsNumber = Utils.findRequiredViewAsType(source, R.id.tv_pending_questions_number, "field 'tvPendingQuestionsNumber'", TextView.class);
    target.tvShowQuestions = Utils.findRequiredViewAsType(source, R.id.tv_show_questions, "field 'tvShowQuestions'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    // The remaining click targets have no field in the activity; only the listener is attached and
    // the reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onViewClicked'");
    tvActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_play, "method 'onViewClicked'");
    ivVideoPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_pending_m2_request, "method 'onViewClicked'");
    viewPendingM2RequestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_pending_questions, "method 'onViewClicked'");
    viewPendingQuestionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyQuestionDetailsActivity target = this.target;
    // A second unbind call fails here instead of clearing the fields twice.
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
    target.groupVideo = null;
    target.ivVideoFrame = null;
    target.tvFileInfo = null;
    target.layoutIsSelfQuestions = null;
    target.ivTeacherIcon = null;
    target.tvTeacherName = null;
    target.tvM2Score = null;
    target.tvPendingM2Request = null;
    target.tvPendingM2RequestNumber = null;
    target.tvShowMe2Request = null;
    target.tvPendingQuestions = null;
    target.tvPendingQuestionsNumber = null;
    target.tvShowQuestions = null;
    target.scrollView = null;

    // Listeners are detached before the references are dropped, so the views no longer call back
    // into the activity.
    ivPlayQuestionsRecordView.setOnClickListener(null);
    ivPlayQuestionsRecordView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvActionView.setOnClickListener(null);
    tvActionView = null;
    ivVideoPlayView.setOnClickListener(null);
    ivVideoPlayView = null;
    viewPendingM2RequestView.setOnClickListener(null);
    viewPendingM2RequestView = null;
    viewPendingQuestionsView.setOnClickListener(null);
    viewPendingQuestionsView = null;

    // The base bindings are released last, after this class's own fields.
    super.unbind();
  }
}
