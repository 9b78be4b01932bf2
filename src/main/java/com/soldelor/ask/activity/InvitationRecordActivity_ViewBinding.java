/*
 * Connects InvitationRecordActivity to its view tree. After the base binding has run, the
 * constructor looks up the refresh layout, the list and the header views by id, stores them in the
 * activity's fields, and attaches a debouncing click listener to the back button that forwards to
 * onClick. unbind clears those fields and the listener, then calls the base class.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class InvitationRecordActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared by unbind, and that null lets a second unbind call be detected.
   */
  private InvitationRecordActivity target;

  /**
   * Kept only so that unbind can remove the back button's listener.
   */
  private View ivBackView;

  public InvitationRecordActivity_ViewBinding(InvitationRecordActivity target) {
    // This constructor searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public InvitationRecordActivity_ViewBinding(final InvitationRecordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The refresh layout is looked up through the RefreshLayout interface type, so any view that
    // implements it satisfies the type check.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_invitation_record, "field 'refreshLayout'", RefreshLayout.class);
    target.rvInvitationRecord = Utils.findRequiredViewAsType(source, R.id.rv_invitation_record, "field 'rvInvitationRecord'", RecyclerView.class);
    target.tvIncome = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'tvIncome'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    // Fast repeated taps on back are debounced, so onBackPressed is not called several times from
    // a single burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InvitationRecordActivity target = this.target;
    // A second unbind throws and does not silently do nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rvInvitationRecord = null;
    target.tvIncome = null;
    target.tvNum = null;
    target.ivUserIcon = null;
    target.tvUserId = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;

    // The base class is unbound last, which is the reverse of the order in the constructor.
    super.unbind();
  }
}
