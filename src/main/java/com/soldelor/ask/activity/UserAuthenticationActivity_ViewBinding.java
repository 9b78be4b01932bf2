/*
 * Binds the views of UserAuthenticationActivity and routes eight clickable views to its single
 * onViewClicked handler. Sixteen views become fields on the activity. iv_back, tv_choose_record
 * and tv_submit receive only a click listener and no field. Each clicked view is kept here so
 * unbind can detach its listener. unbind clears the fields, listeners and target and then calls
 * the superclass; it throws if called a second time.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

public class UserAuthenticationActivity_ViewBinding extends BaseActivity_ViewBinding {
	/**
	 * Cleared first in unbind, so null here means the bindings are already gone.
	 */
	private UserAuthenticationActivity target;

	/**
	 * One field per clicked view, held only so unbind can remove each listener.
	 */
	private View view7f080127;
	private View view7f08027b;
	private View view7f080128;
	private View view7f0802e7;
	private View view7f08012d;
	private View view7f080165;
	private View view7f080106;
	private View view7f0802fc;

	public UserAuthenticationActivity_ViewBinding(UserAuthenticationActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public UserAuthenticationActivity_ViewBinding(final UserAuthenticationActivity target, View source) {
		// The superclass constructor runs first on the same source, before this class's own
		// lookups.
		super(target, source);

		this.target = target;

		View view;
		target.rvCardImg = Utils.findRequiredViewAsType(source, R.id.rv_card_img, "field 'rvCardImg'", RecyclerView.class);
		// The description names both the field and the method, so a missing id reports both;
		// castView then checks that the view is an ImageView.
		view = Utils.findRequiredView(source, R.id.iv_other_photo, "field 'ivOtherPhoto' and method 'onViewClicked'");
		target.ivOtherPhoto = Utils.castView(view, R.id.iv_other_photo, "field 'ivOtherPhoto'", ImageView.class);
		view7f080127 = view;
		// Each listener passes the clicked view to the same onViewClicked, and that view is all
		// the activity receives to tell the eight apart.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_other_photo_delete, "field 'ivOtherPhotoDelete' and method 'onViewClicked'");
		target.ivOtherPhotoDelete = Utils.castView(view, R.id.iv_other_photo_delete, "field 'ivOtherPhotoDelete'", ImageView.class);
		view7f080128 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.etRecordContent = Utils.findRequiredViewAsType(source, R.id.et_record_content, "field 'etRecordContent'", EditText.class);
		target.groupRecordName = Utils.findRequiredViewAsType(source, R.id.group_record_name, "field 'groupRecordName'", Group.class);
		target.tvRecordName = Utils.findRequiredViewAsType(source, R.id.tv_record_name, "field 'tvRecordName'", TextView.class);
		target.tvRecordDuration = Utils.findRequiredViewAsType(source, R.id.tv_record_duration, "field 'tvRecordDuration'", TextView.class);
		target.groupRecoding = Utils.findRequiredViewAsType(source, R.id.group_recoding, "field 'groupRecoding'", Group.class);
		target.groupAlreadyAuthentication = Utils.findRequiredViewAsType(source, R.id.group_already_authentication, "field 'groupAlreadyAuthentication'", Group.class);
		target.tvRecordProgress = Utils.findRequiredViewAsType(source, R.id.tv_record_progress, "field 'tvRecordProgress'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_recording, "field 'tvRecording' and method 'onViewClicked'");
		target.tvRecording = Utils.castView(view, R.id.tv_recording, "field 'tvRecording'", TextView.class);
		view7f0802e7 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_play_record, "field 'ivPlayRecord' and method 'onViewClicked'");
		target.ivPlayRecord = Utils.castView(view, R.id.iv_play_record, "field 'ivPlayRecord'", ImageView.class);
		view7f08012d = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_record, "field 'llRecord' and method 'onViewClicked'");
		target.llRecord = Utils.castView(view, R.id.ll_record, "field 'llRecord'", LinearLayout.class);
		view7f080165 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.ivStartRecord = Utils.findRequiredViewAsType(source, R.id.iv_start_record, "field 'ivStartRecord'", ImageView.class);
		target.tvStartRecord = Utils.findRequiredViewAsType(source, R.id.tv_start_record, "field 'tvStartRecord'", TextView.class);
		target.tvRecordHint = Utils.findRequiredViewAsType(source, R.id.tv_record_hint, "field 'tvRecordHint'", TextView.class);
		// iv_back is looked up only to attach the listener; no activity field keeps it.
		view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
		view7f080106 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		// Like iv_back, tv_choose_record and tv_submit only receive a click listener.
		view = Utils.findRequiredView(source, R.id.tv_choose_record, "method 'onViewClicked'");
		view7f08027b = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
		view7f0802fc = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind() {
		UserAuthenticationActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fields so a second unbind finds null and throws.
		this.target = null;

		target.rvCardImg = null;
		target.ivOtherPhoto = null;
		target.ivOtherPhotoDelete = null;
		target.etRecordContent = null;
		target.groupRecordName = null;
		target.tvRecordName = null;
		target.tvRecordDuration = null;
		target.groupRecoding = null;
		target.groupAlreadyAuthentication = null;
		target.tvRecordProgress = null;
		target.tvRecording = null;
		target.ivPlayRecord = null;
		target.llRecord = null;
		target.ivStartRecord = null;
		target.tvStartRecord = null;
		target.tvRecordHint = null;

		// Each stored view drops its listener, so no view keeps a reference to the activity after
		// unbind.
		view7f080127.setOnClickListener(null);
		view7f080127 = null;
		view7f080128.setOnClickListener(null);
		view7f080128 = null;
		view7f0802e7.setOnClickListener(null);
		view7f0802e7 = null;
		view7f08012d.setOnClickListener(null);
		view7f08012d = null;
		view7f080165.setOnClickListener(null);
		view7f080165 = null;
		view7f080106.setOnClickListener(null);
		view7f080106 = null;
		view7f08027b.setOnClickListener(null);
		view7f08027b = null;
		view7f0802fc.setOnClickListener(null);
		view7f0802fc = null;

		// The superclass unbind runs last, once this class's fields and listeners are released.
		super.unbind();
	}
}
