/*
 * Connects ExpSearchActivity's fields and its click handler to the layout, after the parent
 * binding has run on the same root view. The search area, the login link and the back area all
 * forward clicks to onViewClicked. unbind reverses this: it clears the fields, detaches the three
 * click listeners and then lets the parent binding unbind.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ExpSearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ExpSearchActivity target;

  /**
   * The clickable views are kept here only so that unbind can remove their listeners again.
   */
  private View view7f080375;

  private View view7f0802b3;

  private View view7f08033a;

  @UiThread
  public ExpSearchActivity_ViewBinding(ExpSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExpSearchActivity_ViewBinding(final ExpSearchActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.etInputSearch = Utils.findRequiredViewAsType(source, R.id.et_input_search, "field 'etInputSearch'", EditText.class);
    target.rvSearchList = Utils.findRequiredViewAsType(source, R.id.rv_search_list, "field 'rvSearchList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_search, "field 'refreshLayout'", SmartRefreshLayout.class);
    // The search area is both a field and a click source, so it is looked up once and used for
    // both.
    view = Utils.findRequiredView(source, R.id.view_search_click, "field 'viewSearchClick' and method 'onViewClicked'");
    target.viewSearchClick = view;
    view7f080375 = view;
    // Clicks pass through DebouncingOnClickListener, which ignores clicks that arrive too soon
    // after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    // The login view, already found, is cast to TextView for the field; castView throws if it is
    // of another type.
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    view7f0802b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back area has only the click handler and no field.
    view = Utils.findRequiredView(source, R.id.view_back_click, "method 'onViewClicked'");
    view7f08033a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ExpSearchActivity target = this.target;
    // A second unbind throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputSearch = null;
    target.rvSearchList = null;
    target.refreshLayout = null;
    target.viewSearchClick = null;
    target.tvLogin = null;

    view7f080375.setOnClickListener(null);
    view7f080375 = null;
    view7f0802b3.setOnClickListener(null);
    view7f0802b3 = null;
    view7f08033a.setOnClickListener(null);
    view7f08033a = null;

    // The parent binding is unbound last, after this class's own fields and listeners.
    super.unbind();
  }
}
