/*
 * Binds AnswerMe2Activity's seven views by resource id after the base class binds its own fields,
 * and routes back-button clicks through a debouncing listener to the activity's no-argument
 * onViewClicked(). unbind nulls those fields, detaches the listener and then calls the base
 * unbind. A second call throws.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AnswerMe2Activity_ViewBinding extends BaseActivity_ViewBinding {
  private AnswerMe2Activity target;

  /**
   * Kept only so unbind can remove the listener; the back view has no field on the activity.
   */
  private View backView;

  public AnswerMe2Activity_ViewBinding(AnswerMe2Activity target) {
    // The decor view is the lookup root, so setContentView must come first.
    this(target, target.getWindow().getDecorView());
  }

  public AnswerMe2Activity_ViewBinding(final AnswerMe2Activity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tvBookName'", TextView.class);
    target.tvBelow = Utils.findRequiredViewAsType(source, R.id.tv_below, "field 'tvBelow'", TextView.class);
    target.ivTeacher = Utils.findRequiredViewAsType(source, R.id.iv_teacher, "field 'ivTeacher'", ImageView.class);
    target.tvTeacher = Utils.findRequiredViewAsType(source, R.id.tv_teacher, "field 'tvTeacher'", TextView.class);
    target.tlSimilarAnswer = Utils.findRequiredViewAsType(source, R.id.tl_similar_answer, "field 'tlSimilarAnswer'", TabLayout.class);
    target.rvAnswer = Utils.findRequiredViewAsType(source, R.id.rv_answer, "field 'rvAnswer'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The activity's handler takes no arguments, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AnswerMe2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target makes any later unbind fail at the check above.
    this.target = null;

    target.tvBookName = null;
    target.tvBelow = null;
    target.ivTeacher = null;
    target.tvTeacher = null;
    target.tlSimilarAnswer = null;
    target.rvAnswer = null;
    target.refreshLayout = null;

    backView.setOnClickListener(null);
    backView = null;

    // Base bindings are released only after this class's own.
    super.unbind();
  }
}
