/*
 * Binds AddManyExpActivity's views and routes every clickable one to onViewClicked, which tells the
 * views apart by id. unbind clears the fields and listeners once, then hands over to the base
 * binding.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

/**
 * Connects AddManyExpActivity to its layout: the constructor looks up every view the activity
 * needs, writes twenty of them into the activity's fields, and attaches a listener to seven
 * clickable ones. Each listener calls the same activity method with the tapped view. Those seven
 * views are also kept in this binding's own fields, because four of them have no field in the
 * activity and unbind needs every one of them to detach its listener. The constructor must run
 * before unbind, and unbind works once per binding.
 */
public class AddManyExpActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind sets it to null; that null is how a second unbind call
   * is detected.
   */
  private AddManyExpActivity target;

  /**
   * The clickable views are kept here as plain View so unbind can remove their listeners whatever
   * their concrete type.
   */
  private View viewIntroduction;

  private View viewPlayRecord;

  private View viewRecord;

  private View viewBack;

  private View viewAction;

  private View viewRecording;

  private View viewChooseRecord;

  /**
   * Uses the window's decor view as the search root, so lookups cover the whole window hierarchy
   * and not only the content layout.
   */
  public AddManyExpActivity_ViewBinding(AddManyExpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddManyExpActivity_ViewBinding(final AddManyExpActivity target, View source) {
    // The base binding is built first, so its views are bound before this subclass binds its own.
    super(target, source);

    this.target = target;

    // Each required lookup fails straight away when the layout lacks the id or the view has
    // another type, so a layout change surfaces on screen start, not on first use.
    target.viewParent = Utils.findRequiredViewAsType(source, R.id.view_parent, "field 'viewParent'", ConstraintLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.etTitleDescribe = Utils.findRequiredViewAsType(source, R.id.et_title_describe, "field 'etTitleDescribe'", EditText.class);
    // The description names both the field and the method, so a lookup error points at every use
    // of this id.
    viewIntroduction = Utils.findRequiredView(source, R.id.tv_introduction, "field 'tvIntroduction' and method 'onViewClicked'");
    // The cast reuses the view found on the line above, so the field and the click listener refer
    // to the same instance.
    target.tvIntroduction = Utils.castView(viewIntroduction, R.id.tv_introduction, "field 'tvIntroduction'", TextView.class);
    // ButterKnife's debouncing listener ignores further clicks until a re-enable it posts to the
    // main thread has run, so a quick double tap reaches onViewClicked once.
    viewIntroduction.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etTextDescribe = Utils.findRequiredViewAsType(source, R.id.et_text_describe, "field 'etTextDescribe'", EditText.class);
    target.groupTextDescribe = Utils.findRequiredViewAsType(source, R.id.group_text_describe, "field 'groupTextDescribe'", Group.class);
    target.groupRecodeExplain = Utils.findRequiredViewAsType(source, R.id.group_recode_explain, "field 'groupRecodeExplain'", Group.class);
    target.tvImgTitle = Utils.findRequiredViewAsType(source, R.id.tv_img_title, "field 'tvImgTitle'", TextView.class);
    target.tvImgCount = Utils.findRequiredViewAsType(source, R.id.tv_img_count, "field 'tvImgCount'", TextView.class);
    target.rvExpImg = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'rvExpImg'", RecyclerView.class);
    target.groupRecordName = Utils.findRequiredViewAsType(source, R.id.group_record_name, "field 'groupRecordName'", Group.class);
    target.tvRecordName = Utils.findRequiredViewAsType(source, R.id.tv_record_name, "field 'tvRecordName'", TextView.class);
    target.tvRecordDuration = Utils.findRequiredViewAsType(source, R.id.tv_record_duration, "field 'tvRecordDuration'", TextView.class);
    target.tvStartRecord = Utils.findRequiredViewAsType(source, R.id.tv_start_record, "field 'tvStartRecord'", TextView.class);
    viewPlayRecord = Utils.findRequiredView(source, R.id.iv_play_record, "field 'ivPlayRecord' and method 'onViewClicked'");
    target.ivPlayRecord = Utils.castView(viewPlayRecord, R.id.iv_play_record, "field 'ivPlayRecord'", ImageView.class);
    viewPlayRecord.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvRecordProgress = Utils.findRequiredViewAsType(source, R.id.tv_record_progress, "field 'tvRecordProgress'", TextView.class);
    target.groupRecoding = Utils.findRequiredViewAsType(source, R.id.group_recoding, "field 'groupRecoding'", Group.class);
    viewRecord = Utils.findRequiredView(source, R.id.ll_record, "field 'llRecord' and method 'onViewClicked'");
    target.llRecord = Utils.castView(viewRecord, R.id.ll_record, "field 'llRecord'", LinearLayout.class);
    viewRecord.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivStartRecord = Utils.findRequiredViewAsType(source, R.id.iv_start_record, "field 'ivStartRecord'", ImageView.class);
    target.tvSwitchWay = Utils.findRequiredViewAsType(source, R.id.tv_switch_way, "field 'tvSwitchWay'", TextView.class);
    // The back, action, recording and choose-record views have no activity field; only this
    // binding holds them.
    viewBack = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack.setOnClickListener(new DebouncingOnClickListener() {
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
    viewRecording = Utils.findRequiredView(source, R.id.tv_recording, "method 'onViewClicked'");
    viewRecording.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    viewChooseRecord = Utils.findRequiredView(source, R.id.tv_choose_record, "method 'onViewClicked'");
    viewChooseRecord.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read into a local and then cleared, so a repeated unbind throws instead of
    // clearing fields twice.
    AddManyExpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's bound fields read null, so any code still using them must run
    // before unbind.
    target.viewParent = null;
    target.scrollView = null;
    target.etTitleDescribe = null;
    target.tvIntroduction = null;
    target.etTextDescribe = null;
    target.groupTextDescribe = null;
    target.groupRecodeExplain = null;
    target.tvImgTitle = null;
    target.tvImgCount = null;
    target.rvExpImg = null;
    target.groupRecordName = null;
    target.tvRecordName = null;
    target.tvRecordDuration = null;
    target.tvStartRecord = null;
    target.ivPlayRecord = null;
    target.tvRecordProgress = null;
    target.groupRecoding = null;
    target.llRecord = null;
    target.ivStartRecord = null;
    target.tvSwitchWay = null;

    // The anonymous listeners capture the activity, so removing them keeps views that outlive the
    // screen from holding it.
    viewIntroduction.setOnClickListener(null);
    viewIntroduction = null;
    viewPlayRecord.setOnClickListener(null);
    viewPlayRecord = null;
    viewRecord.setOnClickListener(null);
    viewRecord = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAction.setOnClickListener(null);
    viewAction = null;
    viewRecording.setOnClickListener(null);
    viewRecording = null;
    viewChooseRecord.setOnClickListener(null);
    viewChooseRecord = null;

    // The base binding is released last, reversing the order used in the constructor.
    super.unbind();
  }
}
