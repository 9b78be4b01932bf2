/*
 * Finds MainActivity's pager and bottom bar in the given view, or by default in the window's decor
 * view, and stores them in the activity's fields after the base class binds its own views. unbind
 * clears them and then the base bindings.
 */
package com.soldelor.ask;

import android.view.View;

import butterknife.internal.Utils;

import com.chaychan.library.BottomBarLayout;
import com.soldelor.ask.base.BaseActivity_ViewBinding;
import com.soldelor.ask.widget.MViewPager;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", MViewPager.class);
    target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'bottomBarLayout'", BottomBarLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A null target means unbind already ran, so a second call fails at once instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpContent = null;
    target.bottomBarLayout = null;

    super.unbind();
  }
}
