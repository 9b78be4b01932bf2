/*
 * Binds RepeatFragment's RecyclerView into rvRepeat from the inflated source view and clears it on
 * unbind, with no click handling.
 */
package com.soldelor.ask.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldelor.ask.R;

public class RepeatFragment_ViewBinding implements Unbinder {
  private RepeatFragment target;

  public RepeatFragment_ViewBinding(RepeatFragment target, View source) {
    this.target = target;

    target.rvRepeat = Utils.findRequiredViewAsType(source, R.id.rv_repeat, "field 'rvRepeat'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RepeatFragment target = this.target;
    // Throws on a second unbind call, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvRepeat = null;
  }
}
