/*
 * Binds the fourteen view fields of SingleExpDetailsActivity to their layout ids, then clears them
 * again on unbind. The one-argument constructor searches the window's decor view, so
 * setContentView must have run first. The superclass constructor runs first with the same source.
 * unbind works once; a second call throws IllegalStateException because target is already null.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

public class SingleExpDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
	/**
	 * Non-null from construction until unbind, so it also serves as the flag that bindings are
	 * still live.
	 */
	private SingleExpDetailsActivity target;

	public SingleExpDetailsActivity_ViewBinding(SingleExpDetailsActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public SingleExpDetailsActivity_ViewBinding(SingleExpDetailsActivity target, View source) {
		super(target, source);

		this.target = target;

		// Each lookup fails at once if the layout lacks the id or the view has another type, and
		// the error names the quoted field.
		target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
		target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
		target.tvTalkTime = Utils.findRequiredViewAsType(source, R.id.tv_talk_time, "field 'tvTalkTime'", TextView.class);
		target.tvExpTotalTalkTime = Utils.findRequiredViewAsType(source, R.id.tv_exp_total_talk_time, "field 'tvExpTotalTalkTime'", TextView.class);
		target.tvExpTotalIncome = Utils.findRequiredViewAsType(source, R.id.tv_exp_total_income, "field 'tvExpTotalIncome'", TextView.class);
		target.tvExpTitle = Utils.findRequiredViewAsType(source, R.id.tv_exp_title, "field 'tvExpTitle'", TextView.class);
		target.tvExpField = Utils.findRequiredViewAsType(source, R.id.tv_exp_field, "field 'tvExpField'", TextView.class);
		target.tvExpRegion = Utils.findRequiredViewAsType(source, R.id.tv_exp_region, "field 'tvExpRegion'", TextView.class);
		target.tvExpDescribe = Utils.findRequiredViewAsType(source, R.id.tv_exp_describe, "field 'tvExpDescribe'", TextView.class);
		target.tvExpNumber = Utils.findRequiredViewAsType(source, R.id.tv_exp_number, "field 'tvExpNumber'", TextView.class);
		target.tvTalkInterval = Utils.findRequiredViewAsType(source, R.id.tv_talk_interval, "field 'tvTalkInterval'", TextView.class);
		target.tvExpPrice = Utils.findRequiredViewAsType(source, R.id.tv_exp_price, "field 'tvExpPrice'", TextView.class);
		target.rvImg = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'rvImg'", RecyclerView.class);
		target.flBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'flBottom'", FrameLayout.class);
	}

	@Override
	public void unbind() {
		SingleExpDetailsActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fields are released, so a second call finds null and throws.
		this.target = null;

		target.ivUserIcon = null;
		target.tvUserName = null;
		target.tvTalkTime = null;
		target.tvExpTotalTalkTime = null;
		target.tvExpTotalIncome = null;
		target.tvExpTitle = null;
		target.tvExpField = null;
		target.tvExpRegion = null;
		target.tvExpDescribe = null;
		target.tvExpNumber = null;
		target.tvTalkInterval = null;
		target.tvExpPrice = null;
		target.rvImg = null;
		target.flBottom = null;

		// The superclass unbind runs last, after this class's fields are released.
		super.unbind();
	}
}
