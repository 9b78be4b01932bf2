/*
 * Binds the book pages screen's views into BookPagesActivity and routes two clicks to it. The
 * two-argument constructor first hands the root view to the base binding. It then looks up six
 * required views by ID and stores them in the activity's fields, and attaches click listeners to
 * the back and action views. Both listeners call the same onViewClicked, so the activity must tell
 * the two views apart by ID. unbind reverses all of this and may run only once.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BookPagesActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Used only so unbind can clear it; null means the bindings were already released.
   */
  private BookPagesActivity target;

  private View ivBack;

  private View tvAction;

  /**
   * Searches from the window's decor view, so setContentView must already have run or the required
   * lookups below fail.
   */
  public BookPagesActivity_ViewBinding(BookPagesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BookPagesActivity_ViewBinding(final BookPagesActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tvBookName = Utils.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tvBookName'", TextView.class);
    target.tvBelow = Utils.findRequiredViewAsType(source, R.id.tv_below, "field 'tvBelow'", TextView.class);
    target.rvPage = Utils.findRequiredViewAsType(source, R.id.rv_page, "field 'rvPage'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ivTeacher = Utils.findRequiredViewAsType(source, R.id.iv_teacher, "field 'ivTeacher'", ImageView.class);
    target.tvTeacher = Utils.findRequiredViewAsType(source, R.id.tv_teacher, "field 'tvTeacher'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBack = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onViewClicked'");
    tvAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BookPagesActivity target = this.target;
    // target is nulled before anything else, so a second unbind call fails here instead of
    // touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBookName = null;
    target.tvBelow = null;
    target.rvPage = null;
    target.refreshLayout = null;
    target.ivTeacher = null;
    target.tvTeacher = null;

    ivBack.setOnClickListener(null);
    ivBack = null;
    tvAction.setOnClickListener(null);
    tvAction = null;

    super.unbind();
  }
}
