/*
 * Connects ExpFragment's annotated fields to the views of its inflated layout and routes taps on
 * the login text to ExpFragment.onClick. The constructor looks up every required id, using each
 * description string in the error ButterKnife raises when a view is missing or of the wrong type.
 * unbind reverses the work exactly once; a second call throws.
 */
package com.soldelor.ask.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class ExpFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private ExpFragment target;

  /**
   * Kept only so unbind can detach the click listener it installed.
   */
  private View tvLoginView;

  @UiThread
  public ExpFragment_ViewBinding(final ExpFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_my_exp, "field 'refreshLayout'", RefreshLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    // One lookup serves both the tvLogin field and the onClick binding, so the view is fetched
    // untyped and then cast.
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    tvLoginView = view;
    // The debouncing listener collapses rapid repeat taps, so LoginActivity is not started several
    // times from one burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ExpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind fails at the check above.
    this.target = null;

    target.tvTitle = null;
    target.tvAction = null;
    target.ivBack = null;
    target.refreshLayout = null;
    target.rvList = null;
    target.tvLogin = null;

    // Detaching the listener drops the anonymous class's reference to the fragment held by the
    // view.
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
  }
}
