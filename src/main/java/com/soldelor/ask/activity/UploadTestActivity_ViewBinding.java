/*
 * Binds btn1 and btn2 of UploadTestActivity and routes a click on either one to onViewClicked
 * through a debouncing listener. The views are also kept in their own fields, so unbind can detach
 * the listeners as well as clear the activity's fields. unbind throws if it is called twice.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;

public class UploadTestActivity_ViewBinding implements Unbinder {
	private UploadTestActivity target;

	/**
	 * Held only so unbind can remove the click listeners.
	 */
	private View view7f08005b;
	private View view7f08005c;

	public UploadTestActivity_ViewBinding(UploadTestActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public UploadTestActivity_ViewBinding(final UploadTestActivity target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.btn_1, "field 'btn1' and method 'onViewClicked'");
		target.btn1 = Utils.castView(view, R.id.btn_1, "field 'btn1'", Button.class);
		view7f08005b = view;
		// DebouncingOnClickListener ignores further clicks until its reset has run on the main
		// thread, so a quick double tap opens one picker.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_2, "field 'btn2' and method 'onViewClicked'");
		target.btn2 = Utils.castView(view, R.id.btn_2, "field 'btn2'", Button.class);
		view7f08005c = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind() {
		UploadTestActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.btn1 = null;
		target.btn2 = null;

		// Removing the listeners means the buttons no longer reference the activity.
		view7f08005b.setOnClickListener(null);
		view7f08005b = null;
		view7f08005c.setOnClickListener(null);
		view7f08005c = null;
	}
}
