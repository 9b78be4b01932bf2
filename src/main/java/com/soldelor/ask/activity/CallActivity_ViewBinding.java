/*
 * Binds the call screen's views straight into CallActivity's fields: a user icon and name, a state
 * label, a Chronometer, and three groups of image, text and linear layout. It implements Unbinder
 * directly instead of extending the base binding. As a result only these thirteen views are bound
 * and no click listeners are attached. unbind nulls every field and refuses a second call.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldelor.ask.R;

public class CallActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a repeat call.
   */
  private CallActivity target;

  public CallActivity_ViewBinding(CallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CallActivity_ViewBinding(CallActivity target, View source) {
    this.target = target;

    // Every lookup is required, so the layout must contain each ID with a matching type; otherwise
    // construction throws before the remaining fields are set.
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.chTime = Utils.findRequiredViewAsType(source, R.id.ch_time, "field 'chTime'", Chronometer.class);
    target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv1'", ImageView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.iv2 = Utils.findRequiredViewAsType(source, R.id.iv_2, "field 'iv2'", ImageView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
    target.iv3 = Utils.findRequiredViewAsType(source, R.id.iv_3, "field 'iv3'", ImageView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv3'", TextView.class);
    target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll_1, "field 'll1'", LinearLayout.class);
    target.ll2 = Utils.findRequiredViewAsType(source, R.id.ll_2, "field 'll2'", LinearLayout.class);
    target.ll3 = Utils.findRequiredViewAsType(source, R.id.ll_3, "field 'll3'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views once the screen is finished
    // with them.
    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvState = null;
    target.chTime = null;
    target.iv1 = null;
    target.tv1 = null;
    target.iv2 = null;
    target.tv2 = null;
    target.iv3 = null;
    target.tv3 = null;
    target.ll1 = null;
    target.ll2 = null;
    target.ll3 = null;
  }
}
