/*
 * Looks up MyFragment's views in the inflated source view, stores thirteen of them in the
 * fragment's fields, and routes taps on twelve other views to the fragment's click handlers. The
 * constructor does every lookup and listener setup at once. unbind undoes it by nulling the
 * fragment's fields and detaching each listener. The binding keeps its own reference to each
 * tappable view so unbind can still reach them. unbind may run only once, since a second call
 * throws.
 */
package com.soldelor.ask.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being filled in; unbind sets this to null, which is how a repeated unbind call is
   * detected.
   */
  private MyFragment target;

  /**
   * This and the following View fields hold the tappable views only so unbind can remove their
   * listeners; none of them is stored on the fragment.
   */
  private View viewUserTypeClick;

  private View viewInvitationRecordClick;

  private View viewMoneyClick;

  private View viewBillClick;

  private View viewSettingClick;

  private View viewEditInfoClick;

  private View viewLoginClick;

  private View viewUserAuthenticationClick;

  private View viewBuyCreditClick;

  private View viewCreditRecordClick;

  private View viewCreditBillClick;

  private View viewPrivacyPolicyClick;

  /**
   * source is the root to search. Each required lookup throws IllegalStateException if the id is
   * absent, or if a typed lookup finds the wrong class, so the layout must contain every id used
   * below.
   */
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    // Reused for each tappable view in turn before it is copied into its own field.
    View view;
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.groupUserType = Utils.findRequiredViewAsType(source, R.id.group_user_type, "field 'groupUserType'", Group.class);
    target.groupUserAuthentication = Utils.findRequiredViewAsType(source, R.id.group_user_authentication, "field 'groupUserAuthentication'", Group.class);
    target.tvUserType = Utils.findRequiredViewAsType(source, R.id.tv_user_type, "field 'tvUserType'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUerId = Utils.findRequiredViewAsType(source, R.id.tv_uer_id, "field 'tvUerId'", TextView.class);
    target.tvTotalIncome = Utils.findRequiredViewAsType(source, R.id.tv_total_income, "field 'tvTotalIncome'", TextView.class);
    target.tvAvailableMoney = Utils.findRequiredViewAsType(source, R.id.tv_available_money, "field 'tvAvailableMoney'", TextView.class);
    target.tvCredit = Utils.findRequiredViewAsType(source, R.id.tv_credit, "field 'tvCredit'", TextView.class);
    target.tvAlreadyInvited = Utils.findRequiredViewAsType(source, R.id.tv_already_invited, "field 'tvAlreadyInvited'", TextView.class);
    target.tvInvitation = Utils.findRequiredViewAsType(source, R.id.tv_invitation, "field 'tvInvitation'", TextView.class);
    target.tvUserAuthentication = Utils.findRequiredViewAsType(source, R.id.tv_user_authentication, "field 'tvUserAuthentication'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RefreshLayout.class);
    // The string argument only feeds the error message; here it names the handler the view is
    // needed for rather than a field.
    view = Utils.findRequiredView(source, R.id.view_user_type_click, "method 'onClick'");
    viewUserTypeClick = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances and re-enables it
    // on a later main-thread post, so a fast double tap, even across two of these views, reaches
    // the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick receives the tapped view, and all twelve listeners call this same method, so the
        // fragment must tell the views apart by id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_invitation_record_click, "method 'onClick'");
    viewInvitationRecordClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_money_click, "method 'onClick'");
    viewMoneyClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_bill_click, "method 'onClick'");
    viewBillClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_setting_click, "method 'onClick'");
    viewSettingClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_edit_info_click, "method 'onClick'");
    viewEditInfoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_login_click, "method 'onClick'");
    viewLoginClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_user_authentication_click, "method 'onClick'");
    viewUserAuthenticationClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_buy_credit_click, "method 'onClick'");
    viewBuyCreditClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_credit_record_click, "method 'onClick'");
    viewCreditRecordClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_credit_bill_click, "method 'onClick'");
    viewCreditBillClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view is wired to two handlers, and the error message names both.
    view = Utils.findRequiredView(source, R.id.view_privacy_policy_click, "method 'onClick' and method 'onViewClicked'");
    viewPrivacyPolicyClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each tap runs both handlers in order, onClick with the view first and then the
        // no-argument onViewClicked; an exception from onClick would skip the second.
        target.onClick(p0);
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the fragment's fields are touched.
    MyFragment target = this.target;
    // A null target means unbind already ran; a second call fails here instead of calling
    // setOnClickListener on cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the old view hierarchy be released while the
    // fragment object lives on; later reads of these fields see null.
    target.ivUserIcon = null;
    target.groupUserType = null;
    target.groupUserAuthentication = null;
    target.tvUserType = null;
    target.tvUserName = null;
    target.tvUerId = null;
    target.tvTotalIncome = null;
    target.tvAvailableMoney = null;
    target.tvCredit = null;
    target.tvAlreadyInvited = null;
    target.tvInvitation = null;
    target.tvUserAuthentication = null;
    target.refreshLayout = null;

    // Removing each listener drops the anonymous listener, which captures the fragment, so the
    // view no longer keeps the fragment reachable; the binding's own reference is cleared next.
    viewUserTypeClick.setOnClickListener(null);
    viewUserTypeClick = null;
    viewInvitationRecordClick.setOnClickListener(null);
    viewInvitationRecordClick = null;
    viewMoneyClick.setOnClickListener(null);
    viewMoneyClick = null;
    viewBillClick.setOnClickListener(null);
    viewBillClick = null;
    viewSettingClick.setOnClickListener(null);
    viewSettingClick = null;
    viewEditInfoClick.setOnClickListener(null);
    viewEditInfoClick = null;
    viewLoginClick.setOnClickListener(null);
    viewLoginClick = null;
    viewUserAuthenticationClick.setOnClickListener(null);
    viewUserAuthenticationClick = null;
    viewBuyCreditClick.setOnClickListener(null);
    viewBuyCreditClick = null;
    viewCreditRecordClick.setOnClickListener(null);
    viewCreditRecordClick = null;
    viewCreditBillClick.setOnClickListener(null);
    viewCreditBillClick = null;
    viewPrivacyPolicyClick.setOnClickListener(null);
    viewPrivacyPolicyClick = null;
  }
}
