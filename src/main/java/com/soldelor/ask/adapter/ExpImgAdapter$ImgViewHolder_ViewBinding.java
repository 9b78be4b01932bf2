/*
 * Binds ivExpImg and ivDelete of an ExpImgAdapter.ImgViewHolder to the iv_exp_img and iv_delete
 * views in its item layout, and clears both fields again on unbind.
 */
package com.soldelor.ask.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldelor.ask.R;

public class ExpImgAdapter$ImgViewHolder_ViewBinding implements Unbinder {
  private ExpImgAdapter.ImgViewHolder target;

  public ExpImgAdapter$ImgViewHolder_ViewBinding(ExpImgAdapter.ImgViewHolder target, View source) {
    this.target = target;

    target.ivExpImg = Utils.findRequiredViewAsType(source, R.id.iv_exp_img, "field 'ivExpImg'", ImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExpImgAdapter.ImgViewHolder target = this.target;
    // Only the first unbind succeeds, because target is set to null right after this check; a
    // second call throws instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivExpImg = null;
    target.ivDelete = null;
  }
}
