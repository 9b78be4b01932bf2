/*
 * Connects MainFragment's annotated fields to its inflated layout and sends taps on both the login
 * text and the search view to MainFragment.onClick, which tells them apart by id. Each lookup
 * fails with the given description when a required view is missing or of the wrong type. unbind
 * clears every field and listener once and throws on a second call.
 */
package com.soldelor.ask.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.youth.banner.Banner;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private MainFragment target;

  private View tvLoginView;

  /**
   * The search view has no field in the fragment, so this reference is the only way unbind can
   * reach it to remove its listener.
   */
  private View viewSearch;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_exp, "field 'refreshLayout'", RefreshLayout.class);
    target.rvExp = Utils.findRequiredViewAsType(source, R.id.rv_exp, "field 'rvExp'", RecyclerView.class);
    target.rvExpField = Utils.findRequiredViewAsType(source, R.id.rv_exp_field, "field 'rvExpField'", RecyclerView.class);
    // One lookup serves both the tvLogin field and the onClick binding, so the view is fetched
    // untyped and then cast.
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The search view is looked up only for its click, which is why the description names just the
    // method.
    view = Utils.findRequiredView(source, R.id.view_search, "method 'onClick'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // Guards against a second unbind, which would otherwise dereference the already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.refreshLayout = null;
    target.rvExp = null;
    target.rvExpField = null;
    target.tvLogin = null;

    // Removing both listeners drops the views' references to the fragment through the anonymous
    // classes.
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
