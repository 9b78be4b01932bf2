/*
 * Connects QuestionDetailsActivity to its layout. Each annotated field is looked up in the source
 * view and cast to its type, and five views get click listeners that all call onViewClicked, which
 * branches on the view id. The clickable views are kept in fields so unbind can detach their
 * listeners. unbind clears every view reference in the activity before handing off to the base
 * binding.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

public class QuestionDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which uses that null to detect a second call.
   */
  private QuestionDetailsActivity target;

  /**
   * These hold the clickable views only so unbind can remove their listeners;
   * iv_play_questions_record is the one that is also stored in an activity field.
   */
  private View view7f08012c;

  private View view7f080106;

  private View view7f0802ba;

  private View view7f0802ea;

  private View view7f080141;

  /**
   * Binds against the window's decor view, so every id is searched across the activity's whole
   * view tree.
   */
  public QuestionDetailsActivity_ViewBinding(QuestionDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuestionDetailsActivity_ViewBinding(final QuestionDetailsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing or the view
    // has another type, so the layout and the fields must stay in step.
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'tvClassName'", TextView.class);
    target.tvQuestionPageNum = Utils.findRequiredViewAsType(source, R.id.tv_question_page_num, "field 'tvQuestionPageNum'", TextView.class);
    target.tvQuestionsTitle = Utils.findRequiredViewAsType(source, R.id.tv_questions_title, "field 'tvQuestionsTitle'", TextView.class);
    target.tvQuestionsContent = Utils.findRequiredViewAsType(source, R.id.tv_questions_content, "field 'tvQuestionsContent'", TextView.class);
    target.groupQuestionsRecord = Utils.findRequiredViewAsType(source, R.id.group_questions_record, "field 'groupQuestionsRecord'", Group.class);
    target.tvQuestionsRecordName = Utils.findRequiredViewAsType(source, R.id.tv_questions_record_name, "field 'tvQuestionsRecordName'", TextView.class);
    target.tvQuestionsRecordDuration = Utils.findRequiredViewAsType(source, R.id.tv_questions_record_duration, "field 'tvQuestionsRecordDuration'", TextView.class);
    // This view is both a field and a click target, so it is found once, cast for the field, and
    // then given the listener.
    view = Utils.findRequiredView(source, R.id.iv_play_questions_record, "field 'ivPlayQuestionsRecord' and method 'onViewClicked'");
    target.ivPlayQuestionsRecord = Utils.castView(view, R.id.iv_play_questions_record, "field 'ivPlayQuestionsRecord'", ImageView.class);
    view7f08012c = view;
    // DebouncingOnClickListener drops further clicks that arrive before the pending one has been
    // handled, so a quick double tap is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvQuestionsImg = Utils.findRequiredViewAsType(source, R.id.rv_questions_img, "field 'rvQuestionsImg'", RecyclerView.class);
    target.containerSimilarAnswer = Utils.findRequiredViewAsType(source, R.id.container_similar_answer, "field 'containerSimilarAnswer'", FrameLayout.class);
    target.containerRepeat = Utils.findRequiredViewAsType(source, R.id.container_repeat, "field 'containerRepeat'", FrameLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.groupVideo = Utils.findRequiredViewAsType(source, R.id.group_video, "field 'groupVideo'", Group.class);
    target.ivVideoFrame = Utils.findRequiredViewAsType(source, R.id.iv_video_frame, "field 'ivVideoFrame'", ImageView.class);
    target.tvFileInfo = Utils.findRequiredViewAsType(source, R.id.tv_file_info, "field 'tvFileInfo'", TextView.class);
    // The remaining four views only need a click handler, so they are not stored on the activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view7f080106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_me2, "method 'onViewClicked'");
    view7f0802ba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_repeat, "method 'onViewClicked'");
    view7f0802ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video_play, "method 'onViewClicked'");
    view7f080141 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QuestionDetailsActivity target = this.target;
    // A second unbind throws, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's hold on these views; it must not use them after
    // unbinding.
    target.tvClassName = null;
    target.tvQuestionPageNum = null;
    target.tvQuestionsTitle = null;
    target.tvQuestionsContent = null;
    target.groupQuestionsRecord = null;
    target.tvQuestionsRecordName = null;
    target.tvQuestionsRecordDuration = null;
    target.ivPlayQuestionsRecord = null;
    target.rvQuestionsImg = null;
    target.containerSimilarAnswer = null;
    target.containerRepeat = null;
    target.scrollView = null;
    target.groupVideo = null;
    target.ivVideoFrame = null;
    target.tvFileInfo = null;

    // Removing the listeners stops the views from calling into the activity after unbinding.
    view7f08012c.setOnClickListener(null);
    view7f08012c = null;
    view7f080106.setOnClickListener(null);
    view7f080106 = null;
    view7f0802ba.setOnClickListener(null);
    view7f0802ba = null;
    view7f0802ea.setOnClickListener(null);
    view7f0802ea = null;
    view7f080141.setOnClickListener(null);
    view7f080141 = null;

    // The base binding releases its own views last, after this class's.
    super.unbind();
  }
}
