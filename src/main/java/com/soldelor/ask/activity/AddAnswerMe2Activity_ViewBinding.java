/*
 * Connects an activity's layout to its view fields using ButterKnife and sends clicks from seven
 * views to the single handler onAddMe2Clicked. The constructor looks up each id under a root view,
 * casts it, and stores it in the activity. It keeps the clickable views privately so that unbind
 * can later detach their listeners. Calls must come in order: construct once, then unbind once. A
 * second unbind throws.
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

public class AddAnswerMe2Activity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The bound activity, kept until unbind. A null value marks the bindings as already cleared.
   */
  private AddAnswerMe2Activity target;

  /**
   * Each clickable view is held here only so unbind can remove its listener. tvAction and ivBack
   * exist only here, because the activity has no field for them.
   */
  private View tvIntroductionView;
  private View ivPlayRecordView;
  private View tvChooseRecordView;
  private View tvRecordingView;
  private View llRecordView;
  private View tvActionView;
  private View ivBackView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set. Otherwise a required lookup fails and throws.
   */
  public AddAnswerMe2Activity_ViewBinding(AddAnswerMe2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddAnswerMe2Activity_ViewBinding(final AddAnswerMe2Activity target, View source) {
    // The base binding runs first and binds whatever the parent activity declares before this
    // class's own fields are filled.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType finds the id and casts it in one step. If the view is missing or has
    // the wrong type, it throws an error whose message includes the quoted description.
    target.etTitleDescribe = Utils.findRequiredViewAsType(source, R.id.et_title_describe, "field 'etTitleDescribe'", EditText.class);
    View view;
    // The description names both the field and the handler, so a failed lookup reports every
    // binding that depends on this id.
    view = Utils.findRequiredView(source, R.id.tv_introduction, "field 'tvIntroduction' and method 'onAddMe2Clicked'");
    target.tvIntroduction = Utils.castView(view, R.id.tv_introduction, "field 'tvIntroduction'", TextView.class);
    tvIntroductionView = view;
    // The debouncing listener ignores a click that comes before the previous click's re-enable has
    // run on the main thread. A quick double tap therefore reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven listeners call the same method and pass the clicked view, so the handler must
        // tell them apart by the view it receives.
        target.onAddMe2Clicked(p0);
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
    // The play button both receives clicks and is exposed as a field, so the activity can change
    // its image or state.
    view = Utils.findRequiredView(source, R.id.iv_play_record, "field 'ivPlayRecord' and method 'onAddMe2Clicked'");
    target.ivPlayRecord = Utils.castView(view, R.id.iv_play_record, "field 'ivPlayRecord'", ImageView.class);
    ivPlayRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddMe2Clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_record, "field 'tvChooseRecord' and method 'onAddMe2Clicked'");
    target.tvChooseRecord = Utils.castView(view, R.id.tv_choose_record, "field 'tvChooseRecord'", TextView.class);
    tvChooseRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddMe2Clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_recording, "field 'tvRecording' and method 'onAddMe2Clicked'");
    target.tvRecording = Utils.castView(view, R.id.tv_recording, "field 'tvRecording'", TextView.class);
    tvRecordingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddMe2Clicked(p0);
      }
    });
    target.groupRecoding = Utils.findRequiredViewAsType(source, R.id.group_recoding, "field 'groupRecoding'", Group.class);
    target.etRecordContent = Utils.findRequiredViewAsType(source, R.id.et_record_content, "field 'etRecordContent'", EditText.class);
    target.tvRecordProgress = Utils.findRequiredViewAsType(source, R.id.tv_record_progress, "field 'tvRecordProgress'", TextView.class);
    target.ivStartRecord = Utils.findRequiredViewAsType(source, R.id.iv_start_record, "field 'ivStartRecord'", ImageView.class);
    target.tvStartRecord = Utils.findRequiredViewAsType(source, R.id.tv_start_record, "field 'tvStartRecord'", TextView.class);
    // llRecord is found and cast like the other clickable views, but the cast is to a
    // LinearLayout, because the handler treats the whole row as the record button.
    view = Utils.findRequiredView(source, R.id.ll_record, "field 'llRecord' and method 'onAddMe2Clicked'");
    target.llRecord = Utils.castView(view, R.id.ll_record, "field 'llRecord'", LinearLayout.class);
    llRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddMe2Clicked(p0);
      }
    });
    target.tvImgTitle = Utils.findRequiredViewAsType(source, R.id.tv_img_title, "field 'tvImgTitle'", TextView.class);
    target.tvImgCount = Utils.findRequiredViewAsType(source, R.id.tv_img_count, "field 'tvImgCount'", TextView.class);
    target.rvImg = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'rvImg'", RecyclerView.class);
    // This lookup only attaches a listener and assigns no activity field, so the description
    // mentions only the method.
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onAddMe2Clicked'");
    tvActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddMe2Clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onAddMe2Clicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddMe2Clicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and this field is cleared before anything else, so a
    // repeated unbind fails at the null check instead of running twice.
    AddAnswerMe2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to views that belong to the layout being
    // released.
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

    // Each listener holds the activity, so it is removed here. Otherwise a view that outlives
    // unbind would still call into the activity.
    tvIntroductionView.setOnClickListener(null);
    tvIntroductionView = null;
    ivPlayRecordView.setOnClickListener(null);
    ivPlayRecordView = null;
    tvChooseRecordView.setOnClickListener(null);
    tvChooseRecordView = null;
    tvRecordingView.setOnClickListener(null);
    tvRecordingView = null;
    llRecordView.setOnClickListener(null);
    llRecordView = null;
    tvActionView.setOnClickListener(null);
    tvActionView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;

    // The base bindings are released last, in the reverse of the order in which the constructor
    // created them.
    super.unbind();
  }
}
