/*
 * Binds CallFragment's views for ButterKnife: the constructor looks up the five views by id in the
 * inflated layout and assigns them to the fragment's fields, failing with the field name if one is
 * missing or of the wrong type. unbind nulls those fields and the stored target.
 */
package com.soldelor.ask.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class CallFragment_ViewBinding implements Unbinder {
  private CallFragment target;

  public CallFragment_ViewBinding(CallFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tlTab = Utils.findRequiredViewAsType(source, R.id.tl_tab, "field 'tlTab'", TabLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_call, "field 'refreshLayout'", RefreshLayout.class);
    target.rvCall = Utils.findRequiredViewAsType(source, R.id.rv_call, "field 'rvCall'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CallFragment target = this.target;
    // target doubles as the bound flag, so unbind may run only once for each binding; a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.tlTab = null;
    target.refreshLayout = null;
    target.rvCall = null;
  }
}
