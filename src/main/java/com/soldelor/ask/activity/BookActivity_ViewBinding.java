/*
 * Connects BookActivity's layout to its fields and click handler. The constructor looks up the
 * RecyclerView and SmartRefreshLayout by id and fails if either is missing or of the wrong type.
 * It also makes the back button call onViewClicked through a debouncing listener.
 */
package com.soldelor.ask.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BookActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BookActivity target;

  private View viewIvBack;

  /**
   * With no root view given, lookups start from the window's decor view.
   */
  public BookActivity_ViewBinding(BookActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BookActivity_ViewBinding(final BookActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvBook = Utils.findRequiredViewAsType(source, R.id.rv_book, "field 'rvBook'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BookActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBook = null;
    target.refreshLayout = null;

    // The listener is removed so the button no longer refers to the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    super.unbind();
  }
}
