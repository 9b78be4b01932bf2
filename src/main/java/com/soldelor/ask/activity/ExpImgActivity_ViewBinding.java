/*
 * Connects ExpImgActivity's two view fields to views found by id, and clears them again on unbind.
 * Each lookup throws if the view is missing or is of another type, and a second unbind throws
 * because target is already null. The one-argument constructor searches the activity's whole
 * window from its decor view.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.dinuscxj.progressbar.CircleProgressBar;

public class ExpImgActivity_ViewBinding implements Unbinder {
  private ExpImgActivity target;

  @UiThread
  public ExpImgActivity_ViewBinding(ExpImgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExpImgActivity_ViewBinding(ExpImgActivity target, View source) {
    this.target = target;

    target.ivExpImg = Utils.findRequiredViewAsType(source, R.id.iv_exp_img, "field 'ivExpImg'", ImageView.class);
    target.cpLoading = Utils.findRequiredViewAsType(source, R.id.cp_loading, "field 'cpLoading'", CircleProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpImgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivExpImg = null;
    target.cpLoading = null;
  }
}
