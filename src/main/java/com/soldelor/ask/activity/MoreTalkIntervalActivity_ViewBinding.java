/*
 * Connects MoreTalkIntervalActivity's RecyclerView field and its onClick handler to views found
 * under a root view, and undoes both in unbind. The back button gets a debouncing listener that
 * forwards to onClick and is kept in a field so unbind can detach it. unbind nulls target first,
 * so a second call throws.
 */
package com.soldelor.ask.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

public class MoreTalkIntervalActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MoreTalkIntervalActivity target;

  private View view2131230982;

  @UiThread
  public MoreTalkIntervalActivity_ViewBinding(MoreTalkIntervalActivity target) {
    // The decor view is the lookup root, covering the whole window's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreTalkIntervalActivity_ViewBinding(final MoreTalkIntervalActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvShowMoreTalkInterval = Utils.findRequiredViewAsType(source, R.id.rv_show_more_talk_interval, "field 'rvShowMoreTalkInterval'", RecyclerView.class);
    // iv_back has no field; it is found only to attach the click and is kept so its listener can
    // be removed later.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view2131230982 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreTalkIntervalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.rvShowMoreTalkInterval = null;

    // Detaching the listener drops its reference to the activity before super.unbind runs.
    view2131230982.setOnClickListener(null);
    view2131230982 = null;

    super.unbind();
  }
}
