/*
 * Connects FollowWeCatActivity to its view tree. The constructor first lets the base binding run,
 * then looks up each required view by id, stores it in the activity's fields, and attaches
 * debouncing click listeners to the copy, back and submit views, all of which forward to the
 * activity's onClick. unbind undoes this in reverse: it clears the fields, removes the listeners
 * and then hands over to the base class.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

public class FollowWeCatActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, and that null is how a second unbind is detected.
   */
  private FollowWeCatActivity target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View flCopyView;

  private View ivBackView;

  private View tvSubmitView;

  public FollowWeCatActivity_ViewBinding(FollowWeCatActivity target) {
    // With this constructor the activity's whole window, through its decor view, is the tree that
    // gets searched.
    this(target, target.getWindow().getDecorView());
  }

  public FollowWeCatActivity_ViewBinding(final FollowWeCatActivity target, View source) {
    // The base binding runs first so that inherited views are bound before this class's views.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted text names the field in that error.
    target.tvStep1 = Utils.findRequiredViewAsType(source, R.id.tv_step_1, "field 'tvStep1'", TextView.class);
    target.tvStep2 = Utils.findRequiredViewAsType(source, R.id.tv_step_2, "field 'tvStep2'", TextView.class);
    target.tvWeCatNum = Utils.findRequiredViewAsType(source, R.id.tv_we_cat_num, "field 'tvWeCatNum'", TextView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'etVerificationCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.fl_copy, "method 'onClick'");
    flCopyView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap on submit leads to a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClick'");
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FollowWeCatActivity target = this.target;
    // Calling unbind twice fails here and does not silently do nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStep1 = null;
    target.tvStep2 = null;
    target.tvWeCatNum = null;
    target.ivLogo = null;
    target.ivMenu = null;
    target.etVerificationCode = null;

    // Removing the listeners breaks the reference from each view back to the activity.
    flCopyView.setOnClickListener(null);
    flCopyView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;

    // The base class unbinds last, which is the reverse of the order in the constructor.
    super.unbind();
  }
}
