/*
 * Binds the views of AddSingleExpActivity's layout into that activity's fields and attaches click
 * handling to seven of those views, then undoes both in unbind. The two-argument constructor looks
 * up each id under the given root view using ButterKnife's Utils helpers. Those helpers fail at
 * once if an id is absent or has the wrong class. Every click listener forwards the clicked view
 * to the activity's single onClick method. Views that carry listeners are also kept in this
 * object's fields so that unbind can detach those listeners. The expected order is one constructor
 * call while the activity is alive, then exactly one unbind.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

public class AddSingleExpActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept until unbind; it is set to null there and doubles as the guard against a second unbind.
   */
  private AddSingleExpActivity target;

  /**
   * Each view* field holds one clickable view only so unbind can remove its listener; none is read
   * anywhere else.
   */
  private View viewDelete;

  private View viewBack;

  private View viewAction;

  private View viewChooseExpField;

  private View viewChooseExpRegion;

  private View viewChooseTalkTime;

  private View viewChooseTalkTimeRange;

  @UiThread
  public AddSingleExpActivity_ViewBinding(AddSingleExpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddSingleExpActivity_ViewBinding(final AddSingleExpActivity target, View source) {
    // Passes the same target and root view up, so the base binding works on the same view tree as
    // this one.
    super(target, source);

    this.target = target;

    // Reused temporary for each view that takes a click listener; it is stored into the matching
    // view* field before the next lookup overwrites it.
    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted description names the field in that error.
    target.rvExpImg = Utils.findRequiredViewAsType(source, R.id.rv_exp_img, "field 'rvExpImg'", RecyclerView.class);
    target.decorView = Utils.findRequiredViewAsType(source, R.id.decor_view, "field 'decorView'", ViewGroup.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.etTitleDescribe = Utils.findRequiredViewAsType(source, R.id.et_title_describe, "field 'etTitleDescribe'", EditText.class);
    target.etExpRole = Utils.findRequiredViewAsType(source, R.id.et_exp_role, "field 'etExpRole'", EditText.class);
    target.tvExpField = Utils.findRequiredViewAsType(source, R.id.tv_exp_field, "field 'tvExpField'", TextView.class);
    target.tvExpRegion = Utils.findRequiredViewAsType(source, R.id.tv_exp_region, "field 'tvExpRegion'", TextView.class);
    target.etExpDescribe = Utils.findRequiredViewAsType(source, R.id.et_exp_describe, "field 'etExpDescribe'", EditText.class);
    target.etExpPrice = Utils.findRequiredViewAsType(source, R.id.et_exp_price, "field 'etExpPrice'", EditText.class);
    target.tvExpTalkTime = Utils.findRequiredViewAsType(source, R.id.tv_exp_talk_time, "field 'tvExpTalkTime'", TextView.class);
    target.llHint = Utils.findRequiredViewAsType(source, R.id.ll_hint, "field 'llHint'", LinearLayout.class);
    target.tvTalkTimeRange = Utils.findRequiredViewAsType(source, R.id.tv_talk_time_range, "field 'tvTalkTimeRange'", TextView.class);
    // No type check is needed here because the field accepts any View.
    target.viewPlaceholder = Utils.findRequiredView(source, R.id.view_placeholder, "field 'viewPlaceholder'");
    target.llTotalMsg = Utils.findRequiredViewAsType(source, R.id.ll_total_msg, "field 'llTotalMsg'", LinearLayout.class);
    // tv_delete is both a field and a click target: it is looked up once, cast for the field, and
    // also kept in viewDelete for listener removal.
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    viewDelete = view;
    // Every listener here is a DebouncingOnClickListener, and every one calls the same
    // target.onClick with the clicked view. The activity must therefore tell the seven views apart
    // by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTotalTalkTime = Utils.findRequiredViewAsType(source, R.id.tv_total_talk_time, "field 'tvTotalTalkTime'", TextView.class);
    target.tvTotalIncome = Utils.findRequiredViewAsType(source, R.id.tv_total_income, "field 'tvTotalIncome'", TextView.class);
    target.tvExpNumber = Utils.findRequiredViewAsType(source, R.id.tv_exp_number, "field 'tvExpNumber'", TextView.class);
    target.rvTalkTime = Utils.findRequiredViewAsType(source, R.id.rv_talk_time, "field 'rvTalkTime'", RecyclerView.class);
    target.tvExpPriceHint = Utils.findRequiredViewAsType(source, R.id.tv_exp_price_hint, "field 'tvExpPriceHint'", TextView.class);
    target.ivRotateImage = Utils.findRequiredViewAsType(source, R.id.iv_rotate_image, "field 'ivRotateImage'", ImageView.class);
    // The back button has no field on the activity; only the listener reference is kept.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onClick'");
    viewAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_choose_exp_field, "method 'onClick'");
    viewChooseExpField = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_choose_exp_region, "method 'onClick'");
    viewChooseExpRegion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_choose_talk_time, "method 'onClick'");
    viewChooseTalkTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_choose_talk_time_range, "method 'onClick'");
    viewChooseTalkTimeRange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target to a local first so that this.target can be cleared before the fields are
    // nulled. A second call finds null and throws instead of running twice.
    AddSingleExpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each bound field leaves the activity holding no references into its view tree after
    // unbind.
    target.rvExpImg = null;
    target.decorView = null;
    target.scrollView = null;
    target.etTitleDescribe = null;
    target.etExpRole = null;
    target.tvExpField = null;
    target.tvExpRegion = null;
    target.etExpDescribe = null;
    target.etExpPrice = null;
    target.tvExpTalkTime = null;
    target.llHint = null;
    target.tvTalkTimeRange = null;
    target.viewPlaceholder = null;
    target.llTotalMsg = null;
    target.tvDelete = null;
    target.tvTotalTalkTime = null;
    target.tvTotalIncome = null;
    target.tvExpNumber = null;
    target.rvTalkTime = null;
    target.tvExpPriceHint = null;
    target.ivRotateImage = null;

    // Each listener is detached before its reference is dropped, because the anonymous listener
    // captures the activity and would otherwise keep it reachable from the view.
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAction.setOnClickListener(null);
    viewAction = null;
    viewChooseExpField.setOnClickListener(null);
    viewChooseExpField = null;
    viewChooseExpRegion.setOnClickListener(null);
    viewChooseExpRegion = null;
    viewChooseTalkTime.setOnClickListener(null);
    viewChooseTalkTime = null;
    viewChooseTalkTimeRange.setOnClickListener(null);
    viewChooseTalkTimeRange = null;

    // The base binding is cleared last, after this class has released its own fields.
    super.unbind();
  }
}
