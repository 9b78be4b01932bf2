/*
 * Connects Me2ExpDetailsActivity's bound fields and its onViewClicked handler to views found under
 * a root view, and disconnects them in unbind. The constructor looks up each required view by id,
 * casts it to the field's type, and gives every clickable view a debouncing listener that forwards
 * the click to onViewClicked. Each clickable view is kept in its own field so that unbind can
 * later remove its listener. unbind clears target first, nulls every view field, detaches all
 * listeners and then calls super.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

public class Me2ExpDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private Me2ExpDetailsActivity target;

  private View view2131231021;
  private View view2131230982;
  private View view2131231456;
  private View view2131231327;
  private View view2131231464;

  @UiThread
  public Me2ExpDetailsActivity_ViewBinding(Me2ExpDetailsActivity target) {
    // Uses the window's decor view as the root, so the lookups search the activity's whole
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Me2ExpDetailsActivity_ViewBinding(final Me2ExpDetailsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted text names the field in the error message.
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvM2Score = Utils.findRequiredViewAsType(source, R.id.tv_m2_score, "field 'tvM2Score'", TextView.class);
    target.tvExpTitle = Utils.findRequiredViewAsType(source, R.id.tv_exp_title, "field 'tvExpTitle'", TextView.class);
    target.rvImg = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'rvImg'", RecyclerView.class);
    target.tvExpNumber = Utils.findRequiredViewAsType(source, R.id.tv_exp_number, "field 'tvExpNumber'", TextView.class);
    target.tvFeelGoodNumber = Utils.findRequiredViewAsType(source, R.id.tv_feel_good_number, "field 'tvFeelGoodNumber'", TextView.class);
    target.tvEncourageNumber = Utils.findRequiredViewAsType(source, R.id.tv_encourage_number, "field 'tvEncourageNumber'", TextView.class);
    target.tvTextDescribe = Utils.findRequiredViewAsType(source, R.id.tv_text_describe, "field 'tvTextDescribe'", TextView.class);
    target.llRecordDescribe = Utils.findRequiredViewAsType(source, R.id.ll_record_describe, "field 'llRecordDescribe'", LinearLayout.class);
    target.tvRecordName = Utils.findRequiredViewAsType(source, R.id.tv_record_name, "field 'tvRecordName'", TextView.class);
    target.tvRecordDuration = Utils.findRequiredViewAsType(source, R.id.tv_record_duration, "field 'tvRecordDuration'", TextView.class);
    // iv_play_record is both a field and a click target, so it is found once, cast for the field
    // and also kept for listener removal.
    view = Utils.findRequiredView(source, R.id.iv_play_record, "field 'ivPlayRecord' and method 'onViewClicked'");
    target.ivPlayRecord = Utils.castView(view, R.id.iv_play_record, "field 'ivPlayRecord'", ImageView.class);
    view2131231021 = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap cannot open two
    // confirm dialogs or start two downloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_back, tv_read, tv_accept_m2 and tv_refuse_m2 have no fields; they are held here only so
    // unbind can clear their listeners.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131230982 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_read, "method 'onViewClicked'");
    view2131231456 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_accept_m2, "method 'onViewClicked'");
    view2131231327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_refuse_m2, "method 'onViewClicked'");
    view2131231464 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Me2ExpDetailsActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvM2Score = null;
    target.tvExpTitle = null;
    target.rvImg = null;
    target.tvExpNumber = null;
    target.tvFeelGoodNumber = null;
    target.tvEncourageNumber = null;
    target.tvTextDescribe = null;
    target.llRecordDescribe = null;
    target.tvRecordName = null;
    target.tvRecordDuration = null;
    target.ivPlayRecord = null;

    // Removing the listeners drops the anonymous listeners' references to the activity.
    view2131231021.setOnClickListener(null);
    view2131231021 = null;
    view2131230982.setOnClickListener(null);
    view2131230982 = null;
    view2131231456.setOnClickListener(null);
    view2131231456 = null;
    view2131231327.setOnClickListener(null);
    view2131231327 = null;
    view2131231464.setOnClickListener(null);
    view2131231464 = null;

    // super.unbind runs last, after this class has released its own bindings.
    super.unbind();
  }
}
